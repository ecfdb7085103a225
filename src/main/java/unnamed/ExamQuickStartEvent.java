package unnamed;

/**
 * Asks for the exam to be started at once in its default mode.
 */
public class ExamQuickStartEvent {
    private final Exam exam;

    public ExamQuickStartEvent(Exam exam) {
        this.exam = exam;
    }

    public Exam getExam() {
        return exam;
    }
}
