package com.appiancorp.common.config;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the platform's class of the same name: reads one resource bundle from the
 * classpath of the thread's context class loader.
 */
public abstract class AbstractConfiguration {

    private final ResourceBundle bundle;

    /**
     * The platform's flag is not used by this stand-in.
     */
    protected AbstractConfiguration(String resourceBundle, boolean flag) {
        this.bundle = ResourceBundle.getBundle(resourceBundle, Locale.ROOT,
                Thread.currentThread().getContextClassLoader());
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return bundle.containsKey(key) ? Boolean.parseBoolean(bundle.getString(key).trim()) : defaultValue;
    }
}
