/*
 * Lets an object be given a ShapeAppearanceModel through one setter.
 */
package unnamed;

public interface ShapeAppearageAware {
  void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
