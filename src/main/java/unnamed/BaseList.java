package unnamed;

/**
 * Base class of typed lists (see ListItemList). It keeps the flag its constructor is given.
 */
public abstract class BaseList<T> {

    private final boolean flag;

    protected BaseList(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
