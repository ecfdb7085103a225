/* STAND-IN for the default corner of unnamed.ViewBackgroundUtils (family 0): the constructor it calls. */
package unnamed;

public class DefaultCornerShape extends CornerShape {
}
