package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

/**
 * An action mode callback that hands every call on to the wrapped one; subclasses override a call
 * to add their own work.
 */
public class ActionModeCallbackWrapper implements ActionMode.Callback {
    private final ActionMode.Callback wrapped;

    public ActionModeCallbackWrapper(ActionMode.Callback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return wrapped.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return wrapped.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrapped.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrapped.onDestroyActionMode(mode);
    }
}
