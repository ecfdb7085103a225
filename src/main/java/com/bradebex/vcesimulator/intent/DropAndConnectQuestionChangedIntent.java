/*
 * Builds and decodes the intent that reports a changed drop-and-connect question: the question
 * index plus the new DropAndConnectInnerState. isValidIntent accepts only the matching action with
 * both extras present. The getters throw otherwise: IllegalArgumentException for the state and
 * IllegalStateException for the index.
 */
package com.bradebex.vcesimulator.intent;

import android.content.Intent;

import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerState;

/**
 * as LIST_AND_REORDER with a bit of add
 */
public class DropAndConnectQuestionChangedIntent extends Intent {

    /**
     * Its own action, so the question screen tells this intent from the other question-changed ones.
     */
    private static final String ACTION = DropAndConnectQuestionChangedIntent.class.getPackage().getName() + ".DROP_AND_CONNECT_QUESTION_CHANGED_INTENT";

    public DropAndConnectQuestionChangedIntent(int questionIndex, DropAndConnectInnerState updatedInnerState) {
        super(ACTION);
        putExtra("question_index", questionIndex);

        // The key string is shared with getInnerState and isValidIntent; renaming it in one place
        // breaks the other two.
        putExtra("DROP_AND_CONNECT_question_inner_state", updatedInnerState);
    }

    private DropAndConnectQuestionChangedIntent(Intent original) {
        super(original);
    }

    public static DropAndConnectInnerState getInnerState(Intent intent) {
        if (isValidIntent(intent)) {
            return intent.getParcelableExtra("DROP_AND_CONNECT_question_inner_state");
        } else {
            throw new IllegalArgumentException("Invalid intent to extract inner state.");
        }
    }

    public static int getQuestionIndex(Intent questionChangedIntent) {
        if (isValidIntent(questionChangedIntent)) {
            // getExtras is non-null here because isValidIntent has already confirmed the extras
            // exist.
            return questionChangedIntent.getExtras().getInt("question_index");
        } else {
            throw new IllegalStateException("Invalid intent.");
        }
    }

    public static boolean isValidIntent(Intent intent) {
        return intent != null
                && ACTION.equals(intent.getAction())
                && intent.hasExtra("question_index")
                && intent.hasExtra("DROP_AND_CONNECT_question_inner_state");
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public final DropAndConnectQuestionChangedIntent clone() {
        // Returns a copy made through the private constructor, which keeps this subclass type.
        return new DropAndConnectQuestionChangedIntent(this);
    }
}
