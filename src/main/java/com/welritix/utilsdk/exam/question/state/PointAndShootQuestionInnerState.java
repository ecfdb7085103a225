/*
 * Extends the drag-and-drop state with a chosen point, a fixed bounds rectangle and a way to set
 * the point.
 */
package com.welritix.utilsdk.exam.question.state;

import android.graphics.PointF;
import android.graphics.Rect;

public abstract interface PointAndShootQuestionInnerState
  extends DragAndDropQuestionInnerState
{
  public abstract PointF getPoint();
  
  public abstract Rect getBounds();
  
  public abstract void setPoint(PointF point);
}
