package unnamed;

import android.text.TextUtils;

import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;

import java.util.List;

/**
 * Reads a rich text. It is one block holding an item count and the items, each a kind byte:
 * <ul>
 * <li>{@link #ITEM_TEXT}: text style number, string;</li>
 * <li>{@link #ITEM_PARAGRAPH}: paragraph style number, starting a new paragraph;</li>
 * <li>{@link #ITEM_IMAGE}: image bytes, shown as {@code <img src="name" />}.</li>
 * </ul>
 * Styles come from the exam's {@link ExamMetadata}: bold, italic and underline text styles and a
 * monospace font give the matching tags, and centred or right-aligned paragraphs a div. Without
 * html, the plain text is kept (paragraphs as new lines, no images).
 */
public class AnswerEditorImpl implements AnswerEditor {

    public static final int ITEM_TEXT = 0;
    public static final int ITEM_PARAGRAPH = 1;
    public static final int ITEM_IMAGE = 2;

    private final ImageCollection images = new ImageCollection();
    private String text;

    /**
     * An editor over stored HTML whose images are kept elsewhere.
     */
    public AnswerEditorImpl(String text) {
        this.text = text;
    }

    public AnswerEditorImpl(PropertyReader reader, ExamMetadata metadata, boolean html) {
        PropertyReader block = new StreamPropertyReader(new DataSource(reader.readData()));
        StringBuilder result = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        int paragraphStyle = 0;
        int count = block.readInt();
        for (int i = 0; i < count; i++) {
            int kind = block.readType();
            if (kind == ITEM_TEXT) {
                int style = block.readInt();
                String value = block.readString();
                paragraph.append(html ? formatText(value, metadata.getTextStyle(style)) : value);
            } else if (kind == ITEM_PARAGRAPH) {
                appendParagraph(result, paragraph, metadata.getParagraphStyle(paragraphStyle), html);
                paragraph.setLength(0);
                paragraphStyle = block.readInt();
            } else if (kind == ITEM_IMAGE) {
                byte[] content = block.readBytes();
                if (html) {
                    Image image = new AutoNamedImage(content);
                    images.add(image);
                    paragraph.append(String.format("<img src=\"%s\" />", image.getName()));
                }
            } else {
                throw new IllegalStateException(String.format("File-reading error: unknown text item %s.", kind));
            }
        }
        appendParagraph(result, paragraph, metadata.getParagraphStyle(paragraphStyle), html);
        text = result.toString();
    }

    private static void appendParagraph(StringBuilder result, CharSequence paragraph, PropertyTable style, boolean html) {
        if (!html) {
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(paragraph);
            return;
        }
        String alignment = style != null && style.hasProperty("Alignment")
                ? style.getProperty("Alignment").<String>getValue() : null;
        if ("rvaCenter".equals(alignment) || "rvaRight".equals(alignment)) {
            result.append(String.format("<div align=\"%s\">", "rvaCenter".equals(alignment) ? "center" : "right"))
                    .append(paragraph)
                    .append("</div>");
        } else {
            if (result.length() > 0 && !result.toString().endsWith("</div>")) {
                result.append("<br />");
            }
            result.append(paragraph);
        }
    }

    private static String formatText(String value, PropertyTable style) {
        String result = TextUtils.htmlEncode(value);
        if (style == null) {
            return result;
        }
        if (style.hasProperty("FontName") && "Courier New".equals(style.getProperty("FontName").getValue())) {
            result = "<tt>" + result + "</tt>";
        }
        if (style.hasProperty("Style")) {
            List<String> flags = style.getProperty("Style").getValue();
            if (flags.contains("fsBold")) {
                result = "<b>" + result + "</b>";
            }
            if (flags.contains("fsItalic")) {
                result = "<i>" + result + "</i>";
            }
            if (flags.contains("fsUnderline")) {
                result = "<u>" + result + "</u>";
            }
        }
        return result;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public ImageCollection getImages() {
        return images;
    }
}
