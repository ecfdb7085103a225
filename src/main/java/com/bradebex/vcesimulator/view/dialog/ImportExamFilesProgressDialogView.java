/*
 * Shows import progress as two text-and-bar pairs, one for the whole batch of files and one for
 * the file in progress. Callers create it with build and push every update through setProgress,
 * which rewrites both pairs at once from four counts.
 */
package com.bradebex.vcesimulator.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;
import com.valrivio.util.viewinjector.ViewInjector;

public class ImportExamFilesProgressDialogView extends RelativeLayout {

    private final ViewHolder viewHolder = new ViewHolder();

    public ImportExamFilesProgressDialogView(Context context) {
        super(context);
        initialize();
    }

    public ImportExamFilesProgressDialogView(Context context, AttributeSet attrs,
                                             int defaultStyle) {
        super(context, attrs, defaultStyle);
        initialize();
    }

    public ImportExamFilesProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public static ImportExamFilesProgressDialogView build(Context activity) {
        return new ImportExamFilesProgressDialogView(activity);
    }

    /**
     * Inflation must precede injection so the holder's ids resolve; setProgress depends on all
     * four fields having been injected.
     */
    private void initialize() {
        inflate(getContext(), R.layout.dialog_import_exam_files_progress, this);
        ViewInjector.inject(this, viewHolder);
    }

    public void setProgress(int filesProgress, int filesMax, int currentFileProgress, int currentFileMax) {
        // Each format string receives the progress first and the max second, for example 3 and 10.
        String currentFileProgressText = getContext().getString(R.string.dialog_importExamFilesProgress_currentFileProgress, currentFileProgress, currentFileMax);
        viewHolder.currentFileProgressText.setText(currentFileProgressText);
        // The max is set before the progress because a ProgressBar clamps progress to its current
        // max; with an old max of 10, setting 50 first would store 10 before the max became 100.
        viewHolder.currentFileProgress.setMax(currentFileMax);
        viewHolder.currentFileProgress.setProgress(currentFileProgress);

        String filesProgressText = getContext().getString(R.string.dialog_importExamFilesProgress_filesProgress, filesProgress, filesMax);
        viewHolder.filesProgressText.setText(filesProgressText);
        viewHolder.filesProgress.setMax(filesMax);
        viewHolder.filesProgress.setProgress(filesProgress);
    }

    /**
     * View holder populated by {@link com.valrivio.util.viewinjector.ViewInjector}.
     */
    private static class ViewHolder {
        @InjectView(R.id.filesProgressText) private TextView filesProgressText;
        @InjectView(R.id.filesProgress) private ProgressBar filesProgress;
        @InjectView(R.id.currentFileProgressText) private TextView currentFileProgressText;
        @InjectView(R.id.currentFileProgress) private ProgressBar currentFileProgress;
    }
}
