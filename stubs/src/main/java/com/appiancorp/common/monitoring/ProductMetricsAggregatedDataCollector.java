package com.appiancorp.common.monitoring;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's product metrics collector: aggregates each key's data in memory.
 */
public final class ProductMetricsAggregatedDataCollector {

    private static final Map<String, Long> DATA = new ConcurrentHashMap<>();

    private ProductMetricsAggregatedDataCollector() {
    }

    /** Counts one for the key. */
    public static void recordData(String key) {
        recordData(key, 1L);
    }

    /** Adds the value to the key's total. */
    public static void recordData(String key, long value) {
        DATA.merge(key, value, Long::sum);
    }

    /** What each key holds now, sorted by key. */
    public static SortedMap<String, Long> getAggregatedData() {
        return new TreeMap<>(DATA);
    }
}
