/*
 * Backs the download list: a row per file name, with the row state kept in parallel lists indexed
 * by row position. The failed, transferred and description lists handed to the constructor are
 * kept as given, not copied, so the changes made through setFailed, setCompleted and
 * setDescription land in the caller's lists. setItemCount pads every list to the row count.
 * getView reads the lists to draw each row and sends taps and ticks to the callbacks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.DownloadExamFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of DownloadExamFileActivity: one per file, with its state (waiting, done, failed,
 * cancelled) and the description shown for it. The states survive a rebuild of the screen
 * through getFailedStates / getTransferredStates / getDescriptions passed back to the
 * constructor. Ticking a row's box asks the callbacks whether the file may be dropped.
 */
public class ExamFileListAdapter extends ArrayAdapter<String> {

    private final int layout;
    private final DownloadExamFileActivity.Callbacks callbacks;
    private final ArrayList<Boolean> failed;
    private final ArrayList<Boolean> transferred;
    /**
     * Not passed in, so it starts empty after each rebuild; a cancelled row is still restored as
     * failed, because setCancelled marks both.
     */
    private final ArrayList<Boolean> cancelled = new ArrayList<>();
    private final ArrayList<String> descriptions;
    private final boolean multiFile;
    /**
     * Only moves forward, through advance.
     */
    private int currentPosition = -1;

    public ExamFileListAdapter(Context context, int layout, List<String> names, DownloadExamFileActivity.Callbacks callbacks,
                               ArrayList<Boolean> failedStates, ArrayList<Boolean> transferredStates, ArrayList<String> descriptions,
                               boolean multiFile, boolean fromDirectLink, boolean fromLocal, List<File> localFiles, boolean fromGoogleDrive) {
        super(context, layout, names);
        this.layout = layout;
        this.callbacks = callbacks;
        // A null list is replaced by a new one; a non-null list is used as is, so the caller keeps
        // seeing its updates.
        this.failed = failedStates != null ? failedStates : new ArrayList<>();
        this.transferred = transferredStates != null ? transferredStates : new ArrayList<>();
        this.descriptions = descriptions != null ? descriptions : new ArrayList<>();
        this.multiFile = multiFile;
        // Pads the state lists before any row is drawn, so getView and the setters can index every
        // name.
        setItemCount(names.size());
    }

    /** Grows the state lists to count rows. */
    public void setItemCount(int count) {
        // Only grows: for example, a restored failed list of 2 entries with 3 names gets false for
        // row 2, and longer lists keep their entries.
        while (failed.size() < count) {
            failed.add(false);
        }
        while (transferred.size() < count) {
            transferred.add(false);
        }
        while (cancelled.size() < count) {
            cancelled.add(false);
        }
        while (descriptions.size() < count) {
            descriptions.add("");
        }
    }

    public void setFailed(int position) {
        if (valid(position)) {
            // A failure clears any earlier transferred mark, so a row is not reported as both done
            // and failed.
            failed.set(position, true);
            transferred.set(position, false);
            advance(position);
        }
    }

    public void setCompleted(int position) {
        if (valid(position)) {
            transferred.set(position, true);
            advance(position);
        }
    }

    public void setCancelled(int position) {
        if (valid(position)) {
            cancelled.set(position, true);
            // Marked failed too, so getView shows its description like a failed row.
            failed.set(position, true);
            advance(position);
        }
    }

    public void setDescription(int position, String description) {
        if (valid(position)) {
            descriptions.set(position, description);
        }
    }

    public ArrayList<Boolean> getFailedStates() {
        return failed;
    }

    public ArrayList<Boolean> getTransferredStates() {
        return transferred;
    }

    /**
     * Returns the same list as getTransferredStates.
     */
    public ArrayList<Boolean> getCompletedStates() {
        return transferred;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    /** The last row that got a result, -1 before any. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    private boolean valid(int position) {
        // Bounds are checked against the failed list only.
        return position >= 0 && position < failed.size();
    }

    private void advance(int position) {
        // Max keeps the furthest row: if results come for row 2 and then row 1, it stays 2.
        currentPosition = Math.max(currentPosition, position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(R.id.name)).setText(getItem(position));
        TextView description = row.findViewById(R.id.description);
        // The size checks return false for a row the lists do not reach yet.
        boolean rowFailed = position < failed.size() && failed.get(position);
        boolean rowDone = position < transferred.size() && transferred.get(position);
        // A done row's description is set but hidden; only a failed row shows it.
        description.setText(rowFailed || rowDone ? descriptions.get(position) : "");
        description.setVisibility(rowFailed ? View.VISIBLE : View.GONE);
        final CheckBox checkBox = row.findViewById(R.id.checkbox);
        // The listener is removed first so that resetting a recycled row's box does not fire the
        // listener that still holds the old row's position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(false);
        checkBox.setVisibility(multiFile ? View.VISIBLE : View.GONE);
        // Only ticking asks the callbacks; when onChecked returns false the box is unticked again,
        // and unticking calls nothing.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked && !callbacks.onChecked(true, position)) {
                button.setChecked(false);
            }
        });
        // A tap on the row reports false and ignores the answer.
        row.setOnClickListener(view -> callbacks.onChecked(false, position));
        return row;
    }
}
