/*
 * Shows a testlet's table of contents as a list and opens a chapter screen when an entry with its
 * own text is tapped. The build methods store the session and testlet ids in the fragment
 * arguments. onBeforeViewsInitialized reads them back and loads both records through the database
 * helper. setupViews and setupListeners then use the loaded testlet and session, so the load has
 * to happen first.
 */
package com.bradebex.vcesimulator.fragment.casestudy;

import android.os.Bundle;
import android.widget.ListView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.casestudy.TestletChapterContentActivity;
import com.bradebex.vcesimulator.fragment.BaseFragment;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.ImageNode;
import unnamed.Testlet;
import unnamed.TestletContents;

public class TestletContentsFragment extends BaseFragment {

    /**
     * These keys must match between build and onBeforeViewsInitialized; a missing key would read
     * back as 0 from the Bundle.
     */
    private final static String EXTRA_SESSION_ID = "session_id";
    private final static String EXTRA_TESTLET_ID = "testlet_id";

    public static TestletContentsFragment build(ExamSession session, long testletId) {
        return build(session.getId(), testletId);
    }

    public static TestletContentsFragment build(long sessionId, long testletId) {
        TestletContentsFragment fragment = new TestletContentsFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_SESSION_ID, sessionId);
        bundle.putLong(EXTRA_TESTLET_ID, testletId);
        fragment.setArguments(bundle);

        return fragment;
    }

    private static class ViewHolder {

        @InjectView(R.id.contents) private ListView contents;
    }

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * Kept only so the chapter screen can be launched with it from the item click listener.
     */
    private ExamSession session;
    private Testlet testlet;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_testlet_contents;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> dbResult) {
        Bundle arguments = getArguments();

        long sessionId = arguments.getLong(EXTRA_SESSION_ID);
        session = getDatabaseHelper().getSessionDao().getById(sessionId);

        long testletId = arguments.getLong(EXTRA_TESTLET_ID);
        // The DAO lookup returns a wrapper, and the Testlet itself is taken from it.
        testlet = getDatabaseHelper().getTestletDao().getById(testletId).getTestlet();
    }

    @Override
    protected void setupViews() {
        // The adapter is built from the testlet loaded in onBeforeViewsInitialized and becomes the
        // list's item source for the click listener below.
        viewHolder.contents.setAdapter(new TestletContents(getActivity(), testlet));
    }

    @Override
    protected void setupListeners() {
        viewHolder.contents.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked row is resolved through the list's own adapter at that position rather
            // than through a kept reference. Entries whose node has no own content do nothing when
            // tapped.
            ImageNode node = ((TestletContents) viewHolder.contents.getAdapter()).getItem(position).getNode();
            if (node.hasOwnContent()) {
                TestletChapterContentActivity.launch(getActivity(), session, node.getTitle(), node.getContent().getText());
            }
        });
    }
}
