/*
 * Shows stored HTML text in an HtmlView, optionally passing it through a caller's transformer and
 * emphasising a leading explanation heading before handing it over with an image provider. The
 * provider answers each image source by asking BitmapEncoder for a drawable sized to the longer
 * screen side. A separate static helper scales a drawable by screen density and shrinks it to fit
 * the screen width minus content padding.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.bradebex.vcesimulator.R;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import unnamed.ImageProvider;
import unnamed.BitmapEncoder;

public class StoredContentView extends HtmlView
{
    public StoredContentView(Context context)
    {
        super(context);
    }

    public StoredContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoredContentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setStoredContent(String html)
    {
        setStoredContent(html, (HtmlTransformer)null);
    }

    public void setStoredContent(String html, boolean touch_support)
    {
        setStoredContent(html, (HtmlTransformer)null);
        // Touch support is enabled after the content is set, and only when requested.
        if(touch_support)setTouch();
    }

    public void setStoredContent(String html, final HtmlTransformer transformer)
    {
        if (html == null) {
            setHtml("");
        } else {
            if (transformer != null) {
                html = transformer.getTransformedHtml(html);
            }
            // replace changes every occurrence, not only the leading one; after the first rewrite
            // the text starts with markup, so the second check cannot also match.
            if(html.startsWith("Explanation:")){
                html = html.replace("Explanation:", "<b><u>Explanation:</u></b>");
            }
            if(html.startsWith("Explanation.")){
                html = html.replace("Explanation.", "<b><u>Explanation.</u></b>");
            }
            setHtml(html, new StoredContentImageProvider());
        }
    }

    public interface HtmlTransformer
    {
        String getTransformedHtml(String html);
    }

    /**
     * Scales the intrinsic size by densityDpi / 96, then shrinks it proportionally to the screen
     * width less padding on both sides. Example: densityDpi 480 gives scale 5, so 100 by 50
     * becomes 500 by 250, and with 400 pixels available it becomes 400 by 200.
     */
    private static void scaleDrawable(Context context, Drawable drawable)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = resources.getDisplayMetrics().widthPixels;
        float padding = resources.getDimension(R.dimen.contentBlockPadding);
        float densityDpi = metrics.densityDpi;
        width = Math.round(width - padding * 2);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = densityDpi * 100 / 96 / 100;
        dw = Math.round(dw * scale);
        dh = Math.round(dh * scale);
        if (dw > width) {
            dh = dh * width / dw;
            dw = width;
        }
        drawable.setBounds(0, 0, dw, dh);
    }

    private static class StoredContentImageProvider implements ImageProvider
    {
        @Override
        public Drawable getDrawable(Context context, String source)
        {
            // Uses the longer screen side, so a 1080 by 1920 screen asks for 1920.
            int desiredWidth = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            if (desiredWidth <= width) {
                desiredWidth = width;
            }
            return BitmapEncoder.createDrawable(source, desiredWidth);
        }
    }
}
