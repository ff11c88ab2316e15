/*
 * Writes audit records for AI feature runs while the audit-log setting is on. Each public entry
 * point resolves the current user, then writes an execution row (user, object, feature name) to
 * the CSV consumer, an input or output record as JSON to a second consumer, or both. The split
 * input and output methods rely on the caller passing the same correlation id to both, while the
 * combined method makes its own. Exceptions are logged as warnings rather than thrown, and the
 * wall time of each audited call goes to AiAuditorMetrics.
 */
package com.talsatra.aiservices.audit;

import com.appiancorp.security.auth.SecurityContextProvider;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiAuditorImpl implements AiAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(AiAuditorImpl.class);
    private static final String ERROR_LOG_MESSAGE = "Error while adding the {} execution to the audit log";
    private static final String ERROR_PRODUCT_METRIC_MESSAGE = "Error while colecting product metricts for the {} execution";

    private final SecurityContextProvider securityContextProvider;
    private final AiAuditLogConfiguration auditLogConfiguration;
    /**
     * Takes one execution row per call, in the order user, object, feature, which matches
     * AiAuditorLayout's columns after its timestamp.
     */
    private final Consumer<List<String>> logConsumer;
    /**
     * Takes each input or output record as a single JSON string.
     */
    private final Consumer<String> inputOutputLogConsumer;
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Longer bodies are cut before serialization; a 150,000-char input is stored, and sized, as
     * its first 100,000 chars.
     */
    private static final int MAX_BODY_CHARACTERS = 100_000;
    private final AuditAdminConsoleConfiguration auditAdminConsoleConfiguration;

    public AiAuditorImpl(SecurityContextProvider securityContextProvider,
                         AiAuditLogConfiguration auditLogConfiguration,
                         Consumer<List<String>> logConsumer,
                         Consumer<String> inputOutputLogConsumer,
                         AuditAdminConsoleConfiguration auditAdminConsoleConfiguration) {
        this.securityContextProvider = securityContextProvider;
        this.auditLogConfiguration = auditLogConfiguration;
        this.logConsumer = logConsumer;
        this.inputOutputLogConsumer = inputOutputLogConsumer;
        this.auditAdminConsoleConfiguration = auditAdminConsoleConfiguration;
    }

    /**
     * Writes both the execution row and the input record, so auditExecutionOutput for the same
     * correlation id adds only the output record and the run is counted once.
     */
    @Override
    public void auditExecutionInput(Feature feature, String objectUuid, String correlationId, String input) {
        if (auditLogConfiguration.isAuditLogEnabled()) {
            // Timing starts before the user lookup, and the finally block records it even when a
            // step throws.
            Instant start = Instant.now();
            try {
                String userUuid = getUserUuid();
                logExecution(userUuid, objectUuid, feature);
                logInput(userUuid, objectUuid, feature, correlationId, input);
            } catch (Exception e) {
                LOG.warn(ERROR_LOG_MESSAGE, feature, e);
            } finally {
                Instant finish = Instant.now();
                Duration duration = Duration.between(start, finish);
                AiAuditorMetrics.recordLoggingTime(duration);
            }
        }
    }

    @Override
    public void auditExecutionOutput(Feature feature, String objectUuid, String correlationId, String output) {
        if (auditLogConfiguration.isAuditLogEnabled()) {
            Instant start = Instant.now();
            try {
                String userUuid = getUserUuid();
                logOutput(userUuid, objectUuid, feature, correlationId, output);
            } catch (Exception e) {
                LOG.warn(ERROR_LOG_MESSAGE, feature, e);
            } finally {
                Instant finish = Instant.now();
                Duration duration = Duration.between(start, finish);
                AiAuditorMetrics.recordLoggingTime(duration);
            }
        }
    }

    /**
     * For runs whose input and output are known together: one execution row, then input and output
     * sharing a freshly generated correlation id.
     */
    @Override
    public void auditExecution(Feature feature, String objectUuid, String input, String output) {
        if (auditLogConfiguration.isAuditLogEnabled()) {
            Instant start = Instant.now();
            try {
                String userUuid = getUserUuid();
                logExecution(userUuid, objectUuid, feature);
                logInputAndOutput(userUuid, objectUuid, feature, input, output);
            } catch (Exception e) {
                LOG.warn(ERROR_LOG_MESSAGE, feature, e);
            } finally {
                Instant finish = Instant.now();
                Duration duration = Duration.between(start, finish);
                AiAuditorMetrics.recordLoggingTime(duration);
            }
        }
    }

    /**
     * Execution rows are written whatever the admin console input/output switch says; that switch
     * only gates logActivity.
     */
    private void logExecution(String userUuid, String objectUuid, Feature feature) {
        logConsumer.accept(Arrays.asList(userUuid, objectUuid, feature.getDisplayName()));
        logExecutionProductMetrics(feature);
    }

    private void logInputAndOutput(String userUuid, String objectUuid, Feature feature, String input,
                                   String output) {
        // A random UUID, so the two records of this call join to each other and to no other call.
        String correlationId = UUID.randomUUID().toString();
        logInput(userUuid, objectUuid, feature, correlationId, input);
        logOutput(userUuid, objectUuid, feature, correlationId, output);
    }

    private void logInput(String userUuid, String objectUuid, Feature feature, String correlationId, String input) {
        logActivity(userUuid, objectUuid, feature, correlationId, AiAuditInputOutputLog.TYPE_INPUT, input);
    }

    private void logOutput(String userUuid, String objectUuid, Feature feature, String correlationId, String output) {
        logActivity(userUuid, objectUuid, feature, correlationId, AiAuditInputOutputLog.TYPE_OUTPUT, output);
    }

    private void logActivity(String userUuid, String objectUuid, Feature feature, String correlationId, String type,
                             String body) {
        // Checked per record, after the caller's audit-log check; with it off, no JSON and no size
        // metrics are produced for this record.
        if (!auditAdminConsoleConfiguration.isAiInputOutputLoggingEnabled()) {
            return;
        }

        AiAuditInputOutputLog aiAuditInputOutputLog = new AiAuditInputOutputLog();
        // A null body passes through unchanged and is serialized as null; textSize counts it as 0.
        if (body != null && body.length() > MAX_BODY_CHARACTERS) {
            body = body.substring(0, MAX_BODY_CHARACTERS);
        }
        aiAuditInputOutputLog.setUserUUID(userUuid);
        aiAuditInputOutputLog.setObjectUUID(objectUuid);
        aiAuditInputOutputLog.setFeature(feature.getDisplayName());
        aiAuditInputOutputLog.setCorrelationID(correlationId);
        aiAuditInputOutputLog.setType(type);
        aiAuditInputOutputLog.setBody(body);

        // Size metrics follow only a successful hand-off; a serialization failure skips both. An
        // exception from the consumer itself is not caught here, so it reaches the public method's
        // catch, and in logInputAndOutput a failed input then skips the output.
        try {
            String jsonString = objectMapper.writeValueAsString(aiAuditInputOutputLog);
            inputOutputLogConsumer.accept(jsonString);
            // Measures the truncated body, not the original.
            logInputOutputProductMetrics(feature, type, body);
        } catch (JsonProcessingException e) {
            LOG.warn(ERROR_LOG_MESSAGE, feature, e);
        }
    }

    /**
     * Called inside each public method's try, so a failure here is logged and the call writes
     * nothing.
     */
    private String getUserUuid() {
        return securityContextProvider.get().getUserUuid();
    }

    /**
     * Caught here so a metrics failure does not stop the input record that follows from being
     * written.
     */
    private static void logExecutionProductMetrics(Feature feature) {
        try {
            AiAuditorProductMetricsLogger.logExecution(feature);
        } catch (Exception e) {
            LOG.warn(ERROR_PRODUCT_METRIC_MESSAGE, feature, e);
        }
    }

    private static void logInputOutputProductMetrics(Feature feature, String type, String body) {
        try {
            // Any type other than input or output records no size.
            if (AiAuditInputOutputLog.TYPE_INPUT.equals(type)) {
                AiAuditorProductMetricsLogger.logInputSize(feature, textSize(body));
            } else if (AiAuditInputOutputLog.TYPE_OUTPUT.equals(type)) {
                AiAuditorProductMetricsLogger.logOutputSize(feature, textSize(body));
            }
        } catch (Exception e) {
            LOG.warn(ERROR_PRODUCT_METRIC_MESSAGE, feature, e);
        }
    }

    /**
     * Counts UTF-8 bytes, not characters: "é" is one char but two bytes.
     */
    private static long textSize(String text) {
        return (text == null) ? 0L : text.getBytes(StandardCharsets.UTF_8).length;
    }

}
