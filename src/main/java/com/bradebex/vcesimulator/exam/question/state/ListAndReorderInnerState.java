/*
 * Inner state for a list-and-reorder question, giving access to three node sets on top of the
 * shared drag-and-drop state.
 */
package com.bradebex.vcesimulator.exam.question.state;

import com.welritix.utilsdk.exam.question.component.NodesInfo;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

public interface ListAndReorderInnerState extends DragAndDropQuestionInnerState {
    NodesInfo getFirstNodes();

    NodesInfo getSecondNodes();

    NodesInfo getThirdNodes();

}
