/*
 * Turns one image record into HTML. It skips records on the reader to reach the row, reads the
 * image data into an auto-named image and builds an img tag pointing at that name. The tag is
 * optionally aligned using properties from the attribute list. The result is the HTML between two
 * line breaks, paired with a one-element array holding the image.
 */
package unnamed;

import android.util.Pair;

import com.welritix.utilsdk.exam.image.AutoNamedImage;
import com.welritix.utilsdk.exam.image.Image;

import java.util.List;

public class ImageTagFormatter
  implements ItemFormatter
  {
    private static final String IMAGE_HTML_TEMPLATE = "<img src=\"%s\" />";
  
  @Override
  public Pair<String, Image[]> formatImage(ImageRows imageRows, TableFieldsReader tableFieldsReader, AttributeList attributes, int linkIndex, int currentRowIndex, int nextColumnNumber, boolean needMoreText, List<Integer> linksIndex, String skipText)
  {
    // Skips currentRowIndex − 1 records. For example, 3 skips two records so the third is read; 0
    // or 1 skips none.
    for (int i = 0; i < currentRowIndex - 1; i++) {
      RecordReaders.Companion.skipRecord(tableFieldsReader, false);
    }
    Object[] formatArgs = new Object[1];
    Image image = new AutoNamedImage(tableFieldsReader.readImageData());
    // The image's generated name becomes the src, so the returned Image and the tag refer to each
    // other.
    formatArgs[0] = image.getName();
    String html = String.format(IMAGE_HTML_TEMPLATE, formatArgs);
    // Alignment comes from the property table at nextColumnNumber. Only rvaCenter and rvaRight
    // change the HTML; any other value, or a missing property, leaves it unaligned.
    if (attributes.containsIndex(nextColumnNumber))
    {
      PropertyTable prop = (PropertyTable)attributes.getItems().get(nextColumnNumber);
      
      if (prop.hasProperty("Alignment"))
      {
        Property stringProperty = prop.getProperty("Alignment");
        
        String alignment = stringProperty.getValue();
        if ("rvaCenter".equals(alignment)) {
          html = HtmlAlignment.align(html, "center");
        } else if ("rvaRight".equals(alignment)) {
          html = HtmlAlignment.align(html, "right");
        }
      }
    }
    // Each image is set off on its own line by a line break before and after it.
    Pair<String, Image[]> pair = new Pair<>("<br />" + html + "<br />", new Image[] { image });
    return pair;
  }
  }
