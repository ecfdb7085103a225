package com.valrivio.util.workarounds;

import android.app.Activity;
import android.content.Intent;

/**
 * Workarounds for platform quirks.
 */
public final class Workarounds {

    private Workarounds() {
        // Prohibit initializing.
    }

    /**
     * Some launchers (and the installer's "Open" button) start the launcher intent again on top of
     * a task that is already running, which stacks a second copy of the activity over the first.
     * Such a copy is not the root of its task and carries the MAIN/LAUNCHER intent: it is finished
     * at once, so the user returns to the running task as it was.
     */
    public static void applyWorkaroundToFixRelaunchingMainActivity(Activity activity) {
        if (activity.isTaskRoot()) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
