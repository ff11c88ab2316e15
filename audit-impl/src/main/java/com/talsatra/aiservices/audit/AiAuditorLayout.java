/*
 * Declares the CSV columns of the execution log, with each column headed by its display name in
 * enum order and timestamps written in numeric form.
 */
package com.talsatra.aiservices.audit;

import com.appiancorp.common.logging.CsvHeaderLayout;
import com.appiancorp.common.logging.CsvLayout;

import java.util.Arrays;

/**
 * Defines the fields that are added to each logged AI execution.
 */
public class AiAuditorLayout extends CsvLayout {

    public AiAuditorLayout() {
        super(
                Arrays.stream(Column.values())
                        .map(Column::toString)
                        .toList(),
                CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP
        );
    }

    /**
     * Declaration order fixes column order, and the constructor relies on toString returning the
     * display name, so USER_UUID yields the header User.
     */
    public enum Column {
        TIMESTAMP("Time Stamp"),
        USER_UUID("User"),
        OBJECT_UUID("Object"),
        FEATURE("Feature");

        private final String name;

        Column(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
