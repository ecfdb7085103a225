package com.valrivio.util.preference;

/**
 * Carries out one call of a preference getter or setter.
 */
public interface MethodProcessor {

    /**
     * Returns the stored value of a getter, or its default when nothing is stored.
     */
    Object load();

    /**
     * Stores the value a setter was called with.
     */
    void persist();
}
