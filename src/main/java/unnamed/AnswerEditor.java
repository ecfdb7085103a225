package unnamed;

/**
 * A rich text of the exam (question, explanation, description, testlet page) as HTML, with the
 * images its {@code <img src>} tags name.
 */
public interface AnswerEditor {

    String getText();

    void setText(String text);

    ImageCollection getImages();
}
