/*
 * Shows a testlet's stored overview text and a button that leads to its exhibits. The build
 * methods put the session and testlet ids in the arguments, and onBeforeViewsInitialized keeps
 * both ids and loads the testlet from them. setupViews fills the overview and hides the exhibits
 * button when the testlet has none. setupListeners opens tapped overview images with the session
 * id, and the exhibits screen with the testlet id.
 */
package com.bradebex.vcesimulator.fragment.casestudy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.ImageActivity;
import com.bradebex.vcesimulator.activity.exhibit.TestletExhibitsActivity;
import com.bradebex.vcesimulator.fragment.BaseFragment;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.DatabaseResult;
import unnamed.ExamSession;
import unnamed.Testlet;

public class TestletOverviewFragment extends BaseFragment {

    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_TESTLET_ID = "testlet_id";

    public static TestletOverviewFragment build(ExamSession session, long testletId) {
        return build(session.getId(), testletId);
    }

    public static TestletOverviewFragment build(long sessionId, long testletId) {
        TestletOverviewFragment fragment = new TestletOverviewFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_SESSION_ID, sessionId);
        bundle.putLong(EXTRA_TESTLET_ID, testletId);
        fragment.setArguments(bundle);

        return fragment;
    }

    private static class ViewHolder {

        @InjectView(R.id.overview) private StoredContentView overview;
        @InjectView(R.id.exhibits) private Button exhibits;
    }

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * Both ids are kept as fields because the click listeners need them after loading, not only
     * the loaded testlet.
     */
    private long sessionId;
    private long testletId;
    private Testlet testlet;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_testlet_overview;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> dbResult) {
        Bundle arguments = getArguments();
        sessionId = arguments.getLong(EXTRA_SESSION_ID);
        testletId = arguments.getLong(EXTRA_TESTLET_ID);

        // Only the testlet is loaded; the session is never fetched here, only its id is passed on.
        testlet = getDatabaseHelper().getTestletDao().getById(testletId).getTestlet();
    }

    @Override
    protected void setupViews() {
        viewHolder.overview.setStoredContent(testlet.getOverview().getText(), true);
        // GONE rather than INVISIBLE, so an empty exhibit list leaves no blank space where the
        // button would be.
        viewHolder.exhibits.setVisibility(testlet.getExhibits().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setupListeners() {
        // Images embedded in the overview report their file path, which is opened full screen
        // together with the session id.
        viewHolder.overview.setImageClickListener(filePath -> ImageActivity.launch(getActivity(), sessionId, filePath, false));
        // The exhibits screen is given only the testlet id and loads its own data from it.
        viewHolder.exhibits.setOnClickListener(view -> TestletExhibitsActivity.launch(getActivity(), testletId));
    }
}
