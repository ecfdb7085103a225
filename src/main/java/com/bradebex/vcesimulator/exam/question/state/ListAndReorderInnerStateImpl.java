/*
 * Keeps three node sets for a list-and-reorder question and moves them through an Android Parcel.
 * The public constructor starts all three empty.
 */
package com.bradebex.vcesimulator.exam.question.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.question.component.NodesInfo;
import com.welritix.utilsdk.exam.question.component.PlacesInfo;

public class ListAndReorderInnerStateImpl implements ListAndReorderInnerState {
    private final NodesInfo firstNodes;
    private final NodesInfo secondNodes;
    private final NodesInfo thirdNodes;

    public ListAndReorderInnerStateImpl() {
        firstNodes = new NodesInfo();
        secondNodes = new NodesInfo();
        thirdNodes = new NodesInfo();
    }

    /**
     * Returns the stored node set itself, so changes made by the caller are part of this state.
     */
    @Override
    public NodesInfo getFirstNodes() {
        return firstNodes;
    }

    @Override
    public NodesInfo getSecondNodes() {
        return secondNodes;
    }

    @Override
    public NodesInfo getThirdNodes() {
        return thirdNodes;
    }

    //----------------------------------------------overrides for Parcelable
    protected ListAndReorderInnerStateImpl(Parcel in) {
        // Reads the first, second and third node sets in the order writeToParcel writes them;
        // changing the order on one side swaps the sets.
        firstNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        secondNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        thirdNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
    }

    /**
     * Android calls this CREATOR to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<ListAndReorderInnerStateImpl> CREATOR = new Parcelable.Creator<ListAndReorderInnerStateImpl>() {
        @Override
        public ListAndReorderInnerStateImpl createFromParcel(Parcel in) {
            return new ListAndReorderInnerStateImpl(in);
        }

        @Override
        public ListAndReorderInnerStateImpl[] newArray(int size) {
            return new ListAndReorderInnerStateImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout that the Parcel constructor reads back.
        dest.writeParcelable(firstNodes, flags);
        dest.writeParcelable(secondNodes, flags);
        dest.writeParcelable(thirdNodes, flags);
    }
}
