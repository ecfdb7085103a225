package unnamed;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The answer a user gave to a session question, as the review list shows it: the letters of the
 * checked choices ("A, C"), the text typed for a fill-in-the-blank question, or a plain "answered"
 * label for the other kinds. Null when no answer was given.
 */
public final class AnswerFormatter {

    private AnswerFormatter() {
    }

    public static CharSequence formatAnswer(Context context, SessionQuestionEntity entity) {
        String answers = entity.getAnswersReal();
        if (answers == null || answers.isEmpty()) {
            return null;
        }
        QuestionType type = entity.getType();
        if (type == QuestionType.SINGLE_CHOICE || type == QuestionType.MULTIPLE_CHOICE) {
            return formatChoices(answers);
        }
        if (type == QuestionType.FILL_IN_THE_BLANK) {
            return answers.trim().isEmpty() ? null : answers;
        }
        return context.getString(com.bradebex.vcesimulator.R.string.view_reviewListItem_answered);
    }

    /**
     * Choice answers are stored as {"originalIndex": checked, ...}; letters follow the original
     * order (index 0 = A).
     */
    private static CharSequence formatChoices(String answers) {
        List<Integer> checked = new ArrayList<>();
        try {
            JsonObject json = JsonParser.parseString(answers).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue().getAsBoolean()) {
                    checked.add(Integer.parseInt(entry.getKey()));
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        if (checked.isEmpty()) {
            return null;
        }
        Collections.sort(checked);
        StringBuilder builder = new StringBuilder();
        for (int index : checked) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(letter(index));
        }
        return builder.toString();
    }

    private static String letter(int index) {
        return index < 26 ? String.valueOf((char) ('A' + index)) : String.valueOf(index + 1);
    }
}
