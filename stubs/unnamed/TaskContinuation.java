/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.TaskUtils calls. */
package unnamed;

/** Runs after a task completes and gives the next task. */
public interface TaskContinuation {
    Event then(Event task);
}
