/*
 * Exposes two boolean flags through a static instance that is built eagerly. Its Guava supplier
 * returns the same DefaultFlagValues object on every get, so isFirstEnabled and isSecondEnabled
 * both read one shared FlagValues.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class BooleanFlagSupplier implements Supplier<FlagValues>
{
    private final Supplier<FlagValues> supplier;
    private static BooleanFlagSupplier INSTANCE = new BooleanFlagSupplier();
    
    public BooleanFlagSupplier(){
        // Suppliers.ofInstance returns this one object on every call and never builds another.
        this.supplier = Suppliers.ofInstance(new DefaultFlagValues());
    }

    public static boolean isFirstEnabled(){
        return INSTANCE.get().isFirstEnabled();
    }

    public static boolean isSecondEnabled(){
        return INSTANCE.get().isSecondEnabled();
    }

    @Override
	public final FlagValues get(){
		return this.supplier.get();
	}
	
}
