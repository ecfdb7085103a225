package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Gives HtmlView the drawable for an &lt;img&gt; source; null when there is none.
 */
public interface ImageProvider {

    Drawable getDrawable(Context context, String source);
}
