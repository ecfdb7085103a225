/*
 * Final subclass of BaseConstants whose private constructor stops any construction.
 */
package unnamed;

public final class ConstantsHolder extends BaseConstants {
    private ConstantsHolder() {

    }
}
