/*
 * Chooses a question reader class by kind code, splitting choice questions into single and
 * multiple by subtype, and builds it by reflection. One shared instance holds the
 * code-to-class-name table, filled in its constructor. Unknown codes and reflection failures both
 * end in IllegalStateException.
 */
package unnamed;

import android.util.SparseArray;

import java.lang.reflect.Constructor;

/**
 * Makes the question reader for an item's kind byte (and, for choice questions, its subtype).
 * Readers are found by class name and built through their (reader class, code, offset, subtype,
 * section index) constructor; the section index is read with the item.
 */
public final class QuestionFactory {

    public static final int CODE_UNSUPPORTED = 0;
    public static final int CODE_CHOICE = 1;
    public static final int CODE_FILL_IN_THE_BLANK = 2;
    public static final int CODE_HOT_AREA = 3;
    public static final int CODE_POINT_AND_SHOOT = 4;
    public static final int CODE_SELECT_AND_PLACE = 5;
    public static final int CODE_LIST_AND_REORDER = 6;
    public static final int CODE_DROP_AND_CONNECT = 7;
    public static final int CODE_CREATE_TREE = 8;

    /** Subtypes of {@link #CODE_CHOICE}. */
    public static final int SUBTYPE_SINGLE_CHOICE = 0;
    public static final int SUBTYPE_MULTIPLE_CHOICE = 1;

    private static final QuestionFactory INSTANCE = new QuestionFactory();

    /**
     * Keyed by kind code; CODE_CHOICE has no entry because create picks its class from the
     * subtype.
     */
    private final SparseArray<String> readers = new SparseArray<>();

    private QuestionFactory() {
        readers.put(CODE_UNSUPPORTED, "unnamed.UnsupportedQuestionReader");
        readers.put(CODE_FILL_IN_THE_BLANK, "unnamed.FillInBlankQuestionReader");
        readers.put(CODE_HOT_AREA, "unnamed.HotAreaQuestionReader");
        readers.put(CODE_POINT_AND_SHOOT, "unnamed.PointAndShootQuestionReader");
        readers.put(CODE_SELECT_AND_PLACE, "unnamed.SelectAndPlaceQuestionReader");
        readers.put(CODE_LIST_AND_REORDER, "unnamed.ListAndReorderQuestionReader");
        readers.put(CODE_DROP_AND_CONNECT, "unnamed.ConnectQuestion");
        readers.put(CODE_CREATE_TREE, "unnamed.CreateTreeQuestionReader");
    }

    public static QuestionFactory getInstance() {
        return INSTANCE;
    }

    public BaseQuestion create(Class<? extends PropertyReader> readerClass, int code, int offset, int subtype) {
        String className;
        if (code == CODE_CHOICE) {
            // Any subtype other than SUBTYPE_MULTIPLE_CHOICE, including unexpected values, gives
            // the single-choice reader.
            className = subtype == SUBTYPE_MULTIPLE_CHOICE
                    ? "unnamed.MultipleChoiceQuestionReader" : "unnamed.SingleChoiceQuestionReader";
        } else {
            className = readers.get(code);
        }
        // Null here means a code with no table entry, for example 9.
        if (className == null) {
            throw new IllegalStateException(String.format("File-reading error: unknown question kind %s.", code));
        }
        try {
            // The named class must have a public constructor taking (Class, int, int, int, int). A
            // missing class or constructor, or a constructor that throws, surfaces as a
            // ReflectiveOperationException below.
            Constructor<? extends BaseQuestion> constructor = Class.forName(className)
                    .asSubclass(BaseQuestion.class)
                    .getConstructor(Class.class, int.class, int.class, int.class, int.class);
            // Every reader built here starts with its section index set to
            // BaseQuestion.NO_SECTION.
            return constructor.newInstance(readerClass, code, offset, subtype, BaseQuestion.NO_SECTION);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(String.format("Question kind %s cannot be read.", code), e);
        }
    }
}
