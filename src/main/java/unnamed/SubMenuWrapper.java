/*
 * Presents a CompatSubMenu as a platform SubMenu: each header and icon call is passed to the
 * delegate, and getItem wraps the delegate's item through the base class.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

class SubMenuWrapper extends MenuWrapperBase implements SubMenu {
    /**
     * The same object given to the superclass, kept here with its CompatSubMenu type for the
     * submenu-specific calls.
     */
    private final CompatSubMenu delegate;

    SubMenuWrapper(Context context, CompatSubMenu supportSubMenu) {
        super(context, supportSubMenu);
        this.delegate = supportSubMenu;
    }

    @Override
    public void clearHeader() {
        this.delegate.clearHeader();
    }

    @Override
    public SubMenu setHeaderIcon(int i) {
        this.delegate.setHeaderIcon(i);
        // Returns this wrapper rather than the delegate's result, so chained calls keep going
        // through the platform SubMenu interface.
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable drawable) {
        this.delegate.setHeaderIcon(drawable);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int i) {
        this.delegate.setHeaderTitle(i);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence charSequence) {
        this.delegate.setHeaderTitle(charSequence);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        this.delegate.setHeaderView(view);
        return this;
    }

    @Override
    public SubMenu setIcon(int i) {
        this.delegate.setIcon(i);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable drawable) {
        this.delegate.setIcon(drawable);
        return this;
    }

    @Override
    public MenuItem getItem() {
        return wrapMenuItem(this.delegate.getItem());
    }
}
