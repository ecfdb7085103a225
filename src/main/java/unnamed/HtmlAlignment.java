package unnamed;

/**
 * Aligns HTML the way rich-text paragraphs are aligned (see AnswerEditorImpl).
 */
public final class HtmlAlignment {

    private HtmlAlignment() {
    }

    /**
     * The HTML in a div with this alignment ("center" or "right").
     */
    public static String align(String html, String alignment) {
        return String.format("<div align=\"%s\">", alignment) + html + "</div>";
    }
}
