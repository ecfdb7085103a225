package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;
import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerStateImpl;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.question.component.NodeInfo;

public class ReorderListQuestion extends Question implements ListAndReorderQuestion2 {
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
        // Correct only when current nodes match the second nodes in count and, position by
        // position, in their end value.
        if ((state.getCurrentNodes() == null) || (state.getCurrentNodes().size() != state.getSecondNodes().size())) {
            return false;
        }
        for (int i = 0; i < state.getSecondNodes().size(); i++) {
            if (state.getSecondNodes().get(i).getEnd() != state.getCurrentNodes().get(i).getEnd()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.loadAnswers(databaseHelper, entity);
        // The answers JSON holds answersInfo for second nodes, nodesInfo for first nodes and an
        // optional currentAnswers array.
        hw questionParametersJson = new jw().a(entity.getAnswers()).i();
        Tv answersInfoArray = questionParametersJson.y("answersInfo");
        for (int i = 0; i < answersInfoArray.size(); i++) {
            hw answerInfoObject = answersInfoArray.s(i).i();

            NodeInfo secondNode =
                    new NodeInfo
                            (
                                    answerInfoObject.x("name").k(),
                                    answerInfoObject.x("position").g(),
                                    answerInfoObject.x("ownedPlaceIndex").g()
                            );

            // Nodes are appended to the existing state lists; this method does not clear them
            // first.
            state.getSecondNodes().addItem(secondNode);
        }
        Tv nodesInfoArray = questionParametersJson.y("nodesInfo");
        for (int i = 0; i < nodesInfoArray.size(); i++) {
            hw nodeInfoObject = nodesInfoArray.s(i).i();

            NodeInfo answer =
                    new NodeInfo
                            (
                                    nodeInfoObject.x("name").k(),
                                    nodeInfoObject.x("position").g(),
                                    nodeInfoObject.x("ownedPlaceIndex").g()
                            );

            state.getFirstNodes().addItem(answer);
        }
        // currentAnswers may be absent; an empty array keeps the loop from running.
        Tv currentAnswers = questionParametersJson.y("currentAnswers");
        if (currentAnswers == null) {
            currentAnswers = new Tv();
        }
        for (int i = 0; i < currentAnswers.size(); i++) {
            hw answerObject = currentAnswers.s(i).i();

            NodeInfo node =
                    new NodeInfo
                            (
                                    answerObject.x("name").k(),
                                    answerObject.x("position").g(),
                                    answerObject.x("ownedPlaceIndex").g()
                            );

            state.getCurrentNodes().addItem(node);
        }
    }

    @Override
    public void restoreAnswers(String jsonAnswers) {
        // Saved answers are integer indexes into the first nodes; for example [2,0] restores first
        // node 2, then first node 0.
        Tv currentAnswersArray = new jw().a(jsonAnswers).h();
        // Cleared first so a restore replaces the current order instead of appending to it.
        state.getCurrentNodes().clearItems();
        for (int i = 0; i < currentAnswersArray.size(); i++) {
            Integer value = currentAnswersArray.s(i).g();
            state.getCurrentNodes().addItem(state.getFirstNodes().get(value));
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        Tv currentAnswers = new Tv();
        for (NodeInfo nodeInfo : state.getCurrentNodes()) {
            // Stores each current node's end value; restoreAnswers reads these numbers back as
            // first-node indexes.
            currentAnswers.r(new kw(nodeInfo.getEnd()));
        }
        entity.setAnswers(currentAnswers.toString());
    }

    @Override
    public void setState(ListAndReorderInnerState state) {
        // Null is rejected; any non-null implementation is accepted.
        if (state == null) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = state;
    }
}
