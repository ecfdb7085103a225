/*
 * Builds and shows a font-size picker as an AlertDialog while the object is being constructed,
 * using a seek bar offset by a minimum so that it covers the percentage range set by two integer
 * resources. initialize inflates the content, styles the title and buttons, and shows the dialog.
 * It then injects the views into the ViewHolder and reads the range, so the range fields are set
 * only after the dialog is on screen. Seek-bar moves and bind both go through updateViews, which
 * refreshes the percentage label and the preview text size. Pressing OK hands the current
 * percentage to the listener given to setListener.
 */
package com.bradebex.vcesimulator.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.MyTypefaceSpan;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;
import com.welritix.utilsdk.view.htmlview.HtmlView;

public class TextSizeDialogView extends Dialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * Formats a number followed by a literal percent sign; for example, 120 becomes "120%".
     */
    private static final String VALUE_TEMPLATE = "%s%%";

    /**
     * ViewInjector fills this from the inflated content view; its fields stay null until
     * initialize injects them.
     */
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Range bounds read from integer resources in initialize; the seek bar runs from 0 to maxValue
     * - minValue, and getCurrentValue adds minValue back.
     */
    private int minValue;
    private int maxValue;

    private DialogInterface.OnKeyListener onKeyListener;

    public TextSizeDialogView(Context context) {
        super(context);
        initialize();
    }

    public static TextSizeDialogView build(Context context) {
        TextSizeDialogView view = new TextSizeDialogView(context);
        return view;
    }

    private void initialize() {
        // 16dp converted to pixels for the span size and truncated to int; at a display density of
        // 2.0 this gives 32.
        int valSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getContext().getResources().getDisplayMetrics());
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_text_size_preference_dialog, null);
        AlertDialog.Builder preferenceDialogBuilder = new AlertDialog.Builder(getContext());
        preferenceDialogBuilder.setView(contentView);

        SpannableString title = new SpannableString(this.getContext().getString(R.string.preferenceDialogTitle_appearance_fontSize));
        title.setSpan(new MyTypefaceSpan(getContext(), "bold", this.getContext().getResources().getColor(R.color.text_default), valSize), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString strok = new SpannableString(this.getContext().getString(R.string.dialog_button_ok));
        strok.setSpan(new MyTypefaceSpan(getContext(), "bold", this.getContext().getResources().getColor(R.color.light_blue_text), valSize), 0, strok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString strcan = new SpannableString(this.getContext().getString(R.string.dialog_button_cancel));
        strcan.setSpan(new MyTypefaceSpan(getContext(), "bold", this.getContext().getResources().getColor(R.color.light_blue_text), valSize), 0, strcan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        preferenceDialogBuilder.setTitle(title);

        preferenceDialogBuilder.setPositiveButton(strok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen percentage travels in the key-code parameter, with null for the
                // dialog and the event, so the listener reads keyCode as the value.
                onKeyListener.onKey(null, getCurrentValue(), null);
            }

        });
        preferenceDialogBuilder.setNegativeButton(strcan, null);
        // The dialog is shown before the views are injected and the range is read; setupViews and
        // setupListeners run right after, still inside the constructor.
        preferenceDialogBuilder.create().show();
        ViewInjector.inject(contentView, viewHolder);
        minValue = getContext().getResources().getInteger(R.integer.preference_appearance_fontSize_minValue);
        maxValue = getContext().getResources().getInteger(R.integer.preference_appearance_fontSize_maxValue);

        setupViews();
        setupListeners();
    }

    private void setupListeners() {
        viewHolder.getSeekBar().setOnSeekBarChangeListener(this);
    }

    private void setupViews() {
        viewHolder.getMinValue().setText(String.format(VALUE_TEMPLATE, minValue));
        viewHolder.getMaxValue().setText(String.format(VALUE_TEMPLATE, maxValue));
        // Example: with a minimum of 80 and a maximum of 150, the bar's maximum is 70.
        viewHolder.getSeekBar().setMax(maxValue - minValue);
    }

    private void updateViews() {
        final int currentValue = getCurrentValue();
        viewHolder.getCurrentValue().setText(String.format(VALUE_TEMPLATE, currentValue));
        viewHolder.getPreviewText().setTextSizeInPercents(currentValue);
    }

    /**
     * Moves the bar to percents - minValue, so with a minimum of 80, bind(100) sets progress 20. A
     * value below the minimum gives a negative progress, which SeekBar clamps to 0. updateViews is
     * called directly because setting the progress to its current value does not notify the change
     * listener.
     */
    public void bind(int percents) {
        viewHolder.getSeekBar().setProgress(percents - minValue);
        updateViews();
    }

    public int getCurrentValue() {
        return viewHolder.getSeekBar().getProgress() + minValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int chagedProgress, boolean fromUser) {
        updateViews();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private static class ViewHolder {
        @InjectView(R.id.minValue)
        private TextView minValue;
        @InjectView(R.id.maxValue)
        private TextView maxValue;
        @InjectView(R.id.currentValue)
        private TextView currentValue;
        @InjectView(R.id.preview)
        private HtmlView previewText;
        @InjectView(R.id.seekBar)
        private SeekBar seekBar;

        public TextView getMinValue() {
            return minValue;
        }

        public TextView getMaxValue() {
            return maxValue;
        }

        public TextView getCurrentValue() {
            return currentValue;
        }

        public SeekBar getSeekBar() {
            return seekBar;
        }

        public HtmlView getPreviewText() {
            return previewText;
        }
    }

    public void setListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }
}
