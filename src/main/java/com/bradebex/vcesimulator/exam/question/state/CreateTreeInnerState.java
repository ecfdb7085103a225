/*
 * Inner state for a create-tree question, exposing its roots, two sets of tree integers and its
 * tree strings on top of the shared drag-and-drop state.
 */
package com.bradebex.vcesimulator.exam.question.state;

import com.welritix.utilsdk.exam.question.component.RootsInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegersInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringsInfo;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

public interface CreateTreeInnerState extends DragAndDropQuestionInnerState {
    RootsInfo getRoots();

    TreeIntegersInfo getTreeIntegers();

    TreeIntegersInfo getSecondTreeIntegers();

    TreeStringsInfo getTreeStrings();
}
