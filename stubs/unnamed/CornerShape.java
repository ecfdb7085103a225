/* STAND-IN for Material's CornerTreatment as unnamed.ViewBackgroundUtils names it (the served com.google.android.material.shape.CornerTreatment is its base): only the type it returns. */
package unnamed;

public class CornerShape extends com.google.android.material.shape.CornerTreatment {
}
