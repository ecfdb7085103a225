/*
 * Wraps the answer areas of a hot-area question and moves them through an Android Parcel.
 */
package com.bradebex.vcesimulator.exam.question.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.question.component.AnswerAreas;

public class HotAreaQuestionInnerStateImpl implements HotAreaQuestionInnerState {
    private final AnswerAreas answerAreas;

    /**
     * Keeps the given AnswerAreas object itself, without a copy or null check, so the caller and
     * this state share it.
     */
    public HotAreaQuestionInnerStateImpl(AnswerAreas areas) {
        answerAreas = areas;
    }

    @Override
    public AnswerAreas getAnswerAreas() {
        return answerAreas;
    }

    //----------------------------------------------overrides for Parcelable
    protected HotAreaQuestionInnerStateImpl(Parcel in) {
        // Restores the single field written by writeToParcel.
        answerAreas = in.readParcelable(AnswerAreas.class.getClassLoader());
    }

    public static final Parcelable.Creator<HotAreaQuestionInnerStateImpl> CREATOR = new Parcelable.Creator<HotAreaQuestionInnerStateImpl>() {
        @Override
        public HotAreaQuestionInnerStateImpl createFromParcel(Parcel in) {
            return new HotAreaQuestionInnerStateImpl(in);
        }

        @Override
        public HotAreaQuestionInnerStateImpl[] newArray(int size) {
            return new HotAreaQuestionInnerStateImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The areas are written with their class name, so readParcelable can recreate them through
        // the AnswerAreas class loader.
        dest.writeParcelable(answerAreas, flags);
    }
}
