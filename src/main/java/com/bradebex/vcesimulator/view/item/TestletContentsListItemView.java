/*
 * Builds one row of a testlet contents list, showing an entry's node title in one of two
 * differently placed text views. bind shows the subtitle view for subtitle entries and the title
 * view for all others, hiding the unused one. The private constructor forces callers through
 * build, which runs initialize first, and the row has no listeners or checked state.
 */
package com.bradebex.vcesimulator.view.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.ImageNode;
import unnamed.TestletContents;

public class TestletContentsListItemView extends BaseListItemView {

    private final ViewHolder viewHolder = new ViewHolder();

    private TestletContentsListItemView(Context context) {
        super(context);
    }

    public static TestletContentsListItemView build(Context context) {
        TestletContentsListItemView instance = new TestletContentsListItemView(context);
        instance.initialize();
        return instance;
    }

    /**
     * Reads the node and the subtitle flag once, then sets both visibilities before writing the
     * text into whichever view is visible.
     */
    public void bind(TestletContents.TestletEntry item) {
        ImageNode node = item.getNode();
        boolean isSubtitle = item.isSubtitle();
        ViewHolder.getTitle(viewHolder).setVisibility(isSubtitle ? View.GONE : View.VISIBLE);
        ViewHolder.getSubtitle(viewHolder).setVisibility(isSubtitle ? View.VISIBLE : View.GONE);
        // Only the visible view receives text, so the hidden one keeps whatever an earlier bind
        // put there until the entry type switches back.
        final TextView textView = (isSubtitle) ? ViewHolder.getSubtitle(viewHolder) : ViewHolder.getTitle(viewHolder);
        textView.setText(node.getTitle());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_testlet_contents_list_item;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupViews() {

    }

    private static class ViewHolder {

        @InjectView(R.id.title)
        private TextView title;

        @InjectView(R.id.subtitle)
        private TextView subtitle;

        public static TextView getTitle(ViewHolder viewHolder) {
            return viewHolder.title;
        }

        public static TextView getSubtitle(ViewHolder viewHolder) {
            return viewHolder.subtitle;
        }

    }

}
