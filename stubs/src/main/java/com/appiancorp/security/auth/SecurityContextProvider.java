package com.appiancorp.security.auth;

/**
 * Stand-in for the platform's provider of the signed-in user's context. Sign-in is not rebuilt:
 * the caller hands in the context.
 */
public interface SecurityContextProvider {

    SecurityContext get();
}
