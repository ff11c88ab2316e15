/*
 * Exposes the audit-log switch read from the conf.ai-usage configuration bundle.
 */
package com.talsatra.aiservices.audit;

import com.appiancorp.common.config.AbstractConfiguration;

public class AiAuditLogConfiguration extends AbstractConfiguration {
    private static final String RESOURCE_BUNDLE = "conf.ai-usage";

    public AiAuditLogConfiguration() {
        super(RESOURCE_BUNDLE, false);
    }

    public boolean isAuditLogEnabled() {
        // True is passed as the default value, so auditing is on unless the setting turns it off.
        return getBoolean("audit-log-enabled", true);
    }
}
