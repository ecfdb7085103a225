/*
 * Broadcast receiver whose onReceive takes each delivered intent and performs no action with it.
 */
package com.bradebex.vcesimulator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LinkReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
