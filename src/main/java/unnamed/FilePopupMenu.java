package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.BaseActivity;

/**
 * The menu of a OneDrive file row: sharing a link to the item last set (its id and file name),
 * through the screen's shareLink. The entry closes the menu first.
 */
public class FilePopupMenu extends PopupWindow {

    private String path;
    private String fileName;
    private String date;
    private String owner;

    public FilePopupMenu(final Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_file_menu, null));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popup_menu_background)));
        getContentView().findViewById(R.id.fileMenuShare).setOnClickListener(v -> {
            dismiss();
            ((BaseActivity) activity).shareLink(path, null, fileName);
        });
    }

    /** The item the menu acts on (its OneDrive id). */
    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
