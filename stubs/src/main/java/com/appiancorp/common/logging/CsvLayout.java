package com.appiancorp.common.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's CSV log layout: formats one logged row as its timestamp followed by
 * the row's values.
 */
public class CsvLayout extends CsvHeaderLayout {

    public CsvLayout(List<String> columnNames, TimestampFormat timestampFormat) {
        super(columnNames, timestampFormat);
    }

    public String format(long epochMillis, List<String> row) {
        List<String> values = new ArrayList<>();
        values.add(getTimestampFormat().format(epochMillis));
        values.addAll(row);
        return toCsvLine(values);
    }
}
