/*
 * Renders an exam section row with its name, its question count and a check box, and lets the row
 * act as a Checkable for its AdapterView. bind stores the owning AdapterView, position and id
 * along with the texts. The click listener set up in setupListeners uses those stored values to
 * call performItemClick, so a tap on the box is reported as a click on the whole row. The
 * Checkable methods all delegate to the check box, so the checked state lives only in that widget.
 */
package com.bradebex.vcesimulator.view.item.mode;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;

public class ExamSectionItemView extends BaseListItemView implements Checkable {

    // variables

    private AdapterView<?> adapterView;
    private int itemPosition;
    private long itemId;

    private final ViewHolder viewHolder = new ViewHolder();


    // construction

    public static ExamSectionItemView build(Context context) {
        ExamSectionItemView examSectionView = new ExamSectionItemView(context);
        examSectionView.initialize();

        return examSectionView;
    }

    private ExamSectionItemView(Context context) {
        super(context);
    }

    public void bind(AdapterView<?> adapterView, int itemPosition, long itemId, CharSequence sectionName, long questionCount) {
        this.adapterView = adapterView;
        this.itemPosition = itemPosition;
        this.itemId = itemId;

        viewHolder.getSectionName().setText(sectionName);
        // A TextView configured in its layout to scroll as a marquee only scrolls while it is
        // selected.
        viewHolder.getSectionName().setSelected(true);

        viewHolder.getQuestionCount().setText(
                getContext().getString(R.string.view_examSectionListItem_questionCount, questionCount));
    }


    // BaseListItemView

    @Override
    protected int getLayoutResId() {
        return R.layout.view_exam_section_list_item;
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
        // The row itself is passed as the clicked view, so listeners receive the same view they
        // would get from a tap on the row.
        viewHolder.getSectionCheck().setOnClickListener(view -> adapterView.performItemClick(ExamSectionItemView.this, itemPosition, itemId));
    }


    // Checkable

    @Override
    public boolean isChecked() {
        return viewHolder.getSectionCheck().isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        viewHolder.getSectionCheck().setChecked(checked);
    }

    @Override
    public void toggle() {
        viewHolder.getSectionCheck().toggle();
    }


    // view holder

    private static class ViewHolder {

        //CPD-OFF

        @InjectView(R.id.sectionName)
        private TextView sectionName;
        @InjectView(R.id.questionCount)
        private TextView questionCount;
        @InjectView(R.id.sectionCheck)
        private CheckBox sectionCheck;

        //CPD-ON

        TextView getSectionName() {
            return sectionName;
        }

        TextView getQuestionCount() {
            return questionCount;
        }

        CheckBox getSectionCheck() {
            return sectionCheck;
        }
    }
}
