package unnamed;

import android.util.Pair;

import com.welritix.utilsdk.exam.image.Image;

import java.util.List;

/**
 * Turns an item of a rich-text table into HTML (see ImageTagFormatter).
 */
public interface ItemFormatter {

    /**
     * The HTML of the image in the current row, with the images it names.
     */
    Pair<String, Image[]> formatImage(ImageRows imageRows, TableFieldsReader tableFieldsReader, AttributeList attributes,
                                      int linkIndex, int currentRowIndex, int nextColumnNumber, boolean needMoreText,
                                      List<Integer> linksIndex, String skipText);
}
