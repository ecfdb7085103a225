/*
 * Lets the user pick .vce exam files from their Dropbox account and passes the selection to
 * DownloadExamFileActivity. onResume either reads a stored token or starts OAuth, and
 * RetrieveFeedTask then runs getAllFiles off the UI thread. Its onPostExecute builds a
 * DropboxFileAdapter from the matches whose names end in ".vce" and wires up the list clicks, the
 * Get button and the floating button. The adapter reports selection changes back through
 * Callbacks, which drive checkButtonState and updateHeader. Sharing goes from shareLink to a
 * confirmation dialog, whose result starts ShareLinkTask; that task copies the link and opens a
 * share chooser.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.fragment.preference.BaseCloudFragment;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.SearchMatchV2;
import com.dropbox.core.v2.files.SearchOptions;
import com.dropbox.core.v2.files.SearchV2Result;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import java.util.ArrayList;

import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.DatabaseResult;
import unnamed.DropboxFileAdapter;
import unnamed.ExamFiles;
import unnamed.NetworkUtils;
import unnamed.Subscribe;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class DropboxExamActivity extends BaseActivity implements TextWatcher {

	/**
	 * Written by launch and read back in onBeforeViewsInitialized.
	 */
	private static final String EXTRA_CATEGORY_ID = "category_id";
    private final ViewHolder viewHolder = new ViewHolder();
	private Long categoryId;
	/**
	 * Static, so it spans instances: launch sets it, and onPause of any instance clears it.
	 */
	private static boolean mStarting;
	/**
	 * Static and written from both the UI thread (onResume) and the background thread
	 * (getAllFiles), each time by re-reading the stored token.
	 */
	private static String ACCESS_TOKEN;
	/**
	 * Set after OAuth is started, so the resume that follows the user's return from the auth
	 * screen requests the token and loads the files.
	 */
	private boolean mNeedToken;
	/**
	 * Stays null until RetrieveFeedTask.onPostExecute runs; onResume uses that null to decide
	 * whether a load is still needed.
	 */
	private DropboxFileAdapter adapter;
	private String mStringToShare;
	/**
	 * Created in getAllFiles and reused by ShareLinkTask for the shared-link call.
	 */
	private DbxClientV2 client;
	/**
	 * Holds the file path between shareLink and the dialog result, which arrives later in a
	 * separate callback.
	 */
	private String mPath;

	public static void launch(Activity source, CategoryEntity category) {
		// A null category becomes a null id, so no category extra is put on the intent.
		launch(source, category == null ? null : category.getId());
	}

	public static void launch(Activity source, Long categoryId) {

		// Calls made before an instance pauses are ignored; for example, a second quick tap starts
		// nothing.
		if (!mStarting) {
			mStarting = true;
			Intent intent = new Intent(source, DropboxExamActivity.class);
			if (categoryId != null) {
				intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
			}
			source.startActivityForResult(intent, 15);
		}
	}

    private static class ViewHolder {
        @InjectView(R.id.exams_list)
        private ListView examsList;
        @InjectView(R.id.goToPrivateExam)
        private Button btnGet;
        @InjectView(R.id.floatingActionButton)
        private FloatingActionButton floatingActionButton;

        @InjectView(R.id.txt_html)
        private HtmlView htmlView;
    }

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_dropbox_exam;
	}

	@Override
	protected Object getViewHolder() {
		return viewHolder;
	}

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
		Bundle extras = getIntent().getExtras();
		// Only set when the extra is present; otherwise categoryId stays null and is passed on as
		// null.
		if (extras != null && extras.containsKey(EXTRA_CATEGORY_ID)) {
			categoryId = extras.getLong(EXTRA_CATEGORY_ID);
		}
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("                                                                                                                                                             ");
		actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void setupListeners() {
		viewHolder.htmlView.setTextSizeInPercents(100);
		viewHolder.floatingActionButton.setImageResource(R.drawable.ic_local_list_download);
        viewHolder.floatingActionButton.setOnClickListener(view -> {
              // The floating button needs at least one selected file and a network connection
              // before it launches the download screen.
              if (adapter.getSelectedFiles().size() < 1) {
                  ToastUtils.show(this, R.string.privateExamDropbox_button_disabled, Toast.LENGTH_LONG);
              } else {
                  if (NetworkUtils.isConnected(this)) {
                      ArrayList<ExamFiles.ExamFileInfo> files = adapter.getSelectedFiles();
                      // These flags are passed by position to DownloadExamFileActivity.launch and
                      // match the values the Get button handler uses.
                      boolean saveOnSdCard = true;
                      boolean saveRemotely = true;
                      boolean isRemotePreview = false;
                      boolean exporEnabled = false;

                      DownloadExamFileActivity.launch(this, categoryId, files, saveOnSdCard, saveRemotely, isRemotePreview,
                              exporEnabled);
                  } else {
                      ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
                  }
              }
         });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootInsets(findViewById(R.id.container_root));
	}

    @Override
    protected void onResume() {
        super.onResume();

        // This branch runs on the resume that follows the OAuth screen; the token request comes
        // before the task, which reads the token again itself.
        if (mNeedToken) {
            mNeedToken = false;
            BaseCloudFragment.requestDropboxToken(DropboxExamActivity.this);

            new RetrieveFeedTask().execute();
        } else {
            ACCESS_TOKEN = BaseCloudFragment.getDropboxToken(DropboxExamActivity.this);

            if (ACCESS_TOKEN == null) {
                Auth.startOAuth2Authentication(this, getString(R.string.dropbox_app_key));
                mNeedToken = true;
            } else if (adapter == null) {
                new RetrieveFeedTask().execute();
            }
        }
    }

	class RetrieveFeedTask extends AsyncTask<String, Void, SearchV2Result> {

		/**
		 * Stored but not read anywhere here; a failed load shows up only as a null result.
		 */
		private Exception exception;

		@Override
		protected SearchV2Result doInBackground(String... urls) {

			try {
				return getAllFiles();
			} catch (Exception e) {
				this.exception = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(final SearchV2Result result) {
			// endsWith is case sensitive, so a name such as "exam.VCE" is filtered out even if the
			// search returned it.
			ArrayList<SearchMatchV2> matches = new ArrayList<>();
			if (result != null) {
				for (SearchMatchV2 matchV2 : result.getMatches()) {
					if (matchV2.getMetadata().getMetadataValue().getName().endsWith(".vce")) {
						matches.add(matchV2);
					}
				}
			}

			// The adapter is built even when result is null, using an empty list, so the listeners
			// below always have an adapter.
			adapter = new DropboxFileAdapter(DropboxExamActivity.this, R.layout.view_file_list_item, matches, viewHolder.examsList);
			adapter.setCallbacks(new Callbacks() {
				@Override
				public void onChecked(boolean checked) {
					checkButtonState();
				}

				@Override
				public void setHeader(String text) {
					updateHeader(text);
				}
			});

			viewHolder.examsList.setAdapter(adapter);
			viewHolder.btnGet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (NetworkUtils.isConnected(DropboxExamActivity.this)) {
						ArrayList<ExamFiles.ExamFileInfo> files = adapter.getSelectedFiles();
						boolean saveOnSdCard = true;
						boolean saveRemotely = true;
						boolean isRemotePreview = false;
                        boolean exporEnabled = false;

						DownloadExamFileActivity.launch(DropboxExamActivity.this, categoryId, files, saveOnSdCard, saveRemotely, isRemotePreview, exporEnabled);
					} else {
						ToastUtils
								.show(DropboxExamActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
					}
				}
			});

			viewHolder.examsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					clickElement(i, view);
					// Returning true consumes the long press, so the regular click handling does
					// not run as well.
					return true;
				}
			});

			viewHolder.examsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if (isFolder(i, view)) {
						goToFolder(i, view);
					} else {
						clickElement(i, view);
					}
				}
			});

			// The help text is only replaced when the search succeeded; on failure the existing
			// text is kept.
			if (result != null) {
				if (matches.size() > 0) {
					checkFloatingVisibility();
					viewHolder.htmlView.setHtml(R.string.privateDropbox_help);
				} else {
					viewHolder.htmlView.setHtml(R.string.privateDropbox_help_no_data);
				}
			}
		}
	}

	private void checkButtonState() {
		checkFloatingVisibility();
		// For example, unchecking the last selected file gives size 0, which disables the button
		// and switches it to the disabled label.
		if (adapter.getSelectedFiles().size() == 0) {
			viewHolder.btnGet.setText(R.string.privateExamDropbox_button_disabled);
			viewHolder.btnGet.setEnabled(false);
		} else {
			viewHolder.btnGet.setText(R.string.privateExamDropbox_button);
			viewHolder.btnGet.setEnabled(true);
		}
	}

	private void clickElement(int i, View view) {
		// The "up" row navigates to the parent. Any other row toggles its check mark and then
		// refreshes the list and the buttons.
		if (adapter.isUpItem(i, view)) {
			adapter.navigateUp(i, view);
			viewHolder.examsList.invalidate();
		} else {
			adapter.toggleChecked(i, view);
			adapter.notifyDataSetChanged();
			checkButtonState();
		}
	}

	/**
	 * Runs on the AsyncTask thread, so every toast is posted with runOnUiThread. It returns null
	 * when there is no token, after scheduling a toast and finish.
	 */
	private SearchV2Result getAllFiles() {

		try {
			ACCESS_TOKEN = BaseCloudFragment.getDropboxToken(DropboxExamActivity.this);
			if (ACCESS_TOKEN == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(DropboxExamActivity.this, R.string.privateDropbox_help_error, Toast.LENGTH_LONG);
						finish();
					}
				});
				return null;
			}

			client = BaseCloudFragment.newDropboxClient("VCESimulator/2.4.0", ACCESS_TOKEN);
			try {
				// This account call is used only to detect an expired token, which is removed with
				// a toast. The search below still runs after this catch.
				client.users().getCurrentAccount();
			} catch (DbxException ex) {
				if (ex.getMessage() != null && ex.getMessage().contains("expired_access_token")) {
					BaseCloudFragment.removeToken(DropboxExamActivity.this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(
									getApplicationContext(),
									R.string.privateDropbox_help_error_token,
									Toast.LENGTH_LONG);
						}
					});
				}
				ex.printStackTrace();
			}

			// The search is capped at 500 matches, and only the first result page is requested; no
			// continuation call follows.
			return client.files().searchV2Builder("*.vce").
					withOptions(SearchOptions.newBuilder().withMaxResults(500L).build())
					.start();

		} catch (Exception ex) {
			// Messages that mention the token or the API host get an error toast before closing;
			// any other failure closes the screen without one.
			if (ex.getMessage() != null && (ex.getMessage().contains("accessToken") || ex.getMessage().contains("dropboxapi"))) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(DropboxExamActivity.this, R.string.privateDropbox_help_error, Toast.LENGTH_LONG);
						finish();
					}
				});
			} else {
				finish();
			}
		}

		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 13 closes this screen as well.
		if (requestCode == 13) {
			finish();
		}
	}

	private void goToFolder(int i, View v) {
		if (adapter.isUpItem(i, v)) {
			adapter.navigateUp(i, v);
			viewHolder.examsList.invalidate();
		} else {
			adapter.navigateInto(i, v);
			viewHolder.examsList.invalidate();
		}

		// Runs after either kind of navigation, so the floating button's visibility matches the
		// current selection.
		checkFloatingVisibility();
	}

	private boolean isFolder(int i, View v) {
		return adapter.isFolderView(i, v);
	}

	public void checkFloatingVisibility() {
		if (adapter.getSelectedFiles().size() < 1) {
			// INVISIBLE keeps the button's layout space, so the surrounding views do not shift
			// when it appears.
			viewHolder.floatingActionButton.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.floatingActionButton.setVisibility(View.VISIBLE);
		}
	}

	private void updateHeader(String text) {
		getCheckedSupportActionBar().setTitle("" + TimeFormatter.formatTitle(text, this, false));
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	/**
	 * A DbxException leaves the link as an empty string, and any other exception gives null. In
	 * both cases onPostExecute ends with the error toast.
	 */
	class ShareLinkTask extends AsyncTask<String, Void, String> {

        private Exception exception;

        @Override
        protected String doInBackground(String... urls) {
            try {
                String sharedLink = "";
                try {
                    sharedLink = client.sharing().createSharedLink(urls[0]).getUrl();
                } catch (DbxException ex) {
                    //Ignore
                }

                return sharedLink;
            } catch (Exception e) {
                this.exception = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mStringToShare = result;
            if (mStringToShare != null) {
                // Changing dl=0 to dl=1 turns the Dropbox link into a direct download instead of a
                // preview page.
                mStringToShare = mStringToShare.replace("?dl=0", "?dl=1");
            }
            // The check uses the unmodified result, so an empty link from a failed call (length 0)
            // ends with the error toast.
            if (result != null && result.length() > 5) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", mStringToShare);
                clipboard.setPrimaryClip(clip);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dialog_share_title));
                share.putExtra(Intent.EXTRA_TEXT, mStringToShare);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.dialog_share_description)));
            } else {
                ToastUtils.show(getApplicationContext(), R.string.dialog_share_error, Toast.LENGTH_SHORT);
            }

        }
    }

	@Override
	public void shareLink(final String filePath, String fileName, String text) {
		mPath = filePath;
		// Request code 1 links this dialog to the check in onConfirmationDialogResultReceived.
		ConfirmationDialog
				.newInstance(1,
						ConfirmationDialog.ButtonSet.YES_CANCEL,
						R.string.dialog_share_dropbox_title, R.string.dialog_share_dropbox_text)
				.show(getSupportFragmentManager(), null);
	}

	@Subscribe
	public void onConfirmationDialogResultReceived(ConfirmationResult result) {

		if (result.getRequestCode() == 1) {

			if (result.getResult() == ConfirmationDialog.DialogResult.YES) {
				if (NetworkUtils.isConnected(this)) {
					new ShareLinkTask().execute(mPath);
				}else {
					ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
				}
			}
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
        // Clearing the flag here allows launch to start this activity again.
        mStarting = false;
    }

    /**
     * The adapter calls these. onChecked ignores its argument and re-reads the selection through
     * checkButtonState.
     */
    public interface Callbacks {

		void onChecked(boolean checked);

		void setHeader(String text);
	}

}
