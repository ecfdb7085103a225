/*
 * Lets the user pick exam files stored in Google Drive and passes the chosen ones to
 * DownloadExamFileActivity. On resume, while no adapter exists yet, it builds a Drive client from
 * the account held by MainActivity, connects it and queries for files whose title contains ".vce".
 * The query's success callback hands the metadata buffer to onPostExecute, which keeps the
 * matching entries, wraps them in a FileBrowserAdapter and wires the list, the button and the
 * header callbacks. The selection lives in the adapter; both the button and the floating action
 * button read it, store the selected Drive ids in the static mArray and launch the download screen
 * with the optional category id from the intent. The current client is kept in driveClient and
 * disconnected when it is replaced or the activity is destroyed.
 */
package com.bradebex.vcesimulator.activity;

import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.view.htmlview.HtmlView;

import java.util.ArrayList;

import unnamed.DatabaseResult;
import unnamed.ExamFiles;
import unnamed.FileBrowserAdapter;
import unnamed.NetworkUtils;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class GoogleDriveExamActivity extends BaseActivity implements TextWatcher, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Key of the optional category extra: launch only adds it for a non-null id, and
     * onBeforeViewsInitialized reads it only when present, so categoryId otherwise stays null.
     */
    private static final String EXTRA_CATEGORY_ID = "category_id";
    private final ViewHolder viewHolder = new ViewHolder();
    private Long categoryId;
    private FileBrowserAdapter adapter;
    /**
     * Filled with the selected Drive ids just before the download screen is launched; being
     * static, it outlives this activity instance.
     */
    public static ArrayList<DriveId> mArray;
    private static String ACCESS_TOKEN;
    /**
     * The client whose query results are current; onFailure compares against it to tell a stale
     * query from the live one.
     */
    private GoogleApiClient driveClient;

    /**
     * A null category gives a null id, so the intent then carries no category extra at all.
     */
    public static void launch(Context context, CategoryEntity category) {
        launch(context, category != null ? category.getId() : null);
    }

    public static void launch(Context context, Long categoryId) {
        final Intent intent = new Intent(context, GoogleDriveExamActivity.class);
        if (categoryId != null) {
            intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        }
        context.startActivity(intent);
    }

    private static class ViewHolder {

        @InjectView(R.id.txt_html)
        private HtmlView htmlView;

        @InjectView(R.id.exams_list)
        private ListView examsList;

        @InjectView(R.id.goToPrivateExam)
        private Button btnGet;

        public HtmlView getHtmlView() {
            return htmlView;
        }

        public FloatingActionButton getFloatingActionButton() {
            return floatingActionButton;
        }

        @InjectView(R.id.floatingActionButton)
        private FloatingActionButton floatingActionButton;


        public ListView getExamsList() {
            return examsList;
        }

        public Button getBtnGet() {
            return btnGet;
        }

    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dropbox_exam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> result) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_CATEGORY_ID)) {
            this.categoryId = bundle.getLong(EXTRA_CATEGORY_ID);
        }
    }

    @Override
    protected void setupViews() {
    }

    /**
     * Turns the Drive query result into the list. A null buffer gives an empty list and leaves the
     * help text untouched. Items pass the title query when ".vce" appears anywhere in the title,
     * but only those whose extension is exactly "vce" are kept: of "a.vce" and "b.txt" only
     * "a.vce" is shown.
     */
    protected void onPostExecute(final MetadataBuffer result) {
        final ArrayList<Metadata> newResult = new ArrayList<>();
        if (result != null) {
            for (Metadata item : result) {
                if ("vce".equals(item.getFileExtension())) {
                    newResult.add(item);
                }
            }
        }

        adapter = new FileBrowserAdapter(
                this,
                R.layout.view_file_list_item,
                newResult,
                viewHolder.getExamsList());
        // The adapter has copied what it shows, so the buffer can go.
        if (result != null) {
            result.release();
        }
        // The adapter reports check changes, which refresh the button, and folder changes, which
        // retitle the action bar.
        adapter.setCallbacks(new DropboxExamActivity.Callbacks() {
            @Override
            public void onChecked(boolean checked) {
                checkButtonState();
            }

            @Override
            public void setHeader(String s) {
                updateHeader(s);
            }

        });

        viewHolder.getExamsList().setAdapter(adapter);
        // Launching needs at least one selected file and a network connection; otherwise a toast
        // explains which one is missing.
        viewHolder.getBtnGet().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter.getSelectedFiles().size() < 1) {
                    ToastUtils.show(GoogleDriveExamActivity.this, R.string.privateExamDropbox_button_disabled, Toast.LENGTH_LONG);
                } else {
                    if (NetworkUtils.isConnected(GoogleDriveExamActivity.this)) {
                        ArrayList<ExamFiles.ExamFileInfo> event = adapter.getSelectedFiles();
                        // mArray must be set before launching so it matches the files passed in
                        // event.
                        mArray = adapter.getSelectedDriveIds();
                        DownloadExamFileActivity.launch(GoogleDriveExamActivity.this, categoryId, event, true, true, true, false);
                    } else {
                        ToastUtils.show(GoogleDriveExamActivity.this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
                    }
                }
            }
        });
        // A long click never enters a folder: it navigates up on the up entry and toggles the
        // check otherwise, and returning true consumes the event.
        viewHolder.getExamsList().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickElement(i, view);
                return true;
            }
        });
        // A short click enters folders and toggles the check on files; the up entry is handled
        // inside goToFolder.
        viewHolder.getExamsList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFolder(i, view)) {
                    goToFolder(i, view);
                } else {
                    clickElement(i, view);
                }
            }
        });

        // With no buffer nothing changes; the floating action button appears only when at least
        // one exam was found.
        if (result != null) {
            if (newResult.size() > 0) {
                viewHolder.getFloatingActionButton().setVisibility(View.VISIBLE);
                viewHolder.getHtmlView().setHtml(R.string.privateDropbox_help);
            } else {
                viewHolder.getHtmlView().setHtml(R.string.privateDropbox_help_no_data);
            }
        }
    }

    private boolean isFolder(int itemPosition, View convertView) {
        return adapter.isFolder(itemPosition, convertView);
    }


    /**
     * The up entry navigates up; any other entry flips its check, and notifyDataSetChanged redraws
     * the rows before the button state is re-read from the selection.
     */
    private void clickElement(int itemPosition, View convertView) {
        if (adapter.isUpItem(itemPosition, convertView)) {
            adapter.navigateUp(itemPosition, convertView);
            viewHolder.getExamsList().invalidate();
        } else {
            adapter.toggleChecked(itemPosition, convertView);
            adapter.notifyDataSetChanged();
            checkButtonState();
        }
    }

    /**
     * Appending "" makes the formatted path a String for the title.
     */
    private void updateHeader(String path) {
        ActionBar actionBar = getCheckedSupportActionBar();
        actionBar.setTitle((TimeFormatter.formatTitle(path, GoogleDriveExamActivity.this, false)) + "");
    }

    /**
     * An empty selection disables the button and shows the disabled text; one or more selected
     * files enable it.
     */
    private void checkButtonState() {
        if (adapter.getSelectedFiles().size() == 0) {
            viewHolder.getBtnGet().setText(R.string.privateExamDropbox_button_disabled);
            viewHolder.getBtnGet().setEnabled(false);
        } else {
            viewHolder.getBtnGet().setText(R.string.privateExamDropbox_button);
            viewHolder.getBtnGet().setEnabled(true);
        }
    }

    /**
     * Checks for the up entry first, so a short click on it navigates up rather than into a
     * folder.
     */
    private void goToFolder(int itemPosition, View convertView) {
        if (adapter.isUpItem(itemPosition, convertView)) {
            adapter.navigateUp(itemPosition, convertView);
            viewHolder.getExamsList().invalidate();
        } else {
            adapter.navigateInto(itemPosition, convertView);
            viewHolder.getExamsList().invalidate();
        }
    }

    @Override
    protected void setupListeners() {
        viewHolder.getFloatingActionButton().setImageResource(R.drawable.ic_local_list_download);
        // Same checks and launch as the list button, so either control starts the download.
        viewHolder.getFloatingActionButton().setOnClickListener(view -> {
            if (adapter.getSelectedFiles().size() < 1) {
                ToastUtils.show(this, R.string.privateExamDropbox_button_disabled, Toast.LENGTH_LONG);
            } else {
                if (NetworkUtils.isConnected(this)) {
                    ArrayList<ExamFiles.ExamFileInfo> event = adapter.getSelectedFiles();
                    mArray = adapter.getSelectedDriveIds();
                    DownloadExamFileActivity.launch(this, categoryId, event, true, true, true, false);
                } else {
                    ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
                }
            }
        });

    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("                                                                                                                                                             ");
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the item is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception while setting up the client is caught and ignored; adapter stays null, so the
     * next onResume tries again.
     */
    public void startWithGoogleDrive() {
        try {
            initializeDriveClient(MainActivity.getGoogleSignInAccount());
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 13 closes this screen as well.
        if (requestCode == 13) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only in onPostExecute, so every resume queries again until one
        // query has succeeded; after that resumes reuse the list.
        if (adapter == null) {
            startWithGoogleDrive();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }


    /**
     * Builds the title query, replaces any previous client with a new one, connects it and runs
     * the query on it; the result arrives through the callback below rather than through
     * onConnected.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {

        Query query = new Query.Builder()
                .addFilter(Filters.contains(SearchableField.TITLE, ".vce"))
                .build();

        // Disconnecting the old client first keeps only one client live, and the assignment below
        // makes stale callbacks recognisable.
        if (driveClient != null) {
            driveClient.disconnect();
        }
        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        driveClient = client;
        client.connect();


        // The success path does not check isFinishing, so it fills the list of whichever instance
        // started the query.
        Drive.DriveApi.query(client, query).setResultCallback(new ResultCallbacks<DriveApi.MetadataBufferResult>() {
            @Override
            public void onSuccess(DriveApi.MetadataBufferResult result) {
                onPostExecute(result.getMetadataBuffer());
            }

            @Override
            public void onFailure(Status e) {
                // A query of a client that was replaced or of a closing screen fails quietly.
                if (client != driveClient || isFinishing()) {
                    return;
                }
                ToastUtils.show(GoogleDriveExamActivity.this, R.string.notification_bradebexAccount_unknownError, Toast.LENGTH_LONG);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Disconnect before the superclass teardown so no client is left connected after the
        // screen is gone.
        if (driveClient != null) {
            driveClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Nothing runs on connect; the list is filled only by the query callback in
     * initializeDriveClient.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
