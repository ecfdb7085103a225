/*
 * Reorder-list question whose state holds three node lists. Second nodes come from "answersInfo"
 * and serve as the answer key, first nodes come from "nodesInfo", and third nodes are the current
 * ordering. loadAnswers fills all three from the entity's JSON. saveStateTo stores the third nodes
 * as indices into the first nodes, and restoreAnswers rebuilds them from those indices. isCorrect
 * compares the third nodes to the second nodes position by position.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerStateImpl;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.question.component.NodeInfo;

public class ReorderListQuestion extends Question implements ListAndReorderQuestion2 {
    /**
     * Starts as a fresh ListAndReorderInnerStateImpl; setState swaps in any non-null state.
     */
    private ListAndReorderInnerState state = new ListAndReorderInnerStateImpl();

    @Override
    public ListAndReorderInnerState getState() {
        return state;
    }

    @Override
    public QuestionType getType() {
        return QuestionType.REORDER_LIST;
    }

    @Override
    public boolean isCorrect() {
        // A missing current list, or one whose length differs from the second nodes, counts as
        // wrong. For example, three answer-key nodes and two placed nodes return false.
        if ((state.getThirdNodes() == null) || (state.getThirdNodes().size() != state.getSecondNodes().size())) {
            return false;
        }
        for (int i = 0; i < state.getSecondNodes().size(); i++) {
            // Only each node's end is compared, never its label. For example, ends [2,0,1] against
            // [2,0,1] are correct, while [2,1,0] fails at index 1.
            if (state.getSecondNodes().get(i).getEnd() != state.getThirdNodes().get(i).getEnd()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        // The base class loads first, before the node lists are filled.
        super.loadAnswers(databaseHelper, entity);
        // The loops add to whatever the lists already hold, so loading twice without a new state
        // duplicates the nodes.
        JsonObject questionParametersJson = new JsonParser().parse(entity.getAnswers()).getAsJsonObject();
        // Unlike currentAnswers, "answersInfo" and "nodesInfo" must be present. Every entry needs
        // name, position and ownedPlaceIndex.
        JsonArray answersInfoArray = questionParametersJson.getAsJsonArray("answersInfo");
        for (int i = 0; i < answersInfoArray.size(); i++) {
            JsonObject answerInfoObject = answersInfoArray.get(i).getAsJsonObject();

            NodeInfo secondNode =
                    new NodeInfo
                            (
                                    answerInfoObject.get("name").getAsString(),
                                    answerInfoObject.get("position").getAsInt(),
                                    answerInfoObject.get("ownedPlaceIndex").getAsInt()
                            );

            state.getSecondNodes().addItem(secondNode);
        }
        JsonArray nodesInfoArray = questionParametersJson.getAsJsonArray("nodesInfo");
        for (int i = 0; i < nodesInfoArray.size(); i++) {
            JsonObject nodeInfoObject = nodesInfoArray.get(i).getAsJsonObject();

            NodeInfo answer =
                    new NodeInfo
                            (
                                    nodeInfoObject.get("name").getAsString(),
                                    nodeInfoObject.get("position").getAsInt(),
                                    nodeInfoObject.get("ownedPlaceIndex").getAsInt()
                            );

            state.getFirstNodes().addItem(answer);
        }
        JsonArray currentAnswers = questionParametersJson.getAsJsonArray("currentAnswers");
        // A missing "currentAnswers" is treated as an empty array, so no current nodes are added.
        if (currentAnswers == null) {
            currentAnswers = new JsonArray();
        }
        for (int i = 0; i < currentAnswers.size(); i++) {
            JsonObject answerObject = currentAnswers.get(i).getAsJsonObject();

            NodeInfo node =
                    new NodeInfo
                            (
                                    answerObject.get("name").getAsString(),
                                    answerObject.get("position").getAsInt(),
                                    answerObject.get("ownedPlaceIndex").getAsInt()
                            );

            state.getThirdNodes().addItem(node);
        }
    }

    @Override
    public void restoreAnswers(String jsonAnswers) {
        // Clears the current nodes and refills them from the first nodes by index. For example,
        // "[2,0]" gives first[2] followed by first[0]. The first nodes must already be loaded, and
        // the current list afterwards holds those same objects.
        JsonArray currentAnswersArray = new JsonParser().parse(jsonAnswers).getAsJsonArray();
        state.getThirdNodes().clear();
        for (int i = 0; i < currentAnswersArray.size(); i++) {
            Integer value = currentAnswersArray.get(i).getAsInt();
            state.getThirdNodes().addItem(state.getFirstNodes().get(value));
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        JsonArray currentAnswers = new JsonArray();
        for (NodeInfo nodeInfo : state.getThirdNodes()) {
            // Stores each current node's index among the first nodes, which restoreAnswers reads back.
            currentAnswers.add(new JsonPrimitive(indexOfFirstNode(nodeInfo)));
        }
        // Saved as a JSON array of ints such as [1,0,2], which is the form restoreAnswers parses.
        entity.setAnswers(currentAnswers.toString());
    }

    /**
     * The first node with the node's label and end: a state that came back through a parcel holds
     * copies, not the first nodes themselves.
     */
    private int indexOfFirstNode(NodeInfo node) {
        // Linear search where the first match wins. Two first nodes sharing a label and end both
        // map to the lower index, and no match gives −1.
        for (int i = 0; i < state.getFirstNodes().size(); i++) {
            NodeInfo firstNode = state.getFirstNodes().get(i);
            if (firstNode.getEnd() == node.getEnd() && firstNode.getLabel().equals(node.getLabel())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setState(ListAndReorderInnerState state) {
        // Only null is rejected; any non-null implementation is accepted.
        if (state == null) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = state;
    }
}
