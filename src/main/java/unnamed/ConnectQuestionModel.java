/*
 * Models a connect-type exam question, where the answer is a set of relationships that join pairs
 * of boxes through connectors. loadAnswers reads the question's JSON into the inner state as
 * boxes, connectors and expected relationships. restoreAnswers and saveStateTo move the user's
 * chosen relationships (the second relationships) to and from a JSON array. isCorrect compares the
 * two relationship lists. Every method works through the single state object, which setState can
 * replace.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
     * Shared store for boxes, connectors, expected relationships and user relationships. If
     * setState replaces it after loadAnswers has run, the data loaded so far stays in the old
     * object and is no longer seen.
     */
    private DropAndConnectInnerState state = new DropAndConnectInnerStateImpl();

    /**
     * Sets connect question custom InnerState implementation.<br>
     * Throws {@link IllegalArgumentException} if null is passed.
     */
    @Override
    public void setState(DropAndConnectInnerState state) {
        // Rejecting null keeps state non-null, so every other method can dereference it without a
        // check.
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

        // The user must give exactly as many relationships as expected, and a null user list
        // counts as wrong. For example, 3 expected and 2 given returns false before any pair is
        // compared.
        if (state.getSecondRelationships() == null || state.getSecondRelationships().size() != state.getRelationships().size())
            return false;

        boolean isDirected, isForward;
        int relType, firstItem, secItem, relID;

        for (int i = 0; i < state.getRelationships().size(); i++) {

            //relationship data
            firstItem = state.getRelationships().get(i).getSourceIndex();
            secItem = state.getRelationships().get(i).getTargetIndex();
            // The relationship type doubles as an index into the connectors list, so it must be
            // below that list's size.
            relID = state.getRelationships().get(i).getRelationType();
            isForward = state.getRelationships().get(i).getReversed();

            //Connector relationship type
            isDirected = state.getConnectors().get(relID).getType() == ConnectorInfo.ConnectorType.DIRECTIONAL;

            // Becomes true once any user relationship on the same connector joins the same two
            // boxes.
            boolean connectorSelected = false;

            //Check whether the user has selected a matching connection
            for (int j = 0; j < state.getSecondRelationships().size(); j++) {

                // Only user relationships that use the same connector as the expected one are
                // candidates.
                if (state.getSecondRelationships().get(j).getRelationType() == relID) {
                    int firstItemPred = state.getSecondRelationships().get(j).getSourceIndex();
                    int secItemPred = state.getSecondRelationships().get(j).getTargetIndex();

                    // Source and target in the same order match for both directional and
                    // non-directional connectors.
                    if (firstItem == firstItemPred && secItem == secItemPred)
                        connectorSelected = true;
                    // For a non-directional connector, swapped ends also match. With expected 0→2
                    // on connector 1, a user 2→0 on connector 1 passes if that connector is not
                    // DIRECTIONAL and fails if it is.
                    if (!isDirected && secItem == firstItemPred && firstItem == secItemPred)
                        connectorSelected = true;
                }
            }
            // A single unmatched expected relationship fails the whole question. Each expected
            // entry is matched on its own, so one user entry can satisfy two identical expected
            // entries.
            if (!connectorSelected) return false;
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper helper, QuestionEntity questionEntity) {
        // The base class loads its part first, then the answers string is parsed here as a JSON
        // object.
        super.loadAnswers(helper, questionEntity);

        //parse string into JSON tree
        JsonParser jsonParser = new JsonParser();
        // The string must hold an object with the arrays "boxesInfo", "connectorsInfo" and
        // "relationshipsAnswers"; if any is missing, its size() call fails.
        JsonElement jsonElement = jsonParser.parse(questionEntity.getAnswers());
        JsonObject jsonObj = jsonElement.getAsJsonObject();

        //Box parsing
        JsonArray boxesArray = jsonObj.getAsJsonArray("boxesInfo");
        for (int i = 0; i < boxesArray.size(); i++) {
            JsonObject boxObject = boxesArray.get(i).getAsJsonObject();
            // Each box object needs the keys name, left, top, height and width; a missing one
            // fails at getAs*.
            BoxInfo box = new BoxInfo(boxObject.get("name").getAsString());
            box.setLeft(boxObject.get("left").getAsInt());
            box.setTop(boxObject.get("top").getAsInt());
            box.setHeight(boxObject.get("height").getAsInt());
            box.setWidth(boxObject.get("width").getAsInt());
            state.getBoxes().addItem(box);
        }

        //Connector Parsing
        JsonArray connectorsArray = jsonObj.getAsJsonArray("connectorsInfo");
        // Connectors keep JSON order, since isCorrect uses a relationship's connector
        // value as a position in this list.
        for (int i = 0; i < connectorsArray.size(); i++) {
            JsonObject connectorObject = connectorsArray.get(i).getAsJsonObject();
            // The integer "type" is turned into a ConnectorType with fromValue, which decides
            // whether isCorrect accepts reversed pairs.
            ConnectorInfo connector = new ConnectorInfo(connectorObject.get("name").getAsString(),
                    ConnectorInfo.ConnectorType.fromValue((connectorObject.get("type").getAsInt())));
            state.getConnectors().addItem(connector);
        }

        //Relationship parsing
        JsonArray relationshipsArray = jsonObj.getAsJsonArray("relationshipsAnswers");
        for (int i = 0; i < relationshipsArray.size(); i++) {
            JsonObject relationObject = relationshipsArray.get(i).getAsJsonObject();
            // box1 and box2 are box positions, connector is a position in the connectors list, and
            // isDirection is the value getReversed later returns.
            RelationshipInfo relationship = new RelationshipInfo(relationObject.get("box1").getAsInt(), relationObject.get("box2").getAsInt(),
                    relationObject.get("connector").getAsInt(), relationObject.get("isDirection").getAsBoolean());
            // For relationships, the "left" and "top" keys are stored as weight and priority.
            relationship.setWeight(relationObject.get("left").getAsInt());
            relationship.setPriority(relationObject.get("top").getAsInt());
            state.getRelationships().addItem(relationship);
        }
    }

    @Override
    public void restoreAnswers(String selectedAnswers) {

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(selectedAnswers);
        // Saved answers are a top-level JSON array, unlike the object that loadAnswers reads.
        JsonArray jsonArr = jsonElement.getAsJsonArray();

        int firstBoxIndex, secondBoxIndex, connIndex;
        boolean isDirectional;

        // Clearing first means that restoring twice replaces the earlier answers rather than
        // adding to them.
        state.getSecondRelationships().clear();
        for (JsonElement elem : jsonArr) {
            JsonObject obj = elem.getAsJsonObject();
            firstBoxIndex = obj.get("box1").getAsInt();
            secondBoxIndex = obj.get("box2").getAsInt();
            // These keys are "conn" and "isDirectional", not the "connector" and "isDirection"
            // used in the question JSON.
            connIndex = obj.get("conn").getAsInt();
            isDirectional = obj.get("isDirectional").getAsBoolean();
            RelationshipInfo rInfo = new RelationshipInfo(firstBoxIndex, secondBoxIndex, connIndex, isDirectional);
            state.getSecondRelationships().addItem(rInfo);
        }
    }

    @Override
    public void saveStateTo(SessionQuestionEntity sqe) {

        JsonArray parsedAnswers = new JsonArray();

        // Keys match the ones restoreAnswers reads, so saved answers can be parsed back.
        for (RelationshipInfo pair : state.getSecondRelationships()) {
            JsonObject object = new JsonObject();
            object.addProperty("box1", pair.getSourceIndex());
            object.addProperty("box2", pair.getTargetIndex());
            object.addProperty("conn", pair.getRelationType());
            object.addProperty("isDirectional", pair.getReversed());
            parsedAnswers.add(object);
        }
        // For example, one answer 0→2 on connector 1 with a false flag is stored as
        // [{"box1":0,"box2":2,"conn":1,"isDirectional":false}].
        sqe.setAnswers(parsedAnswers.toString());
    }


}
