/*
 * Lists the user's OneDrive recursively, collects every item whose name ends in ".vce", lets the
 * user tick some and hands them to DownloadExamFileActivity, and can also share an item's link.
 * The first onResume calls getAllFiles, which asks for the root's children. Each listing reply
 * goes through onItemReady. That method queues one more listing per non-empty folder and inserts
 * the exam files into the parallel lists sortList and sizes, kept in path order. The shared
 * counter requestsCount tracks listings still in flight, and only when it returns to zero is the
 * list adapter built and its click handlers wired. Sharing runs from shareLink to a confirmation
 * dialog, then to ShareLinkTask, which copies the link and opens a share chooser.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.app.VceSimulatorApplication;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.SearchMatchType;
import com.dropbox.core.v2.files.SearchResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.util.viewinjector.InjectView;
import com.onedrive.sdk.core.ClientException;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResultCallback;
import unnamed.ConfirmationDialog;
import unnamed.ItemsResponse;
import unnamed.ConfirmationResult;
import unnamed.ResultCallback2;
import unnamed.ExamFiles;
import unnamed.SearchResponse;
import unnamed.OneDriveItem;
import unnamed.OneDriveClient;
import unnamed.LinkResponse;
import unnamed.NetworkUtils;
import unnamed.ToastUtils;
import unnamed.TimeFormatter;
import unnamed.Subscribe;
import unnamed.OneDriveFileListAdapter;
import unnamed.DatabaseResult;

public class OneDriveExamActivity extends BaseActivity implements TextWatcher {
    private static final String EXTRA_CATEGORY_ID = "category_id";
    /**
     * Expand option returned by getExpansionOptions for Microsoft accounts: children with their
     * thumbnails plus the item's own thumbnails; the next constant is the variant for other
     * account types, without thumbnails on the children.
     */
    private static final String EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS = "children(expand=thumbnails),thumbnails";
    private static final String EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS_LIMITED = "children,thumbnails";

    private static String ACCESS_TOKEN;

    /**
     * Static, so it is shared by every launch call in the process; it blocks a second start until
     * onPause clears it, so a double tap opens only one screen.
     */
    private static boolean mStarting;
    private String mPath;
    private String mStringToShare;
    private String mShareName;
    private String mShareUrl;
    private String mItemId = "root";
    private OneDriveItem mItem;
    private Long categoryId;
    /**
     * Created by the delayed runnable in getAllFiles only if listings are still pending after 500
     * ms, and dismissed in closeLoadingAndUpdateAdapterIfNeeded.
     */
    private ProgressDialog mDialogLoading;
    private OneDriveFileListAdapter adapter;
    /**
     * Number of child-listing requests sent but not yet answered. It is raised just before each
     * request and lowered in each items callback, success or failure, and the adapter is built
     * whenever it is back to zero.
     */
    private int requestsCount = 0;
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Makes the drive listing run only on the first onResume of this instance, not again when the
     * user returns from the download screen or a dialog.
     */
    private boolean mNeedToken = true;

    public static void launch(@NonNull final Activity activity, @Nullable final CategoryEntity categoryEntity) {
        launch(activity, (categoryEntity != null ? categoryEntity.getId() : null));
    }

    /**
     * Starts this screen for a result with request code 15, passing the category id as an extra
     * only when it is non-null.
     */
    public static void launch(@NonNull final Activity activity, @Nullable final Long categoryId) {
        // While a launch is in progress, further calls do nothing.
        if (!mStarting) {
            mStarting = true;
            final Intent starter = new Intent(activity, OneDriveExamActivity.class);
            if (categoryId != null) {
                starter.putExtra(EXTRA_CATEGORY_ID, categoryId);
            }
            activity.startActivityForResult(starter, 15);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mNeedToken) {
            mNeedToken = false;
            getAllFiles();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the launch guard once this screen is no longer in front, so launch can start it
        // again later.
        mStarting = false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A result arriving for request code 13 closes this screen as well.
        if(requestCode == 13){
            finish();
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRootInsets(findViewById(R.id.container_root));

    }

    @Override
    public void shareLink(String path, String shareUrl, String shareName) {
        mShareUrl = shareUrl;
        mPath = path;
        mShareName = shareName;
        // Request code 1 is what onConfirmationDialogResultReceived checks to tell this dialog's
        // answer from others.
        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(1, ConfirmationDialog.ButtonSet.YES_CANCEL, R.string.dialog_share_onedrive_title, R.string.dialog_share_onedrive_text);
        confirmationDialog.show(getSupportFragmentManager(), null);
    }

    //region View Event Handlers
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow simply closes the screen; the event still goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion


    class ShareLinkTask extends AsyncTask<String, Void, String> {
        private Exception exception;

        @Override
        protected void onPostExecute(String feed) {
        }

        @Override
        protected String doInBackground(String... path) {
            try {
                    final String[] url = {""};

                    VceSimulatorApplication application = (VceSimulatorApplication) getApplication();
                    OneDriveClient client = application.getOneDriveClient();
                    client.getDrive().getItems(path[0]).getCreateLink("view").buildRequest().post(new ResultCallback2<LinkResponse>(OneDriveExamActivity.this) {
                        @Override
                        public void success(LinkResponse result) {

                            // The link response counts as usable only if its webUrl is longer than
                            // 5 characters; otherwise an error toast is shown. This check applies
                            // even when a stored share URL is used instead.
                            if (result != null && result.link.webUrl.length() > 5) {
                                // A share URL given to shareLink wins over the created link and is
                                // sent as url + "?" + name, e.g. url "A" and name "B C" give "A?B
                                // C".
                                if (mShareUrl != null) {
                                    mStringToShare = mShareUrl + "?" + mShareName;
                                } else {
                                    mStringToShare = result.link.webUrl;

                                }
                                // Spaces are percent-encoded, so "A?B C" becomes "A?B%20C".
                                mStringToShare = mStringToShare.replaceAll(" ", "%20");
                                if (mStringToShare != null && mStringToShare.length() > 5) {
                                    // The text is both put on the clipboard and offered through a
                                    // chooser, so the user can paste it even if they cancel the
                                    // chooser.
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("", mStringToShare);
                                    clipboard.setPrimaryClip(clip);

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dialog_share_title));
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, mStringToShare);
                                    startActivity(Intent.createChooser(sendIntent, (getResources().getString(R.string.dialog_share_description))));
                                }

                            } else {
                                ToastUtils.show(getApplicationContext(), R.string.dialog_share_error,0);
                            }
                        }
                    });
                    return url[0];

            } catch (Exception e) {
                // Exceptions thrown while building or sending the request are kept in the field
                // and the task yields null.
                this.exception = e;
                return null;
            }
        }

    }

    /**
     * This and the other two TextWatcher callbacks are empty, so text changes trigger nothing
     * here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Handles only answers to the share dialog (request code 1). A YES starts ShareLinkTask with
     * the path stored by shareLink, or shows a no-connection toast when offline.
     */
    @Subscribe
    public void onConfirmationDialogResultReceived(final ConfirmationResult result) {
        if (result.getRequestCode() == 1) {
            if (result.getResult() == ConfirmationDialog.DialogResult.YES) {
                if (NetworkUtils.isConnected(this)) {
                    new ShareLinkTask().execute(mPath);
                } else {
                    ToastUtils.show(this, R.string.notification_noInternetConnection,Toast.LENGTH_LONG);
                }
            }
        }
    }
    @Override
    protected void onBeforeViewsInitialized(final DatabaseResult<Bundle> result) {
        // Reads the intent extras, not saved instance state. If the category extra is absent,
        // categoryId stays null and is passed on as null to DownloadExamFileActivity.
        final Bundle savedInstanceState = getIntent().getExtras();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CATEGORY_ID)) {
                categoryId = savedInstanceState.getLong(EXTRA_CATEGORY_ID);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_onedrive_exam;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * The title starts as whitespace only; updateHeader later replaces it with the folder path the
     * adapter reports.
     */
    @Override
    protected void setupActionBar(@NonNull final ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("                                                                                                                                                             ");
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupViews() {

    }

        @Override
    protected void setupListeners() {

            // This listener runs before any listing has arrived. It reads adapter only when
            // clicked, and the button is kept invisible until checkFloatingVisibility finds a
            // selection.
            viewHolder.getHtmlView().setTextSizeInPercents(100);
            viewHolder.getFloatingButton().setImageResource(R.drawable.ic_local_list_download);
            viewHolder.getFloatingButton().setOnClickListener(view -> {
                // With nothing selected a toast explains why; otherwise the selected files go to
                // the download screen, but only when online.
                if (adapter.getSelectedFiles().size() < 1) {
                    ToastUtils.show(this, R.string.privateExamDropbox_button_disabled,Toast.LENGTH_LONG);
                } else {
                    if (NetworkUtils.isConnected(this)) {
                        ArrayList<ExamFiles.ExamFileInfo> files = adapter.getSelectedFiles();
                        DownloadExamFileActivity.launch(this, categoryId, files, true, true,  true, false);
                    } else {
                        ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
                    }

                }
            });
    }

    /**
     * Parallel lists: sizes.get(i) is the byte size of the file in sortList.get(i). Both are
     * filled only by onItemReady and always inserted at the same index, and they keep growing for
     * the life of the activity.
     */
    ArrayList<SearchMatch> sortList = new ArrayList();
    ArrayList<Long> sizes = new ArrayList();

    private static class ViewHolder {
        @InjectView(R.id.txt_html)
        private HtmlView htmlView;

        @InjectView(R.id.goToPrivateExam)
        private Button btnGet;

        @InjectView(R.id.exams_list)
        private ListView examsList;

        @InjectView(R.id.floatingActionButton)
        private FloatingActionButton floatingActionButton;

        public ViewHolder() {
        }

        public HtmlView getHtmlView() {
            return htmlView;
        }

        public Button getButton() {
            return btnGet;
        }

        public ListView getExamsList() {
            return examsList;
        }

        public FloatingActionButton getFloatingButton() {
            return floatingActionButton;
        }
    }

    /**
     * Resets the pending counter, schedules the delayed progress dialog, then starts the root
     * listing. If starting fails, the screen closes, with a help toast when the message mentions
     * an access token or "dropboxapi". The return value is always null.
     */
    private SearchResult getAllFiles() {
        try {
            VceSimulatorApplication application = (VceSimulatorApplication) getApplication();

            requestsCount = 0;

            // The check runs 500 ms later on this thread's looper. A listing that finishes within
            // that time shows no dialog at all, because requestsCount is already zero.
            new Handler().postDelayed( new Runnable()
            {
                @Override
                public void run() {
                    if (requestsCount > 0) {
                        mDialogLoading = ProgressDialog.show(OneDriveExamActivity.this, "", getResources().getString(R.string.loading_title), true);
                    }
                }
            }, 500);

            refresh();
        } catch (Exception ex) {
            if (ex.getMessage() != null && (ex.getMessage().contains("accessToken") || ex.getMessage().contains("dropboxapi"))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(OneDriveExamActivity.this, R.string.privateOneDrive_help_error,Toast.LENGTH_LONG);
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
        return null;
    }


    /**
     * Called once per listing reply with its "value" array. A JSONException on one entry is logged
     * and skips only that entry. After the loop it tries to build the adapter, which happens only
     * if no other listing is still pending.
     */
    protected void onItemReady(JSONArray value) {
        for (int i = 0; i < value.length(); i++) {
            try {

                JSONObject jobj = null;

                try {
                    jobj = value.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String itemName  = jobj.getString("name");
                JSONObject itemParentReference = jobj.getJSONObject("parentReference");
                String itemId = jobj.getString("id");
                // The download link is the "@content.downloadUrl" field when present, else
                // "webUrl"; either way "___" and the item id are appended, e.g. "L" and id "7"
                // give "L___7".
                String itemDownloadUrl = "";
                if(jobj.has("@content.downloadUrl")){
                    itemDownloadUrl = jobj.getString("@content.downloadUrl")+"___"+itemId;
                }
                else{
                    itemDownloadUrl = jobj.getString("webUrl")+"___"+itemId;
                }
                    String itemParentPath = "";
                    // A "/" is appended to the parent path. When it holds the drive-root prefix,
                    // the first 12 characters (the length of "/drive/root:") are dropped:
                    // "/drive/root:/Exams" becomes "/Exams/", and the root itself "/drive/root:"
                    // becomes "/".
                    String itemReferencePath = itemParentReference.getString("path") + "/";
                    itemParentPath = itemReferencePath;
                    if (itemReferencePath.contains("/drive/root:")) {
                        itemParentPath = itemReferencePath.substring(12);
                    }
                    // Size is read as a string and parsed as a long, so a value that is not a
                    // number throws NumberFormatException here.
                    long fileSize = Long.parseLong(jobj.getString("size"));
                    boolean hasFolders = false;
                    if (jobj.has("folder")) {
                        JSONObject folderChilds = jobj.getJSONObject("folder");
                        // Only folders whose childCount is above zero are listed further; empty
                        // folders cost no request.
                        hasFolders = folderChilds.getInt("childCount")>0;
                        new ResultCallback2<OneDriveItem>(getApplicationContext()) {
                            @Override
                            public void success(OneDriveItem result) {
                                String dstring = result.getRawObject().toString();
                                try {
                                    new JSONObject(dstring).getJSONArray("value");
                                } catch (JSONException e) {
                                    System.out.println("!!! search 05 " + e.getMessage());
                                    throw new RuntimeException(e);
                                }
                            }

                            @Override
                            public void failure(ClientException error) {
                                System.out.println("!!! search 07 fail " + error.toString() + " " + error.getMessage());
                            }
                        };

                        // Non-empty folders are listed recursively; each pending request is counted
                        if (hasFolders) {
                            VceSimulatorApplication application = (VceSimulatorApplication) getApplication();
                            VceSimulatorApplication application1 = (VceSimulatorApplication) getApplication();
                            OneDriveClient client = application.getOneDriveClient();
                            ResultCallback<ItemsResponse> itemsCallback = getItemsCallback(application1);
                            String id = jobj.getString("id");
                            // The counter is raised before the request is sent. Example: the root
                            // reply drops the count from 1 to 0, then two non-empty folders raise
                            // it to 2, so the closing check at the end of this call sees 2 and
                            // waits. The last folder reply brings it back to 0 and builds the
                            // adapter.
                            requestsCount++;
                            client.getDrive().getItems(id).getChildren().buildRequest().get(getItemsCallback(application));
                        }
                    }
                    Metadata metadata = new Metadata(itemName, itemDownloadUrl,itemParentPath, null,
                            null);
                    SearchMatch match = new SearchMatch(SearchMatchType.FILENAME, metadata);
                    // Folders and other files are not added; only names ending in ".vce"
                    // (case-sensitive) reach the lists.
                    if (match.getMetadata().getName().endsWith(".vce")) {
                        // Insert sorted by path, case-insensitive first
                        int j;
                        // Insertion sort by getPathDisplay: case-insensitive first, with a
                        // case-sensitive tie-break. The new entry goes before the first existing
                        // one that compares greater, so equal paths keep arrival order. Example:
                        // for ["/a/", "/C/"], adding "/B/" stops at index 1 and gives ["/a/",
                        // "/B/", "/C/"].
                        for (j = 0; j < sortList.size(); j++) {
                            String path1 = sortList.get(j).getMetadata().getPathDisplay();
                            String path2 = match.getMetadata().getPathDisplay();
                            int cmp = String.CASE_INSENSITIVE_ORDER.compare(path1, path2);
                            if (cmp == 0) {
                                cmp = path1.compareTo(path2);
                            }
                            if (cmp > 0) {
                                break;
                            }
                        }
                        sortList.add(j, match);
                        sizes.add(j,fileSize);
                    }

            } catch (JSONException e) {
                System.out.println("!!! search 17 error  " + e.getMessage());
                e.printStackTrace();
            }
        }
        closeLoadingAndUpdateAdapterIfNeeded();
    }

    /**
     * Does nothing while listings are pending. When the counter is zero it dismisses the dialog,
     * builds a new adapter over the whole sortList and sizes, and re-wires every list and button
     * handler. The previous adapter and its selection are replaced.
     */
    private void closeLoadingAndUpdateAdapterIfNeeded() {
        if (requestsCount == 0) {
            if (mDialogLoading != null && mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }

            adapter = new OneDriveFileListAdapter(this, R.layout.view_file_list_item,
                    sortList, viewHolder.getExamsList(),sizes);
            // The adapter reports check changes, which refresh both buttons, and the folder it is
            // showing, which becomes the action bar title.
            adapter.setCallbacks(new Callbacks() {
                @Override
                public void onChecked(boolean checked) {
                    checkButtonState();
                }

                @Override
                public void setHeader(String path) {
                    updateHeader(path);
                }
            });

            viewHolder.getExamsList().setAdapter(adapter);

            // This handler has no empty-selection check of its own; checkButtonState disables the
            // button while nothing is selected.
            viewHolder.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isConnected(OneDriveExamActivity.this)) {
                        ArrayList<ExamFiles.ExamFileInfo> files = adapter.getSelectedFiles();
                        DownloadExamFileActivity.launch(OneDriveExamActivity.this, categoryId, files, true, true,  true, false);
                    } else {
                        ToastUtils.show(OneDriveExamActivity.this, R.string.notification_noInternetConnection,Toast.LENGTH_LONG);
                    }
                }
            });
            // A long press always goes to clickElement, even on a folder, so it ticks instead of
            // opening.
            viewHolder.getExamsList().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    clickElement(position, view);
                    return true;
                }
            });
            // A tap opens folders (or goes up); on other rows it toggles the check mark.
            viewHolder.getExamsList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isFolder(position, view)) {
                        goToFolder(position, view);
                    } else {
                        clickElement(position, view);
                    }
                }
            });
            // The help text differs depending on whether any exam file was found anywhere in the
            // drive.
            if(sortList!=null){
                if (sortList.size() > 0) {
                    checkFloatingVisibility();
                    viewHolder.getHtmlView().setHtml(R.string.privateOneDrive_help);
                } else {
                    viewHolder.getHtmlView().setHtml(R.string.privateOneDrive_help_no_data);
                }
            }

        }
    }

    /**
     * The "up" row goes to the parent and any other folder row is entered; after either, the
     * floating button's visibility is rechecked for the rows now shown.
     */
    private void goToFolder(int position, View chbxView) {
        if (adapter.isUpItem(position, chbxView)) {
            adapter.navigateUp(position, chbxView);
            viewHolder.getExamsList().invalidate();
        }
        else {
            adapter.navigateInto(position, chbxView);
            viewHolder.getExamsList().invalidate();
        }
        checkFloatingVisibility();
    }

    private boolean isFolder(int position, View chbxView) {
        return adapter.isFolderAt(position, chbxView);
    }

   /**
    * Chooses the expand option by the signed-in account type: Microsoft accounts get thumbnails on
    * children, and every other type gets the limited form.
    */
   private String getExpansionOptions(OneDriveClient oneDriveClient) {
        switch(oneDriveClient.getAuthenticator().getAccountInfo().getAccountType()) {
            case MicrosoftAccount:
                return EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS;

            default:
                return EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS_LIMITED;
        }
    }

    /**
     * Starts a listing of the drive root's direct children with an items callback; deeper levels
     * are fetched by onItemReady.
     */
    private void refresh() {
        mItem = null;
        VceSimulatorApplication application = (VceSimulatorApplication) getApplication();
        OneDriveClient client = application.getOneDriveClient();
        ResultCallback<SearchResponse> callback = getSearchCallback(application);
        ResultCallback<ItemsResponse> itemsCallback = getItemsCallback(application);
        mItemId.equals("root");

        // Counts this request as pending before sending it, pairing with the decrement in the
        // items callback.
        requestsCount++;
        client.getDrive().getRoot().getChildren().buildRequest().get(itemsCallback);
    }

    @NonNull
    private ResultCallback<SearchResponse> getSearchCallback(final VceSimulatorApplication application) {
        return new ResultCallback2<SearchResponse>(application) {
            @Override
            public void success(final SearchResponse result) {
                try {
                    String dstring = result.getRawObject().toString();
                    JSONArray arr = null;
                    arr = new JSONObject(dstring).getJSONArray("value");

                    onItemReady(arr);

                } catch (Exception e) {
                    Log.e(this.getClass().getName(), "Unable to parse the response body to json");
                    System.out.println("!!! search 5 error " + e.getMessage());
                }
            }

            @Override
            public void failure(ClientException error) {
                System.out.println("!!! search 7 fail " + error.toString() + " " + error.getMessage());
            }
        };
    }

    @NonNull
    private ResultCallback<ItemsResponse> getItemsCallback(final VceSimulatorApplication application) {
        return new ResultCallback2<ItemsResponse>(application) {
            @Override
            public void success(final ItemsResponse result) {
                try {
                    // The decrement comes before parsing, so onItemReady's closing check sees zero
                    // when this was the last pending listing.
                    requestsCount--;
                    String dstring = result.getRawObject().toString();
                    JSONArray arr = null;
                    arr = new JSONObject(dstring).getJSONArray("value");

                    onItemReady(arr);

                } catch (Exception e) {

                    Log.e(this.getClass().getName(), "Unable to parse the response body to json");
                    // A reply that cannot be parsed still gets the zero check, so one bad reply
                    // does not leave the list unbuilt.
                    closeLoadingAndUpdateAdapterIfNeeded();
                    System.out.println("!!! search 51 error " + e.getMessage());
                }
            }

            @Override
            public void failure(ClientException error) {
                // A failed listing is treated as done, so the adapter can still be built from the
                // replies that did arrive.
                requestsCount--;
                closeLoadingAndUpdateAdapterIfNeeded();
                System.out.println("!!! search 7 fail " + error.toString() + " " + error.getMessage());
            }
        };
    }

    /**
     * Turns the adapter's URL-encoded path into the action bar title via
     * TimeFormatter.formatTitle. If decoding throws, for example on a stray "%", the raw text is
     * used instead.
     */
    private void updateHeader(String text) {
            try {
                // URLDecoder turns "+" into a space, so literal plus signs are escaped first:
                // "C++%20x" becomes "C%2B%2B%20x" and decodes to "C++ x".
                String deStr = text.replace("+","%2B");
                deStr = URLDecoder.decode(deStr,"UTF-8");
                getCheckedSupportActionBar().setTitle(""+ TimeFormatter.formatTitle(deStr, this, false));

            } catch(Exception ex){
                getCheckedSupportActionBar().setTitle(""+TimeFormatter.formatTitle(text, this, false));
            }

    }

    /**
     * The "up" row navigates to the parent; any other row toggles its check mark, redraws the list
     * and refreshes both buttons.
     */
    private void clickElement(int position, View view) {
        if (adapter.isUpItem(position, view)) {
            adapter.navigateUp(position, view);
            viewHolder.getExamsList().invalidate();
        } else {
            adapter.toggleChecked(position, view);
            adapter.notifyDataSetChanged();
            checkButtonState();
        }
    }

    /**
     * The download button is enabled only with at least one file selected, and its label switches
     * between the enabled and disabled strings.
     */
    private void checkButtonState() {
        checkFloatingVisibility();
        if(adapter.getSelectedFiles().size()==0){
            viewHolder.getButton().setText(R.string.privateExamDropbox_button_disabled);
            viewHolder.getButton().setEnabled(false);
        }
        else{
            viewHolder.getButton().setText(R.string.privateExamDropbox_button);
            viewHolder.getButton().setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Implemented only in closeLoadingAndUpdateAdapterIfNeeded, so each adapter built there
     * forwards check changes and the current path back to this activity.
     */
    public interface Callbacks {
        void onChecked(boolean checked);

        void setHeader(String path);
    }

    /**
     * INVISIBLE rather than GONE, so the layout keeps the button's space whether or not files are
     * selected.
     */
    public void checkFloatingVisibility() {
        if (adapter.getSelectedFiles().size()<1) {
            viewHolder.getFloatingButton().setVisibility(View.INVISIBLE);

        } else {
            viewHolder.getFloatingButton().setVisibility(View.VISIBLE);
        }
    }


    private void navigateByPath(OneDriveItem item) {

        VceSimulatorApplication application = (VceSimulatorApplication) getApplication();
        OneDriveClient client = application.getOneDriveClient();

        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_TEXT);
    }

}
