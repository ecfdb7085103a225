/*
 * Gives HistoryFragment a null exam, which it passes on to findCompletedSessions.
 */
package com.bradebex.vcesimulator.fragment.history;

import unnamed.Exam;

public class AllExamsHistoryFragment extends HistoryFragment {

    public static AllExamsHistoryFragment build() {
        return new AllExamsHistoryFragment();
    }

    @Override
    protected Exam getExam() {
        return null;
    }
}
