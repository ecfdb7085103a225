package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerState;
import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerStateImpl;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.exam.question.component.BoxInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipInfo;

/**
 * Connect Question Model
 */
public class ConnectQuestionModel extends Question implements DropAndConnectQuestion2 {
    /**
     * Never null: a default is set here and setState rejects null.
     */
    private DropAndConnectInnerState state = new DropAndConnectInnerStateImpl();

    /**
     * Sets connect question custom InnerState implementation.<br>
     * Throws {@link IllegalArgumentException} if null is passed.
     */
    @Override
    public void setState(DropAndConnectInnerState state) {
        if (state == null) {
            throw new IllegalArgumentException("Wrong inner state implementation.");
        }
        this.state = state;
    }

    /**
     * returns connect question inner state.<br>
     * Default Inner State implementation is {@link DropAndConnectInnerStateImpl} implementation.<br>
     */

    @Override
    public DropAndConnectInnerState getState() {
        return state;
    }

    @Override
    public QuestionType getType() {
        return QuestionType.CONNECT;
    }

    /**
     * Checks whether connector relationed boxes are correct
     */
    @Override
    public boolean isCorrect() {

        // Answers must exist and match the expected count exactly; any extra or missing connection
        // fails.
        if (state.getSecondRelationships() == null || state.getSecondRelationships().size() != state.getRelationships().size())
            return false;

        boolean isDirected, isForward;
        int relType, firstItem, secItem, relID;

        // Each expected relationship needs at least one matching answer.
        for (int i = 0; i < state.getRelationships().size(); i++) {

            //relationship data
            firstItem = state.getRelationships().get(i).getSourceIndex();
            secItem = state.getRelationships().get(i).getTargetIndex();
            relID = state.getRelationships().get(i).getRelationType();
            isForward = state.getRelationships().get(i).getReversed();

            //Connector relationship type
            isDirected = state.getConnectors().get(relID).getType() == ConnectorInfo.ConnectorType.DIRECTIONAL;

            boolean connectorSelected = false;

            //Check whether the user has selected a matching connection
            for (int j = 0; j < state.getSecondRelationships().size(); j++) {

                // Only answers made with the same connector are compared.
                if (state.getSecondRelationships().get(j).getRelationType() == relID) {
                    int firstItemPred = state.getSecondRelationships().get(j).getSourceIndex();
                    int secItemPred = state.getSecondRelationships().get(j).getTargetIndex();

                    // Same order always matches; swapped order matches only for non-directional
                    // connectors. Example: expected 0 to 2 on an undirected connector also accepts
                    // 2 to 0.
                    if (firstItem == firstItemPred && secItem == secItemPred)
                        connectorSelected = true;
                    if (!isDirected && secItem == firstItemPred && firstItem == secItemPred)
                        connectorSelected = true;
                }
            }
            // One unmatched expected relationship fails the whole question.
            if (!connectorSelected) return false;
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper helper, QuestionEntity questionEntity) {
        // Base question fields load first; the answers JSON below holds the layout and the answer
        // key.
        super.loadAnswers(helper, questionEntity);

        //parse string into JSON tree
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.a(questionEntity.getAnswers());
        JsonObject jsonObj = jsonElement.i();

        //Box parsing
        JsonArray boxesArray = jsonObj.y("boxesInfo");
        // The lists are appended to, not cleared, so a fresh state is expected.
        for (int i = 0; i < boxesArray.size(); i++) {
            JsonObject boxObject = boxesArray.s(i).i();
            BoxInfo box = new BoxInfo(boxObject.x("name").k());
            box.setLeft(boxObject.x("left").g());
            box.setTop(boxObject.x("top").g());
            box.setHeight(boxObject.x("height").g());
            box.setWidth(boxObject.x("width").g());
            state.getBoxes().append(box);
        }

        //Connector Parsing
        JsonArray connectorsArray = jsonObj.y("connectorsInfo");
        // Connectors keep JSON order, since isCorrect uses a relationship's connector
        // value as a position in this list.
        for (int i = 0; i < connectorsArray.size(); i++) {
            JsonObject connectorObject = connectorsArray.s(i).i();
            ConnectorInfo connector = new ConnectorInfo(connectorObject.x("name").k(),
                    ConnectorInfo.ConnectorType.fromValue((connectorObject.x("type").g())));
            state.getConnectors().append(connector);
        }

        //Relationship parsing
        JsonArray relationshipsArray = jsonObj.y("relationshipsAnswers");
        for (int i = 0; i < relationshipsArray.size(); i++) {
            JsonObject relationObject = relationshipsArray.s(i).i();
            // isDirection becomes the flag later read through getReversed.
            RelationshipInfo relationship = new RelationshipInfo(relationObject.x("box1").g(), relationObject.x("box2").g(),
                    relationObject.x("connector").g(), relationObject.x("isDirection").d());
            relationship.setLeft(relationObject.x("left").g());
            relationship.setTop(relationObject.x("top").g());
            state.getRelationships().append(relationship);
        }
    }

    @Override
    public void restoreAnswers(String selectedAnswers) {

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.a(selectedAnswers);
        // Input must be a JSON array of objects with box1, box2, conn and isDirectional.
        JsonArray jsonArr = jsonElement.h();

        int firstBoxIndex, secondBoxIndex, connIndex;
        boolean isDirectional;

        // Earlier answers are cleared first, so parsing again replaces them rather than adding to
        // them.
        state.getSecondRelationships().clearItems();
        for (JsonElement elem : jsonArr) {
            JsonObject obj = elem.i();
            firstBoxIndex = obj.x("box1").g();
            secondBoxIndex = obj.x("box2").g();
            connIndex = obj.x("conn").g();
            isDirectional = obj.x("isDirectional").d();
            RelationshipInfo rInfo = new RelationshipInfo(firstBoxIndex, secondBoxIndex, connIndex, isDirectional);
            state.getSecondRelationships().append(rInfo);
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity sqe) {

        JsonArray parsedAnswers = new JsonArray();

        // Keys match the ones restoreAnswers reads, so saved answers can be parsed back.
        for (RelationshipInfo pair : state.getSecondRelationships()) {
            JsonObject object = new JsonObject();
            object.u("box1", pair.getSourceIndex());
            object.u("box2", pair.getTargetIndex());
            object.u("conn", pair.getRelationType());
            object.s("isDirectional", pair.getReversed());
            parsedAnswers.r(object);
        }
        sqe.setAnswers(parsedAnswers.toString());
    }


}
