/*
 * Extends HelperBase with a private constructor, so other classes can't create instances; it adds
 * no members.
 */
package unnamed;

public final class StaticHelpers extends HelperBase {

    private StaticHelpers(){
        super();
    }

}
