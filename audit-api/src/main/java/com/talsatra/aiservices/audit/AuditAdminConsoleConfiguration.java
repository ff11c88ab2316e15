/*
 * Reports whether the admin console has AI input and output logging enabled.
 */
package com.talsatra.aiservices.audit;

@SuppressWarnings("PMD.TooManyMethods")
public interface AuditAdminConsoleConfiguration {

    public boolean isAiInputOutputLoggingEnabled();
}
