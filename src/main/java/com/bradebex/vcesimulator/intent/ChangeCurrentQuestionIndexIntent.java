/*
 * Builds and reads an intent that carries a new question index and a filter mode under one fixed
 * action. The constructor writes both extras. The static getters first call isValidIntent, and
 * Preconditions throws IllegalArgumentException when that check fails.
 */
package com.bradebex.vcesimulator.intent;

import android.content.Intent;

import com.google.common.base.Preconditions;

public class ChangeCurrentQuestionIndexIntent extends Intent {

    /**
     * Package name plus suffix, giving
     * "com.bradebex.vcesimulator.intent.CHANGE_CURRENT_QUESTION_INDEX_INTENT"; receivers must match
     * this exact string.
     */
    private static final String ACTION = ChangeCurrentQuestionIndexIntent.class.getPackage().getName() + ".CHANGE_CURRENT_QUESTION_INDEX_INTENT";

    private ChangeCurrentQuestionIndexIntent(Intent original) {
        super(original);
    }

    public ChangeCurrentQuestionIndexIntent(int newQuestionIndex, int filterMode) {
        super(ACTION);
        putExtra("new_question_index", newQuestionIndex);
        putExtra("new_filter_mode", filterMode);
    }

    public static int getNewFilterMode(Intent intent) {
        // isValidIntent checks only "new_question_index", so an intent without "new_filter_mode"
        // still passes here and getInt returns 0.
        Preconditions.checkArgument(isValidIntent(intent));

        return intent.getExtras().getInt("new_filter_mode");
    }

    public static int getNewQuestionIndex(Intent intent) {
        Preconditions.checkArgument(isValidIntent(intent));

        return intent.getExtras().getInt("new_question_index");
    }

    public static boolean isValidIntent(Intent intent) {
        return intent != null
                && ACTION.equals(intent.getAction())
                && intent.hasExtra("new_question_index");
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public final ChangeCurrentQuestionIndexIntent clone() {
        // Copies through the private copy constructor, so the clone keeps this subclass type.
        return new ChangeCurrentQuestionIndexIntent(this);
    }

}
