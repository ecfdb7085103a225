/*
 * Activity that, once created, reads the action of the intent that started it and does nothing
 * further with it.
 */
package com.bradebex.vcesimulator.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FileReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.getAction();
    }
}
