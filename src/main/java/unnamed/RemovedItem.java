/*
 * Holds a QuestionItem in a final field; toString renders it as Removed[item].
 */
package unnamed;

final class RemovedItem {
    public final QuestionItem item;

    public RemovedItem(QuestionItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "Removed[" + this.item + "]";
    }
}
