package unnamed;

/**
 * A case study shared by several questions: title, overview, exhibits and a chapter tree. Once
 * stored, it keeps its row id so later questions reuse the row.
 */
public class Testlet {

    private final String title;
    private final AnswerEditor overview;
    private final EntityHolder exhibits;
    private final BoxList<ImageNode> chapters = new BoxList<>();
    private Long id;

    public Testlet(String title, AnswerEditor overview, EntityHolder exhibits) {
        this.title = title;
        this.overview = overview;
        this.exhibits = exhibits;
    }

    public String getTitle() {
        return title;
    }

    public AnswerEditor getOverview() {
        return overview;
    }

    public EntityHolder getExhibits() {
        return exhibits;
    }

    public BoxList<ImageNode> getChapters() {
        return chapters;
    }

    public boolean isSaved() {
        return id != null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
