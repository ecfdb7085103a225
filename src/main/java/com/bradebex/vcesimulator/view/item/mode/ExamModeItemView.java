/*
 * Shows one exam mode as a list row that holds only its title. build creates the view and runs
 * initialize on it, and bind copies the ExamModeData title into the title TextView that the view
 * holder exposes.
 */
package com.bradebex.vcesimulator.view.item.mode;

import android.content.Context;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.ExamModeList;

public class ExamModeItemView extends BaseListItemView {

    private final ViewHolder viewHolder = new ViewHolder();


    /**
     * The constructor is private, so this is the only way to get an instance, and initialize has
     * always run before the view is returned.
     */
    public static ExamModeItemView build(Context context) {
        ExamModeItemView examModeItemView = new ExamModeItemView(context);
        examModeItemView.initialize();
        return examModeItemView;
    }

    private ExamModeItemView(Context context) {
        super(context);
    }

    public void bind(ExamModeList.ExamModeData examModeData) {
        viewHolder.getTitle().setText(examModeData.getTitle());
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.view_exam_mode_item;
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

        @InjectView(R.id.title)
        private TextView title;


        TextView getTitle() {
            return title;
        }
    }
}
