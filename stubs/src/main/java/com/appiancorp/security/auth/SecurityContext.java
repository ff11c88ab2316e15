package com.appiancorp.security.auth;

/**
 * Stand-in for the platform's security context: a plain holder of the signed-in user's UUID,
 * filled by the caller.
 */
public final class SecurityContext {

    private final String userUuid;

    public SecurityContext(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }
}
