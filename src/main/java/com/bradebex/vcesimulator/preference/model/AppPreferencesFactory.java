/*
 * Builds AppPreferences by passing the caller's Context and the interface type to
 * PreferencesProxy.create; the private constructor blocks instantiation.
 */
package com.bradebex.vcesimulator.preference.model;

import android.content.Context;

import com.valrivio.util.preference.PreferencesProxy;

/**
 * Factory class for {@link AppPreferences}
 */
public final class AppPreferencesFactory
{
    private AppPreferencesFactory()
    {
    }

    public static AppPreferences build(Context context)
    {
        return PreferencesProxy.create(
                context,
                AppPreferences.class);
    }
}
