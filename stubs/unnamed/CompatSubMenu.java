/* STAND-IN for AndroidX core's SupportSubMenu (restricted there): the members unnamed.SubMenuWrapper calls are those of android.view.SubMenu. */
package unnamed;

import android.view.SubMenu;

public interface CompatSubMenu extends SubMenu {
}
