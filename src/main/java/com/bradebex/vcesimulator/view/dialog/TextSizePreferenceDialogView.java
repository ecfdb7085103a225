/*
 * Prepares a font-size picker as an androidx AlertDialog held in mDialog, which appears only when
 * showDialog is called. The seek bar is offset by the minimum integer resource, and updateViews
 * refreshes the percentage label and the preview on every change and on bind. OK passes the
 * context, the FONT_SIZE key and the current percentage to AnswerColorResolver.putInt; Cancel only
 * closes the dialog. Every dismissal then reports the seek bar's current percentage to the
 * listener given to setListener, through the key-code argument.
 */
package com.bradebex.vcesimulator.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.MyTypefaceSpan;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import unnamed.AnswerColorResolver;
import unnamed.PreferenceKeys;

public class TextSizePreferenceDialogView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String VALUE_TEMPLATE = "%s%%";

    /**
     * ViewInjector sets its fields in initialize; the view methods rely on that having happened.
     */
    private final ViewHolder viewHolder = new ViewHolder();
    private int minValue;
    private int maxValue;

    private DialogInterface.OnKeyListener onKeyListener;

    /**
     * Created in initialize but not shown there; showDialog shows it.
     */
    private AlertDialog mDialog;

    /**
     * Private so that instances come from build; the constructor already builds the dialog and
     * injects the views.
     */
    private TextSizePreferenceDialogView(Context context) {
        super(context);
        initialize();
    }

    public static TextSizePreferenceDialogView build(Context context) {
        TextSizePreferenceDialogView view = new TextSizePreferenceDialogView(context);
        return view;
    }

    private void initialize() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_text_size_preference_dialog, null);
        AlertDialog.Builder preferenceDialogBuilder = new AlertDialog.Builder(getContext());
        preferenceDialogBuilder.setView(contentView);

        SpannableString title = new SpannableString(this.getContext().getString(R.string.preferenceDialogTitle_appearance_fontSize));
        title.setSpan(new MyTypefaceSpan(getContext(), "bold", this.getContext().getResources().getColor(R.color.text_default), 0), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString strok = new SpannableString(this.getContext().getString(R.string.dialog_button_ok));
        strok.setSpan(new MyTypefaceSpan(getContext(), "regular", this.getContext().getResources().getColor(R.color.light_blue_text),0), 0, strok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString strcan = new SpannableString(this.getContext().getString(R.string.dialog_button_cancel));
        strcan.setSpan(new MyTypefaceSpan(getContext(), "regular", this.getContext().getResources().getColor(R.color.light_blue_text), 0), 0, strcan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        preferenceDialogBuilder.setTitle(title);

        preferenceDialogBuilder.setPositiveButton(strok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnswerColorResolver.putInt(TextSizePreferenceDialogView.this.getContext(), PreferenceKeys.FONT_SIZE, getCurrentValue());
            }

        });
        // The empty listener keeps the standard button behaviour, so Cancel closes the dialog and
        // triggers the dismiss listener without storing anything.
        preferenceDialogBuilder.setNegativeButton(strcan, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        mDialog = preferenceDialogBuilder.create();
        // Runs on OK, on Cancel and on any other dismissal, so the listener receives the seek-bar
        // value even when it was not saved. For OK, the button callback runs before the dialog is
        // dismissed, so the value is written before it is reported.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onKeyListener.onKey(null, getCurrentValue(), null);
            }
        });
        ViewInjector.inject(contentView, viewHolder);
        // Read after injection and before setupViews, because setupViews uses both bounds.
        minValue = this.getResources().getInteger(R.integer.preference_appearance_fontSize_minValue);
        maxValue = this.getResources().getInteger(R.integer.preference_appearance_fontSize_maxValue);

        setupViews();
        setupListeners();
    }

    private void setupListeners() {
        viewHolder.getSeekBar().setOnSeekBarChangeListener(this);
    }

    private void setupViews() {
        viewHolder.getMinValue().setText(String.format(VALUE_TEMPLATE, minValue));
        viewHolder.getMaxValue().setText(String.format(VALUE_TEMPLATE, maxValue));
        // Example: a minimum of 80 and a maximum of 150 give a bar maximum of 70.
        viewHolder.getSeekBar().setMax(maxValue - minValue);
    }

    private void updateViews() {
        final int currentValue = getCurrentValue();
        viewHolder.getCurrentValue().setText(String.format(VALUE_TEMPLATE, currentValue));
        viewHolder.getPreviewText().setTextSizeInPercents(currentValue);

    }

    /**
     * With a minimum of 80, bind(100) puts the progress at 20, and getCurrentValue returns 100
     * again; a percentage under the minimum clamps to progress 0. updateViews is called directly
     * because setting an unchanged progress does not fire onProgressChanged.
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

    /**
     * Set this before showDialog, because the dismiss callback calls it directly.
     */
    public void setListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void showDialog(){
        mDialog.show();
    }

}
