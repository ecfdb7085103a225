package unnamed;

/**
 * The running process, named by its id.
 */
public final class ProcessInfo {

    public static final ProcessInfo CURRENT = new ProcessInfo(android.os.Process.myPid());

    private final int pid;

    private ProcessInfo(int pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "pid " + pid;
    }
}
