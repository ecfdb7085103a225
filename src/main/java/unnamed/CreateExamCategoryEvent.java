package unnamed;

/**
 * Asks for a new exam category with the given name inside the category being shown.
 */
public class CreateExamCategoryEvent {
    private final String name;

    public CreateExamCategoryEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
