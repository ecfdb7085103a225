/*
 * Single instance that returns the current process name from the static
 * Application.getProcessName, which Android provides from API level 28.
 */
package unnamed;

import android.app.Application;

/**
 * Reads the process name through Application.getProcessName().
 */
final class ProcessNameHolder {

    public static final ProcessNameHolder INSTANCE = new ProcessNameHolder();

    private ProcessNameHolder() {
    }

    public final String getProcessName() {
        String processName = Application.getProcessName();
        return processName;
    }


}
