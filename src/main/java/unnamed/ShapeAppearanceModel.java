/*
 * Describes the shape of a Material-styled view as four corner treatments, four corner sizes and
 * four edge treatments, one per position. Models are made through Builder: directly, from a theme
 * style with an optional overlay, or from view attributes that name such styles. On the style path
 * each corner's family and size fall back to the general cornerFamily and cornerSize values. The
 * with... methods copy the model into a builder, change sizes and build a new model, leaving the
 * receiver unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

public class ShapeAppearanceModel {
    /**
     * Shared relative corner size of one half, resolved against the bounds handed to
     * getCornerSize.
     */
    public static final CornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);

    /**
     * Package-private and non-final. The Builder(previous) constructor reads these fields
     * directly.
     */
    CornerTreatment topLeftCorner;

    CornerTreatment topRightCorner;

    CornerTreatment bottomRightCorner;

    CornerTreatment bottomLeftCorner;

    /**
     * Corner sizes are kept apart from corner treatments. The default is an absolute size of 0
     * pixels.
     */
    CornerSize topLeftCornerSize;
    CornerSize topRightCornerSize;
    CornerSize bottomRightCornerSize;
    CornerSize bottomLeftCornerSize;

    /**
     * Edge treatments for the four positions, compared by exact class in isRoundRect.
     */
    EdgeTreatment topLeftEdge;
    EdgeTreatment topRightEdge;
    EdgeTreatment bottomRightEdge;
    EdgeTreatment bottomLeftEdge;

    /**
     * Same defaults as Builder(): MaterialShapeUtils' default corner and edge treatments and an
     * absolute size of 0 on every corner.
     */
    public ShapeAppearanceModel() {
        topLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        topRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        bottomRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        bottomLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        topLeftCornerSize = new AbsoluteCornerSize(0);
        topRightCornerSize = new AbsoluteCornerSize(0);
        bottomRightCornerSize = new AbsoluteCornerSize(0);
        bottomLeftCornerSize = new AbsoluteCornerSize(0);
        topLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        topRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        bottomRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        bottomLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
    }

    /**
     * Copies the builder's references. Later setter calls on that builder replace the builder's
     * own fields and leave this model as it is.
     */
    private ShapeAppearanceModel(Builder builder) {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomRightCorner = builder.bottomRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
        topLeftEdge = builder.topLeftEdge;
        topRightEdge = builder.topRightEdge;
        bottomRightEdge = builder.bottomRightEdge;
        bottomLeftEdge = builder.bottomLeftEdge;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Uses an absolute size of 0 pixels when the style defines no cornerSize.
     */
    public static Builder builderFromStyle(
            Context context, int shapeAppearanceResId,
            int shapeAppearanceOverlayResId) {
        return builderWithSize(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
    }

    private static Builder builderWithSize(
            Context context,
            int shapeAppearanceResId,
            int shapeAppearanceOverlayResId,
            int defaultCornerSize) {
        return builderFromStyleAttributes(
                context,
                shapeAppearanceResId,
                shapeAppearanceOverlayResId,
                new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * The overlay theme is stacked on the base style, so attributes it defines take precedence,
     * and an overlay id of 0 means no overlay. Example: cornerSize 8dp with cornerSizeTopLeft 50%
     * gives a relative top-left size of 0.5 and the 8dp pixel size on the other three corners.
     */
    private static Builder builderFromStyleAttributes(
            Context context,
            int shapeAppearanceResId,
            int shapeAppearanceOverlayResId,
            CornerSize defaultCornerSize) {
        ContextThemeWrapper shapeAppearanceContext =
                new ContextThemeWrapper(context, shapeAppearanceResId);
        if (shapeAppearanceOverlayResId != 0) {
            shapeAppearanceContext =
                    new ContextThemeWrapper(shapeAppearanceContext, shapeAppearanceOverlayResId);
        }
        TypedArray a =
                shapeAppearanceContext.obtainStyledAttributes(ShapeStyleable.ShapeAppearance);
        try {
            // A missing cornerFamily becomes 0, and each per-corner family falls back to this
            // value.
            int cornerFamily =
                    a.getInt(
                            ShapeStyleable.ShapeAppearance_cornerFamily,
                            0);
            int cornerFamilyTopLeft =
                    a.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight =
                    a.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight =
                    a.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft =
                    a.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            CornerSize defaultCornerSizeTemp =
                    readCornerSize(a, ShapeStyleable.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize cornerSizeTopLeft =
                    readCornerSize(a, ShapeStyleable.ShapeAppearance_cornerSizeTopLeft, defaultCornerSizeTemp);
            CornerSize cornerSizeTopRight =
                    readCornerSize(a, ShapeStyleable.ShapeAppearance_cornerSizeTopRight, defaultCornerSizeTemp);
            CornerSize cornerSizeBottomRight =
                    readCornerSize(a, ShapeStyleable.ShapeAppearance_cornerSizeBottomRight, defaultCornerSizeTemp);
            CornerSize cornerSizeBottomLeft =
                    readCornerSize(a, ShapeStyleable.ShapeAppearance_cornerSizeBottomLeft, defaultCornerSizeTemp);
            // In each with-size setter the family is applied before the size, so the style's size
            // replaces any size the new treatment carried.
            return new Builder()
                    .setTopLeftCornerWithSize(cornerFamilyTopLeft, cornerSizeTopLeft)
                    .setTopRightCornerWithSize(cornerFamilyTopRight, cornerSizeTopRight)
                    .setBottomRightCornerWithSize(cornerFamilyBottomRight, cornerSizeBottomRight)
                    .setBottomLeftCornerWithSize(cornerFamilyBottomLeft, cornerSizeBottomLeft);
        } finally {
            // Recycled in finally, so the TypedArray is released even when a read throws.
            a.recycle();
        }
    }

    public static Builder builderFromAttributes(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // Defaults to an absolute corner size of 0 pixels.
        return builderFromAttributesWithSize(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    public static Builder builderFromAttributesWithSize(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int defaultCornerSize) {
        return builderFromMaterialAttributes(
                context,
                attrs,
                defStyleAttr,
                defStyleRes,
                new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Only the two style references are read from the view attributes, and the corner values come
     * from those styles. A missing reference reads as 0, which for the overlay means none.
     */
    public static Builder builderFromMaterialAttributes(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            CornerSize defaultCornerSize) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, ShapeStyleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId =
                a.getResourceId(ShapeStyleable.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResId =
                a.getResourceId(ShapeStyleable.MaterialShape_shapeAppearanceOverlay, 0);
        // Recycled before the second lookup, which opens its own TypedArray.
        a.recycle();
        return builderFromStyleAttributes(
                context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    private static CornerSize readCornerSize(
            TypedArray a, int index, CornerSize defaultValue) {
        // peekValue returns null when the attribute is absent, and that case takes defaultValue.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        // A dimension becomes an absolute size in whole pixels for the current display metrics,
        // e.g. 8dp at density 2 gives 16. A fraction becomes a relative size with base 1, so 50%
        // gives 0.5. Any other type takes defaultValue.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    public EdgeTreatment getBottomRightEdge() {
        return bottomRightEdge;
    }

    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public EdgeTreatment getBottomLeftEdge() {
        return bottomLeftEdge;
    }

    public EdgeTreatment getTopRightEdge() {
        return topRightEdge;
    }

    public EdgeTreatment getTopLeftEdge() {
        return topLeftEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }

    public boolean isRoundRect(RectF bounds) {
        // Compares exact classes, so a subclass of EdgeTreatment on any edge makes the result
        // false.
        boolean cornerEdge =
                bottomLeftEdge.getClass().equals(EdgeTreatment.class)
                        && topRightEdge.getClass().equals(EdgeTreatment.class)
                        && topLeftEdge.getClass().equals(EdgeTreatment.class)
                        && bottomRightEdge.getClass().equals(EdgeTreatment.class);

        // Every size is resolved against the same bounds, and the other three are compared to the
        // top-left value with exact float equality.
        float topLeftCornerResize = topLeftCornerSize.getCornerSize(bounds);
        boolean cornerSizes =
                topRightCornerSize.getCornerSize(bounds) == topLeftCornerResize
                        && bottomLeftCornerSize.getCornerSize(bounds) == topLeftCornerResize
                        && bottomRightCornerSize.getCornerSize(bounds) == topLeftCornerResize;

        // Uses instanceof, so subclasses of RoundedCornerTreatment also pass.
        boolean cornerCuts =
                (topRightCorner instanceof RoundedCornerTreatment)
                        && (topLeftCorner instanceof RoundedCornerTreatment)
                        && (bottomRightCorner instanceof RoundedCornerTreatment)
                        && (bottomLeftCorner instanceof RoundedCornerTreatment);
        return cornerEdge && cornerSizes && cornerCuts;
    }


    /**
     * The builder starts from this model's current references.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Sets all four corners to one absolute pixel size and keeps treatments and edges.
     */
    public ShapeAppearanceModel withUniformCornerSize(float size) {
        return toBuilder().setAllCornerSizes(size).build();
    }

    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * The modifier is applied once per corner to that corner's current size. Treatments and edges
     * are kept.
     */
    public ShapeAppearanceModel withTransformedCornerSizes(
            CornerSizeModifier cornerSizeModifier) {
        return toBuilder()
                .setTopLeftCornerSize(cornerSizeModifier.apply(getTopLeftCornerSize()))
                .setTopRightCornerSize(cornerSizeModifier.apply(getTopRightCornerSize()))
                .setBottomLeftCornerSize(cornerSizeModifier.apply(getBottomLeftCornerSize()))
                .setBottomRightCornerSize(cornerSizeModifier.apply(getBottomRightCornerSize()))
                .build();
    }

    /**
     * Maps one corner size to another. withTransformedCornerSizes calls it once for each corner.
     */
    public interface CornerSizeModifier {
        CornerSize apply(CornerSize cornerSize);
    }

    /**
     * Mutable and chainable: every setter returns this builder. The treatment setters may also
     * overwrite the matching size, as described at getCornerSizeValue.
     */
    public static final class Builder {
        private CornerTreatment topLeftCorner;

        private CornerTreatment topRightCorner;

        private CornerTreatment bottomRightCorner;

        private CornerTreatment bottomLeftCorner;

        private CornerSize topLeftCornerSize;

        private CornerSize topRightCornerSize;

        private CornerSize bottomRightCornerSize;

        private CornerSize bottomLeftCornerSize;

        private EdgeTreatment topLeftEdge;

        private EdgeTreatment topRightEdge;

        private EdgeTreatment bottomRightEdge;

        private EdgeTreatment bottomLeftEdge;

        public Builder() {
            topLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            topRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            bottomRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            bottomLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            topLeftCornerSize = new AbsoluteCornerSize(0);
            topRightCornerSize = new AbsoluteCornerSize(0);
            bottomRightCornerSize = new AbsoluteCornerSize(0);
            bottomLeftCornerSize = new AbsoluteCornerSize(0);
            topLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
            topRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
            bottomRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
            bottomLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        }

        public Builder(ShapeAppearanceModel previous) {
            topLeftCorner = previous.topLeftCorner;
            topRightCorner = previous.topRightCorner;
            bottomRightCorner = previous.bottomRightCorner;
            bottomLeftCorner = previous.bottomLeftCorner;
            topLeftCornerSize = previous.topLeftCornerSize;
            topRightCornerSize = previous.topRightCornerSize;
            bottomRightCornerSize = previous.bottomRightCornerSize;
            bottomLeftCornerSize = previous.bottomLeftCornerSize;
            topLeftEdge = previous.topLeftEdge;
            topRightEdge = previous.topRightEdge;
            bottomRightEdge = previous.bottomRightEdge;
            bottomLeftEdge = previous.bottomLeftEdge;
        }

        /**
         * Reads field a of a rounded or cut treatment as a size. Any other treatment yields -1,
         * which the corner setters read as no size to copy, so a treatment whose a is exactly -1
         * is ignored too.
         */
        private static float getCornerSizeValue(CornerTreatment corner) {
            if (corner instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) corner).a;
            } else if (corner instanceof CutCornerTreatment) {
                return ((CutCornerTreatment) corner).a;
            }
            return -1;
        }

        public Builder setBottomRightCornerSize(CornerSize bottomRightCornerSize) {
            this.bottomRightCornerSize = bottomRightCornerSize;
            return this;
        }

        public Builder setTopLeftEdge(EdgeTreatment topLeftEdge) {
            this.topLeftEdge = topLeftEdge;
            return this;
        }

        /**
         * The family number becomes a treatment through MaterialShapeUtils, and the given size
         * then overrides any size that treatment set.
         */
        public Builder setTopLeftCornerWithSize(int cornerFamily, CornerSize cornerSize) {
            return setTopLeftCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily))
                    .setTopLeftCornerSize(cornerSize);
        }

        /**
         * A rounded or cut treatment replaces the top-left size with an absolute size taken from
         * its a field. To keep a custom size, set the size after the treatment.
         */
        public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
            this.topLeftCorner = topLeftCorner;
            float cornerSize = getCornerSizeValue(topLeftCorner);
            if (cornerSize != -1) {
                setTopLeftCornerSize(cornerSize);
            }
            return this;
        }

        /**
         * The float overload wraps the value as an absolute pixel size.
         */
        public Builder setTopLeftCornerSize(float topLeftCornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
            return this;
        }


        public Builder setTopLeftCornerSize(CornerSize topLeftCornerSize) {
            this.topLeftCornerSize = topLeftCornerSize;
            return this;
        }

        public Builder setTopRightCornerWithSize(int cornerFamily, CornerSize cornerSize) {
            return setTopRightCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily))
                    .setTopRightCornerSize(cornerSize);
        }

        /**
         * Same size-overwrite rule as setTopLeftCorner, applied to the top-right corner.
         */
        public Builder setTopRightCorner(CornerTreatment topRightCorner) {
            this.topRightCorner = topRightCorner;
            float cornerSize = getCornerSizeValue(topRightCorner);
            if (cornerSize != -1) {
                setTopRightCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setTopRightCornerSize(float topRightCornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize topRightCornerSize) {
            this.topRightCornerSize = topRightCornerSize;
            return this;
        }

        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        /**
         * Replaces sizes only, sharing one CornerSize instance across all four corners. Treatments
         * and edges stay as they are.
         */
        public Builder setAllCornerSizes(CornerSize cornerSize) {
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        public Builder setAllCornerSizes(float cornerSize) {
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Treatment first, then sizes, so cornerSize wins over any size taken from the treatment.
         */
        public Builder setAllCornersWithSize(int cornerFamily, float cornerSize) {
            return setAllCorners(MaterialShapeUtils.createCornerTreatment(cornerFamily)).setAllCornerSizes(cornerSize);
        }

        /**
         * Shares one treatment instance across all four corners. Each setter may also overwrite
         * that corner's size from the treatment.
         */
        public Builder setAllCorners(CornerTreatment corner) {
            return setTopLeftCorner(corner)
                    .setTopRightCorner(corner)
                    .setBottomRightCorner(corner)
                    .setBottomLeftCorner(corner);
        }


        public Builder setBottomRightEdge(EdgeTreatment bottomRightEdge) {
            this.bottomRightEdge = bottomRightEdge;
            return this;
        }

        public Builder setBottomLeftCornerWithSize(
                int cornerFamily, CornerSize cornerSize) {
            return setBottomLeftCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily))
                    .setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Same size-overwrite rule as setTopLeftCorner, applied to the bottom-left corner.
         */
        public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
            this.bottomLeftCorner = bottomLeftCorner;
            float cornerSize = getCornerSizeValue(bottomLeftCorner);
            if (cornerSize != -1) {
                setBottomLeftCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setBottomLeftCornerSize(float bottomLeftCornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize bottomLeftCornerSize) {
            this.bottomLeftCornerSize = bottomLeftCornerSize;
            return this;
        }


        public Builder setBottomRightCornerWithSize(
                int cornerFamily, CornerSize cornerSize) {
            return setBottomRightCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily))
                    .setBottomRightCornerSize(cornerSize);
        }

        /**
         * Same size-overwrite rule as setTopLeftCorner, applied to the bottom-right corner.
         */
        public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
            this.bottomRightCorner = bottomRightCorner;
            float cornerSize = getCornerSizeValue(bottomRightCorner);
            if (cornerSize != -1) {
                setBottomRightCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setBottomRightCornerSize(float bottomRightCornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
            return this;
        }
    }
}
