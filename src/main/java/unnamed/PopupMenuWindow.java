package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;

/**
 * The menu of a Dropbox file row: sharing a link to the file whose path was last set, through
 * the screen's shareLink. The entry closes the menu first.
 */
public class PopupMenuWindow extends PopupWindow {

    private String path;

    public PopupMenuWindow(final Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_file_menu, null));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popup_menu_background)));
        getContentView().findViewById(R.id.fileMenuShare).setOnClickListener(v -> {
            dismiss();
            ((BaseActivity) activity).shareLink(path, null, null);
        });
    }

    public void setPath(String path) {
        this.path = path;
    }
}
