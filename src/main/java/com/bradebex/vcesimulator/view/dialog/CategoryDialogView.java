/*
 * Wraps an inflated category-name form in a layout and reports user actions outward. Pressing
 * Enter in the name field calls the dialog callbacks' positive action, and every edit is passed to
 * an optional validator. Callers create it through build, which attaches the callbacks after the
 * layout has been inflated and injected. They then read or seed the name and toggle the
 * duplicate-name warning.
 */
package com.bradebex.vcesimulator.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;

import unnamed.DialogActions;

public class CategoryDialogView extends RelativeLayout implements TextWatcher {

    /**
     * Filled by ViewInjector in initialize; its fields stay null until then, so every accessor
     * relies on the constructor having run the injection.
     */
    private final ViewHolder viewHolder=new ViewHolder();
    private DialogActions.DialogCallbacks callbacks;
    private CategoryNameValidator validator;

    public CategoryDialogView(Context context) {
        super(context);
        initialize();
    }

    public CategoryDialogView(Context context, AttributeSet attrs,
                              int defaultStyle) {
        super(context, attrs, defaultStyle);
        initialize();
    }

    public CategoryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Callbacks are attached only after construction, so they are still null while initialize
     * runs; the key listener therefore reads the field at key time and checks it for null.
     */
    public static CategoryDialogView build(Context activity, DialogActions.DialogCallbacks callbacks) {
        CategoryDialogView dialog = new CategoryDialogView(activity);
        dialog.setCallbacks(callbacks);
        return dialog;
    }

    /**
     * Inflation must come before injection so the holder's ids exist, and injection before
     * setupListeners, which dereferences the injected EditText.
     */
    private void initialize() {
        inflate(getContext(), R.layout.view_category_dialog, this);
        ViewInjector.inject(this, viewHolder);
        setupListeners();
    }

    private void setCallbacks(DialogActions.DialogCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void setupListeners() {
        viewHolder.categoryName.addTextChangedListener(this);
        viewHolder.categoryName.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed, so one press fires the positive action
                // once; the matching key-up and all other keys return false and keep their default
                // handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (callbacks != null) {
                        callbacks.onClickedPositive();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Runs after each edit, including text set through setCategoryName; with no validator set,
        // edits go unchecked.
        if (validator != null) {
            validator.validate(text.toString());
        }
    }

    public String getCategoryName() {
        return viewHolder.categoryName.getText().toString();
    }

    public void setCategoryExistsWarningVisibility(boolean visible) {
        viewHolder.categoryExistsWarning.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCategoryName(CharSequence name) {
        viewHolder.categoryName.setText(name);
        // Places the cursor after the last character; name must not be null because its length is
        // read.
        viewHolder.categoryName.setSelection(name.length());
    }

    public void setValidator(CategoryNameValidator validator) {
        this.validator = validator;
    }

    public static interface CategoryNameValidator {
        void validate(String categoryName);
    }

    /**
     * View holder populated by {@link com.valrivio.util.viewinjector.ViewInjector}.
     */
    private static class ViewHolder {
        @InjectView(R.id.categoryName) private EditText categoryName;
        @InjectView(R.id.categoryExistsWarning) private View categoryExistsWarning;
    }
}
