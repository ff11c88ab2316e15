package com.appiancorp.common.logging;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the platform's CSV layout base: keeps the column names and the timestamp format,
 * and gives the header line.
 */
public class CsvHeaderLayout {

    public enum TimestampFormat {
        /** Epoch milliseconds. */
        NUMERIC_TIMESTAMP;

        String format(long epochMillis) {
            return Long.toString(epochMillis);
        }
    }

    private final List<String> columnNames;
    private final TimestampFormat timestampFormat;

    protected CsvHeaderLayout(List<String> columnNames, TimestampFormat timestampFormat) {
        this.columnNames = List.copyOf(columnNames);
        this.timestampFormat = timestampFormat;
    }

    public String getHeader() {
        return toCsvLine(columnNames);
    }

    protected TimestampFormat getTimestampFormat() {
        return timestampFormat;
    }

    /**
     * Joins the values with commas, quoting a value that holds a comma, a quote or a line break.
     */
    protected static String toCsvLine(List<String> values) {
        return values.stream().map(CsvHeaderLayout::quote).collect(Collectors.joining(","));
    }

    private static String quote(String value) {
        if (value == null) {
            return "";
        }
        if (value.matches("(?s).*[,\"\r\n].*")) {
            return '"' + value.replace("\"", "\"\"") + '"';
        }
        return value;
    }
}
