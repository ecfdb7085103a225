package unnamed;

/**
 * A chapter of a testlet: either a page with its own content or a group of chapters.
 */
public class ImageNode {

    private final String title;
    private final AnswerEditor content;
    private final BoxList<ImageNode> children = new BoxList<>();

    public ImageNode(String title) {
        this(title, null);
    }

    public ImageNode(String title, AnswerEditor content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasOwnContent() {
        return content != null;
    }

    public AnswerEditor getContent() {
        return content;
    }

    public BoxList<ImageNode> getChildren() {
        return children;
    }
}
