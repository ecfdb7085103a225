package com.bradebex.vcesimulator.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseResult;
import unnamed.NetworkUtils;
import androidx.core.app.ActivityCompat;
import unnamed.ToastUtils;

public class SplashActivity
        extends BaseActivity {

    private static final long SPLASH_DURATION = 1500;

    private boolean inPermission = false;
    private ArrayList<File> infoArray;

    private boolean mStartedLocal = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected Object getViewHolder() {
        return null;
    }

    @Override
    protected void onAfterViewsInitialized(DatabaseResult<Bundle> operationData) {
        // Runs after any import started in onCreate; launchMainScreen checks the flags so it does
        // nothing once a permission request or an import has begun.
        executeDelayed(() -> launchMainScreen(), SPLASH_DURATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        try {
            intent = getIntent();
            if (intent == null) return;
        } catch (Exception ignored) {
            return;
        }

        // getData is tried first; if it is null or throws, the first ClipData item is used, and if
        // that fails too the URI stays null and only the delayed splash path remains.
        Uri uriData = null;
        try {
            uriData = intent.getData();
            if (uriData == null) {
                uriData = intent.getClipData().getItemAt(0).getUri();
            }
        } catch (Exception ignored) {
            try {
                uriData = intent.getClipData().getItemAt(0).getUri();
            } catch (Exception ignored2) {
            }
        }
        if (uriData == null) return;

        // Any failure while importing the opened file silently aborts the import
        try {
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.show(this, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
                return;
            }

            // Fallback name "file_<millis>.vce", used when the URI itself does not end in .vce.
            String finalName = "file_" + System.currentTimeMillis() + ".vce";

            infoArray = new ArrayList<>();

            // Non-content URIs, such as file paths, are used in place without copying.
            if (!uriData.toString().contains("content://")) {
                File it = new File(uriData.getPath());
                infoArray.add(it);
            } else {

                String decoded = "";

                if (uriData.toString().endsWith(".vce") && uriData.toString().contains("/")) {
                    decoded = uriData.toString();
                } else {
                    decoded = finalName;
                }

                // The "+" to "%2B" swap keeps a literal plus through URLDecoder, which would turn
                // it into a space: "My+Test%201.vce" becomes "My+Test 1.vce".
                decoded = decoded.substring(decoded.lastIndexOf("/") + 1);
                try {
                    decoded = URLDecoder.decode(decoded.replace("+", "%2B"), "UTF-8");
                    decoded = Uri.parse(decoded).toString();
                } catch (Exception ignored) {
                }

                // The input stream is opened before name lookup; if opening fails, the outer catch
                // aborts the import.
                InputStream is = getContentResolver().openInputStream(uriData);
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uriData, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    parcelFileDescriptor.close();

                    // A DISPLAY_NAME from the provider replaces the name taken from the URI; if
                    // any step here throws, the URI-based or timestamp name is kept.
                    Cursor returnCursor =
                            getContentResolver().query(uriData, null, null, null, null);
                    try {
                        if (returnCursor.moveToFirst()) {
                            int nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                            try {
                                String name = URLDecoder.decode(returnCursor.getString(nameIndex).replace("+", "%2B"), "UTF-8");
                                name = Uri.parse(name).toString();

                                decoded = name;
                            } catch (Exception ignored) {
                                decoded = Uri.parse(returnCursor.getString(nameIndex)).toString();
                            }
                        }
                    } finally {
                        returnCursor.close();
                    }
                } catch (Exception ignored) {
                }

                try {
                    // only the last path segment, so the copy stays inside the cache directory
                    File it = new File(getCacheDir(), new File(decoded).getName());
                    OutputStream os = new FileOutputStream(it);
                    try {
                        // Copies in 4 KiB chunks until read returns -1; both streams are closed in
                        // finally blocks even if writing fails.
                        final byte[] buffer = new byte[4 * 1024];
                        int read;

                        while ((read = is.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }

                        os.flush();
                    } finally {
                        os.close();
                    }
                    // The file joins the list only after a complete copy.
                    infoArray.add(it);
                } finally {
                    is.close();
                }
            }
        } catch (Exception ignored) {
            // On any failure nothing is launched here and both flags stay false, so the delayed
            // launch still opens MainActivity.
            return;
        }

        try {
            // inPermission is set before the request so the pending delayed launch is suppressed
            // while the dialog is open; request code 1 is matched in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                inPermission = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // MainActivity is started only if no running task has it as base activity, then
                // the import screen is opened and this screen finishes.
                if (!isMainRunning()) MainActivity.launch(this);
                DownloadExamFileActivity.launchLocal(this,null,infoArray,true,true,false,true);
                finish();
                mStartedLocal = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks at the base activity of up to 10 running tasks and returns true if any of them is
     * MainActivity.
     */
    private boolean isMainRunning() {
        ActivityManager acm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = acm.getRunningTasks(10);

        boolean active = false;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).baseActivity.getClassName().equals(MainActivity.class.getName())) {
                active = true;
            }
        }
        return active;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // The import goes ahead whenever WRITE_EXTERNAL_STORAGE appears in the answered
                // list; grantResults is not inspected here.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].contains("WRITE_EXTERNAL_STORAGE")) {
                        if (!isMainRunning()) MainActivity.launch(this);
                        DownloadExamFileActivity.launchLocal(this,null,infoArray,true,true,false,true);
                        finish();
                        mStartedLocal = true;
                    }
                }
            }
        }
        // If the dialog returned no matching permission, for example an empty list after
        // cancellation, MainActivity is opened instead so the user is not left on the splash.
        if (!mStartedLocal) {
            mStartedLocal = true;
            MainActivity.launch(this);
            finish();
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void setupViews() {
    }

    private void launchMainScreen() {

        // Skipped while a permission request is pending or after the import screen was started, so
        // only one path opens the next screen.
        if (inPermission || mStartedLocal) return;
        MainActivity.launch(this);

        finish();
    }

    /**
     * Reads the "_data" column from the first matching row; returns null when the query yields no
     * cursor or no rows, and closes the cursor in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
