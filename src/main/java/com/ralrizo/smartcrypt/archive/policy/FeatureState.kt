package com.ralrizo.smartcrypt.archive.policy

/**
 * Describes the state of a feature.
 */
public enum class FeatureState {
    /**
     * The feature could be enabled but is not.
     */
    OFF,

    /**
     * The feature could be enabled and is.
     */
    ON,

    /**
     * The feature is disabled. In other words, it is currently off and cannot be enabled.
     */
    DISABLED,

    /**
     * The feature is forced on. In other words, it is enabled and is not allowed to be disabled.
     */
    FORCED,
}
