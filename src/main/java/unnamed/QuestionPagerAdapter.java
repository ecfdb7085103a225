/*
 * Pager adapter that creates a QuestionFragment for each position and tracks the fragments that
 * currently exist in a SparseArray keyed by position, which getFragments exposes. instantiateItem
 * records a fragment and destroyItem removes it. getItem builds a new fragment from the session,
 * the question at that position, its id and the mode.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.bradebex.vcesimulator.activity.QuestionActivity;
import com.bradebex.vcesimulator.fragment.QuestionFragment;

import java.util.List;

public class QuestionPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final SparseArray<QuestionFragment> fragments;
    private final ExamSession session;
    private final List<QuestionType> questions;
    private final List<Long> questionIds;
    private final QuestionActivity.Mode mode;

    public QuestionPagerAdapter(final FragmentManager fm, final ExamSession session,
                                final List<QuestionType> questions, final List<Long> questionIds,
                                final QuestionActivity.Mode mode) {
        super(fm);
        this.fragments = new SparseArray<>();
        this.session = session;
        this.questions = questions;
        this.questionIds = questionIds;
        this.mode = mode;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The entry is removed as each page is destroyed, so the map only holds pages that still
        // exist.
        this.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // questionIds needs at least as many entries as questions, because getItem reads both
        // lists at the same position.
        return this.questions.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The superclass can hand back a fragment restored from saved state without calling
        // getItem, so recording it here covers restored pages as well as new ones.
        final QuestionFragment questionFragment = (QuestionFragment) super.instantiateItem(container, position);
        this.fragments.put(position, questionFragment);
        return questionFragment;
    }

    public SparseArray<QuestionFragment> getFragments() {
        return this.fragments;
    }

    @Override
    public QuestionFragment getItem(final int position) {
        System.out.println("!!! fragments getItem " + this.fragments.size() + " " + position);
        return QuestionFragment.build(position, this.session,
                this.questions.get(position), this.questionIds.get(position),
                this.mode);
    }
}
