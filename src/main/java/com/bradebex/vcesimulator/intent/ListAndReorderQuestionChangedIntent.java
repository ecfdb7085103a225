/*
 * Wraps a question index and an updated ListAndReorderInnerState in an intent with its own action,
 * and unpacks them for the receiver. Both static getters run isValidIntent first. That check needs
 * the action, "question_index" and "list_and_replace_question_inner_state". On failure the getters
 * throw IllegalArgumentException for the state and IllegalStateException for the index.
 */
package com.bradebex.vcesimulator.intent;

import android.content.Intent;

import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;

public class ListAndReorderQuestionChangedIntent extends Intent {

    private static final String ACTION = ListAndReorderQuestionChangedIntent.class.getPackage().getName() + ".LIST_AND_REORDER_QUESTION_CHANGED_INTENT";

    public ListAndReorderQuestionChangedIntent(int questionIndex, ListAndReorderInnerState updatedInnerState) {
        super(ACTION);
        putExtra("question_index", questionIndex);

        // The state key reads "list_and_replace", not "list_and_reorder"; the getter and the
        // validity check use this same spelling.
        putExtra("list_and_replace_question_inner_state", updatedInnerState);
    }

    private ListAndReorderQuestionChangedIntent(Intent original) {
        super(original);
    }

    public static ListAndReorderInnerState getInnerState(Intent intent) {
        if (isValidIntent(intent)) {
            return intent.getParcelableExtra("list_and_replace_question_inner_state");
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
        // A null intent short-circuits to false, so the getters throw instead of failing with a
        // null dereference.
        return intent != null
                && ACTION.equals(intent.getAction())
                && intent.hasExtra("question_index")
                && intent.hasExtra("list_and_replace_question_inner_state");
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public final ListAndReorderQuestionChangedIntent clone() {
        // The copy constructor keeps the subclass type in the clone.
        return new ListAndReorderQuestionChangedIntent(this);
    }
}
