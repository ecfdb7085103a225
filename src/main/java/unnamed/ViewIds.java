/*
 * Exposes the lifecycle library's view-tree ViewModel store owner id.
 */
package unnamed;

import androidx.lifecycle.viewmodel.R;

public final class ViewIds {
    private ViewIds() {}

    public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
}
