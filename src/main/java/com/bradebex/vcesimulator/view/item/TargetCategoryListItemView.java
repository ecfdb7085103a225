/*
 * Builds one row of a nested category list, indenting its name according to depth. bind widens a
 * spacer view by one padding_large step per level and then sets the name. The private constructor
 * forces callers through build, which runs initialize first, and the row has no listeners or
 * checked state.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;

public class TargetCategoryListItemView extends BaseListItemView {

    private final ViewHolder viewHolder = new ViewHolder();

    private TargetCategoryListItemView(Context context) {
        super(context);
    }

    public static TargetCategoryListItemView build(Context context) {
        TargetCategoryListItemView instance = new TargetCategoryListItemView(context);
        instance.initialize();
        return instance;
    }

    /**
     * The spacer width is level times padding_large in pixels. For example, if padding_large
     * resolves to 16 px, level 3 gives 48 px, and level 0 gives a zero-width spacer so the name
     * starts at the edge.
     */
    public void bind(CharSequence name, int level) {
        ViewGroup.LayoutParams layoutParams = ViewHolder.getIndent(viewHolder).getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.padding_large) * level;
        // The changed params are set back on the view so the new width is applied and the row is
        // laid out again.
        ViewHolder.getIndent(viewHolder).setLayoutParams(layoutParams);
        ViewHolder.getName(viewHolder).setText(name);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_target_category_list_item;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupListeners() {

    }

    private static class ViewHolder {

        @InjectView(R.id.indent)
        private View indent;

        @InjectView(R.id.name)
        private TextView name;

        public static View getIndent(ViewHolder viewHolder) {
            return viewHolder.indent;
        }

        public static TextView getName(ViewHolder viewHolder) {
            return viewHolder.name;
        }

    }

}
