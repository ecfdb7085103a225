/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.GetValueFunction uses. */
package unnamed;

/** A script value. */
public class Ma0 {
    /** The undefined value. */
    public static final Ma0 m = new Ma0();
}
