package unnamed;

/**
 * Asks for the saved sessions screen of the exam.
 */
public class OpenExamSessionsEvent {
    private final Exam exam;

    public OpenExamSessionsEvent(Exam exam) {
        this.exam = exam;
    }

    public Exam getExam() {
        return exam;
    }
}
