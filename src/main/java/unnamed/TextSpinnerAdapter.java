/*
 * Spinner adapter that draws string items from its own list, using one layout for the closed
 * spinner and another for the drop-down. In the drop-down, the item at selectedPosition gets a
 * highlight colour. The base ArrayAdapter only supplies the item count, and the text always comes
 * from the items list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;

import java.util.ArrayList;

public class TextSpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private final Context context;
    private ArrayList<String> items;
    private final int resourceId;
    Typeface typeface;
    private int selectedPosition; // 记录当前选中项的位置

    public TextSpinnerAdapter(Context context, int resourceId, ArrayList<String> items) {
        // An array of items.size() nulls gives the base adapter the right count while the text is
        // read from items, so later changes to the list do not change that count.
        super(context, resourceId, new String[items.size()]);
        typeface = Fonts.getRegular(getContext());
        this.items = items;
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A view is inflated only when none is recycled; a reused view is cast to TextView on
            // the assumption that it came from this layout.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(items.get(position));

        // Colour is set in both branches because a recycled view keeps the colour from its
        // previous position.
        if (position == selectedPosition) {
            textView.setTextColor(context.getResources().getColor(R.color.svg_icon_green)); // 选中项颜色
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.spinner_gray));    // 非选中项颜色
        }
        float textSize = context.getResources().getDimension(R.dimen.spinner_text_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(items.get(position));
        // Reset on every bind so the closed spinner never shows a highlight colour.
        textView.setTextColor(context.getResources().getColor(R.color.spinner_black));
        float textSize = context.getResources().getDimension(R.dimen.spinner_text_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return convertView;
    }

    /**
     * Only stores the index; the caller must trigger a redraw for the highlight to move. Until
     * this is called the index is 0, so the first item is highlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
