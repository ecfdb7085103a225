/*
 * Converts question HTML into styled text using Android's legacy HTML mode. Each img source is
 * passed to the given ImageProvider for its drawable. Null HTML is treated as empty text.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Turns the html of question content into styled text; images come from an {@link ImageProvider}.
 */
public class HtmlParser {

    private final Context context;
    private final String html;

    public HtmlParser(Context context, String html) {
        this.context = context;
        this.html = html != null ? html : "";
    }

    public Spannable parse(final ImageProvider imageProvider) {
        // The image getter runs during fromHtml, once per img tag.
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY,
                source -> imageProvider.getDrawable(context, source), null);
        // The result is copied into a SpannableStringBuilder only when it is not already
        // Spannable, so callers can always add spans to it.
        return spanned instanceof Spannable ? (Spannable) spanned : new SpannableStringBuilder(spanned);
    }
}
