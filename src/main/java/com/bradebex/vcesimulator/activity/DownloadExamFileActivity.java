/*
 * Drives the download and import of exam files chosen elsewhere, tracking each file as one row of
 * a list adapter over a shared progress bar. In single mode (isFromDropbox false) one pending
 * ExamFileInfo is downloaded by a DownloadWorker job and then imported by an ImportWorker job. In
 * batch mode (isFromDropbox true) items are handled one at a time, either downloaded from
 * examFileInfoArrayList or taken straight from the local examFiles. Each finished import calls
 * runDownloadNext until currentDownload reaches totalDownloads. The static launch methods choose
 * the activity subclass from their flags and pass items through the application singleton.
 * Counters such as currentDownload, totalToImport, currentImport and addedCount are shared by all
 * callbacks and feed the runUpdateTexts summary.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.bradebex.vcesimulator.task.DownloadWorker;
import com.bradebex.vcesimulator.task.ImportExamTask;
import com.bradebex.vcesimulator.task.ImportWorker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrivio.util.viewinjector.InjectView;
import com.telly.groundy.TaskHandler;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.util.parcelable.FileCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.LongCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;
import com.welritix.utilsdk.util.parcelable.StringCollectionParcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.DatabaseResult;
import unnamed.ErrorDialogs;
import unnamed.Exam;
import unnamed.ExamFileDownloadTask;
import unnamed.ExamFileListAdapter;
import unnamed.ExamFiles.ExamFileInfo;
import unnamed.FileTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.ToastUtils;

/**
 * Activity for downloading exam file.
 *
 */
public class DownloadExamFileActivity extends BaseActivity {

	/**
	 * Added to every ImportWorker request so cancelDownload can stop all imports at once with
	 * cancelAllWorkByTag.
	 */
	public static final String TAG_IMPORT_WORKER = "import_worker";
	/**
	 * Added to every DownloadWorker request for the same cancel-by-tag in cancelDownload.
	 */
	private static final String TAG_DOWNLOAD_WORKER = "download_worker";
	/**
	 * Intent parameter for exam file information.
	 */
	public static final String EXTRA_EXAM_FILE = "examFile";

	/**
	 * Intent key for the target category id. It is only put when the caller passes a non-null id,
	 * so categoryId stays null otherwise.
	 */
	private static final String EXTRA_CATEGORY_ID = "category_id";
	private static final String EXTRA_EXAM_FILE_INFO = "exam_info";
	/**
	 * Written by the single-item launch only when isLocal is true, together with the account key
	 * below.
	 */
	private static final String EXTRA_EXAM_FILE_GOOGLE_INFO = "exam_google_info";
	private static final String EXTRA_EXAM_ACCOUNT_GOOGLE_INFO = "google_account_info";
	/**
	 * Read into isFromDropbox, which switches the screen into batch mode with one row per item.
	 */
	public static final String EXTRA_FORM_DROPBOX = "from_dropbox";
	/**
	 * Read into isFromLocal; together with batch mode it means the files are already on the device
	 * and only imported.
	 */
	public static final String EXTRA_FORM_LOCAL = "from_local";
	public static final String EXTRA_FORM_GOOGLEDRIVE = "from_google_drive";
	/**
	 * Carries the launch methods' isLocal argument and is read back as isFromDirectLink.
	 */
	public static final String EXTRA_FORM_LINK = "from_direct_link";
	/**
	 * Keys for the counters written by onSaveInstanceState and read back in
	 * onBeforeViewsInitialized.
	 */
	private static final String INSTANCE_STATE_DOWNLOAD_EXAM_FILE_TASK_HANDLER = "download_exam_file_task_handler";
	private static final String INSTANCE_STATE_DOWNLOAD_NOW = "download_exam_downloading_num";
	private static final String INSTANCE_STATE_IMPORT_NOW = "download_exam_import_num";
	private static final String INSTANCE_STATE_DOWNLOAD_TOTAL = "download_exam_1";
	private static final String INSTANCE_STATE_DOWNLOAD_TOTAL_LOCAL = "download_exam_12";

	private static final String INSTANCE_STATE_GLOBALERROR = "global_error_from_server";

	private static final String INSTANCE_STATE_WORKING = "download_working";
	private static final String INSTANCE_STATE_IMPORT_TOTAL = "download_exam_2";

	private boolean isFromDirectLink = false;
	private boolean isFromDropbox = false;
	private boolean isFromLocal = false;
	private boolean isFromGoogleDrive = false;

	/**
	 * Target category for imports. When null, importNext and the single-mode import send -2 in its
	 * place.
	 */
	private Long categoryId;
	private Long lastCategoryId;
	private ExamFileInfo examFileInfo;
	private Exam exam;
	private TaskHandler downloadExamFileTaskHandler;
	private TaskHandler importExamFileTaskHandler;

	/**
	 * Number of rows in the batch. In single mode it is reset to 1 on failure or on cancel, or to
	 * the size of the import result lists.
	 */
	private int totalDownloads = 0;
	/**
	 * Count of every non-directory file under the entries of examFiles, rebuilt from zero by
	 * countDownloadedFiles before each use.
	 */
	private int totalDownloadsLocal = 0;

	/**
	 * Index of the next item to handle. runDownloadNext increments it right after queueing, so
	 * currentDownload - 1 is the row whose results are being reported.
	 */
	private int currentDownload = 0;
	/**
	 * Number of items handed to an import job, capped at totalDownloads where it is incremented.
	 */
	private int totalToImport = 0;
	/**
	 * Running sum of imported exam ids, shown as the "imported" figure in runUpdateTexts.
	 */
	private int currentImport = 0;
	private boolean isFinished = false;
	private boolean needComplete = false;
	private boolean needShow = false;
	/**
	 * Imported ids across the whole run. Zero selects the error branches of onSucceeded, and
	 * equality with the full count finishes the activity.
	 */
	private int addedCount = 0;
	/**
	 * Row indexes whose import reported not-imported positions. Every later onSucceeded marks them
	 * failed again.
	 */
	private List<Integer> currentFails = new ArrayList<>();
	/**
	 * Once true, runUpdateTexts returns at once, so a screen that is closing is not redrawn.
	 */
	private boolean toFinish = false;
	/**
	 * Set by cancelDownload. ImportExamFilesTaskCallbacks.onSucceeded ignores every result that
	 * arrives afterwards.
	 */
	private boolean cancelled = false;

	/**
	 * True from the moment a download job is enqueued. Together with the handler fields it keeps
	 * runDownloadExamFile from starting a second run.
	 */
	private boolean isWorking;

	private ExamFileListAdapter adapter;


	private String globalError;

	/**
	 * Parallel lists of files sent to import and their display names, rebuilt empty at each batch
	 * start.
	 */
	private ArrayList<File> filesToImport;
	private ArrayList<String> filesToImportRealNames;
	/**
	 * Parent directory of the selected entry being walked. refreshDownloadedFiles cuts it off to
	 * get relative row labels.
	 */
	private String curPath = "";
	private boolean isNew = true;

	/**
	 * examFiles, examPath and categories are index-aligned per row, so removing a row has to
	 * remove the same index from each list.
	 */
	private ArrayList<File> examFiles;
	private ArrayList<String> examPath;
	private List<Long> categories;
	/**
	 * categoriesOld and categoriesOldPath form a cache from a folder path (with a trailing slash)
	 * to the category created for it. Both are appended together, so their indexes match.
	 */
	private List<Long> categoriesOld;
	/**
	 * Collects every category id created while mapping folders.
	 */
	private List<Long> baseCategories;
	private List<String> categoriesOldPath;
	private List<String> sharePaths;
	private DriveId fileId;
	private GoogleSignInAccount googleSignInAccount;

	private String description = "";
	private boolean wasNetworkError;
	private boolean wasDescription = false;

	private ArrayList<ExamFileInfo> examFileInfoArrayList;
	/**
	 * True while an import job reports progress. runDownloadExamFile checks it so it will not
	 * start over during an import.
	 */
	private boolean workingImport;

	/**
	 * Passed to the adapter, which reports a row tap with its position. onChecked returns true
	 * only when the row was removed.
	 */
	public interface Callbacks {
		public boolean onChecked(boolean checked, int pos);
	}

	/**
	 * Set by every launch method and cleared in onPause. While it is true, further launch calls do
	 * nothing, so a second start is ignored until the caller pauses.
	 */
	private static boolean isStarting = false;

	/**
	 * Posts updateViewsWithFlag(true) to the UI thread, so it can be called from any thread.
	 */
	private void updateViewsFromTask() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateViewsWithFlag(true);
			}
		});
	}

	/**
	 * Rebuilds the row labels. With needNotify true it also creates the adapter or resizes it, and
	 * may start the download.
	 */
	private void updateViewsWithFlag(boolean needNotify) {
		// In single mode the exam is looked up by the CRC of examFileInfo so that openExam can
		// launch it. The CRC is set after a direct-link import, and the lookup may return null.
		if (!isFromDropbox)
			exam = getDatabaseHelper().getExamDao()
					.findByCrc32(examFileInfo.getCrc());
		viewHolder.progressIndicator.setVisibility(View.GONE);
		if (!isFromLocal)
			viewHolder.examTitle.setText(getString(R.string.dropbox_downloading));

		viewHolder.txt_file_size_pre.setVisibility(View.GONE);
		viewHolder.fileSize.setVisibility(View.GONE);
		viewHolder.txt_file_added_pre.setText(getString(R.string.downloadExamFile_name));
		String text = "\n";
		ArrayList<String> lst = new ArrayList<>();
		if (isFromDropbox) {
			// Local batch: the row labels are the relative paths gathered by
			// refreshDownloadedFiles.
			if (isFromLocal) {
				for (int i = 0; i < examFiles.size(); i++)
					text += examFiles.get(i).getName() + "\n";
				if (examPath != null)
					for (String tmp : examPath) {
						lst.add(tmp);
					}
			} else {
				// Remote batch: items without a folder path go into categoryId. Items with one get
				// a nested category chain built from the path.
				for (int i = 0; i < examFileInfoArrayList.size(); i++)
					text += examFileInfoArrayList.get(i).getFileName() + "\n";
				if (examFileInfoArrayList != null) {
					categories = new ArrayList<>();
					sharePaths = new ArrayList<>();
					if (categoriesOldPath == null) {
						categoriesOldPath = new ArrayList<>();
						categoriesOld = new ArrayList<>();
					}
					if (baseCategories == null)
						baseCategories = new ArrayList<>();
					for (ExamFileInfo tmp : examFileInfoArrayList) {
						if (tmp.getFolderPath() == null) {
							lst.add(tmp.getFileName());
							categories.add(categoryId);
						} else {
							// The walk below strips one character on each pass, so a folder path
							// is expected to begin with a slash. For "/A/B" it creates A under
							// categoryId, then B under A, and ends with curCategory set to B.
							String path = tmp.getFolderPath() + "/";
							Long curCategory = categoryId;
							// -2 marks "path not cached". The loop keeps the last match it finds.
							long i2 = -2;

							for (int i1 = 0; i1 < categoriesOldPath.size(); i1++) {
								if (categoriesOldPath.get(i1).equals(path)) {
									i2 = categoriesOld.get(i1);
								}
							}

							if (i2 != -2){
								curCategory = i2;
							} else {
								// The path is cached before the walk and its final category after
								// it, so the two cache lists stay the same length.
								categoriesOldPath.add(path);
								while (path.contains("/")) {
									path = path.substring(1, path.length());
									if (path.contains("/")) {
										String lastName = path.substring(0, path.indexOf("/"));
										path = path.substring(path.indexOf("/"));
										curCategory = createCategory(curCategory, lastName);
										baseCategories.add(curCategory);
									}
								}
								categoriesOld.add(curCategory);
							}

							categories.add(curCategory);
							lst.add(tmp.getFolderPath() + "/" + tmp.getFileName());
						}
					}
					isNew = false;
				}
			}
		} else
			lst.add(examFileInfo.getFileName());

		// When the adapter already exists, only its item count is updated so the per-row failed,
		// transferred and description states are kept.
		if (needNotify) {
			ArrayList<Boolean> states = null;
			ArrayList<Boolean> transfered = null;
			ArrayList<String> descriptions = null;

			if (adapter != null) {
				states = adapter.getFailedStates();
				transfered = adapter.getTransferredStates();
				descriptions = adapter.getDescriptions();
			}
			if (adapter == null) {
				// Tapping a row to check it before the run finishes removes that item in batch
				// mode. The same index is dropped from the parallel lists, totalDownloads is
				// recomputed and the views refresh. Unchecking a row shows a message for it
				// instead.
				adapter = new ExamFileListAdapter(this, R.layout.view_actionbar_list_item, lst, new Callbacks() {
					@Override
					public boolean onChecked(boolean isChecked, final int pos) {
						if (isChecked) {
							if (!isFinished) {
								// -1 means no row was hit, so nothing is removed.
								if (pos == -1)
									return false;
								if (isFromDropbox) {
									if (isFromLocal) {
										examFiles.remove(pos);
										examPath.remove(pos);
										categories.remove(pos);
										totalDownloads = examFiles.size();
									} else {
										try {
											examFileInfoArrayList.remove(pos);
											categories.remove(pos);
											totalDownloads = examFileInfoArrayList.size();
										} catch (Exception ignored) {
										}
									}
									adapter.notifyDataSetChanged();
									viewHolder.exams_list.invalidate();
									updateViewsFromTask();
									ToastUtils.show(DownloadExamFileActivity.this, getResources().getString(R.string.download_description_error_cancel), Toast.LENGTH_SHORT);
									return true;
								}
								return false;
							}
							return false;
						} else {
							// After the run, a tap shows the stored description for that row when
							// one exists.
							if (isFinished) {
								if (adapter.getDescriptions() != null && adapter.getDescriptions().size() > pos) {
									String description = getResources().getString(R.string.download_description_error_internet);
									if (adapter.getDescriptions() != null && adapter.getDescriptions().size() > pos) {
										description = adapter.getDescriptions().get(pos);
									}
									ToastUtils.show(DownloadExamFileActivity.this, description, Toast.LENGTH_SHORT);
								}
							} else if (pos <= adapter.getCurrentPosition()) {
								if ((boolean) adapter.getFailedStates().get(pos)) {
									String description = getResources().getString(R.string.download_description_error_internet);
									if (adapter.getDescriptions() != null && adapter.getDescriptions().size() > pos) {
										description = adapter.getDescriptions().get(pos);
									}
									ToastUtils.show(DownloadExamFileActivity.this, description, Toast.LENGTH_SHORT);
								} else {
									ToastUtils.show(DownloadExamFileActivity.this, getResources().getString(R.string.download_description_error_progress), Toast.LENGTH_SHORT);
								}
							}
						}
						return false;
					}
				}, states, transfered, descriptions, isFromDropbox, isFromDirectLink, isFromLocal, examFiles, isFromGoogleDrive && isFromDropbox);
				viewHolder.exams_list.setAdapter(adapter);
			} else
				adapter.setItemCount(lst.size());
		}

		viewHolder.exams_list.setVisibility(View.VISIBLE);
		viewHolder.txt_file_added_pre.setVisibility(View.GONE);
		viewHolder.addedDate.setVisibility(View.GONE);

		// This is how the first run starts, because setupViews reaches here. When a row removal
		// calls it again mid-run, the isWorking guard in runDownloadExamFile only redraws the
		// counters.
		if (needNotify && (!isFromDropbox || (downloadExamFileTaskHandler == null && importExamFileTaskHandler == null))) {
			runDownloadExamFile();
		}
	}

	/**
	 * Delegates with an empty ExamFileInfo, isLocal true, isFromDropbox false and isFromGoogle
	 * true, which opens DownloadExamFileActivityGoogle. The last argument becomes
	 * EXTRA_FORM_LOCAL.
	 */
	public static void launch(final Activity activity, Long categoryId, DriveId fileId, GoogleSignInAccount googleSignInAccount, boolean isLocal) {
		launch(activity, categoryId, new ExamFileInfo(), true, false, true, fileId, googleSignInAccount, isLocal);
	}
	/**
	 * Same route as above. The category may be null, no account is passed and the local flag is
	 * false.
	 */
	public static void launch(final Activity activity, CategoryEntity category, DriveId fileId) {
		launch(activity, category != null ? category.getId() : null, new ExamFileInfo(), true, false, true, fileId, null,false);
	}

	/**
	 * Single-item launch. isLocal picks a subclass from the two flags: Dropbox+Google gives
	 * OneDrive, Dropbox alone gives Dropbox, Google alone gives Google, and neither gives Direct.
	 * With isLocal false this base class is started. Results come back under request code 13.
	 */
	public static void launch(final Activity activity, Long categoryId, ExamFileInfo examFileInfo, boolean isLocal, boolean isFromDropbox, boolean isFromGoogle, DriveId fileId, GoogleSignInAccount googleSignInAccount, boolean isLocald) {
		if (!isStarting) {
			isStarting = true;
			// Resets "need_to_close" to false before starting, and cancelDownload sets it back to
			// true. commit writes it synchronously, before the new activity runs.
			activity.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE).edit().putBoolean("need_to_close", false).commit();
			final Intent intent;
			if (isLocal) {
				if (isFromDropbox) {
					if (isFromGoogle)
						intent = new Intent(activity, DownloadExamFileActivityOneDrive.class);
					else
						intent = new Intent(activity, DownloadExamFileActivityDropbox.class);
				} else {
					if (isFromGoogle)
						intent = new Intent(activity, DownloadExamFileActivityGoogle.class);
					else
						intent = new Intent(activity, DownloadExamFileActivityDirect.class);
				}
			} else {
				intent = new Intent(activity, DownloadExamFileActivity.class);
			}

			if (categoryId != null) {
				intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
			}
			intent.putExtra(EXTRA_FORM_LINK, isLocal);
			intent.putExtra(EXTRA_FORM_DROPBOX, isFromDropbox);
			intent.putExtra(EXTRA_FORM_LOCAL, isLocald);
			// The item travels through the application singleton, not the intent, and
			// onBeforeViewsInitialized reads it back as the pending item.
			VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).setPendingItem(examFileInfo);
			if (isLocal) {
				intent.putExtra(EXTRA_EXAM_FILE_GOOGLE_INFO, fileId);
				intent.putExtra(EXTRA_EXAM_ACCOUNT_GOOGLE_INFO, googleSignInAccount);
				intent.putExtra(EXTRA_FORM_GOOGLEDRIVE, isFromGoogle);
			}
			// Request code 13 is shared by every launch method.
			activity.startActivityForResult(intent, 13);
		}
	}

	/**
	 * Batch launch; only the isLocal branch starts an activity. With both flags true, a caller
	 * that is a GoogleDriveExamActivity gets the Google subclass and any other caller gets the
	 * OneDrive one.
	 */
	public static void launch(final Activity activity, Long categoryId, ArrayList<ExamFileInfo> examFileInfoArrayList, boolean isLocal, boolean isFromDropbox, boolean isFromGoogleDrive,boolean isFromLocal) {
		if (!isStarting) {
			isStarting = true;
			activity.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE).edit().putBoolean("need_to_close", false).commit();
			final Intent intent;
			if (isLocal) {
				if (isFromDropbox) {
					if (isFromGoogleDrive)
						intent = new Intent(activity, activity instanceof GoogleDriveExamActivity ? DownloadExamFileActivityGoogle.class : DownloadExamFileActivityOneDrive.class);
					else
						intent = new Intent(activity, DownloadExamFileActivityDropbox.class);
				} else {
					intent = new Intent(activity, DownloadExamFileActivityDirect.class);
				}

				if (categoryId != null) {
					intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
				}
				intent.putExtra(EXTRA_FORM_LINK, isLocal);
				intent.putExtra(EXTRA_FORM_DROPBOX, isFromDropbox);
				intent.putExtra(EXTRA_FORM_LOCAL, isFromLocal);

				// The list goes into the application singleton and is read back as the pending
				// items.
				VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).setPendingItems(examFileInfoArrayList);

				intent.putExtra(EXTRA_FORM_GOOGLEDRIVE, isFromGoogleDrive);

				activity.startActivityForResult(intent, 13);
			}
		}
	}

	/**
	 * Recursively adds one to totalDownloadsLocal for each non-directory file, of any extension,
	 * and callers reset the total first. A folder holding a.vce and sub/b.txt adds 2.
	 */
	private void countDownloadedFiles(File file){
		if (file.isDirectory()){
			File[] dirFiles = file.listFiles();
			if ((dirFiles != null) && dirFiles.length >0) {
				for (int i = 0; i < dirFiles.length; i++){
					countDownloadedFiles(dirFiles[i]);
				}
			}
		} else {
			totalDownloadsLocal = totalDownloadsLocal + 1;
		}
	}

	/**
	 * Stops both task handlers and cancels both work tags in WorkManager, then marks every unfinished row
	 * as failed. With needNotify false (from onDestroy) the list and texts are not redrawn.
	 */
	private void cancelDownload(boolean needNotify) {
		cancelled = true;
		// Marks "need_to_close" true in the shared preferences that launch resets to false.
		getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE).edit().putBoolean("need_to_close", true).commit();
		if (downloadExamFileTaskHandler != null) {
			downloadExamFileTaskHandler.T1(this, 0, null);
			downloadExamFileTaskHandler.n1();
			downloadExamFileTaskHandler.c2();
			downloadExamFileTaskHandler = null;
		}
		if (importExamFileTaskHandler != null) {
			// In single mode the count is forced to 1, so the loop further down marks row 0 if
			// nothing was imported.
			if (!isFromDropbox)
				totalDownloads = 1;
			importExamFileTaskHandler.T1(this, 0, null);
			importExamFileTaskHandler.n1();
			importExamFileTaskHandler.c2();
			importExamFileTaskHandler = null;
		}
		isWorking = false;
		WorkManager.getInstance(this).cancelAllWorkByTag(TAG_DOWNLOAD_WORKER);
		WorkManager.getInstance(this).cancelAllWorkByTag(TAG_IMPORT_WORKER);

		// Single mode has only row 0, so it is marked cancelled with the cancel description.
		if (!isFromDropbox && adapter != null) {
			adapter.setCancelled(0);
			adapter.setDescription(0, getResources().getString(R.string.download_description_error_cancel));
		}
		// Local mode: the item in flight is no longer counted as handed to import.
		if (isFromLocal){
			if (totalToImport > 0)
				totalToImport = totalToImport - 1;
		}
		// Any row whose completed state is still false is marked failed with the cancel
		// description.
		ArrayList<Boolean> isTransfered = adapter.getCompletedStates();
		if (isTransfered != null) {
			for (int i = 0; i < isTransfered.size(); i++) {
				if (!isTransfered.get(i)) {
					adapter.setFailed(i);
					adapter.setDescription(i, getResources().getString(R.string.download_description_error_cancel));
				}
			}
		}

		// Rows from totalToImport up to totalDownloads never reached import. With totalToImport 2
		// and totalDownloads 5, rows 2, 3 and 4 are marked cancelled.
		if (totalToImport < totalDownloads) {
			for (int i = totalToImport; i < totalDownloads; i++) {
				adapter.setFailed(i);
				adapter.setDescription(i, getResources().getString(R.string.download_description_error_cancel));
			}
			if (needNotify)
				adapter.notifyDataSetChanged();
		}
		if (needNotify)
			runUpdateTexts();
	}

	/**
	 * Find-or-create by parent and name, so a folder name seen again under the same parent reuses
	 * one category.
	 */
	private long createCategory(Long parentId, String name) {
		CategoryEntity category = getDatabaseHelper().getCategoryDao()
				.findByParentAndName(parentId, name);
		if (category == null) {
			category = new CategoryEntity();
			category.setParentCategoryId(parentId);
			category.setName(name);
			getDatabaseHelper().getCategoryDao().create(category);
		}
		return category.getId();
	}

	/**
	 * Returns true when a .vce file lies anywhere in the directory tree, and false for a plain
	 * file or an empty directory. The check at the top of the loop stops as soon as a hit is
	 * found, so a later subfolder cannot overwrite it.
	 */
	private boolean doesfDirectiryHasFile(File file) {
		boolean isUsable = false;
		if (file.isDirectory()) {
			File[] dirFiles = file.listFiles();
			if ((dirFiles != null) && dirFiles.length > 0) {
				for (int i = 0; i < dirFiles.length; i++) {
					if (isUsable)
						return true;
					if (dirFiles[i].isDirectory())
						isUsable = doesfDirectiryHasFile(dirFiles[i]);
					else {
						if (dirFiles[i].getName().endsWith(".vce"))
							isUsable = true;
					}
				}
			}
		}
		return isUsable;
	}

	/**
	 * Sets up the progress bar and starts a run only when no download or import is active. In
	 * batch mode with a run in progress it only redraws the counters. The bar is split in halves:
	 * the download fills the first half and the import the second.
	 */
	private void runDownloadExamFile() {
		viewHolder.downloadExam.setVisibility(View.GONE);
		viewHolder.openExam.setVisibility(View.GONE);
		if (!isFromDropbox) {
			// -1 means the size is unknown, so the bar gets a max of 1 and only the callbacks set
			// real values.
			if (examFileInfo.getFileSize() == -1) {
				viewHolder.downloadProgress.setMax(1);
				viewHolder.downloadProgress.setProgress(0);
			} else {
				viewHolder.downloadProgress.setMax(examFileInfo.getFileSize());
				viewHolder.downloadProgress.setProgress(0);
			}
		} else if (isFromLocal) {
			// Batch modes give each item 100 units. Five items make a bar of 500.
			viewHolder.downloadProgress.setMax(examFiles.size() * 100);
			viewHolder.downloadProgress.setProgress(0);
		} else {
			long size = 0;
			for (int i=0; i < examFileInfoArrayList.size(); i++) {
				if (examFileInfoArrayList.get(i).getFileSize() > 0)
					size += examFileInfoArrayList.get(i).getFileSize();
			}
			viewHolder.downloadProgress.setMax(examFileInfoArrayList.size() * 100);
			viewHolder.downloadProgress.setProgress(0);
		}
		viewHolder.downloadExamContainer.setVisibility(View.VISIBLE);

		if ((downloadExamFileTaskHandler == null && !isWorking) && (importExamFileTaskHandler == null && !workingImport)) {
			if (!isFromDropbox) {
				viewHolder.examTitle.setText(getString(R.string.dropbox_downloading));
				viewHolder.examTitle.setVisibility(View.VISIBLE);
				isWorking = true;
				// Input keys read by DownloadWorker. from_google is always false in single mode.
				Data.Builder bb = new Data.Builder();
				bb.putString("file_name", examFileInfo.getFileName());
				bb.putString("download_url", examFileInfo.getDownloadUrl());
				bb.putInt("file_size", examFileInfo.getFileSize());
				bb.putBoolean("from_dropbox", isFromDropbox);
				bb.putBoolean("from_google", false);
				OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(bb.build()).addTag(TAG_DOWNLOAD_WORKER).build();
				WorkManager.getInstance(this).enqueue(downloadWork);
				// The observer is bound to this activity's lifecycle, so updates stop after it is
				// destroyed. Each event creates a new callbacks object, and every piece of state
				// lives in the activity fields.
				WorkManager.getInstance(this).getWorkInfoByIdLiveData(downloadWork.getId()).observe(this, new Observer<WorkInfo>() {
					@Override
					public void onChanged(@Nullable WorkInfo workInfo) {
						if (workInfo != null) {
							if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
								String filePath = workInfo.getOutputData().getString("file");
								File file = DownloadWorker.parseFile(filePath);
								new DownloadExamFileTaskCallbacks().onSuccess(file, workInfo.getOutputData().getString("file_name_real"));
							} else if (workInfo.getState() == WorkInfo.State.FAILED) {
								new DownloadExamFileTaskCallbacks().onFailure();
							} else {
								//RUNNING
								Data progress = workInfo.getProgress();
								// Defaults of 1 for the total and 0 for done are used while the
								// worker has not yet published progress.
								int size = progress.getInt("total_byte_count", 1);
								int done = progress.getInt("downloaded", 0);
								new DownloadExamFileTaskCallbacks().onProgress(size, done);
							}
						}
					}
				});
			} else {
				// Batch start: the count comes from the chosen list, the index starts at 0 and the
				// import lists start empty. runDownloadNext then handles item 0.
				if (isFromLocal)
					totalDownloads = examFiles.size();
				else
					totalDownloads = examFileInfoArrayList.size();
				currentDownload = 0;
				filesToImport = new ArrayList<>();
				filesToImportRealNames = new ArrayList<>();

				runDownloadNext();
			}
		} else if (isWorking && isFromDropbox) {
			if (isFromLocal)
				totalDownloads = examFiles.size();
			else
				totalDownloads = examFileInfoArrayList.size();
			// currentDownload - 1 is used as the count of finished items. With 3 and 5 the text
			// reads "2/5".
			viewHolder.downloading_progress.setText(getString(R.string.dropbox_downloading_progress) + " " + (currentDownload - 1) + "/" + totalDownloads);

			viewHolder.downloadProgress.setMax(totalDownloads * 100);
			viewHolder.downloadProgress.setProgress((currentDownload - 1) * 100);
		}
	}

	/**
	 * Handles the item at currentDownload, then increments it. A remote item is downloaded, and
	 * its onSucceeded queues the import. A local item goes straight to ImportWorker. The chain
	 * continues from ImportExamFilesTaskCallbacks.onCompleted.
	 */
	private void runDownloadNext() {
		// Local files skip the connectivity check. A remote item while offline takes the else
		// branch and is counted as failed.
		if (isFromLocal || NetworkUtils.isConnected(this)) {
			if (!isFromLocal) {
				viewHolder.examTitle.setText(getString(R.string.dropbox_downloading));
				viewHolder.examTitle.setVisibility(View.VISIBLE);
				isWorking = true;

				Data.Builder b = new Data.Builder();
				b.putString("file_name", examFileInfoArrayList.get(currentDownload).getFileName());
				b.putString("download_url", examFileInfoArrayList.get(currentDownload).getDownloadUrl());
				b.putInt("file_size", examFileInfoArrayList.get(currentDownload).getFileSize());
				b.putBoolean("from_dropbox", isFromDropbox);
				b.putBoolean("from_google", isFromGoogleDrive);
				OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(b.build()).addTag(TAG_DOWNLOAD_WORKER).build();
				WorkManager.getInstance(this).enqueue(downloadWork);
				WorkManager.getInstance(this).getWorkInfoByIdLiveData(downloadWork.getId()).observe(this, new Observer<WorkInfo>() {
					@Override
					public void onChanged(@Nullable WorkInfo workInfo) {
						if (workInfo != null) {
							if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
								String filePath = workInfo.getOutputData().getString("file");
								File file = DownloadWorker.parseFile(filePath);
								new DownloadExamFileTaskCallbacks().onSuccess(file, workInfo.getOutputData().getString("file_name_real"));
							} else if (workInfo.getState() == WorkInfo.State.FAILED) {
								new DownloadExamFileTaskCallbacks().onFailure();
							} else {
								//RUNNING
								Data progress = workInfo.getProgress();
								int size = progress.getInt("total_byte_count", 1);
								int done = progress.getInt("downloaded", 0);
								// Updates are forwarded only when a real total has arrived,
								// because a size of 1 is the default meaning "not reported".
								if (size > 1)
									new DownloadExamFileTaskCallbacks().onProgress(size, done);
							}
						}
					}
				});
			} else {
				downloadExamFileTaskHandler = null;
				if (isFromDropbox && examFiles.size() > 0) {
					String name = examFiles.get(currentDownload).getName();
					File file = examFiles.get(currentDownload);
					Long category = categories.get(currentDownload);
					// Counts this item as handed to import without going past the batch size.
					if (totalToImport < totalDownloads)
						totalToImport += 1;

					// WorkManager Data holds only simple values, so the one-element sets are sent
					// as JSON strings. Gson needs FileTypeAdapter to write File.
					Set<File> files = Collections.singleton(file);
					Set<String> exams_names = Collections.singleton(name);
					Set<Long> categories_ids = Collections.singleton(category);
					Data.Builder bb = new Data.Builder();
					Gson gson = new GsonBuilder()
							.registerTypeAdapter(File.class, new FileTypeAdapter())
							.create();
					bb.putString("files_categories_ids", gson.toJson(new LongCollectionParcelable(categories_ids)));
					bb.putString("files", gson.toJson(new FileCollectionParcelable(files)));
					bb.putString("files_name_real", gson.toJson(new StringCollectionParcelable(exams_names)));

					OneTimeWorkRequest importWork = new OneTimeWorkRequest.Builder(ImportWorker.class).setInputData(bb.build()).addTag(TAG_IMPORT_WORKER).build();
					WorkManager.getInstance(this).enqueue(importWork);
					WorkManager.getInstance(this).getWorkInfoByIdLiveData(importWork.getId()).observe(this, new Observer<WorkInfo>() {
						@Override
						public void onChanged(@Nullable WorkInfo workInfo) {
							if (workInfo != null) {
								if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
									workingImport = false;
									// The result lists are decoded with the same Gson that encoded
									// the input.
									new ImportExamFilesTaskCallbacks().onSuccess(gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
											gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
											gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class),
											workInfo.getOutputData().getBoolean("server_error", false),
											workInfo.getOutputData().getBoolean("net_error", false),
											workInfo.getOutputData().getBoolean("license_error", false),
											workInfo.getOutputData().getString("error_description"));
								} else if (workInfo.getState() == WorkInfo.State.FAILED) {
									workingImport = false;
									new ImportExamFilesTaskCallbacks().onFailure(ImportExamTask.FailReason.parse(workInfo.getOutputData().getString("fail_reason")),
											workInfo.getOutputData().getString("error_description"),
											gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
											gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
											gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class));
								} else {
									//PROGRESS
									workingImport = true;
									Data progress = workInfo.getProgress();
									int total = progress.getInt("total_question_count", 1);
									int proccessed = progress.getInt("processed_question_count", 0);
									int currentNumber = progress.getInt("currently_processed_file_number",0);
									int totalNumber = progress.getInt("total_file_count",0);
									// Import progress is forwarded only once a question total
									// above the default of 1 is known.
									if (total > 1)
										new ImportExamFilesTaskCallbacks().onProgress(currentNumber, totalNumber, proccessed, total);
								}
							}
						}
					});
					// Recorded so that onSucceeded sees filesToImport as non-null and filled.
					filesToImport.add(file);
					filesToImportRealNames.add(name);
				}
			}
			// The increment happens right after queueing and before any result can arrive, so
			// callbacks address row currentDownload - 1. onProgressChanged(100, 0) then moves the
			// bar to the start of that row, for example 200 of 500 when the counter becomes 3.
			currentDownload++;
			new DownloadExamFileTaskCallbacks().onProgressChanged(100, 0);
		} else {
			// Offline: the index still advances, so onFailed marks this row failed and moves on to
			// the next one or to the summary.
			currentDownload++;
			new DownloadExamFileTaskCallbacks().onFailure();
		}
	}

	private void getTitle(DriveId fileId) {
	}

	/**
	 * Imports every file gathered in filesToImport with a single ImportWorker job, all into
	 * categoryId. Unlike the per-file jobs it sends no per-file category list.
	 */
	private void importNext() {
		wasNetworkError = false;
		ArrayList<File> importedFiles = filesToImport;
		ArrayList<String> importedFilesRealNames = filesToImportRealNames;

		Data.Builder bb = new Data.Builder();
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(File.class, new FileTypeAdapter())
				.create();
		// -2 stands in the Data when no category id was given.
		bb.putLong("category_id", categoryId != null ? categoryId : -2);
		bb.putString("files", gson.toJson(new FileCollectionParcelable(importedFiles)));
		bb.putString("files_name_real", gson.toJson(new StringCollectionParcelable(importedFilesRealNames)));

		OneTimeWorkRequest importWork = new OneTimeWorkRequest.Builder(ImportWorker.class).setInputData(bb.build()).addTag(TAG_IMPORT_WORKER).build();
		WorkManager.getInstance(this).enqueue(importWork);
		WorkManager.getInstance(this).getWorkInfoByIdLiveData(importWork.getId()).observe(this, new Observer<WorkInfo>() {
			@Override
			public void onChanged(@Nullable WorkInfo workInfo) {
				if (workInfo != null) {
					if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
						workingImport = false;
						new ImportExamFilesTaskCallbacks().onSuccess(gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
								gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
								gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class),
								workInfo.getOutputData().getBoolean("server_error", false),
								workInfo.getOutputData().getBoolean("net_error", false),
								workInfo.getOutputData().getBoolean("license_error", false),
								workInfo.getOutputData().getString("error_description"));
					} else if (workInfo.getState() == WorkInfo.State.FAILED) {
						workingImport = false;
						new ImportExamFilesTaskCallbacks().onFailure(ImportExamTask.FailReason.parse(workInfo.getOutputData().getString("fail_reason")),
								workInfo.getOutputData().getString("error_description"),
								gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
								gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
								gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class));
					} else {
						//PROGRESS
						workingImport = true;
						Data progress = workInfo.getProgress();
						int total = progress.getInt("total_question_count", 1);
						int proccessed = progress.getInt("processed_question_count", 0);
						int currentNumber = progress.getInt("currently_processed_file_number",0);
						int totalNumber = progress.getInt("total_file_count",0);
						if (total > 1)
							new ImportExamFilesTaskCallbacks().onProgress(currentNumber, totalNumber, proccessed, total);
					}
				}
			}
		});
	}

	/**
	 * Local launch: the chosen files and folders go into the application singleton.
	 * onBeforeViewsInitialized expands them through refreshDownloadedFiles.
	 */
	public static void launchLocal(final Activity activity, Long categoryId, ArrayList<File> examFileInfoArrayList, boolean isLocal, boolean isFromDropbox, boolean isFromGoogleDrive,boolean isFromLocal) {
		if (!isStarting) {
			isStarting = true;
			activity.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE).edit().putBoolean("need_to_close", false).commit();
			final Intent intent;
			if (isLocal) {
				intent = new Intent(activity, DownloadExamFileActivityLocal.class);

				if (categoryId != null) {
					intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
				}
				intent.putExtra(EXTRA_FORM_LINK, isLocal);
				intent.putExtra(EXTRA_FORM_DROPBOX, isFromDropbox);
				intent.putExtra(EXTRA_FORM_LOCAL, isFromLocal);

				VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).setSelectedFiles(examFileInfoArrayList);

				intent.putExtra(EXTRA_FORM_GOOGLEDRIVE, isFromGoogleDrive);

				activity.startActivityForResult(intent, 13);
			}
		}
	}

	/**
	 * Flattens one selected entry into the parallel row lists. A folder containing a .vce file
	 * becomes a category under categoryId, and the walk goes into its subfolders and .vce files. A
	 * file passed at the top level is added whatever its extension.
	 */
	private void refreshDownloadedFiles(File file, Long categoryId) {
		if (file.isDirectory()) {
			if (doesfDirectiryHasFile(file)) {
				final Long category = createCategory(categoryId, file.getName());
				baseCategories.add(category);
				File[] dirFiles = file.listFiles();
				if ((dirFiles != null) && dirFiles.length > 0) {
					for (int i = 0; i < dirFiles.length; i++) {
						if (dirFiles[i].isDirectory() || dirFiles[i].getName().endsWith(".vce")) {
							refreshDownloadedFiles(dirFiles[i], category);
						}
					}
				}
			}
		} else {
			// With curPath "/sdcard/x", the nested file "/sdcard/x/d/a.vce" is stored as
			// "/d/a.vce" with its leading slash, while "/sdcard/x/a.vce" is stored as "a.vce".
			if (file.getAbsolutePath().substring(curPath.length() + 1).contains("/")) {
				examPath.add(file.getAbsolutePath().substring(curPath.length()));
				examFiles.add(file);
				categories.add(categoryId);
			} else {
				examPath.add(file.getAbsolutePath().substring(curPath.length() + 1));
				examFiles.add(file);
				categories.add(categoryId);
			}
		}
	}

	/**
	 * Writes the final summary and sets isFinished, which changes what a row tap does. It only
	 * fills the summary in single mode, once every batch item is handled, or after a cancel.
	 */
	private void runUpdateTexts() {
		if (toFinish) {
			return;
		}
		viewHolder.downloadExam.setText(getString(R.string.download_close));
		viewHolder.downloadExam.setVisibility(View.GONE);
		isFinished = true;
		if (!isFromDropbox || currentDownload >= totalDownloads || cancelled) {
			// Local mode recounts the files on disk so the total covers every file inside the
			// chosen folders.
			if (isFromLocal){
				totalDownloadsLocal = 0;
				for (int i = 0; i < examFiles.size(); i++){
					countDownloadedFiles(examFiles.get(i));
				}
				totalDownloads = totalDownloadsLocal;
			}
			viewHolder.examTitle.setVisibility(View.VISIBLE);
			viewHolder.downloadExamContainer.setVisibility(View.GONE);
			if (isFromLocal)
				viewHolder.examTitle.setText(getString(R.string.download_imported_real) + " " + (currentImport) + "/" + totalDownloads + ".");
			else {
				// With totalDownloads 5, totalToImport 4 and currentImport 3 this reads
				// "downloaded 4/5, imported 3/4".
				viewHolder.examTitle.setText(getString(R.string.download_downloaded) + " " + totalToImport + "/" + totalDownloads + ", " +
						getString(R.string.download_imported) + " " + (currentImport) + "/" + totalToImport + ".");
				// A single item that failed to import gets one message, unless a description
				// dialog or network error was already reported. A set isDialogShowed suppresses it
				// and is cleared here.
				if (totalToImport == 1 && totalDownloads == 1 && currentImport == 0 && !wasDescription && !wasNetworkError) {
					if (!isDialogShowed) {
						if (description.length() > 0) {
							wasDescription = true;
							ErrorDialogs.createMessageDialog("", description).show(getSupportFragmentManager());
						} else {
							ToastUtils.show(this, R.string.notification_addedPart3, Toast.LENGTH_LONG);
						}
					} else
						isDialogShowed = false;
				}
			}
		}
	}

	/**
	 * Makes the update-required dialog appear at most once per activity.
	 */
	private boolean isDialogUpgradeShowed;
	/**
	 * Set when an error dialog was shown, so runUpdateTexts and onSucceeded do not show a second
	 * one.
	 */
	private boolean isDialogShowed;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity view holder.
	 *
	 */
	private static class ViewHolder {

		@InjectView(R.id.progressIndicator)
		private ProgressBar progressIndicator;

		@InjectView(R.id.examTitle)
		private TextView examTitle;

		@InjectView(R.id.contentContainer)
		private LinearLayout contentContainer;

		@InjectView(R.id.fileSize)
		private TextView fileSize;

		@InjectView(R.id.addedDate)
		private TextView addedDate;

		@InjectView(R.id.exams_list)
		private ListView exams_list;

		@InjectView(R.id.exams_list_container)
		private RelativeLayout exams_list_container;

		@InjectView(R.id.openExam)
		private Button openExam;

		@InjectView(R.id.downloadExam)
		private Button downloadExam;

		@InjectView(R.id.downloadExamContainer)
		private LinearLayout downloadExamContainer;

		@InjectView(R.id.cancelDownload)
		private Button cancelDownload;

		@InjectView(R.id.downloading_progress)
		private TextView downloading_progress;

		@InjectView(R.id.downloadProgress)
		private ProgressBar downloadProgress;

		@InjectView(R.id.txt_file_size_pre)
		private TextView txt_file_size_pre;

		@InjectView(R.id.txt_file_added_pre)
		private TextView txt_file_added_pre;

	}

	private final ViewHolder viewHolder = new ViewHolder();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_download_exam_file_green;
	}

	@Override
	protected Object getViewHolder() {
		return viewHolder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootInsets(findViewById(R.id.container_root));
	}

	/**
	 * Reads the mode flags from the intent, expands any selected local files into rows and takes
	 * the pending item or items from the application singleton. The counters are restored when the
	 * saved bundle holds them.
	 */
	@Override
	protected void onBeforeViewsInitialized(DatabaseResult<Bundle> bundleDatabaseResult) {
		final Bundle args = getIntent().getExtras();
		if (args != null) {
			if (args.containsKey(EXTRA_CATEGORY_ID)) {
				categoryId = args.getLong(EXTRA_CATEGORY_ID);
			}
			if (args.containsKey(EXTRA_FORM_LINK)) {
				isFromDirectLink = args.getBoolean(EXTRA_FORM_LINK);
			}
			if (args.containsKey(EXTRA_FORM_DROPBOX)) {
				isFromDropbox = args.getBoolean(EXTRA_FORM_DROPBOX);
			}
			if (args.containsKey(EXTRA_FORM_LOCAL)) {
				isFromLocal = args.getBoolean(EXTRA_FORM_LOCAL);
			}
			if (args.containsKey(EXTRA_FORM_GOOGLEDRIVE)) {
				isFromGoogleDrive = args.getBoolean(EXTRA_FORM_GOOGLEDRIVE);
			}

			if (VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getSelectedFiles() != null) {
				ArrayList<File> files = VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getSelectedFiles();
				examFiles = new ArrayList<>();
				examPath = new ArrayList<>();
				categories = new ArrayList<>();
				sharePaths = new ArrayList<>();
				baseCategories = new ArrayList<>();
				for (int i = 0; i < files.size(); i++) {
					// curPath is the parent of each selected entry, cut at its last slash, so row
					// labels are relative to that parent.
					curPath = files.get(i).getAbsolutePath().substring(0, files.get(i).getAbsolutePath().lastIndexOf("/"));
					refreshDownloadedFiles(files.get(i), categoryId);
				}
			}
		}
		// Single mode uses the one pending item and batch mode the pending list; each read is
		// skipped when the singleton holds null.
		if (!isFromDropbox) {
			if (VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getPendingItem() != null) {
				examFileInfo = VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getPendingItem();
			}
		} else {
			if (VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getPendingItems() != null) {
				examFileInfoArrayList = VceSimulatorApplication.getInstance(VceSimulatorApplication.getAppContext()).getPendingItems();
			}
		}

		bundleDatabaseResult.ifPresent(bundle -> {
			if (bundle.containsKey(INSTANCE_STATE_DOWNLOAD_EXAM_FILE_TASK_HANDLER)) {
				// The download handler is restored and a fresh DownloadExamFileTaskCallbacks is
				// attached to it for ExamFileDownloadTask.
				downloadExamFileTaskHandler = bundle.getParcelable(INSTANCE_STATE_DOWNLOAD_EXAM_FILE_TASK_HANDLER);
				Object[] taskCallbacks = new Object[]{
						new DownloadExamFileTaskCallbacks()
				};
				com.telly.groundy.e.a(DownloadExamFileActivity.this, null, ExamFileDownloadTask.class, taskCallbacks);
			}
			currentDownload =(bundle.getInt(INSTANCE_STATE_DOWNLOAD_NOW));
			currentImport =(bundle.getInt(INSTANCE_STATE_IMPORT_NOW));
			totalDownloads =(bundle.getInt(INSTANCE_STATE_DOWNLOAD_TOTAL));
			totalDownloadsLocal = (bundle.getInt(INSTANCE_STATE_DOWNLOAD_TOTAL_LOCAL));
			totalToImport =(bundle.getInt(INSTANCE_STATE_IMPORT_TOTAL));
			isWorking =(bundle.getBoolean(INSTANCE_STATE_WORKING));
			globalError =(bundle.getString(INSTANCE_STATE_GLOBALERROR, null));
		});

	}

	/**
	 * Writes the counters only while a download is active or a handler exists.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (downloadExamFileTaskHandler != null || isWorking) {
			outState.putParcelable(INSTANCE_STATE_DOWNLOAD_EXAM_FILE_TASK_HANDLER, downloadExamFileTaskHandler);
			outState.putInt(INSTANCE_STATE_DOWNLOAD_NOW, currentDownload);
			outState.putInt(INSTANCE_STATE_IMPORT_NOW, currentImport);
			outState.putInt(INSTANCE_STATE_DOWNLOAD_TOTAL, totalDownloads);
			outState.putInt(INSTANCE_STATE_DOWNLOAD_TOTAL_LOCAL, totalDownloadsLocal);
			outState.putInt(INSTANCE_STATE_IMPORT_TOTAL, totalToImport);
			outState.putBoolean(INSTANCE_STATE_WORKING, isWorking);
			if (globalError != null)
				outState.putString(INSTANCE_STATE_GLOBALERROR, globalError);
		}
		// everything saved above (and by super) is discarded again
		outState.clear();
	}

	@Override
	protected void setupActionBar(ActionBar mActionBar) {

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
	}

	/**
	 * In batch mode the download button closes with RESULT_OK; in single mode it starts the
	 * download again. The cancel button stops everything and redraws.
	 */
	@Override
	protected void setupListeners() {
		viewHolder.downloadExam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromDropbox) {
					toFinish = true;
					setResult(RESULT_OK);
					finish();
				} else
					runDownloadExamFile();
			}
		});
		// Opens the exam found by CRC in updateViewsWithFlag.
		viewHolder.openExam.setOnClickListener(v -> ExamActivity.launch(DownloadExamFileActivity.this, exam, ExamActivity.Mode.MODES));
		viewHolder.cancelDownload.setOnClickListener(v -> cancelDownload(true));
	}

	@Override
	protected void setupViews() {
		// The first view update is also what starts the download.
		updateViewsFromTask();
	}

	@Override
	public void onDestroy() {
		// Every destroy cancels both worker tags and marks unfinished rows, skipping the redraw
		// because the views are going away.
		cancelDownload(false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the static guard so the launch methods work again.
		isStarting = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When needComplete is set, the rows are rebuilt without starting a download and the
		// summary is shown.
		if (needComplete) {
			needComplete = false;
			needShow = false;
			updateViewsWithFlag(false);
			runUpdateTexts();
		} else if (needShow) {
			needShow = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// toFinish keeps runUpdateTexts from redrawing while the screen closes.
				toFinish = true;
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Provides callback to handle events of downloading exam file.
	 *
	 */
	private class DownloadExamFileTaskCallbacks extends ExamFileDownloadTask.ExamFileDownloadTaskCallbacks {

		@Override
		protected void onCanceled() {
			// A cancelled remote batch item still lets the batch move on to the next item. Single
			// mode only refreshes the views.
			downloadExamFileTaskHandler = null;
			if (isFromDropbox) {
				if (currentDownload < totalDownloads && !isFromLocal) {
					runDownloadNext();
				}
			} else {
				updateViewsFromTask();
			}
		}

		@Override
		protected void onFailed() {
			adapter.notifyDataSetChanged();
			viewHolder.exams_list.invalidate();
			downloadExamFileTaskHandler = null;

			if (isFromDropbox) {
				// The failed row is currentDownload - 1, because runDownloadNext advanced the
				// index before the result came in.
				adapter.setFailed(currentDownload - 1);
				adapter.setDescription(currentDownload - 1, getResources()
						.getString(R.string.download_description_error_download));

				adapter.notifyDataSetChanged();
				// Moves on to the next item, or shows the summary when this was the last one.
				if (currentDownload < totalDownloads) {
					runDownloadNext();
				} else
					runUpdateTexts();
			} else {
				// The toast depends on whether the device is connected when the failure is
				// handled.
				if (NetworkUtils.isConnected(DownloadExamFileActivity.this))
					ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_downloadFailed, Toast.LENGTH_LONG);
				else
					ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
				// Single mode reports as one of one, with row 0 marked failed.
				totalDownloads = 1;
				adapter.setFailed(0);
				adapter.setDescription(0, getResources()
						.getString(R.string.download_description_error_download));

				adapter.notifyDataSetChanged();
				runUpdateTexts();
			}


		}

		@Override
		protected void onProgressChanged(int max, int progress) {
			if (!isFromDropbox) {
				viewHolder.downloadProgress.setMax(max);
				// Single mode: the max is the byte total and progress is halved, so the download
				// fills only the first half of the bar.
				viewHolder.downloadProgress.setProgress(progress / 2);
			} else {
				viewHolder.downloading_progress.setText(getString(R.string.dropbox_downloading_progress) + " " + (currentDownload - 1) + "/" + totalDownloads);
				viewHolder.downloadProgress.setMax(totalDownloads * 100);
				// Batch: the row's base plus up to 50 units. With currentDownload 3, max 2000 and
				// progress 1000, this gives 200 + (1000 / 20) / 2 = 225.
				viewHolder.downloadProgress.setProgress((currentDownload - 1) * 100 + ((int) progress / (max / 100)) / 2);
			}
		}

		@Override
		protected void onSucceeded(File file, String fileNameReal) {
			// In batch mode the downloaded file is queued for import with its row's category. In
			// single mode it is imported into categoryId. Results go to
			// ImportExamFilesTaskCallbacks.
			adapter.notifyDataSetChanged();
			viewHolder.exams_list.invalidate();
			downloadExamFileTaskHandler = null;

			if (isFromDropbox) {
				if (totalToImport < totalDownloads)
					totalToImport += 1;


				// The category of the row just downloaded, found at currentDownload - 1 after the
				// increment.
				Long category = categories.get(currentDownload - 1);
				Set<File> files = Collections.singleton(file);
				Set<String> exams_names = Collections.singleton(fileNameReal);
				Set<Long> categories_ids = Collections.singleton(category);
				Data.Builder bb = new Data.Builder();
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(File.class, new FileTypeAdapter())
						.create();
				bb.putString("files_categories_ids", gson.toJson(new LongCollectionParcelable(categories_ids)));
				bb.putString("files", gson.toJson(new FileCollectionParcelable(files)));
				bb.putString("files_name_real", gson.toJson(new StringCollectionParcelable(exams_names)));

				OneTimeWorkRequest importWork = new OneTimeWorkRequest.Builder(ImportWorker.class).setInputData(bb.build()).addTag(TAG_IMPORT_WORKER).build();
				WorkManager.getInstance(DownloadExamFileActivity.this).enqueue(importWork);
				WorkManager.getInstance(DownloadExamFileActivity.this).getWorkInfoByIdLiveData(importWork.getId()).observe(DownloadExamFileActivity.this, new Observer<WorkInfo>() {
					@Override
					public void onChanged(@Nullable WorkInfo workInfo) {
						if (workInfo != null) {
							if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
								workingImport = false;
								new ImportExamFilesTaskCallbacks().onSuccess(gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class),
										workInfo.getOutputData().getBoolean("server_error", false),
										workInfo.getOutputData().getBoolean("net_error", false),
										workInfo.getOutputData().getBoolean("license_error", false),
										workInfo.getOutputData().getString("error_description"));
							} else if (workInfo.getState() == WorkInfo.State.FAILED) {
								workingImport = false;
								new ImportExamFilesTaskCallbacks().onFailure(ImportExamTask.FailReason.parse(workInfo.getOutputData().getString("fail_reason")),
										workInfo.getOutputData().getString("error_description"),
										gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class));
							} else {
								//PROGRESS
								workingImport = true;
								Data progress = workInfo.getProgress();
								int total = progress.getInt("total_question_count", 1);
								int proccessed = progress.getInt("processed_question_count", 0);
								int currentNumber = progress.getInt("currently_processed_file_number",0);
								int totalNumber = progress.getInt("total_file_count",0);
								if (total > 1)
									new ImportExamFilesTaskCallbacks().onProgress(currentNumber, totalNumber, proccessed, total);
							}

						}
					}
				});
				// Marks that at least one file reached import, which the final block of
				// onSucceeded checks.
				filesToImport.add(file);
				filesToImportRealNames.add(fileNameReal);
			} else {
				wasNetworkError = false;

				Set<File> files = Collections.singleton(file);
				Data.Builder bb = new Data.Builder();
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(File.class, new FileTypeAdapter())
						.create();
				// -2 stands in the Data when no category id was given.
				bb.putLong("category_id", categoryId != null ? categoryId : -2);
				bb.putString("files", gson.toJson(new FileCollectionParcelable(files)));
				bb.putString("files_name_real", gson.toJson(new StringCollectionParcelable(Collections.singleton(fileNameReal))));

				OneTimeWorkRequest importWork = new OneTimeWorkRequest.Builder(ImportWorker.class).setInputData(bb.build()).addTag(TAG_IMPORT_WORKER).build();
				WorkManager.getInstance(DownloadExamFileActivity.this).enqueue(importWork);
				WorkManager.getInstance(DownloadExamFileActivity.this).getWorkInfoByIdLiveData(importWork.getId()).observe(DownloadExamFileActivity.this, new Observer<WorkInfo>() {
					@Override
					public void onChanged(@Nullable WorkInfo workInfo) {
						if (workInfo != null) {
							// Cleared on every update here. The progress branch below sets it
							// again while the import runs.
							workingImport = false;
							if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
								new ImportExamFilesTaskCallbacks().onSuccess(gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class),
										workInfo.getOutputData().getBoolean("server_error", false),
										workInfo.getOutputData().getBoolean("net_error", false),
										workInfo.getOutputData().getBoolean("license_error", false),
										workInfo.getOutputData().getString("error_description"));
							} else if (workInfo.getState() == WorkInfo.State.FAILED) {
								new ImportExamFilesTaskCallbacks().onFailure(ImportExamTask.FailReason.parse(workInfo.getOutputData().getString("fail_reason")),
										workInfo.getOutputData().getString("error_description"),
										gson.fromJson(workInfo.getOutputData().getString("exam_ids"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("failed_positions"), ParcelableLongCollection.class),
										gson.fromJson(workInfo.getOutputData().getString("exam_crc"), ParcelableLongCollection.class));
							} else {
								//PROGRESS
								workingImport = true;
								Data progress = workInfo.getProgress();
								int total = progress.getInt("total_question_count", 1);
								int proccessed = progress.getInt("processed_question_count", 0);
								int currentNumber = progress.getInt("currently_processed_file_number",0);
								int totalNumber = progress.getInt("total_file_count",0);
								if (total > 1)
									new ImportExamFilesTaskCallbacks().onProgress(currentNumber, totalNumber, proccessed, total);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Provides callback to handle events of importing exam files.
	 *
	 */
	private class ImportExamFilesTaskCallbacks extends ImportExamTask.ImportCallback {

		/**
		 * Redraws the rows without starting a new run. It then shows the summary when all items
		 * are done, or starts the next item in batch mode. This is the step that chains the batch
		 * together.
		 */
		private void onCompleted() {
			if (!isFromLocal)
				viewHolder.examTitle.setVisibility(View.INVISIBLE);
			updateViewsWithFlag(false);
			if (!isFromDropbox || currentDownload >= totalDownloads)
				runUpdateTexts();
			if (isFromDropbox && currentDownload < totalDownloads)
				runDownloadNext();
			adapter.notifyDataSetChanged();
			viewHolder.exams_list.invalidate();
		}

		@Override
		protected void onAppUpdateRequired(@Nullable String errorDescription) {
			isDialogShowed = true;
			if (isFromDropbox) {
				if (errorDescription != null)
					globalError = errorDescription;
				onSucceeded(null, null, null, false, false, false, "");
			} else {
				onCompleted();
			}
			if (!isDialogUpgradeShowed) {
				if (!getSupportFragmentManager().isStateSaved()) {
					ErrorDialogs
							.create(DownloadExamFileActivity.this, R.string.dialog_applicationUpdateRequired_title, R.string.dialog_applicationUpdateRequired_text)
							.show(getSupportFragmentManager());
				}
			}
			isDialogUpgradeShowed = true;
		}

		@Override
		protected void onStarted() {
			viewHolder.examTitle.setText(getString(R.string.dropbox_importing));
			viewHolder.examTitle.setVisibility(View.VISIBLE);
		}

		@Override
		protected void notImported(int position) {
		}

		@Override
		protected void onNetworkError(@Nullable String errorDescription) {
			// Recording the network error stops later "nothing added" dialogs in onSucceeded and
			// runUpdateTexts.
			wasNetworkError = true;
			if (isFromDropbox) {
				if (errorDescription != null)
					globalError = errorDescription;
				onSucceeded(null, null, null, false, false, false, "");
			} else {
				onCompleted();
			}

			ToastUtils.show(DownloadExamFileActivity.this, getResources().getString(R.string.notification_noInternetConnection), Toast.LENGTH_LONG);
		}

		@Override
		protected void onProgressChanged(int currentFileNumber, int totalFileCount, int progress, int max) {
			if (!isFromDropbox) {
				final int imax = viewHolder.downloadProgress.getMax() / 2;
				viewHolder.downloadProgress.setProgress(imax + ((int) (progress * ((long) imax) / ((long) max))));
			} else {
				if (max > 0)
					viewHolder.downloadProgress.setProgress((int) (((currentDownload - 1) * 100 + 50) + (((long) progress) * 50 / ((long) max))));
			}
		}

		@Override
		protected void onFailed(@Nullable String errorDescription, @Nullable List<Long> examIds, @Nullable List<Long> failedPositions,
								@Nullable List<Long> examCrcs) {
			if (isFromDropbox) {
				if (errorDescription != null)
					globalError = errorDescription;
				onSucceeded(examIds, failedPositions, examCrcs, false, false, false, "");
			} else {
				if (errorDescription == null)
					toFinish = true;
				onCompleted();
				if (errorDescription == null) {
					if (!wasNetworkError) {
						if (description.length() > 0) {
							ErrorDialogs.createMessageDialog("", description).show(getSupportFragmentManager());
						} else {
							ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_invalidExamFile, Toast.LENGTH_LONG);
						}
					}
					toFinish = true;
					DownloadExamFileActivity.this.finish();
				} else {
					if (!isDialogShowed) {
						isDialogShowed = true;
						if (!getSupportFragmentManager().isStateSaved()) {
							ErrorDialogs
									.createWithMessage(DownloadExamFileActivity.this, R.string.dialog_receiveExamKeyFailed_title, errorDescription)
									.show(getSupportFragmentManager());
						}
					}
				}
			}
		}

		@Override
		protected void onSucceeded(List<Long> importedTestIds, List<Long> notImportedPositions,
								   List<Long> importedTestCrcs, boolean serverError,
								   boolean netError, boolean accountError, String errorDescription) {
			// Results that arrive after a cancel are dropped, so the cancel marks on the rows stay
			// as set.
			if (cancelled)
				return;
			if (netError) {
				wasNetworkError = true;
				ToastUtils.show(DownloadExamFileActivity.this, getResources().getString(R.string.notification_bradebexAccount_unknownError), Toast.LENGTH_SHORT);
			}
			if (accountError) {
				wasNetworkError = true;
				ToastUtils.show(DownloadExamFileActivity.this, getResources().getString(R.string.notification_accountBradebex_acc), Toast.LENGTH_SHORT);
			}
			// Marks the row just handled as done unless the server reported an error. The
			// currentDownload > 0 check avoids index -1.
			if (!serverError && currentDownload > 0)
				adapter.setCompleted(currentDownload - 1);
			if (notImportedPositions != null && notImportedPositions.size() > 0) {
				if (!isFromDropbox) {
					adapter.setFailed(0);
					// A description under two characters counts as empty. The text then comes from
					// connectivity, from a stored error containing "support", or from the generic
					// import message.
					if (errorDescription.length() < 2) {
						if (!NetworkUtils.isConnected(DownloadExamFileActivity.this))
							adapter.setDescription(0, getResources().getString(R.string.download_description_error_internet));
						else if (globalError != null && globalError.contains("support"))
							adapter.setDescription(0, globalError);
						else
							adapter.setDescription(0, getResources().getString(R.string.download_description_error_import));
					} else {
						adapter.setDescription(0, errorDescription);
						description = errorDescription;
					}
				}
				currentFails.add(currentDownload - 1);
			}

			// Single mode takes its totals from the result: 2 imported ids and 1 failed position
			// make both totals 3.
			if (!isFromDropbox) {
				if (notImportedPositions != null && importedTestIds != null) {
					totalToImport = importedTestIds.size() + notImportedPositions.size();
					totalDownloads = importedTestIds.size() + notImportedPositions.size();
				} else if (importedTestIds != null) {
					totalToImport = importedTestIds.size();
					totalDownloads = importedTestIds.size();
				}
			}
			// Direct-link single imports store the one CRC, so updateViewsWithFlag can find the
			// exam for openExam.
			if (isFromDirectLink && !isFromDropbox && !isFromGoogleDrive && importedTestCrcs != null
					&& importedTestCrcs.size() == 1) {
				examFileInfo.setCrc(importedTestCrcs.get(0));
			}
			// Every recorded failure row is marked failed again on each call, using this call's
			// description.
			if (currentFails != null && currentFails.size() > 0)
				for (int i = 0; i < currentFails.size(); i++) {
					if (adapter != null) {
						try {
							adapter.setFailed(currentFails.get(i));
							if (errorDescription.length() < 2) {
								if (!NetworkUtils.isConnected(DownloadExamFileActivity.this))
									adapter.setDescription(currentFails.get(i), getResources().getString(R.string.download_description_error_internet));
								else if (globalError != null && globalError.contains("support"))
									adapter.setDescription(currentFails.get(i), globalError);
								else
									adapter.setDescription(currentFails.get(i), getResources().getString(R.string.download_description_error_import));
							} else {
								adapter.setDescription(currentFails.get(i), errorDescription);
								description = errorDescription;
							}
						} catch (Exception ignored) {
						}
					}
				}

			if (importedTestIds != null) {
				currentImport += importedTestIds.size();
				addedCount += importedTestIds.size();
			}
			// Local mode with nothing counted as handed to import falls back to the batch size.
			if (isFromLocal && totalToImport == 0) {
				totalToImport = totalDownloads;
			}

			// In local mode the limit is the file count recomputed from disk, not the row count.
			int max = totalDownloads;
			if (isFromLocal) {
				max = totalDownloadsLocal;
				totalDownloadsLocal = 0;
				if (examFiles != null) {
					for (int i = 0; i < examFiles.size(); i++) {
						countDownloadedFiles(examFiles.get(i));
					}
				}
				max = totalDownloadsLocal;
			}
			// Runs in single mode, and in batch mode only once every item has been handled.
			if (!isFromDropbox || currentDownload >= max) {
				if (filesToImport != null) {
					int fullCount = totalDownloads;
					if (isFromLocal)
						fullCount = totalDownloadsLocal;
					// Fewer items reached import than there were in total, which is reported as
					// lost connectivity.
					if (isFromDropbox && totalToImport < fullCount) {
						wasNetworkError = true;
						ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
					}
					if (addedCount == 0) {
						if (!wasNetworkError) {
							// A server error or an empty batch just shows the summary. Otherwise
							// the message depends on connectivity, then on a stored global error,
							// then on the last description.
							if (serverError || fullCount == 0) {
								if (serverError)
									ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_added_server_error, Toast.LENGTH_LONG);
								runUpdateTexts();
							} else {
								if (!NetworkUtils.isConnected(DownloadExamFileActivity.this)) {
									ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
								} else {
									if (globalError != null) {
										if (!isDialogShowed) {
											if (!getSupportFragmentManager().isStateSaved()) {
												ErrorDialogs.createWithMessage(DownloadExamFileActivity.this, R.string.dialog_receiveExamKeyFailed_title, globalError)
														.show(getSupportFragmentManager());
											}
										}
										isDialogShowed = true;
										globalError = null;
									} else if (description.length() > 0) {
										if (!getSupportFragmentManager().isStateSaved()) {
											ErrorDialogs.createMessageDialog("", description).show(getSupportFragmentManager());
										}
									} else {
										ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_addedPart3, Toast.LENGTH_LONG);
									}
								}
							}
						}
					} else {
						// Every item added: success toast, RESULT_OK and finish. Partial results
						// in batch mode show the summary instead.
						if (fullCount == (addedCount)) {
							toFinish = true;
							ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_addedSuccessfully, Toast.LENGTH_LONG);
							setResult(RESULT_OK);
							finish();
						} else if (isFromDropbox)
							runUpdateTexts();
						else {
							// With fullCount 5 and addedCount 3 the message reads "3 <part1> 2
							// <part2>". A remainder of exactly 1 uses the part2_1 text.
							String msg = (addedCount) + " " + getString(R.string.notification_addedPart1) + " "
									+ (fullCount - addedCount)
									+ " " + getString(R.string.notification_addedPart2);
							if ((fullCount - addedCount) == 1)
								msg = (addedCount) + " " + getString(R.string.notification_addedPart1) + " "
										+ (fullCount - addedCount) + " "
										+ getString(R.string.notification_addedPart2_1);
							ToastUtils.show(DownloadExamFileActivity.this, msg, Toast.LENGTH_LONG);
						}
					}
				} else if (isFromDropbox) {
					wasNetworkError = true;
					ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
				}
			}

			// Set before onCompleted so runUpdateTexts skips the summary when the single import
			// had no failures.
			if (!isFromDropbox && notImportedPositions != null && notImportedPositions.size() == 0)
				toFinish = true;

			onCompleted();

			if (!isFromDropbox) {
				// Single mode with an empty failure list finishes with RESULT_OK. Any other
				// outcome shows the summary.
				if (notImportedPositions != null && notImportedPositions.size() == 0) {
					toFinish = true;
					ToastUtils.show(DownloadExamFileActivity.this, R.string.notification_addedSuccessfully, Toast.LENGTH_LONG);
					setResult(RESULT_OK);
					finish();
				} else {
					runUpdateTexts();
				}
			}
		}
	}
}
