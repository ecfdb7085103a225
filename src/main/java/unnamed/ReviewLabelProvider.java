package unnamed;

import android.content.Context;

/**
 * Labels the review list shows for answers it does not spell out (see ReviewListItemView and
 * AnswerFormatter).
 */
public interface ReviewLabelProvider {

    /**
     * The label of a drop-and-connect answer; defaultValue is what the caller shows without one.
     */
    String getDropAndConnectLabel(Context context, String defaultValue);
}
