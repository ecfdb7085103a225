/* STAND-IN for Material's ShapeAppearanceModel under its shrunk name (not served under this name): unnamed.ShapeAppearageAware only names it. */
package unnamed;

public class nS {
}
