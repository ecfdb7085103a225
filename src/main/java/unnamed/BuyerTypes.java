/*
 * Holds the string labels for returning and new buyers as public static fields.
 */
package unnamed;

public final class BuyerTypes {

    public static String returningBuyer = "returning_buyer";
    public static String newBuyer = "new_buyer";

}
