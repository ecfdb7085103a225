package unnamed;

/**
 * The variants of an exam in file order.
 */
public class ExamList extends BoxList<VariantInfo> {
}
