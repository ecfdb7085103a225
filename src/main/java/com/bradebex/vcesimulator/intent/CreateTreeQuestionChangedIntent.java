/*
 * Packs a question index and an updated CreateTreeInnerState into an intent with its own action,
 * and unpacks them on the receiving side. Both getters first call isValidIntent, which needs the
 * action and both extras. On failure, getInnerState throws IllegalArgumentException and
 * getQuestionIndex throws IllegalStateException.
 */
package com.bradebex.vcesimulator.intent;

import android.content.Intent;

import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerState;

/**
 * as LIST_AND_REORDER with a bit of add
 */
public class CreateTreeQuestionChangedIntent extends Intent {

    /**
     * Its own action, so the question screen tells this intent from the other question-changed ones.
     */
    private static final String ACTION = CreateTreeQuestionChangedIntent.class.getPackage().getName() + ".CREATE_TREE_QUESTION_CHANGED_INTENT";

    public CreateTreeQuestionChangedIntent(int questionIndex, CreateTreeInnerState updatedInnerState) {
        super(ACTION);
        putExtra("question_index", questionIndex);

        // This key must match the one read in getInnerState and tested in isValidIntent, or every
        // receiver rejects the intent.
        putExtra("CREATE_TREE_question_inner_state", updatedInnerState);
    }

    public static CreateTreeInnerState getInnerState(Intent intent) {
        if (isValidIntent(intent)) {
            // The untyped getParcelableExtra result is cast by inference to the declared return
            // type.
            return intent.getParcelableExtra("CREATE_TREE_question_inner_state");
        } else {
            throw new IllegalArgumentException("Invalid intent to extract inner state.");
        }
    }

    public static int getQuestionIndex(Intent questionChangedIntent) {
        if (isValidIntent(questionChangedIntent)) {
            return questionChangedIntent.getExtras().getInt("question_index");
        } else {
            throw new IllegalStateException("Invalid intent.");
        }
    }

    public static boolean isValidIntent(Intent intent) {
        return intent != null
                && ACTION.equals(intent.getAction())
                && intent.hasExtra("question_index")
                && intent.hasExtra("CREATE_TREE_question_inner_state");
    }

    private CreateTreeQuestionChangedIntent(Intent original) {
        super(original);
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public final CreateTreeQuestionChangedIntent clone() {
        // Uses the copy constructor rather than super.clone, so the result is still this subclass.
        return new CreateTreeQuestionChangedIntent(this);
    }
}
