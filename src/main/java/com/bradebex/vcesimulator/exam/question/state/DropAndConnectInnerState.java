/*
 * Inner state for a drop-and-connect question, adding access to its boxes, connectors and two sets
 * of relationships on top of the shared drag-and-drop state.
 */
package com.bradebex.vcesimulator.exam.question.state;

import com.welritix.utilsdk.exam.question.component.BoxesInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorsInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipsInfo;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

public interface DropAndConnectInnerState extends DragAndDropQuestionInnerState {
    BoxesInfo getBoxes();

    ConnectorsInfo getConnectors();

    RelationshipsInfo getRelationships();

    RelationshipsInfo getSecondRelationships();
}
