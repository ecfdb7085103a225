package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.vcesimulator.view.item.TestletContentsListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents list of a testlet: its chapter tree flattened in reading order, a group followed by
 * its chapters. Top-level chapters show as titles, nested ones as subtitles.
 */
public class TestletContents extends BaseAdapter {

    /**
     * One row: a chapter and how deep it sits in the tree (0 = top level).
     */
    public static class TestletEntry {
        private final ImageNode node;
        private final int level;

        TestletEntry(ImageNode node, int level) {
            this.node = node;
            this.level = level;
        }

        public ImageNode getNode() {
            return node;
        }

        public boolean isSubtitle() {
            return level > 0;
        }
    }

    private final Context context;
    private final List<TestletEntry> entries = new ArrayList<>();

    public TestletContents(Context context, Testlet testlet) {
        this.context = context;
        addEntries(testlet.getChapters(), 0);
    }

    private void addEntries(Iterable<ImageNode> nodes, int level) {
        for (ImageNode node : nodes) {
            entries.add(new TestletEntry(node, level));
            addEntries(node.getChildren(), level + 1);
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public TestletEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestletContentsListItemView view = convertView instanceof TestletContentsListItemView
                ? (TestletContentsListItemView) convertView
                : TestletContentsListItemView.build(context);
        view.bind(getItem(position));
        return view;
    }
}
