package unnamed;

import com.bradebex.vcesimulator.R;

/**
 * The icon of a node of a create-tree question. UNKNOWN marks the strings the user places, which
 * have no icon.
 */
public enum BlockType {

    UNKNOWN(-1, 0),
    ROOT(0, R.drawable.ic_block_root),
    FOLDER(1, R.drawable.ic_block_folder),
    ITEM(2, R.drawable.ic_block_item);

    private final int index;
    private final int iconResId;

    BlockType(int index, int iconResId) {
        this.index = index;
        this.iconResId = iconResId;
    }

    public int toInt() {
        return index;
    }

    public static BlockType fromInt(int index) {
        for (BlockType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("Unknown block type: %s.", index));
    }

    public static int getIconResId(BlockType type) {
        return type.iconResId;
    }
}
