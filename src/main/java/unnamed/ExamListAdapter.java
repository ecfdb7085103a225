/*
 * Adapter for a multi-choice exam list whose rows come from a private list that only sort
 * replaces. sort copies the given exams into a new list ordered by one of several keys. getCount,
 * getItem and bindView all read that list, so nothing shows until sort has run. Each row is a
 * fresh ExamListItemView bound with the current duration and percentage flags, and clicks on
 * checkable views reach the base listener with positionOffset added.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bradebex.vcesimulator.view.item.ExamListItemView;
import com.valrivio.view.list.MultiChoiceAdapter;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExamListAdapter extends MultiChoiceAdapter<ExamListItemView, Exam> {

    private final Activity activity;

    /**
     * Starts as an immutable empty list; sort swaps in a new list and never modifies the list
     * passed to it.
     */
    private List<Exam> items = Collections.emptyList();

    private int positionOffset;
    private boolean showDuration;
    private boolean showPercentage;

    public ExamListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * sortField picks the key: 0 date, 1 duration, 3 size, 4 exam name, and 2 or any other value
     * the name; descending order swaps the comparator's operands rather than reversing the list.
     */
    public void sort(List<Exam> items, int sortField, boolean isDescending) {
        // Names are ordered by the default locale's collation rules, not by raw character codes.
        Collator comparator = Collator.getInstance(Locale.getDefault());
        switch (sortField) {
            case 0:
                if (!isDescending) {
                    // Millis are cut to whole seconds before subtracting, so exams within the same
                    // second tie: 1,500 ms and 1,999 ms both become 1 s and compare as 0.
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) -> (int) (exam1.getDateMillis() / 1000 - exam2.getDateMillis() / 1000))
                            .collect(Collectors.toList());
                } else {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) -> (int) (exam2.getDateMillis() / 1000 - exam1.getDateMillis() / 1000))
                            .collect(Collectors.toList());
                }
                break;
            case 1:
                if (!isDescending) {
                    // Durations use the same whole-second truncation as dates.
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) -> (int) (exam1.getDurationMillis() / 1000 - exam2.getDurationMillis() / 1000))
                            .collect(Collectors.toList());
                } else {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) -> (int) (exam2.getDurationMillis() / 1000 - exam1.getDurationMillis() / 1000))
                            .collect(Collectors.toList());
                }
                break;
            case 3: // Size
                if (!isDescending) {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) -> (int) (exam1.getSize() - exam2.getSize()))
                            .collect(Collectors.toList());
                } else {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) -> (int) (exam2.getSize() - exam1.getSize()))
                            .collect(Collectors.toList());
                }
                break;
            case 4: // Exam Name
                if (!isDescending) {
                    // Sorts by getExamName, which is not the getName property used for field 2 and
                    // the default.
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) ->
                                    comparator.compare(exam1.getExamName(), exam2.getExamName())
                            )
                            .collect(Collectors.toList());
                } else {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) ->
                                    comparator.compare(exam2.getExamName(), exam1.getExamName())
                            )
                            .collect(Collectors.toList());
                }
                break;
            // Field 2 shares the default branch, so an unrecognized sortField still gives a
            // name-sorted list instead of leaving items as they were.
            case 2:
            default:
                if (!isDescending) {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) ->
                                    comparator.compare(exam1.getName(), exam2.getName())
                            )
                            .collect(Collectors.toList());
                } else {
                    this.items = Stream
                            .of(items)
                            .sorted((exam1, exam2) ->
                                    comparator.compare(exam2.getName(), exam1.getName())
                            )
                            .collect(Collectors.toList());
                }
                break;
        }
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
    }

    @Override
    protected void callOnListItemCheckableViewClickedListener(int position) {
        // Only click reports are shifted: with offset 2, a click on row 0 reaches the listener as
        // position 2, while getItem and bindView keep the unshifted position.
        super.callOnListItemCheckableViewClickedListener(position + this.positionOffset);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an exam's id changes whenever sort moves it.
        return position;
    }

    @Override
    protected void bindView(ExamListItemView view, int position) {
        try {
            // Exceptions from binding are caught and dropped, so one failing row does not stop the
            // rest of the list from rendering.
            view.bind(getItem(position), this.showDuration, this.showPercentage);
        } catch (Exception e) {

        }
    }

    @Override
    protected ExamListItemView createView(int position, ViewGroup parent) {
        // Builds a new view on every call; position is not used.
        return ExamListItemView.build(this.activity);
    }

    @Override
    public Exam getItem(int position) {
        // A position outside the current list throws IndexOutOfBoundsException from List.get.
        return this.items.get(position);
    }
}
