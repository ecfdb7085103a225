package unnamed;

/**
 * The rows of a rich-text table that an ItemFormatter formats an image from.
 */
public interface ImageRows {
}
