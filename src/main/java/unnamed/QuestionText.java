package unnamed;

/**
 * A rich text as stored in the database (HTML whose images are saved as files), e.g. a question's
 * content, its explanation or an answer's text.
 */
public class QuestionText implements AnswerEditor {

    private final ImageCollection images = new ImageCollection();
    private String text;

    public QuestionText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    /**
     * The stored HTML, as content views show it.
     */
    public String getStoredContent() {
        return text;
    }

    @Override
    public ImageCollection getImages() {
        return images;
    }
}
