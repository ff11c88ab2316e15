/*
 * Tests AiAuditorImpl by handing it in-memory sinks and checking what each audit call writes. CSV
 * rows go to the rows list through the log consumer, and JSON records go to the records list. The
 * input/output flag lambda reads its field when it is invoked. Each test builds a fresh auditor
 * through the helpers and parses the records back into maps with Jackson. The Prometheus default
 * registry and the product-metrics map are static and shared by every test, so tests compare
 * values before and after rather than absolute numbers.
 */
package com.talsatra.aiservices.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.appiancorp.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.appiancorp.security.auth.SecurityContext;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talsatra.aiservices.audit.AiAuditor.Feature;
import io.prometheus.client.CollectorRegistry;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AiAuditorImplTest {

    private static final String USER = "user-1";
    private static final String OBJECT = "object-1";
    private static final Feature FEATURE = Feature.AI_SKILL_TEXT_GENERATION;

    /**
     * Rows given to the log consumer, in call order. Each holds user, object and feature label,
     * with no timestamp.
     */
    private final List<List<String>> rows = new ArrayList<>();
    private final List<String> records = new ArrayList<>();
    /**
     * A test can set this to false before auditing, because the supplier lambda reads the field
     * only when it is called.
     */
    private boolean inputOutputLoggingEnabled = true;

    /**
     * The constructor takes, in order: the security context supplier, the configuration, the row
     * consumer, the record consumer and the input/output flag supplier.
     */
    private AiAuditorImpl auditor(Consumer<List<String>> logConsumer) {
        return new AiAuditorImpl(() -> new SecurityContext(USER), new AiAuditLogConfiguration(), logConsumer,
                records::add, () -> inputOutputLoggingEnabled);
    }

    private AiAuditorImpl auditor() {
        return auditor(rows::add);
    }

    /**
     * Parses the record at the given index as a JSON object whose fields are all strings.
     */
    private Map<String, String> record(int index) throws Exception {
        return new ObjectMapper().readValue(records.get(index), new TypeReference<Map<String, String>>() { });
    }

    /**
     * getSampleValue returns null until the counter has a sample, and this counts that as zero.
     */
    private static double auditCount() {
        Double count = CollectorRegistry.defaultRegistry.getSampleValue("talsatra_ai_audit_logging_executions_total");
        return count == null ? 0 : count;
    }

    /**
     * Keys are the feature's prefix plus a camel-case metric name. A key that is absent counts as
     * zero.
     */
    private static long productMetric(String name) {
        String key = "aiServices.execution.aiSkillTextGeneration." + name;
        return ProductMetricsAggregatedDataCollector.getAggregatedData().getOrDefault(key, 0L);
    }

    @Test
    void auditExecutionInputWritesTheRowAndTheInputRecord() throws Exception {
        auditor().auditExecutionInput(FEATURE, OBJECT, "corr-1", "the input");

        // The row holds the feature's display label rather than the enum constant's name.
        assertEquals(List.of(List.of(USER, OBJECT, "Text Generation AI Skill")), rows);
        assertEquals(1, records.size());
        assertEquals(Map.of("userUUID", USER, "objectUUID", OBJECT, "feature", "Text Generation AI Skill",
                "correlationID", "corr-1", "type", "input", "body", "the input"), record(0));
    }

    @Test
    void auditExecutionOutputWritesOnlyTheOutputRecord() throws Exception {
        auditor().auditExecutionOutput(FEATURE, OBJECT, "corr-1", "the output");

        // Only the input side writes the CSV row, so an output-only call leaves rows empty.
        assertTrue(rows.isEmpty());
        assertEquals(1, records.size());
        assertEquals("output", record(0).get("type"));
        assertEquals("corr-1", record(0).get("correlationID"));
        assertEquals("the output", record(0).get("body"));
    }

    @Test
    void auditExecutionLinksInputAndOutputByANewCorrelationId() throws Exception {
        auditor().auditExecution(FEATURE, OBJECT, "the input", "the output");

        assertEquals(List.of(List.of(USER, OBJECT, "Text Generation AI Skill")), rows);
        assertEquals(2, records.size());
        assertEquals(OBJECT, record(0).get("objectUUID"));
        assertEquals(OBJECT, record(1).get("objectUUID"));
        assertEquals("input", record(0).get("type"));
        assertEquals("the input", record(0).get("body"));
        assertEquals("output", record(1).get("type"));
        assertEquals("the output", record(1).get("body"));
        // auditExecution makes up its own correlation ID, so the test checks only that the ID
        // exists and that both records share it.
        assertNotNull(record(0).get("correlationID"));
        assertEquals(record(0).get("correlationID"), record(1).get("correlationID"));
    }

    @Test
    void inputOutputLoggingOffWritesOnlyTheRow() {
        inputOutputLoggingEnabled = false;

        auditor().auditExecution(FEATURE, OBJECT, "the input", "the output");

        assertEquals(1, rows.size());
        assertTrue(records.isEmpty());
    }

    @Test
    void auditLogDisabledInConfigurationWritesAndCountsNothing(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("conf"));
        // The loader below has a null parent, so it can find this bundle only in the temporary
        // directory, which makes the false flag certain.
        Files.writeString(dir.resolve("conf/ai-usage.properties"), "audit-log-enabled=false\n");
        Thread thread = Thread.currentThread();
        // The finally block restores this loader so that later tests on this thread do not read
        // the temporary configuration.
        ClassLoader original = thread.getContextClassLoader();
        double countBefore = auditCount();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null)) {
            thread.setContextClassLoader(loader);
            // The auditor is built inside the try, so its configuration is created while the
            // temporary loader is the context loader.
            AiAuditorImpl auditor = auditor();
            auditor.auditExecutionInput(FEATURE, OBJECT, "corr-1", "the input");
            auditor.auditExecutionOutput(FEATURE, OBJECT, "corr-1", "the output");
            auditor.auditExecution(FEATURE, OBJECT, "the input", "the output");
        } finally {
            thread.setContextClassLoader(original);
        }

        assertTrue(rows.isEmpty());
        assertTrue(records.isEmpty());
        // With the log disabled, the execution counter does not move either.
        assertEquals(countBefore, auditCount());
    }

    @Test
    void longBodyIsCutAndMeasuredInUtf8KilobytesUnderTheCamelCaseKey() throws Exception {
        long executionsBefore = productMetric("executionLogged");
        long sizeBefore = productMetric("inputSizeKb");

        auditor().auditExecutionInput(FEATURE, OBJECT, "corr-1", "é".repeat(100_001));

        // 100,001 characters go in and 100,000 come out, which shows the body was cut.
        assertEquals(100_000, record(0).get("body").length());
        // 100,000 two-byte chars are 200,000 bytes, 195 whole KB.
        assertEquals(195, productMetric("inputSizeKb") - sizeBefore);
        // One logged input raises executionLogged by one.
        assertEquals(1, productMetric("executionLogged") - executionsBefore);
    }

    @Test
    void aThrowingConsumerBecomesAWarningAndSkipsTheRecord() {
        double countBefore = auditCount();

        // The failing row consumer stops the record from being written, yet the call is still
        // counted.
        auditor(row -> {
            throw new IllegalStateException("log is down");
        }).auditExecutionInput(FEATURE, OBJECT, "corr-1", "the input");

        assertTrue(records.isEmpty());
        assertEquals(countBefore + 1, auditCount());
    }

    @Test
    void eachAuditCallCountsOnce() {
        double countBefore = auditCount();
        AiAuditorImpl auditor = auditor();

        auditor.auditExecutionInput(FEATURE, OBJECT, "corr-1", "the input");
        auditor.auditExecutionOutput(FEATURE, OBJECT, "corr-1", "the output");
        auditor.auditExecution(FEATURE, OBJECT, "the input", "the output");

        // There are three calls and three counts: auditExecution counts once even though it writes
        // two records.
        assertEquals(countBefore + 3, auditCount());
    }
}
