/*
 * Defines the contract for recording the inputs and outputs of AI-powered features for auditing,
 * keyed by a Feature constant and an object UUID. Each Feature carries a human-readable display
 * name and a camelCase form of its constant name, both set once when the enum constant is
 * constructed. Callers either split one execution across two calls that share a correlation id, or
 * report input and output together through a single call.
 */
package com.talsatra.aiservices.audit;

import java.util.Locale;
import java.util.regex.Pattern;

public interface AiAuditor {

    /**
     * The camelCase form is derived from the constant name, so renaming a constant changes that
     * value while the display name stays as given.
     */
    public static enum Feature {
        AI_SKILL_PROMPT_BUILDER ("Prompt Builder AI Skill"),
        AI_SKILL_DOCUMENT_EXTRACTION ("Document Extraction AI Skill"),
        AI_SKILL_UNSTRUCTURED_DOCUMENT_EXTRACTION ("Unstructured Document Extraction AI Skill"),
        AI_SKILL_UNSTRUCTURED_EMAIL_EXTRACTION ("Email Extraction AI Skill"),
        AI_SKILL_TEXT_EXTRACTION ("Text Extraction AI Skill"),
        AI_SKILL_DOCUMENT_CLASSIFICATION ("Document Classification AI Skill"),
        AI_SKILL_EMAIL_CLASSIFICATION ("Email Classification AI Skill"),
        AI_SKILL_TEXT_CLASSIFICATION ("Text Classification AI Skill"),
        AI_SKILL_DOCUMENT_SUMMARIZATION ("Document Summarization AI Skill"),
        AI_SKILL_EMAIL_SUMMARIZATION ("Email Summarization AI Skill"),
        AI_SKILL_TEXT_SUMMARIZATION ("Text Summarization AI Skill"),
        AI_SKILL_PII_DETECTION_FROM_DOCUMENT ("PII Detection from Document AI Skill"),
        AI_SKILL_PII_DETECTION_FROM_EMAIL ("PII Detection from Email"),
        AI_SKILL_PII_DETECTION_FROM_TEXT ("PII Detection from Text AI Skill"),
        AI_SKILL_TEXT_GENERATION ("Text Generation AI Skill"),
        ADVANCED_IDP_TOOLS("Advanced IDP Tools AI Skill"),
        COPILOT_FOR_REPORTS ("AI Copilot for Reports"),
        COPILOT_FOR_DATA_FABRIC ("AI Copilot for Data Fabric"),
        TEST_CASE_GENERATION ("Test Case Generation"),
        PDF_TO_INTERFACE ("Generate Interface from PDF"),
        TALSATRA_COMPOSER ("Talsatra Composer"),
        PROCESS_INSIGHTS_INSIGHT_SUMMARY("AI Insight Summaries for Process Insights"),
        PROCESS_INSIGHTS_SUGGESTED_AD_HOC_EVENTS("AI Suggested Ad Hoc Events for Process Insights"),
        PROCESS_INSIGHTS_SUGGESTED_KPIS("AI Suggested KPIs for Process Insights"),
        PROCESS_INSIGHTS_SUGGESTED_VIEWS("AI Suggested Views for Process Insights"),
        RECORD_CHAT_COMPONENT ("Record Chat Component"),
        SENTIMENT_ANALYSIS("Sentiment Analysis"),
        ENTERPRISE_COPILOT("Enterprise Copilot"),
        SAMPLE_DATA_GENERATION("Sample Data Generation"),
        GENERIC("Generic"),
        ICON_RECOMMENDATION("Icon Recommendation"),
        DOCUMENT_CHAT_COMPONENT ("Document Chat Component")
        ;

        private final String displayName;
        private final String camelCaseName;
        /**
         * Enum constructors are implicitly private, and name() already works here because the
         * constant's name is set by the implicit super call before this body runs.
         */
        private Feature(String displayName) {
            this.displayName = displayName;
            // e.g. AI_SKILL_TEXT_GENERATION -> aiSkillTextGeneration
            Pattern pattern = Pattern.compile("_(\\w)");
            // Locale.US makes both case conversions independent of the default locale; under a
            // Turkish locale, for example, "I" would lowercase to a dotless i and corrupt names
            // containing "AI".
            this.camelCaseName = pattern.matcher(name().toLowerCase(Locale.US)).replaceAll(m -> m.group(1).toUpperCase(Locale.US));
        }

        /**
         * Package-private, like getCamelCaseName, so only code in this package can read these
         * names.
         */
        String getDisplayName() {
            return this.displayName;
        }

        String getCamelCaseName() {
            return this.camelCaseName;
        }
    }

    /**
     * Every argument is a String, so a swapped argument still compiles. Pass the same correlationId
     * to auditExecutionInput and auditExecutionOutput so their records can be linked.
     */
    public void auditExecutionInput(Feature feature, String objectUuid, String correlationId, String input);
    public void auditExecutionOutput(Feature feature, String objectUuid, String correlationId, String output);
    /**
     * Takes input and output in one call; a new correlationId links their records.
     */
    public void auditExecution(Feature feature, String objectUuid, String input, String output);
}
