/*
 * Single-method callback interface for reporting that a question's state has changed.
 */
package com.bradebex.vcesimulator.view.question;

public interface OnQuestionStateChangedListener
  {
    void onQuestionStateChanged();
  }
