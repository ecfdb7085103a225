/*
 * Shows the stored content of one case study inside an exam session, with the exam name and
 * question position in the action bar. The launcher puts the session id, the case-study title and
 * the content text into the intent. The setup hook then reloads the session and its exam from the
 * database. Later hooks read those fields, so that load must come first.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.StoredContentView;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.AnswerColorResolver;
import unnamed.CaseStudy;
import unnamed.DatabaseResult;
import unnamed.Exam;
import unnamed.ExamSession;
import unnamed.PreferenceKeys;

/**
 * Shows one case study of an exam session. Its title and content arrive as intent extras.
 */
public class CaseStudyActivity extends BaseActivity {

	private static final java.lang.String EXTRA_SESSION_ID = "session_id";
	private static final java.lang.String EXTRA_CASE_STUDY_TITLE = "case_study_title";
	private static final java.lang.String EXTRA_CASE_STUDY_CONTENT = "case_study_content";

	/**
	 * Delegates to the id-based overload, so only the session id travels in the intent.
	 */
	public static void launch(@NonNull final Context context, @NonNull final ExamSession session, @NonNull final CaseStudy caseStudy) {
		launch(context, session.getId(), caseStudy);
	}

	public static void launch(@NonNull final Context context, final long sessionId, @NonNull final CaseStudy caseStudy) {
		final Intent intent = new Intent(context, CaseStudyActivity.class);
		intent.putExtra(EXTRA_SESSION_ID, sessionId);
		intent.putExtra(EXTRA_CASE_STUDY_TITLE, caseStudy.getTitle());
		// Only the plain text of the content is passed, not the CaseStudy object itself.
		intent.putExtra(EXTRA_CASE_STUDY_CONTENT, caseStudy.getContent().getText());
		context.startActivity(intent);
	}

	private static class ViewHolder {

		@InjectView(R.id.caseStudyContent)
		private StoredContentView caseStudyContent;

	}

	private final CaseStudyActivity.ViewHolder viewHolder = new CaseStudyActivity.ViewHolder();

	private ExamSession session;
	private Exam exam;
	private String caseStudyTitle;
	private String caseStudyContent;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_case_study;
	}

	@Nullable
	@Override
	protected Object getViewHolder() {
		return viewHolder;
	}

	@Override
	protected void onBeforeViewsInitialized(DatabaseResult<Bundle> databaseResult) {
		final Bundle extras = getIntent().getExtras();
		final long sessionId = extras.getLong(EXTRA_SESSION_ID);
		this.session = getDatabaseHelper().getSessionDao().getById(sessionId);
		this.caseStudyTitle = extras.getString(EXTRA_CASE_STUDY_TITLE);
		this.caseStudyContent = extras.getString(EXTRA_CASE_STUDY_CONTENT);
		this.exam = getDatabaseHelper().getExamDao().getById(session.getExamId());
	}

	@Override
	protected void setupViews() {
		// Renders the content text passed in the intent; nothing in this activity reads the
		// content from the database.
		this.viewHolder.caseStudyContent.setStoredContent(this.caseStudyContent, true);
	}

	@Override
	protected void updateScreenOrientation() {
		String orientation = AnswerColorResolver.getString(this, PreferenceKeys.SCREEN_ORIENTATION);
		// "auto" maps to the user's rotation setting and "portrait" to portrait. Any other value,
		// including null, falls through to landscape.
		setRequestedOrientation("auto".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_USER:
				"portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void setupActionBar(@NonNull final ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(exam.getName());
		// The question index is zero-based, so +1 shows it as a position: index 4 of 20 questions
		// reads as 5 of 20, followed by the case-study title.
		actionBar.setSubtitle(getString(R.string.subtitle_caseStudy, session.getCurrentQuestionIndex() + 1, session.getQuestionCount(), caseStudyTitle));
		actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
	}

	@Override
	protected void setupListeners() {
		// A tapped image opens ImageActivity for the same session, with the string the view
		// reports for that image.
		this.viewHolder.caseStudyContent.setImageClickListener(s -> ImageActivity.launch(CaseStudyActivity.this, session, s, true));
	}

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the root container can be looked up for insets.
		setRootInsets(findViewById(R.id.container_root));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up closes this screen; the event is still passed to the superclass.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
