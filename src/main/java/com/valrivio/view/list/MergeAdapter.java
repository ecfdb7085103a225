package com.valrivio.view.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters and single views one after another in one list. Positions run through
 * the pieces in the order they were added. A change reported by any added adapter is passed on as a
 * change of the whole list.
 */
public class MergeAdapter extends BaseAdapter {

    private final List<Piece> pieces = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Appends all rows of the adapter. Add pieces before the list gets this adapter: the number
     * of view types is read then.
     */
    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null, false));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /**
     * Appends one row showing the given view; enabled tells whether the row can be clicked.
     */
    public void addView(View view, boolean enabled) {
        pieces.add(new Piece(null, view, enabled));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null ? piece.adapter.getItem(position) : piece.view;
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null ? piece.adapter.getItemId(position) : -1;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null
                        ? piece.adapter.getView(position, convertView, parent)
                        : piece.view;
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Piece piece : pieces) {
            if (piece.adapter != null) {
                total += piece.adapter.getViewTypeCount();
            }
        }
        return Math.max(total, 1);
    }

    /**
     * Each adapter's types are shifted past those of the adapters before it; single views are
     * never recycled.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                if (piece.adapter == null) {
                    return AdapterView.ITEM_VIEW_TYPE_IGNORE;
                }
                int type = piece.adapter.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            if (piece.adapter != null) {
                typeOffset += piece.adapter.getViewTypeCount();
            }
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (Piece piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.adapter != null ? piece.adapter.isEnabled(position) : piece.enabled;
            }
            position -= size;
        }
        return false;
    }

    private static final class Piece {
        final ListAdapter adapter;
        final View view;
        final boolean enabled;

        Piece(ListAdapter adapter, View view, boolean enabled) {
            this.adapter = adapter;
            this.view = view;
            this.enabled = enabled;
        }

        int getCount() {
            return adapter != null ? adapter.getCount() : 1;
        }
    }
}
