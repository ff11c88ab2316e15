/*
 * Mutable bean for one input or output record: who ran which feature on which object, the
 * correlation id that pairs an input with its output, the record kind and the text body.
 * AiAuditorImpl fills it through the setters, and Jackson serializes it through the getters, so
 * the JSON keys follow the getter names.
 */
package com.talsatra.aiservices.audit;

/**
 *POJO for recording input and output to log files..
 */
public class AiAuditInputOutputLog {

    /**
     * The only two values AiAuditorImpl stores in type; it compares type against them to choose
     * which size metric to record.
     */
    static final String TYPE_INPUT = "input";
    static final String TYPE_OUTPUT = "output";

    private String userUUID;
    private String objectUUID;
    private String feature;
    private String correlationID;
    private String type;
    private String body;

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getObjectUUID() {
        return objectUUID;
    }

    public void setObjectUUID(String objectUUID) {
        this.objectUUID = objectUUID;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(String correlationID) {
        this.correlationID = correlationID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
