/*
 * Backs a list of an exam's section entries, each paired with a question count computed once in
 * the constructor. Rows are ExamSectionItemView views bound to the section name and count, and row
 * ids come from the section entity.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.mode.ExamSectionItemView;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of an exam for a multiple-choice list. Each row is a (section, question count)
 * pair; the count is of the questions open to the user (all when purchased, else the demo ones).
 */
public class SectionsAdapter extends BaseAdapter {
    private final Context context;
    private final List<Pair2<StructureEntryEntity, Long>> sections = new ArrayList<>();

    public SectionsAdapter(Context context, DatabaseHelper databaseHelper, ExamLibraryEntity examLibraryItem, boolean purchased) {
        this.context = context;
        // Counts are loaded per section here, so later database changes are not reflected until a
        // new adapter is built.
        for (StructureEntryEntity section : databaseHelper.getStructureEntryDao()
                .findEntries(examLibraryItem.getIdValue(), StructureEntryEntity.Type.SECTION, true)) {
            sections.add(Pair2.of(section, databaseHelper.getQuestionDao().countQuestions(section, purchased)));
        }
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Pair2<StructureEntryEntity, Long> getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entity id keeps row ids stable regardless of position, which is what hasStableIds
        // promises.
        return sections.get(position).getFirst().getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ExamSectionItemView; anything else,
        // including null, gets a new one.
        ExamSectionItemView view = convertView instanceof ExamSectionItemView
                ? (ExamSectionItemView) convertView
                : ExamSectionItemView.build(context);
        Pair2<StructureEntryEntity, Long> item = getItem(position);
        // parent is cast to AdapterView, so this adapter must be attached to one.
        view.bind((AdapterView<?>) parent, position, getItemId(position), item.getFirst().getName(), item.getSecond());
        return view;
    }
}
