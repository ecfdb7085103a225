/* STAND-IN for kotlinx.coroutines' Job (not served): unnamed.FlowKt only returns it. */
package unnamed;

public interface Job {
}
