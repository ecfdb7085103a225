package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.database.model.CategoryEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the .vce files found in the device's shared storage; the one tapped is imported into the
 * category the library showed (DownloadExamFileActivity.launchLocal), and this screen closes.
 */
public class LocalFilesActivity extends BaseActivity {

    private static final String EXTRA_CATEGORY_ID = "category_id";

    private static final class ViewHolder {
        @InjectView(R.id.localFiles)
        private ListView localFiles;
    }

    private final ViewHolder viewHolder = new ViewHolder();
    private final List<File> files = new ArrayList<>();

    public static void launch(Activity activity, CategoryEntity category) {
        Intent intent = new Intent(activity, LocalFilesActivity.class);
        if (category != null) {
            intent.putExtra(EXTRA_CATEGORY_ID, category.getId());
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_local_files;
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

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_localFiles);
    }

    @Override
    protected void setupViews() {
        collectExamFiles(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        viewHolder.localFiles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void setupListeners() {
        viewHolder.localFiles.setOnItemClickListener((parent, view, position, id) -> {
            Long categoryId = getIntent().hasExtra(EXTRA_CATEGORY_ID) ? getIntent().getLongExtra(EXTRA_CATEGORY_ID, 0) : null;
            ArrayList<File> picked = new ArrayList<>();
            picked.add(files.get(position));
            DownloadExamFileActivity.launchLocal(this, categoryId, picked, true, true, false, true);
            finish();
        });
    }

    private static void collectExamFiles(File dir, List<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectExamFiles(child, found);
            } else if (child.getName().toLowerCase().endsWith(".vce")) {
                found.add(child);
            }
        }
    }
}
