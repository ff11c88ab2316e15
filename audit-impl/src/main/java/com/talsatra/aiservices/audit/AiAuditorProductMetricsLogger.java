/*
 * Turns audit events into aggregated product-metric entries keyed by feature: a count of logged
 * executions, plus input and output sizes in whole kilobytes.
 */
package com.talsatra.aiservices.audit;

import com.appiancorp.common.monitoring.ProductMetricsAggregatedDataCollector;

public final class AiAuditorProductMetricsLogger {

    private static final String EXECUTION_LOGGED = "aiServices.execution.%s.executionLogged";

    private static final String INPUT_SIZE = "aiServices.execution.%s.inputSizeKb";

    private static final String OUTPUT_SIZE = "aiServices.execution.%s.outputSizeKb";

    /**
     * Integer division by this truncates: 1,500 bytes records 1, and anything under 1,024 bytes
     * records 0.
     */
    private static final long KB = 1024;

    private AiAuditorProductMetricsLogger() {
        throw new IllegalStateException("Utility class");
    }

    public static void logExecution(final AiAuditor.Feature feature) {
        ProductMetricsAggregatedDataCollector.recordData(metricKey(EXECUTION_LOGGED, feature));
    }

    public static void logInputSize(final AiAuditor.Feature feature, final long size) {
        ProductMetricsAggregatedDataCollector.recordData(metricKey(INPUT_SIZE, feature), size / KB);
    }

    public static void logOutputSize(final AiAuditor.Feature feature, final long size) {
        ProductMetricsAggregatedDataCollector.recordData(metricKey(OUTPUT_SIZE, feature), size / KB);
    }

    /**
     * Fills the %s with the feature's camel-case name, giving keys of the form
     * aiServices.execution.<name>.inputSizeKb.
     */
    private static String metricKey(final String keyTemplate, final AiAuditor.Feature feature) {
        return String.format(keyTemplate, feature.getCamelCaseName());
    }
}
