/*
 * Keeps two Prometheus counters for the time spent writing audit records, both registered once
 * when the class loads. One counts audited calls; the other sums their durations in seconds.
 * Dividing the sum by the count gives the mean time per call.
 */
package com.talsatra.aiservices.audit;

import io.prometheus.client.Counter;

import java.time.Duration;

/**
 * Holder of AI audit-related metrics
 */
public final class AiAuditorMetrics {

    /**
     * Divisor that turns milliseconds into seconds.
     */
    private static final long MILLIS_TO_SECONDS = 1_000L;

    private static final String NAMESPACE = "talsatra";
    private static final String SUBSYSTEM = "ai_audit";

    private static final String LOGGING_TIME_COUNT_COUNTER_NAME = "logging_executions";
    private static final String LOGGING_TIME_COUNT_COUNTER_HELP = "Total number of AI executions audited";
    private static final String LOGGING_TIME_SUM_COUNTER_NAME = "logging_time";
    private static final String LOGGING_TIME_SUM_COUNTER_HELP = "Total number of seconds spent auditing AI executions";
    private static final String LOGGING_TIME_SUM_COUNTER_UNIT = "seconds";

    /**
     * Exported as talsatra_ai_audit_logging_executions and incremented once per audited call,
     * whether logging succeeded or not.
     */
    private static final Counter loggingTimeCountCounter = Counter.build()
            .namespace(NAMESPACE)
            .subsystem(SUBSYSTEM)
            .name(LOGGING_TIME_COUNT_COUNTER_NAME)
            .help(LOGGING_TIME_COUNT_COUNTER_HELP)
            .register();
    /**
     * With the namespace, subsystem and unit, the exported name becomes
     * talsatra_ai_audit_logging_time_seconds.
     */
    private static final Counter loggingTimeSumCounter = Counter.build()
            .namespace(NAMESPACE)
            .subsystem(SUBSYSTEM)
            .name(LOGGING_TIME_SUM_COUNTER_NAME)
            .help(LOGGING_TIME_SUM_COUNTER_HELP)
            .unit(LOGGING_TIME_SUM_COUNTER_UNIT)
            .register();

    private AiAuditorMetrics() {
    }

    /**
     * Record the time spent logging, as well as the count.
     */
    public static void recordLoggingTime(Duration duration) {
        // Both counters move on every call, so their ratio stays a per-call mean.
        loggingTimeCountCounter.inc();
        loggingTimeSumCounter.inc(toSeconds(duration));
    }

    /**
     * Converts the duration to seconds with millisecond precision.
     */
    private static double toSeconds(Duration duration) {
        // The sub-millisecond remainder is dropped: a duration of 1.2349 s gives toMillis 1234,
        // which yields 1.234.
        return duration.toMillis() / (double) MILLIS_TO_SECONDS;
    }
}
