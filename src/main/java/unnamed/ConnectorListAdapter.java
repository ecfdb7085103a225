/*
 * Shows a list of ConnectorInfo items as rows, each with its name, an icon chosen by connector
 * type and a highlight on the selected row. The selection is one static index shared by every
 * adapter and every row. Clicking an unselected row writes that index and calls the listener given
 * to the row at bind time. The adapter's wrapper listener then repaints every row recorded in
 * itemViews and passes the position on to the caller's listener. getView reuses a row handed back
 * by the list instead of creating a new one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.item.BaseListItemView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.exam.question.component.ConnectorInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectorListAdapter extends BaseAdapter {

    public interface OnInvalidateListener {
        void toInvalidate(int position);
    }

    /**
     * The constructor replaces this empty list with the caller's list itself, so getCount and
     * getItem read the caller's current contents.
     */
    private List<ConnectorInfo> items = new ArrayList<>();
    private Context context;
    private final OnInvalidateListener listener;
    /**
     * Rows that refreshViews repaints. getView appends a row only while this list holds no more
     * entries than the position being bound, so entries follow the order in which rows were first
     * shown, not their positions.
     */
    ArrayList<ConnectorItemView> itemViews = new ArrayList<>();
    /**
     * Static, so it is shared across all adapters and starts at 0: the first row shows as selected
     * until a click or setChecked changes it. resetSelection sets it back to 0.
     */
    private static int selectedPosition;

    public ConnectorListAdapter(Context context, List<ConnectorInfo> items, OnInvalidateListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ConnectorInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Static so that the static nested row class can read the selection without an adapter
     * reference.
     */
    public static int getSelected() {
        return selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static void resetSelection() {
        selectedPosition = 0;
    }

    /**
     * Re-evaluates each recorded row against the current selection without rebinding its name or
     * icon.
     */
    public void refreshViews() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).updateSelection();
        }
    }

    /**
     * A non-null convertView is cast to ConnectorItemView, which assumes the list only hands back
     * rows this adapter created.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ConnectorListAdapter.ConnectorItemView itemView;
        if (view != null) {
            itemView = (ConnectorListAdapter.ConnectorItemView) view;
        } else {
            itemView = ConnectorListAdapter.ConnectorItemView.create(context);
        }
        // A new wrapper is made on each bind. Repainting comes first, so the old row loses its
        // highlight before the caller hears of the new position.
        itemView.bind(getItem(i), i, new OnInvalidateListener() {
            @Override
            public void toInvalidate(int position) {
                refreshViews();
                if(listener != null) {
                    listener.toInvalidate(position);
                }
            }
        });
        // Example: first showing positions 0, 1 and 2 records three rows; a later getView(1)
        // records nothing because the size, 3, is above 1.
        if(itemViews.size() <= i) {
            itemViews.add(itemView);
        }
        return itemView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Row view whose holder fields carry InjectView ids from the row layout. The base class
     * receives the holder through getViewHolder and the layout through getLayoutResId.
     */
    static class ConnectorItemView extends BaseListItemView implements Checkable {

        private final ConnectorListAdapter.ConnectorItemView.ViewHolder holder = new ConnectorListAdapter.ConnectorItemView.ViewHolder();
        private int position;
        private OnInvalidateListener listener;

        private class ViewHolder {
            @InjectView(R.id.icon)
            private ImageView icon;
            @InjectView(R.id.name)
            private TextView name;
            @InjectView(R.id.checkboxContainer)
            private View checkboxContainer;
            @InjectView(R.id.holder_container)
            private View holderContainer;
        }

        private ConnectorItemView(Context context) {
            super(context);
        }

        /**
         * The constructor is private, so rows come only from here, and initialize has always run
         * before a row is returned.
         */
        public static ConnectorListAdapter.ConnectorItemView create(Context context) {
            ConnectorListAdapter.ConnectorItemView view = new ConnectorListAdapter.ConnectorItemView(context);
            view.initialize();
            return view;
        }

        /**
         * Stores the position and the listener that the click handler and updateSelection use
         * later. A row that is not selected hides its check container with GONE, so that container
         * takes no space.
         */
        public void bind(ConnectorInfo connectorInfo, int position, OnInvalidateListener listener) {
            this.position = position;
            this.listener = listener;
            if(position == getSelected()) {
                holder.checkboxContainer.setVisibility(View.VISIBLE);
                holder.holderContainer.setBackgroundResource(R.drawable.button_connector_green);
            } else {
                holder.checkboxContainer.setVisibility(View.GONE);
                holder.holderContainer.setBackgroundResource(R.drawable.border_connector_gray);
            }
            // If reading the name or the type throws, the row shows "No name" and keeps its
            // previous icon, which for a recycled row belongs to an earlier item.
            try {
                holder.name.setText(connectorInfo.getName());
                if (connectorInfo.getType() == ConnectorInfo.ConnectorType.DIRECTIONAL) {
                    holder.icon.setImageResource(R.drawable.connector_arrow);
                } else {
                    holder.icon.setImageResource(R.drawable.connector_line);
                }
            } catch (Exception ex) {
                holder.name.setText("No name");
            }
            holder.name.setSelected(true);
        }

        /**
         * Gives the same selected or unselected look as bind, but leaves the name and icon alone.
         */
        public void updateSelection() {
            if(position == getSelected()) {
                holder.checkboxContainer.setVisibility(View.VISIBLE);
                holder.holderContainer.setBackgroundResource(R.drawable.button_connector_green);
            } else {
                holder.checkboxContainer.setVisibility(View.GONE);
                holder.holderContainer.setBackgroundResource(R.drawable.border_connector_gray);
            }
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.view_connector_list_item;
        }

        @Override
        protected Object getViewHolder() {
            return holder;
        }

        @Override
        protected void setupViews() {
            updateSelection();
        }

        @Override
        protected void setupListeners() {
            // A click on the row that is already selected does nothing. Otherwise the static index
            // is written directly and the listener from the last bind is told.
            holder.holderContainer.setOnClickListener(v -> {
                if(getSelected() != position) {
                    selectedPosition = position;
                    if(listener != null) {
                        listener.toInvalidate(position);
                    }
                }
            });
        }

        /**
         * Left empty, so toggling never changes the selection.
         */
        @Override
        public void toggle() {
        }

        @Override
        public boolean isChecked() {
            return getSelected() == position;
        }

        @Override
        public void setChecked(boolean checked) {
            // setChecked(false) does nothing, so a row cannot clear the selection.
            // setChecked(true) moves the selection but neither repaints rows nor calls any
            // listener.
            if (checked) {
                selectedPosition = position;
            }
        }
    }
}
