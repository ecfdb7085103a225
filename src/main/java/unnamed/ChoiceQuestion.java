package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A single or multiple choice question. The question row holds
 * {"answers": [{"content", "isCorrect"}], "allowShuffleAnswers"} and optionally
 * "caseStudy": {"title", "content"}. The session row holds {"originalIndex": checked, ...} in the
 * order the answers are shown (a new session may seed a shuffled order with every answer
 * unchecked). It is right when the checked answers are exactly the correct ones.
 */
public abstract class ChoiceQuestion extends Question {

    private final List<ChoiceAnswer> answers = new ArrayList<>();
    private CaseStudy caseStudy;

    public List<ChoiceAnswer> getAnswers() {
        return answers;
    }

    public boolean hasCaseStudy() {
        return caseStudy != null;
    }

    public CaseStudy getCaseStudy() {
        return caseStudy;
    }

    @Override
    public boolean isCorrect() {
        for (ChoiceAnswer answer : answers) {
            if (answer.isChecked() != answer.isCorrect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity entity) {
        super.loadAnswers(databaseHelper, entity);
        JsonObject json = JsonParser.parseString(entity.getAnswers()).getAsJsonObject();
        answers.clear();
        int index = 0;
        for (JsonElement element : json.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            answers.add(new ChoiceAnswer(index++, new QuestionText(answer.get("content").getAsString()),
                    answer.get("isCorrect").getAsBoolean()));
        }
        if (json.has("caseStudy") && json.get("caseStudy").isJsonObject()) {
            JsonObject study = json.getAsJsonObject("caseStudy");
            caseStudy = new CaseStudy(study.get("title").getAsString(), new QuestionText(study.get("content").getAsString()));
        }
        updateLetters();
    }

    /**
     * Puts the answers in the stored order and applies the checks. Answers the stored object does
     * not name keep their place after the named ones.
     */
    @Override
    public void restoreAnswers(String stored) {
        JsonObject json = JsonParser.parseString(stored).getAsJsonObject();
        List<ChoiceAnswer> ordered = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            ChoiceAnswer answer = findByOriginalIndex(Integer.parseInt(entry.getKey()));
            if (answer != null && !ordered.contains(answer)) {
                answer.setChecked(entry.getValue().getAsBoolean());
                ordered.add(answer);
            }
        }
        for (ChoiceAnswer answer : answers) {
            if (!ordered.contains(answer)) {
                ordered.add(answer);
            }
        }
        answers.clear();
        answers.addAll(ordered);
        updateLetters();
    }

    @Override
    public void saveStateTo(SessionQuestionEntity entity) {
        JsonObject json = new JsonObject();
        for (ChoiceAnswer answer : answers) {
            json.addProperty(String.valueOf(answer.getOriginalIndex()), answer.isChecked());
        }
        entity.setAnswers(json.toString());
    }

    private ChoiceAnswer findByOriginalIndex(int index) {
        for (ChoiceAnswer answer : answers) {
            if (answer.getOriginalIndex() == index) {
                return answer;
            }
        }
        return null;
    }

    private void updateLetters() {
        for (int i = 0; i < answers.size(); i++) {
            answers.get(i).setLetter(letterOf(i));
        }
    }

    /**
     * A, B, ... Z, then AA, AB, ...
     */
    private static String letterOf(int index) {
        String letter = String.valueOf((char) ('A' + index % 26));
        return index < 26 ? letter : letterOf(index / 26 - 1) + letter;
    }
}
