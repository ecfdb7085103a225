package unnamed;

/**
 * The kinds of exam questions. The id is what the database stores (questions.type,
 * sessions_questions.type) and what bundles carry, so ids must never be renumbered.
 */
public enum QuestionType {
    UNSUPPORTED(0),
    SINGLE_CHOICE(1),
    MULTIPLE_CHOICE(2),
    FILL_IN_THE_BLANK(3),
    HOT_AREA(4),
    POINT_AND_SHOOT(5),
    SELECT_AND_PLACE(6),
    REORDER_LIST(7),
    CONNECT(8),
    CREATE_TREE(9);

    private final int id;

    QuestionType(int id) {
        this.id = id;
    }

    /**
     * The type with this id; ids without a type give UNSUPPORTED.
     */
    public static QuestionType fromId(int id) {
        for (QuestionType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNSUPPORTED;
    }

    public int getId() {
        return id;
    }
}
