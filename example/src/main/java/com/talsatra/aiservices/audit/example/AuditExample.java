/*
 * Wires AiAuditorImpl to standard output, audits one execution, then prints the counters it moved.
 * The header is printed first, so the CSV log lines below it read as one table. Each row is
 * formatted with the current time, and each record is printed as it is given. The same input and
 * output are audited twice: once as a pair sharing an ID made here, and once through
 * auditExecution, which makes its own.
 */
package com.talsatra.aiservices.audit.example;

import com.appiancorp.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.appiancorp.security.auth.SecurityContext;
import com.talsatra.aiservices.audit.AiAuditLogConfiguration;
import com.talsatra.aiservices.audit.AiAuditor;
import com.talsatra.aiservices.audit.AiAuditorImpl;
import com.talsatra.aiservices.audit.AiAuditorLayout;
import io.prometheus.client.CollectorRegistry;

import java.util.UUID;

/**
 * Does the caller's part: creates the auditor, writes its log and records to standard output, and
 * audits one execution. Arguments: a Feature constant's name, an object UUID, an input and an output.
 */
public final class AuditExample {

    private AuditExample() {
    }

    public static void main(String[] args) {
        if (args.length != 4) {
            System.err.println("usage: AuditExample FEATURE OBJECT_UUID INPUT OUTPUT");
            System.exit(2);
        }
        // valueOf throws IllegalArgumentException for a name that matches no constant.
        AiAuditor.Feature feature = AiAuditor.Feature.valueOf(args[0]);
        String userUuid = UUID.randomUUID().toString();
        AiAuditorLayout layout = new AiAuditorLayout();
        System.out.println(layout.getHeader());

        AiAuditor auditor = new AiAuditorImpl(
                () -> new SecurityContext(userUuid),
                new AiAuditLogConfiguration(),
                row -> System.out.println(layout.format(System.currentTimeMillis(), row)),
                System.out::println,
                () -> true);

        String correlationId = UUID.randomUUID().toString();
        auditor.auditExecutionInput(feature, args[1], correlationId, args[2]);
        auditor.auditExecutionOutput(feature, args[1], correlationId, args[3]);
        auditor.auditExecution(feature, args[1], args[2], args[3]);

        for (String counter : new String[] {"talsatra_ai_audit_logging_executions_total",
                "talsatra_ai_audit_logging_time_seconds_total"}) {
            // A counter with no sample prints as null.
            System.out.println(counter + " " + CollectorRegistry.defaultRegistry.getSampleValue(counter));
        }
        ProductMetricsAggregatedDataCollector.getAggregatedData()
                .forEach((key, value) -> System.out.println(key + " " + value));
    }
}
