/*
 * Frame layout showing an info message and an action button, both inflated from a layout resource.
 * Every constructor inflates the layout and binds the two child views into the holder. When XML
 * attributes are present, it also applies the styled info and action texts. The static build
 * overloads create a view in code and set the texts and a click listener step by step; the int
 * variants resolve string resources first.
 */
package com.bradebex.vcesimulator.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;


public class InfoView extends FrameLayout {
    private final ViewHolder viewHolder = new ViewHolder();

    public InfoView(Context context) {
        super(context);
        initialize(null);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * Constructor taking a default style resource as well, marked for API 21.
     */
    @TargetApi(21)
    public InfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    /**
     * Creates a view with the layout's own texts and no click listener.
     */
    public static InfoView build(Context context) {
        return new InfoView(context);
    }

    public static InfoView build(Context context, CharSequence info, CharSequence action) {
        InfoView __ = InfoView.build(context);
        __.setInfoText(info);
        __.setActionButtonText(action);
        return __;
    }

    /**
     * Sets both texts first, then the action button's click listener.
     */
    public static InfoView build(Context context, CharSequence info, CharSequence action, OnClickListener actionClickListener) {
        InfoView __ = InfoView.build(context, info, action);
        __.setActionButtonClickListener(actionClickListener);
        return __;
    }

    /**
     * Resolves both string resource ids with context.getString before delegating, so an unknown id
     * throws Resources.NotFoundException.
     */
    public static InfoView build(Context context, int info, int action) {
        return build(context, context.getString(info), context.getString(action));
    }

    public static InfoView build(Context context, int info, int action, OnClickListener actionClickListener) {
        return build(context, context.getString(info), context.getString(action), actionClickListener);
    }

    /**
     * Must run before any setter, because the setters read views that are only filled by
     * ViewInjector.inject. Inflating with this as the root attaches the layout's views to this
     * frame.
     */
    private void initialize(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_info, this);
        ViewInjector.inject(this, viewHolder);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InfoView);
            // Styleable index 1 is read as the info text and index 0 as the action text. An absent
            // attribute returns null, which leaves the layout's own text in place.
            CharSequence infoText = a.getString(1);
            if (infoText != null) {
                setInfoText(infoText);
            }
            CharSequence actionText = a.getString(0);
            if (actionText != null) {
                setActionButtonText(actionText);
            }
            // Returns the TypedArray to the framework's pool; it must not be used afterwards.
            a.recycle();
        }
    }

    public void setActionButtonClickListener(OnClickListener listener) {
        ViewHolder.getAction(viewHolder).setOnClickListener(listener);
    }

    public void setActionButtonText(CharSequence text) {
        ViewHolder.getAction(viewHolder).setText(text);
    }


    public void setActionButtonText(int textId) {
        setActionButtonText(getContext().getString(textId));
    }

    public void setInfoText(CharSequence text) {
        ViewHolder.getInfo(viewHolder).setText(text);
    }

    public void setInfoText(int textId) {
        setInfoText(getContext().getString(textId));
    }

    private static class ViewHolder {
        @InjectView(R.id.action)
        private Button action;

        @InjectView(R.id.info)
        private TextView info;

        private static Button getAction(ViewHolder viewHolder) {
            return viewHolder.action;
        }

        private static TextView getInfo(ViewHolder viewHolder) {
            return viewHolder.info;
        }
    }
}
