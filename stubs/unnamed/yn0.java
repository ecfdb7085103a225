/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.GetValueFunction uses. */
package unnamed;

/** Where a getValue function reads its values. */
public interface yn0 {
}
