/* STAND-IN for the corner of family 1 in unnamed.ViewBackgroundUtils: the constructor it calls. */
package unnamed;

public class RoundedCornerShape extends CornerShape {
}
