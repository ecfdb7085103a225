package unnamed;

/**
 * The case study a choice question refers to: a title and its text.
 */
public class CaseStudy {

    private final String title;
    private final AnswerEditor content;

    public CaseStudy(String title, AnswerEditor content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public AnswerEditor getContent() {
        return content;
    }
}
