package unnamed;

import com.welritix.utilsdk.exam.image.Image;

/**
 * A titled picture shown beside a question or a testlet.
 */
public class Exhibit {

    private final String title;
    private final Image image;

    public Exhibit(String title, Image image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }
}
