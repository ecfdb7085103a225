package com.welritix.utilsdk.exam.question.state;

import android.os.Parcelable;

/**
 * The answer state of an interactive question, kept across configuration changes.
 */
public interface DragAndDropQuestionInnerState extends Parcelable {
}
