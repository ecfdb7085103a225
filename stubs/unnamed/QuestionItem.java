/* STAND-IN for a kotlinx.coroutines linked-list node (not served under this name): unnamed.RemovedItem only holds one. */
package unnamed;

public class QuestionItem {
}
