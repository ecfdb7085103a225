package unnamed;

/**
 * Posted when exams were imported or deleted, so lists and sessions reload.
 */
public class ImportFinishedEvent {
}
