package unnamed;

/**
 * Asks for the history screen of the exam.
 */
public class OpenExamHistoryEvent {
    private final Exam exam;

    public OpenExamHistoryEvent(Exam exam) {
        this.exam = exam;
    }

    public Exam getExam() {
        return exam;
    }
}
