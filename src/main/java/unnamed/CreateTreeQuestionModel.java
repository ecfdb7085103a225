/*
 * Keeps all of a create-tree question's data in one inner state: the strings, each string's
 * correct node, the nodes, and the nodes where the user placed each string. loadAnswers fills the
 * first three from the question row. restoreAnswers and saveStateTo move the placements to and
 * from the session row as a flat JSON array. isCorrect compares placements with correct nodes
 * index by index.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerState;
import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerStateImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.question.component.RootInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegerInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringInfo;

/**
 * A create tree question of a session: each string is placed under a node of the tree. The
 * question row's answers are the ones CreateTreeQuestion2.saveAnswers writes (stringsInfo,
 * answersInfo with each string's correct node, rootsInfo); the session row stores the node each
 * string was placed under (-1 for none), in string order.
 */
public class CreateTreeQuestionModel extends Question implements CreateTreeQuestion {

    /**
     * Starts as an empty default. setState replaces the whole state and throws
     * IllegalArgumentException on null.
     */
    private CreateTreeInnerState state = new CreateTreeInnerStateImpl();

    @Override
    public QuestionType getType() {
        return QuestionType.CREATE_TREE;
    }

    @Override
    public CreateTreeInnerState getState() {
        return state;
    }

    @Override
    public void setState(CreateTreeInnerState state) {
        if (state == null) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = state;
    }

    /**
     * Right when every string is placed under its correct node.
     */
    @Override
    public boolean isCorrect() {
        // The counts must match first: three strings with only two placements restored is wrong.
        // With no strings and no placements, the answer counts as right.
        if (state.getSecondTreeIntegers().size() != state.getTreeIntegers().size()) {
            return false;
        }
        for (int i = 0; i < state.getTreeIntegers().size(); i++) {
            // Compares position by position. Correct [2, -1, 0] against placed [2, -1, 0] is
            // right, while placed [2, 0, 0] fails at index 1.
            if (state.getSecondTreeIntegers().get(i).getValue() != state.getTreeIntegers().get(i).getValue()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.loadAnswers(databaseHelper, entity);
        // Strings and correct nodes come from separate arrays and are appended in order, so index
        // i in both means the same string. isCorrect uses only the integers.
        JsonObject json = new JsonParser().parse(entity.getAnswers()).getAsJsonObject();
        JsonArray strings = json.getAsJsonArray("stringsInfo");
        for (int i = 0; i < strings.size(); i++) {
            state.getTreeStrings().addItem(
                    new TreeStringInfo(strings.get(i).getAsJsonObject().get("nameAnswer").getAsString()));
        }
        JsonArray answers = json.getAsJsonArray("answersInfo");
        for (int i = 0; i < answers.size(); i++) {
            state.getTreeIntegers().addItem(
                    new TreeIntegerInfo(answers.get(i).getAsJsonObject().get("answerCorrectIndex").getAsInt()));
        }
        JsonArray roots = json.getAsJsonArray("rootsInfo");
        for (int i = 0; i < roots.size(); i++) {
            JsonObject root = roots.get(i).getAsJsonObject();
            // The roots are stored in their order, so a root's order is its position.
            state.getRoots().addItem(new RootInfo(
                    root.get("name").getAsString(),
                    BlockType.fromInt(root.get("imgIndex").getAsInt()),
                    root.get("canAccept").getAsBoolean(),
                    root.get("parent").getAsInt(),
                    i));
        }
    }

    @Override
    public void restoreAnswers(String answers) {
        // The session value is a JSON array of node indices in string order, for example [2,-1,0],
        // where -1 means the string was placed nowhere.
        JsonArray placed = new JsonParser().parse(answers).getAsJsonArray();
        // The placements are cleared first so that a restore replaces earlier ones instead of
        // appending to them.
        state.getSecondTreeIntegers().clear();
        for (int i = 0; i < placed.size(); i++) {
            state.getSecondTreeIntegers().addItem(new TreeIntegerInfo(placed.get(i).getAsInt()));
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        // Writes the placements in the same form restoreAnswers reads, so saving and then
        // restoring gives back equal placements.
        JsonArray placed = new JsonArray();
        for (TreeIntegerInfo info : state.getSecondTreeIntegers()) {
            placed.add(new JsonPrimitive(info.getValue()));
        }
        entity.setAnswers(placed.toString());
    }
}
