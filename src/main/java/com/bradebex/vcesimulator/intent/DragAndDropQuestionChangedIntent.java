/*
 * Carries a question index and a DragAndDropQuestionInnerState between components under a
 * dedicated action. The sender builds it with the constructor. A receiver calls isValidIntent, or
 * goes straight to the getters, which run the same check and throw on failure:
 * IllegalArgumentException for the state and IllegalStateException for the index.
 */
package com.bradebex.vcesimulator.intent;

import android.content.Intent;

import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

public class DragAndDropQuestionChangedIntent extends Intent {

    /**
     * Resolves to "com.bradebex.vcesimulator.intent.DRAG_AND_DROP_QUESTION_CHANGED_INTENT", which
     * differs from the other question-changed actions in this package.
     */
    private static final String ACTION = DragAndDropQuestionChangedIntent.class.getPackage().getName() + ".DRAG_AND_DROP_QUESTION_CHANGED_INTENT";

    public DragAndDropQuestionChangedIntent(int questionIndex, DragAndDropQuestionInnerState updatedInnerState) {
        super(ACTION);

        putExtra("question_index", questionIndex);

        // The inner state is stored as a Parcelable, so it is written to and read from a parcel
        // whenever the intent crosses a process or Bundle boundary.
        putExtra("drag_and_drop_question_inner_state", updatedInnerState);
    }

    public static DragAndDropQuestionInnerState getInnerState(Intent intent) {
        if (isValidIntent(intent)) {
            return intent.getParcelableExtra("drag_and_drop_question_inner_state");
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
        // Needs the exact action and both extras, so an intent with the index but no state is
        // rejected.
        return intent != null
                && ACTION.equals(intent.getAction())
                && intent.hasExtra("question_index")
                && intent.hasExtra("drag_and_drop_question_inner_state");
    }

    private DragAndDropQuestionChangedIntent(Intent original) {
        super(original);
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public final DragAndDropQuestionChangedIntent clone() {
        // The copy constructor keeps the subclass type and all extras in the clone.
        return new DragAndDropQuestionChangedIntent(this);
    }
}
