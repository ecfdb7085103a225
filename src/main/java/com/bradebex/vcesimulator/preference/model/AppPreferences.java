/*
 * Declares the app-wide preference set as an interface whose annotated getter and setter pairs are
 * bound to named options. Instances are not written by hand: AppPreferencesFactory hands this
 * interface to PreferencesProxy.
 */
package com.bradebex.vcesimulator.preference.model;

import com.valrivio.util.preference.DefaultBooleanValue;
import com.valrivio.util.preference.DefaultStringValue;
import com.valrivio.util.preference.PreferenceGetter;
import com.valrivio.util.preference.PreferenceSetter;
import com.valrivio.util.preference.Preferences;

/**
 * Preferences that have sense and work for entire application.
 */
@Preferences(name = AppPreferences.PREFERENCES_NAME)
public interface AppPreferences
{
    String PREFERENCES_NAME = "app-custom-prefs";

    /**
     * Shared by the getter and setter below so that both address the same option key.
     */
    String OPTION_NAME_LAST_EXAM_FILE_IMPORT_DIRECTORY = "last_exam_file_import_directory";

    @SuppressWarnings("unused")
    @PreferenceGetter(name = OPTION_NAME_LAST_EXAM_FILE_IMPORT_DIRECTORY)
    @DefaultStringValue("")
    String getLastExamFileImportDirectory();

    @PreferenceSetter(name = OPTION_NAME_LAST_EXAM_FILE_IMPORT_DIRECTORY)
    void setLastExamFileImportDirectory(String value);

    /**
     * As above, one constant ties the boolean getter and setter to a single option, which reads
     * false until set.
     */
    String OPTION_NAME_SAMPLE_EXAM_IMPORTED = "sample_exam_imported";

    @SuppressWarnings("unused")
    @PreferenceGetter(name = OPTION_NAME_SAMPLE_EXAM_IMPORTED)
    @DefaultBooleanValue(false)
    boolean isSampleExamImported();

    @PreferenceSetter(name = OPTION_NAME_SAMPLE_EXAM_IMPORTED)
    void setSampleExamImported(boolean value);
}
