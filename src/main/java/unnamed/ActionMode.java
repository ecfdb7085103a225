/*
 * Base class for a contextual action mode. Subclasses supply the title, subtitle, custom view,
 * menu and inflater, and finish and invalidate. The base itself holds only an arbitrary tag and a
 * title-optional hint. ActionModeCallback receives the mode on create, prepare, item click and
 * destroy.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {

    private Object tag;
    private boolean titleOptionalHint;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence title);

    public void setTitleOptional(boolean titleOptionalHint) {
        this.titleOptionalHint = titleOptionalHint;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object obj) {
        this.tag = obj;
    }

    /**
     * Returns false regardless of the value passed to setTitleOptional. That value can be read
     * back only through getTitleOptionalHint, unless a subclass overrides this method.
     */
    public boolean isTitleOptional() {
        return false;
    }

    public boolean getTitleOptionalHint() {
        return this.titleOptionalHint;
    }

    public interface ActionModeCallback {
        boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem);

        boolean onCreateActionMode(ActionMode actionMode, Menu menu);

        void onDestroyActionMode(ActionMode actionMode);

        boolean onPrepareActionMode(ActionMode actionMode, Menu menu);
    }
}
