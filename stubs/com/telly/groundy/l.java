package com.telly.groundy;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Stand-in for Groundy's task result (see {@link Groundy}): whether the task succeeded, and the
 * values handed to the callback methods by key. a/b/c/d add a Parcelable, a Serializable, a
 * String and a boolean.
 */
public class l {

    final boolean success;
    final Bundle data = new Bundle();

    l(boolean success) {
        this.success = success;
    }

    public l a(String key, Parcelable value) {
        data.putParcelable(key, value);
        return this;
    }

    public l b(String key, Serializable value) {
        data.putSerializable(key, value);
        return this;
    }

    public l c(String key, String value) {
        data.putString(key, value);
        return this;
    }

    public l d(String key, boolean value) {
        data.putBoolean(key, value);
        return this;
    }
}
