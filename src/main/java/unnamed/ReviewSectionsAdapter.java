/*
 * List adapter over pairs of section id and title; for each row it queries the database for that
 * section's two question counts under the current exam session, then binds the title and both
 * counts into a recycled or newly built row view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.view.item.review.SectionsReviewListItemView;

import java.util.List;

public class ReviewSectionsAdapter extends BaseAdapter {

  private final Context context;
  private final DatabaseHelper database;
  private final ExamSession settings;
  private final List<Pair2<Long, String>> items;

  public ReviewSectionsAdapter(Context context, DatabaseHelper database,
                                 ExamSession settings,
                                 List<Pair2<Long, String>> items) {
    this.context = context;
    this.database = database;
    this.settings = settings;
    this.items = items;
  }

  /**
   * Runs a DAO query on every call, so each getView hits the database; counts are not cached.
   */
  private Pair2<Integer, Integer> lookupRange(long id) {
    return database.getStructureEntryQuestionLinkDao()
            .getQuestionCounts(settings, id);
  }

  @Override
  public Pair2<Long, String> getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids are row positions, not the section ids carried in the pairs.
    return position;
  }

  @Override
  public View getView(int position, View itemView, ViewGroup parent) {
    // A recycled view is cast directly, so every row view passed back must be a
    // SectionsReviewListItemView.
    SectionsReviewListItemView reviewListItemView = (itemView != null ? (SectionsReviewListItemView) itemView : SectionsReviewListItemView.build(context));

    Pair2<Long, String> item = getItem(position);
    Pair2<Integer, Integer> range = lookupRange(item.getFirst());

    reviewListItemView.bind(
            item.getSecond(),
            range.getFirst(),
            range.getSecond()
    );

    return reviewListItemView;
  }
}
