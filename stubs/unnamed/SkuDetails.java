package unnamed;

/**
 * Stand-in for the store billing library's product details (see SyncManager): a() the price as
 * shown, b() the amount, c() the currency code.
 */
public class SkuDetails {

    private final String price;
    private final double amount;
    private final String currency;

    SkuDetails(String price, double amount, String currency) {
        this.price = price;
        this.amount = amount;
        this.currency = currency;
    }

    public String a() {
        return price;
    }

    public double b() {
        return amount;
    }

    public String c() {
        return currency;
    }
}
