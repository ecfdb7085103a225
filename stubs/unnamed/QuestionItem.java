/* STAND-IN for a kotlinx.coroutines linked-list node (not served): unnamed.RemovedItem only holds one. */
package unnamed;

public class QuestionItem {
}
