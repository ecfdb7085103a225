/*
 * Screen where the user enters or receives a link to an exam file and sends it off for download.
 * When opened by an external intent with an action, onCreate fills the field from one of three
 * sources and sets mNeedStartMain. Typing enables the Go button through afterTextChanged. goToExam
 * checks the network, normalises the URL and resolves it through ExamUrlResolveTask; on success
 * the callback derives an exam name, launches DownloadExamFileActivity with categoryId and
 * finishes. Whenever the screen is left by back, Up or a successful resolve, checkForStartMain
 * starts MainActivity once if mNeedStartMain is set.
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
import unnamed.ExamUrlResolution;
import unnamed.ExamUrlResolveTask;
import unnamed.NetworkUtils;
import unnamed.ProgressDialogs;
import unnamed.ToastUtils;

public class DirectLinkExamActivity extends BaseActivity implements TextWatcher {

    /**
     * Shared by all instances: launch does nothing while it is true, and only this activity's
     * onPause clears it, so repeated launch calls before the new screen first pauses are dropped.
     */
    private static boolean mStarting = false;

    private static final String EXTRA_CATEGORY_ID = "category_id";

    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Set only when onCreate filled the field from an incoming intent; checkForStartMain clears
     * it, so MainActivity is started at most once per instance.
     */
    private boolean mNeedStartMain = false;

    /**
     * Stays null when no category extra was passed, and is forwarded as is to
     * DownloadExamFileActivity.
     */
    private Long categoryId;

    /**
     * A null category becomes a null id, which the other overload leaves out of the intent.
     */
    public static void launch(Activity activity, CategoryEntity category) {
        launch(activity, (category != null) ? category.getId() : null);
    }

    public static void launch(Activity activity, Long categoryId) {
        if (!mStarting) {
            mStarting = true;
            Intent intent = new Intent(activity, DirectLinkExamActivity.class);

            if (categoryId != null) {
                intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
            }

            // The caller's onActivityResult sees this screen's result under request code 15.
            activity.startActivityForResult(intent, 15);
        }
    }

    /**
     * The flag is cleared before starting, so later calls from back, Up or the resolve callback do
     * nothing; FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and removes
     * the activities above it.
     */
    private void checkForStartMain() {
        if (mNeedStartMain) {
            mNeedStartMain = false;
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_direct_link_exam;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> settings) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // containsKey is checked because getLong returns 0 for a missing key, which would turn
            // "no category" into id 0.
            if (extras.containsKey(EXTRA_CATEGORY_ID)) {
                categoryId = extras.getLong(EXTRA_CATEGORY_ID);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // launch sets no action, so in-app starts skip this block and the field starts empty.
        if (intent != null && intent.getAction() != null) {
            try {
                // Sources are tried in order, each reached only through an exception in the one
                // before: the "id" query parameter of the data URI, then the first clip item, then
                // the shared-text extra. A null data URI throws here and falls through; a URI
                // without "id" throws nothing, so the other sources are not tried.
                if (intent.getData().getQueryParameter("id")!=null) {
                    viewHolder.getPrivateExamKey().setText(intent.getData().getQueryParameter("id") + "");
                    mNeedStartMain = true;
                }
            } catch (Exception e) {
                try {
                    // Every "?dl=0" in the clip text is rewritten to "?dl=1" before it fills the
                    // field.
                    CharSequence clipText = intent.getClipData().getItemAt(0).getText().toString().replace("?dl=0", "?dl=1");
                    viewHolder.getPrivateExamKey().setText(clipText);
                    mNeedStartMain = true;
                } catch (Exception e1) {
                    try {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                Object value = extras.get(key);
                            }
                        }
                        // If this extra is missing too, the exception is swallowed and the field
                        // stays empty with mNeedStartMain still false.
                        viewHolder.getPrivateExamKey().setText(extras.getString("android.intent.extra.TEXT").toString());
                        mNeedStartMain = true;
                    } catch (Exception e2) {
                    }
                }
            }
        }
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void setupListeners() {
        viewHolder.getPrivateExamKey().addTextChangedListener(this);
        viewHolder.getPrivateExamKey().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down counts; Enter is consumed whether or not the button is enabled, so
                // a too-short entry simply does nothing.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (viewHolder.getGoToPrivateExam().isEnabled()) {
                                goToExam();
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        viewHolder.getGoToPrivateExam().setOnClickListener(v -> goToExam());
    }

    private void goToExam() {
        if (NetworkUtils.isConnected(this)) {
            // A one-element array lets the anonymous callback below replace the URL it captured,
            // which a plain local String could not.
            final String[] s = {viewHolder.getPrivateExamKey().getText().toString().trim()};
            if (!s[0].toString().trim().toLowerCase().startsWith("http")) {
                s[0] = "http://" + s[0].toString().trim();
                viewHolder.getPrivateExamKey().setText(s[0]);
                viewHolder.getPrivateExamKey().setSelection(s[0].length());
            }
            // The limit counts bytes in the default charset, not characters, so non-ASCII
            // characters use up more of it.
            if (s[0].getBytes().length > 2048) {
                ToastUtils.show(this, R.string.notification_too_long_url, Toast.LENGTH_LONG);
            } else {
                ProgressDialogs.create(this, R.string.notification_waitWhileLoading).show(getSupportFragmentManager());
                // Both branches dismiss the progress dialog shown above; the callback is handed to
                // ExamUrlResolveTask together with s[0].
                ExamUrlResolution.ExamFileInfoCallback callback = new ExamUrlResolution.ExamFileInfoCallback() {
                    @Override
                    protected void onFailed() {
                        ProgressDialogs.dismiss(getSupportFragmentManager());
                        ToastUtils.show(DirectLinkExamActivity.this, R.string.notification_invalidUrl, Toast.LENGTH_LONG);
                    }

                    @Override
                    protected void onSucceeded(ExamFileInfo examFileInfo) {

                        // The resolved download URL replaces the typed one only when it is
                        // non-null and longer than 4 characters; otherwise the typed URL is kept.
                        if (examFileInfo.getDownloadUrl() != null && examFileInfo.getDownloadUrl().length() > 4) {
                            s[0] = examFileInfo.getDownloadUrl();
                        }

                        checkForStartMain();
                        ProgressDialogs.dismiss(getSupportFragmentManager());
                        String tmpExamName;
                        if (s[0].contains("/")) {
                            tmpExamName = s[0].substring(s[0].lastIndexOf("/") + 1);
                        } else if (s[0].contains("\\")) {
                            tmpExamName = s[0].substring(s[0].lastIndexOf("\\") + 1);
                        } else tmpExamName = "...";

                        // With a '?' that lies before a trailing ".vce", the name is the text
                        // between the last '?' and ".vce": "get?file=exam.vce" has length 17, 13 >
                        // 3, so substring(4, 13) = "file=exam". Otherwise the name is cut at the
                        // first '?': "exam.vce?dl=1" becomes "exam.vce".
                        if (tmpExamName.contains("?")) {
                            if ((tmpExamName.endsWith(".vce") && (tmpExamName.length() - 4) > tmpExamName.lastIndexOf("?")) ) {
                                tmpExamName = tmpExamName.substring(tmpExamName.lastIndexOf("?")+1,tmpExamName.length()-4);
                            } else {
                                tmpExamName = tmpExamName.substring(0, tmpExamName.indexOf("?"));
                            }
                        }

                        // Names are capped at 60 characters, and the file info then carries the
                        // final URL rather than the one the resolver returned.
                        examFileInfo.setName(tmpExamName.length() > 60 ? tmpExamName.substring(0, 60) : tmpExamName);
                        examFileInfo.setDownloadUrl(s[0]);

                        DownloadExamFileActivity.launch(DirectLinkExamActivity.this, categoryId, examFileInfo, true, false, false, null, null, false);
                        // Finishing right after the launch means back from the download screen
                        // does not return here.
                        finish();
                    }
                };

                (new ExamUrlResolveTask(callback, this)).execute(s[0]);
            }
        } else {
            ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Up both hand over to MainActivity first when the screen came from an external
        // intent, then close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkForStartMain();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the static guard here lets launch open this screen again once it has paused.
        mStarting = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                checkForStartMain();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = viewHolder.getGoToPrivateExam().isEnabled();

        // The button is enabled only when the trimmed text has at least 4 characters: "  ab c "
        // trims to "ab c", length 4, so it is enabled.
        enabled = !s.toString().trim().isEmpty() && s.toString().trim().length() >= 4;

        viewHolder.getGoToPrivateExam().setEnabled(enabled);
    }

    private static class ViewHolder {
        @InjectView(R.id.privateExamKey)
        private EditText privateExamKey;

        @InjectView(R.id.goToPrivateExam)
        private Button goToPrivateExam;

        private EditText getPrivateExamKey() {
            return privateExamKey;
        }

        private Button getGoToPrivateExam() {
            return goToPrivateExam;
        }
    }
}
