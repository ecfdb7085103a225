package unnamed;

import com.welritix.utilsdk.exam.image.Image;

/**
 * The images a rich text or a testlet names, saved together by BitmapEncoder.saveImages.
 */
public class ImageCollection extends BoxList<Image> {
}
