package unnamed;

/**
 * The kind of an imported exam file, as stored in exam_library.type.
 */
public enum ExamLibraryType {
    STANDARD(0),
    CASE_STUDY(1);

    private final int id;

    ExamLibraryType(int id) {
        this.id = id;
    }

    /**
     * The type with this id, or null when no type has it.
     */
    public static ExamLibraryType fromId(int id) {
        for (ExamLibraryType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }
}
