/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.GetValueFunction uses. */
package unnamed;

/** The context a script function is called in. */
public interface Ni0 {
}
