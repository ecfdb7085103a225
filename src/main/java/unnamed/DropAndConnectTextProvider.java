/*
 * Supplies the drop-and-connect label from the app's string resource; the given default value is
 * not used.
 */
package unnamed;

import android.content.Context;

import com.bradebex.vcesimulator.R;

public class DropAndConnectTextProvider implements ReviewLabelProvider {
    @Override
    public String getDropAndConnectLabel(Context context, String defaultValue) {
        return context.getString(R.string.view_reviewListItem_DropAndConnect);
    }
}
