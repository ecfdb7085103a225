/*
 * Shows an HTML string as styled text: the HTML is parsed on a shared background pool and the
 * result is set on the thread that built the view. setHtml stores the string and bumps a
 * generation counter, so a parse whose result arrives after a newer setHtml is dropped. Before the
 * text is set, each image span gets a click span that reports its source to an ImageClickListener,
 * and the image heights are summed into mCommonHeight. The touch listener installed by setTouch
 * uses that sum, with line count and line height, to limit its custom drag and fling scrolling.
 */
package com.welritix.utilsdk.view.htmlview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.bradebex.vcesimulator.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.ImageProvider;
import unnamed.PreferenceKeys;
import unnamed.AnswerColorResolver;
import unnamed.Fonts;
import unnamed.HtmlParser;

public class HtmlView extends AppCompatTextView {

    /**
     * A Handler made with no Looper argument is bound to the Looper of the thread that constructs
     * the view, and parse results are posted through it.
     */
    private final Handler handler = new Handler();
    /**
     * Static, so every HtmlView shares one pool sized to the processor count, and parses from
     * different views can run in parallel.
     */
    private static final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private ImageClickListener imageClickListener;

    private String html;
    private ImageProvider defaultImageProvider = new NullImageProvider();

    /**
     * The pixel text size captured before any percentage scaling, so repeated
     * setTextSizeInPercents calls scale from the same base instead of compounding.
     */
    private float defaultInitialTextSize;
    private boolean alreadyInitialized;
    /**
     * Sum of image drawable heights in the last applied HTML; it is added to the text height when
     * computing the maximum scroll.
     */
    private int mCommonHeight;
    private float mStartY;
    private float mStartYDown;
    private float mLastY;
    private boolean mScrolled;
    private long mStartTime;
    private int mLastScrollTo;
    /**
     * Incremented by each setHtml; a posted parse result is applied only while its captured value
     * still equals this counter.
     */
    private int htmlGeneration;


    public HtmlView(Context context) {
        super(context);

        initialize(null);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(attrs);
    }

    public HtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(attrs);
    }

    private void initialize(@Nullable AttributeSet attrs) {
        // Makes repeated calls a no-op, so the listener setup and size scaling run once.
        if (alreadyInitialized) {
            return;
        }
        alreadyInitialized = true;

        // Needed for ClickableSpans, including ImageLinkSpan, to react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());

        // Captured before the next line rescales the text; the stored FONT_SIZE value is treated
        // as a percentage of this size.
        defaultInitialTextSize = getTextSize();
        setTextSizeInPercents(AnswerColorResolver.getInt(getContext(), PreferenceKeys.FONT_SIZE));


        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HtmlView);
            // Index 0 is the first attribute of the HtmlView styleable; when it is present, its
            // HTML is parsed asynchronously like any other setHtml call.
            if (typedArray.hasValue(0)) {
                setHtml(typedArray.getString(0));
            }
            typedArray.recycle();
        }
        Typeface typeface = Fonts.getRegular(getContext());

        setTextColor(getResources().getColor(R.color.text_default_light));
        setTypeface(typeface);

    }

    public void setHtml(@StringRes int htmlRes) {
        setHtml(getContext().getString(htmlRes));
    }

    public void setHtml(String html) {
        setHtml(html, defaultImageProvider);
    }

    public void setHtml(@StringRes int htmlRes, ImageProvider imageProvider) {
        setHtml(getContext().getString(htmlRes), imageProvider);
    }

    public void setHtml(final String html, final ImageProvider imageProvider) {
        this.html = html;
        // Example: calls A then B get generations 1 and 2; when A's result is posted,
        // htmlGeneration is already 2, so A's spannable is discarded.
        final int generation = ++htmlGeneration;

        // Parse off the main thread, then apply the result on it
        executor.execute(() -> {
            // Reads the field through getHtml when the task runs rather than the parameter, so it
            // parses whatever HTML is current then; null becomes an empty string.
            final HtmlParser htmlParser = new HtmlParser(getContext().getApplicationContext(), getHtml());

            final ImageProvider provider = imageProvider != null ? imageProvider : new NullImageProvider();

            final Spannable spannable = htmlParser.parse(provider);

            // setText runs on the thread that constructed this view. Only the result of the
            // latest setHtml call is applied.
            handler.post(() -> {
                if (generation == htmlGeneration) {
                    setImageSpansClickListeners(spannable);
                    setText(spannable);
                }
            });
        });
    }

    /**
     * For each image span, removes any ClickableSpan inside its range, such as an enclosing link,
     * and puts an ImageLinkSpan there instead. mCommonHeight is reset first so it reflects only
     * this spannable.
     */
    private void setImageSpansClickListeners(Spannable spannable) {
        final ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        mCommonHeight = 0;
        for (final ImageSpan span : spans) {
            final String source = span.getSource();
            final int spanStart = spannable.getSpanStart(span);
            final int spanEnd = spannable.getSpanEnd(span);

            final ClickableSpan[] clickableSpans = spannable.getSpans(spanStart, spanEnd, ClickableSpan.class);
            for (final ClickableSpan clickableSpan : clickableSpans) {
                spannable.removeSpan(clickableSpan);
            }

            spannable.setSpan(new ImageLinkSpan(source), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mCommonHeight += span.getDrawable().getBounds().height();
        }
    }

    /**
     * Get html
     */
    public String getHtml() {
        // An unset value reads as an empty string, never null.
        return hasHtml() ? html : "";
    }

    /**
     * Has html been set to this view
     *
     * @return true - html has been set, false - otherwise
     */
    public boolean hasHtml() {
        return html != null;
    }

    /**
     * Animates the scroll by the given offset over 8000 / (25 - level) ms in integer division:
     * level 1 gives 333 ms and level 15 gives 800 ms, so higher levels animate more slowly.
     */
    public void scrollByPos(int x, int y, int level) {

        // With a single value, ofInt animates from the property's current value to this target.
        final int[] targetX = {getScrollX() + x};
        final int targetY = getScrollY() + y;

        final ObjectAnimator animatorX = ObjectAnimator.ofInt(this, "scrollX", targetX);
        final ObjectAnimator animatorY = ObjectAnimator.ofInt(this, "scrollY", targetY);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(8000 / (25 - level));
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();

    }

    /**
     * Null falls back to a provider that returns no drawables, so setHtml(String) never passes
     * null.
     */
    public void setDefaultImageProvider(ImageProvider defaultImageProvider) {
        this.defaultImageProvider = defaultImageProvider != null ? defaultImageProvider : new NullImageProvider();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setTextSizeInPercents(int sizeInPercents) {
        // Example: a base of 40 px at 150 gives 60 px, and a later call with 100 restores 40 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultInitialTextSize * (sizeInPercents / 100f));
    }


    private static class NullImageProvider implements ImageProvider {

        @Override
        public Drawable getDrawable(Context context, String source) {
            return null;
        }
    }

    public interface ImageClickListener {
        void onImageClick(String source);
    }

    private boolean mWasDown = false;

    /**
     * Carries the image source given by ImageSpan.getSource and forwards it on click, only when a
     * listener is set.
     */
    private class ImageLinkSpan extends ClickableSpan {

        private final String source;

        private ImageLinkSpan(String source) {
            this.source = source;
        }

        @Override
        public void onClick(View widget) {

            if (imageClickListener != null) {

                imageClickListener.onImageClick(source);
            }
        }

    }

    /**
     * Until this is called, the view keeps the default TextView touch handling; afterwards the
     * listener handles scrolling on its own.
     */
    public void setTouch() {
        setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A new gesture clears the scrolled flag and sets every reference point
                        // and the start time to the touch-down position.
                        mScrolled = false;
                        mStartY = event.getY();
                        mStartYDown = event.getY();
                        mStartTime = System.currentTimeMillis();
                        mLastY = event.getY();
                        return true;
                    }
                    mLastY = event.getY();

                    // Fling: the faster the swipe, the higher the scroll multiplier
                    if ((mLastY - mStartYDown) * (mLastY - mStartYDown) > 10000 && System.currentTimeMillis() - mStartTime < 350) {
                        // Later checks overwrite earlier ones, so the smallest matching threshold
                        // wins: 120 ms elapsed gives level 5, 40 ms gives 8.
                        int level = 1;


                        if (System.currentTimeMillis() - mStartTime < 300) level = 2;
                        if (System.currentTimeMillis() - mStartTime < 250) level = 3;
                        if (System.currentTimeMillis() - mStartTime < 200) level = 4;
                        if (System.currentTimeMillis() - mStartTime < 150) level = 5;
                        if (System.currentTimeMillis() - mStartTime < 100) level = 6;
                        if (System.currentTimeMillis() - mStartTime < 50) level = 8;
                        if (System.currentTimeMillis() - mStartTime < 30) level = 9;
                        if (System.currentTimeMillis() - mStartTime < 20) level = 12;
                        if (System.currentTimeMillis() - mStartTime < 10) level = 15;


                        mScrolled = true;

                        // The distance is cast to int before it is multiplied by level. The
                        // projected position is checked against 0 and against the bottom limit:
                        // line count times line height, plus the image heights, minus the view
                        // height, plus 100 px.
                        if ((getScrollY() + (int) (mStartYDown - mLastY) * level) < 0) {

                            scrollTo(0, 0);
                            mLastScrollTo = 0;
                        } else if (getScrollY() + (int) (mStartYDown - mLastY) * level > (getLineCount() * getLineHeight() + mCommonHeight - getHeight()) + 100) {
                            // Animates by the gap between the bottom limit and mLastScrollTo; the
                            // next line then sets mLastScrollTo equal to the limit itself.
                            scrollByPos(0, (getLineCount() * getLineHeight() + mCommonHeight - getHeight()) + 100 - mLastScrollTo, level);

                            mLastScrollTo += getLineCount() * getLineHeight() + mCommonHeight - getHeight() + 100 - mLastScrollTo;
                        } else {
                            scrollByPos(0, (int) (mStartYDown - mLastY) * level, level);
                            mLastScrollTo += (int) (mStartYDown - mLastY) * level;
                        }


                        // Resets the reference point and time, so a later fling check in the same
                        // gesture measures from here.
                        mStartY = mLastY;
                        mStartYDown = mLastY;
                        mStartTime = System.currentTimeMillis();

                    }
                    // A release with no scroll since touch-down is not consumed.
                    return mScrolled;
                }
                // Any other action is treated as a drag step measured from mStartY.
                mLastY = event.getY();

                // Moves within about 14 px (squared distance up to 200) are ignored, and mStartY
                // stays put, so small moves add up until they cross the threshold.
                if ((mLastY - mStartY) * (mLastY - mStartY) > 200) {

                    // The first drag step restarts the fling timer, so fling speed is timed from
                    // when dragging actually began.
                    if (!mScrolled) mStartTime = System.currentTimeMillis();

                    mScrolled = true;
                    // Clamps the same way as a fling, but jumps directly with scrollTo instead of
                    // animating.
                    if ((getScrollY() + (int) (mStartY - mLastY)) < 0) {

                        scrollTo(0, 0);
                        mLastScrollTo = 0;
                    } else if (getScrollY() + (int) (mStartY - mLastY) > (getLineCount() * getLineHeight() + mCommonHeight - getHeight()) + 100) {
                        scrollTo(0, (getLineCount() * getLineHeight() + mCommonHeight - getHeight()) + 100);
                        mLastScrollTo = (getLineCount() * getLineHeight() + mCommonHeight - getHeight()) + 100;
                    } else {
                        scrollBy(0, (int) (mStartY - mLastY));
                        mLastScrollTo += (int) (mStartY - mLastY);

                    }

                    mStartY = mLastY;
                }


                // Every event other than down or up is consumed, whether or not it scrolled.
                return true;

            }
        });

    }


}
