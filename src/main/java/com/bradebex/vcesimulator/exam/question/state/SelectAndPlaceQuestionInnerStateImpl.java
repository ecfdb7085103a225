/*
 * Holds the answer state of a select-and-place question, a places object plus an optional selected
 * place, and carries it across a Parcel; the read constructor consumes fields in exactly the order
 * writeToParcel emits them.
 */
package com.bradebex.vcesimulator.exam.question.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.question.component.PlacesInfo;

import unnamed.SelectAndPlaceQuestion;

public class SelectAndPlaceQuestionInnerStateImpl implements SelectAndPlaceQuestionInnerState {

    private final PlacesInfo placesInfo;
    private SelectAndPlaceQuestion.SelectedPlace selectedPlace;

    public SelectAndPlaceQuestionInnerStateImpl() {
        placesInfo = new PlacesInfo();
    }

    /**
     * Reads back what writeToParcel wrote: the places object, then a presence flag, then the
     * selection's int value only when the flag is 1; a flag of 0 leaves selectedPlace null.
     */
    protected SelectAndPlaceQuestionInnerStateImpl(Parcel in) {
        placesInfo = in.readParcelable(PlacesInfo.class.getClassLoader());
        int hasSelection = in.readInt();
        if (hasSelection == 1)
            selectedPlace = SelectAndPlaceQuestion.SelectedPlace.fromValue(in.readInt());
    }

    @Override
    public SelectAndPlaceQuestion.SelectedPlace getSelection() {
        return selectedPlace;
    }

    @Override
    public PlacesInfo getPlaces() {
        return placesInfo;
    }

    @Override
    public void setSelection(SelectAndPlaceQuestion.SelectedPlace selection) {
        selectedPlace = selection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(placesInfo, flags);
        // A null selection is written as a lone 0 and a set one as 1 followed by its value, e.g.
        // [places][1][value], so the reader knows whether another int follows.
        if( selectedPlace != null ) {
            dest.writeInt(1);
            dest.writeInt(selectedPlace.getValue());
        } else
            dest.writeInt(0);
    }

    public static final Parcelable.Creator<SelectAndPlaceQuestionInnerStateImpl> CREATOR = new Parcelable.Creator<SelectAndPlaceQuestionInnerStateImpl>() {
        @Override
        public SelectAndPlaceQuestionInnerStateImpl createFromParcel(Parcel in) {
            return new SelectAndPlaceQuestionInnerStateImpl(in);
        }

        @Override
        public SelectAndPlaceQuestionInnerStateImpl[] newArray(int size) {
            return new SelectAndPlaceQuestionInnerStateImpl[size];
        }
    };
}
