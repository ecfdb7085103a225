/*
 * Collects a six-character private exam key and looks the exam up over the network. When the
 * lookup returns a valid exam, it opens the download screen and closes itself. The Enter key and
 * the button both call goToExam, which shows a progress dialog that
 * FetchExamInfoByPrivateKeyCallbacks dismisses on either outcome. afterTextChanged keeps the field
 * upper case and no longer than six characters, using mLastText as the last accepted value. A
 * static flag set in launch and cleared in onPause blocks a second launch while one is starting.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.CategoryEntity;

import unnamed.DatabaseResult;
import unnamed.ExamFiles.ExamFileInfo;
import unnamed.NetworkUtils;
import unnamed.ProgressDialogs;
import unnamed.ToastUtils;

public class PrivateExamKeyActivity extends BaseActivity implements TextWatcher {
	private static final String EXTRA_CATEGORY_ID = "category_id";

	/**
	 * Shared across instances, this is true from the moment launch starts the activity until an
	 * instance pauses, so repeated calls in between, such as a double tap, start nothing.
	 */
	private static boolean mStarting;

	private static class ViewHolder {
		@InjectView(R.id.privateExamKey)
		private EditText privateExamKey;
		@InjectView(R.id.goToPrivateExam)
		private Button goToPrivateExam;
	}

	private final ViewHolder viewHolder = new ViewHolder();
	private String mLastText = "";
	private Long categoryId;

	public static void launch(Activity context, CategoryEntity category) {
		PrivateExamKeyActivity.launch(context, category != null ? category.getId() : null);
	}

	public static void launch(Activity context, Long categoryId) {
		if (!mStarting) {
			mStarting = true;
			Intent intent = new Intent(context, PrivateExamKeyActivity.class);
			if (categoryId != null) {
				intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
			}
			context.startActivityForResult(intent, 15);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootInsets(findViewById(R.id.container_root));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_private_exam_key;
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void setupListeners() {
		viewHolder.privateExamKey.addTextChangedListener(this);
		viewHolder.privateExamKey.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					goToExam();
					return true;
				}
				return false;
			}
		});
		viewHolder.goToPrivateExam.setOnClickListener(v -> goToExam());
	}

	private void goToExam() {
		if (NetworkUtils.isConnected(this)) {
			ProgressDialogs.create(this, R.string.notification_waitWhileLoading).show(getSupportFragmentManager());
			// The key is trimmed before lookup, so surrounding spaces are not sent.
			String privateKey = viewHolder.privateExamKey.getText().toString().trim();
			ExamFileInfo.fetchByPrivateKey(this, new FetchExamInfoByPrivateKeyCallbacks(), privateKey);
		} else {
			ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(EXTRA_CATEGORY_ID)) {
			// Without the extra, categoryId stays null and is passed on as null to
			// DownloadExamFileActivity.
			categoryId = extras.getLong(EXTRA_CATEGORY_ID);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mStarting = false;
	}

	@Override
	protected Object getViewHolder() {
		return viewHolder;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// private exam keys are six characters long and upper case
		viewHolder.goToPrivateExam.setEnabled(!s.toString().trim().isEmpty()
				&& s.toString().length() == 6);
		// setText re-runs this watcher, and this comparison makes the second pass a no-op once the
		// text is already upper case. For example, typing "a" yields "A" after one extra pass, and
		// the cursor is moved back to the end.
		if (!viewHolder.privateExamKey.getText().toString().equals(s.toString().toUpperCase())) {
			viewHolder.privateExamKey.setText(s.toString().toUpperCase());
			viewHolder.privateExamKey.setSelection(viewHolder.privateExamKey.getText().toString().length());
		}

		// Over six characters, for example pasting "ABCDEFG" after "ABCDEF" was accepted, the last
		// accepted key is restored with the cursor at 6. If the last value was shorter, such as
		// "AB", the input is cut to its first six characters instead. Either setText triggers this
		// watcher again with six characters, which then records mLastText.
		if (s.toString().length() > 6) {
			if (mLastText != null && mLastText.length() == 6) {
				viewHolder.privateExamKey.setText(mLastText);
				viewHolder.privateExamKey.setSelection(6);
			} else {
				viewHolder.privateExamKey.setText(s.toString().substring(0, 6));
			}

			ToastUtils.show(this, R.string.notification_invalidPrivateExamKey_length, Toast.LENGTH_SHORT);
		} else {
			mLastText = s.toString();
		}
	}

	private class FetchExamInfoByPrivateKeyCallbacks extends ExamFileInfo.Callbacks {
		@Override
		protected void onFailed() {
			ProgressDialogs.dismiss(getSupportFragmentManager());
			ToastUtils.show(PrivateExamKeyActivity.this, R.string.notification_invalidPrivateExamKey, Toast.LENGTH_LONG);
		}

		@Override
		protected void onSucceeded(ExamFileInfo examFileInfo) {
			// A response that arrives but is not valid is handled exactly like a failed request,
			// which also dismisses the dialog.
			if (examFileInfo.isValid()) {
				ProgressDialogs.dismiss(getSupportFragmentManager());
				DownloadExamFileActivity.launch(PrivateExamKeyActivity.this, categoryId, examFileInfo, false, false,
						false, null, null, false);
				finish();
			} else {
				onFailed();
			}
		}
	}
}
