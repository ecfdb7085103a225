/* STAND-IN for a DataTransport internal (not served): unnamed.ComponentFactory only passes it on. */
package unnamed;

public interface ExamPreferences {
}
