/*
 * Fill-in-the-blank question that accepts a response when it matches any stored answer.
 * loadAnswers fills the answers and three matching flags from the entity's JSON. isCorrect
 * normalizes the response and each answer the same way, collapsing space runs and trimming, then
 * compares them with a case-sensitive or case-insensitive matcher. The response itself is stored
 * raw, and normalization happens only while checking.
 */
package unnamed;

import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import java.util.ArrayList;
import java.util.List;

public class FillInBlankQuestion extends Question implements FillInTheBlankQuestion {

    private final List<String> answers = new ArrayList<>();
    /**
     * Never null: setResponse turns null into an empty string, so isCorrect can call string
     * methods on it directly.
     */
    private String response = "";
    private boolean caseSensitive;
    private boolean ignoreMultipleSpaces;
    private boolean trimResponse;

    private final AnswerMatcher strictMatcher = new CaseSensitiveMatcher();
    private final AnswerMatcher looseMatcher = new CaseInsensitiveMatcher();

    @Override
    public List<String> getAnswers() {
        return answers;
    }

    @Override
    public void setResponse(String item) {
        this.response = (item != null) ? item : "";
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public QuestionType getType() {
        return QuestionType.FILL_IN_THE_BLANK;
    }

    @Override
    public boolean isCorrect() {
        String userResponse = this.response;
        if (this.ignoreMultipleSpaces) {
            // One replace pass cannot collapse odd runs: "a   b" with three spaces becomes "a  b",
            // so the loop repeats until no double space remains; tabs are not collapsed.
            while (userResponse.contains("  ")) {
                userResponse = userResponse.replace("  ", " ");
            }
        }
        if (this.trimResponse) {
            // trim removes every leading and trailing character up to U+0020, so tabs and newlines
            // at the ends go as well.
            userResponse = userResponse.trim();
        }
        // Answers get the same normalization as the response, so stray double spaces in a stored
        // answer still match; with an empty answers list, every response is wrong.
        for (String answer : this.answers) {
            String processedAnswer = answer;
            if (this.ignoreMultipleSpaces) {
                while (processedAnswer.contains("  ")) {
                    processedAnswer = processedAnswer.replace("  ", " ");
                }
            }
            if (this.trimResponse) {
                processedAnswer = processedAnswer.trim();
            }
            AnswerMatcher matcher = this.caseSensitive ? strictMatcher : looseMatcher;
            // Returns on the first match, so the order of the answers never changes the outcome.
            if (matcher.matches(processedAnswer, userResponse)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadAnswers(DatabaseHelper databaseHelper, QuestionEntity questionEntity) {
        super.loadAnswers(databaseHelper, questionEntity);
        // Answers are appended to the existing list, so loading twice duplicates them; a missing
        // boolean key makes JsonObject.get return null, and getAsBoolean then throws.
        JsonObject json = new JsonParser().parse(questionEntity.getAnswers()).getAsJsonObject();
        for (JsonElement answer : json.getAsJsonArray("answers")) {
            this.answers.add(answer.getAsString());
        }
        this.caseSensitive = json.get("isCaseSensitive").getAsBoolean();
        this.ignoreMultipleSpaces = json.get("shouldIgnoreMultipleSpaces").getAsBoolean();
        this.trimResponse = json.get("shouldTrimUserResponse").getAsBoolean();
    }

    @Override
    public void restoreAnswers(String result) {
        // A null saved result becomes an empty response through setResponse.
        setResponse(result);
    }

    @Override
    public void saveStateTo(SessionQuestionEntity sessionQuestionEntity) {
        // Saves the raw response, not the normalized form; an empty one is no answer (null), as
        // the answered/incomplete filters and the review read it.
        sessionQuestionEntity.setAnswers(this.response == null || this.response.isEmpty() ? null : this.response);
    }

    private static class CaseInsensitiveMatcher implements AnswerMatcher {
        @Override
        public boolean matches(String a1, String a2) {
            return a1.equalsIgnoreCase(a2);
        }
    }

    private static class CaseSensitiveMatcher implements AnswerMatcher {
        @Override
        public boolean matches(String a1, String a2) {
            return a1.equals(a2);
        }
    }

    /**
     * Called with the normalized answer first and the normalized response second.
     */
    private interface AnswerMatcher {
        boolean matches(String a1, String a2);
    }
}
