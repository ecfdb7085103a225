/*
 * Holds the seven component objects of a drop-and-connect question's state and carries them
 * through an Android Parcel. The public constructor creates each component empty. The Parcel
 * constructor restores them in write order, and CREATOR lets the platform call it. Boxes,
 * connectors and both relationship sets have getters, while the three node sets are only stored
 * and parcelled.
 */
package com.bradebex.vcesimulator.exam.question.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.question.component.BoxesInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorsInfo;
import com.welritix.utilsdk.exam.question.component.NodesInfo;
import com.welritix.utilsdk.exam.question.component.PlacesInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipsInfo;

public class DropAndConnectInnerStateImpl implements DropAndConnectInnerState {
    private final NodesInfo firstNodes;
    private final NodesInfo secondNodes;
    private final NodesInfo thirdNodes;
    private final ConnectorsInfo connectors;
    private final BoxesInfo boxes;
    private final RelationshipsInfo relationships;
    private final RelationshipsInfo secondRelationships;

    public DropAndConnectInnerStateImpl() {
        firstNodes = new NodesInfo();
        secondNodes = new NodesInfo();
        thirdNodes = new NodesInfo();
        connectors = new ConnectorsInfo();
        boxes = new BoxesInfo();
        relationships = new RelationshipsInfo();
        secondRelationships = new RelationshipsInfo();
    }

    /**
     * The getters hand out the stored objects, not copies, so callers change this state in place
     * through them.
     */
    @Override
    public BoxesInfo getBoxes() {
        return boxes;
    }

    @Override
    public ConnectorsInfo getConnectors() {
        return connectors;
    }

    @Override
    public RelationshipsInfo getRelationships() {
        return relationships;
    }

    @Override
    public RelationshipsInfo getSecondRelationships() {
        return secondRelationships;
    }

    //----------------------------------------------overrides for Parcelable
    protected DropAndConnectInnerStateImpl(Parcel in) {
        // Reads the seven components in the same order writeToParcel writes them, so the two
        // methods must be kept in step.
        firstNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        secondNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        thirdNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        connectors = in.readParcelable(ConnectorsInfo.class.getClassLoader());
        boxes = in.readParcelable(BoxesInfo.class.getClassLoader());
        relationships = in.readParcelable(RelationshipsInfo.class.getClassLoader());
        secondRelationships = in.readParcelable(RelationshipsInfo.class.getClassLoader());
    }

    /**
     * Public static CREATOR that Android uses to recreate this state, and arrays of it, from a
     * Parcel.
     */
    public static final Parcelable.Creator<DropAndConnectInnerStateImpl> CREATOR = new Parcelable.Creator<DropAndConnectInnerStateImpl>() {
        @Override
        public DropAndConnectInnerStateImpl createFromParcel(Parcel in) {
            return new DropAndConnectInnerStateImpl(in);
        }

        @Override
        public DropAndConnectInnerStateImpl[] newArray(int size) {
            return new DropAndConnectInnerStateImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the components with their class names in a fixed order that the Parcel
        // constructor reads back position by position.
        dest.writeParcelable(firstNodes, flags);
        dest.writeParcelable(secondNodes, flags);
        dest.writeParcelable(thirdNodes, flags);
        dest.writeParcelable(connectors, flags);
        dest.writeParcelable(boxes, flags);
        dest.writeParcelable(relationships, flags);
        dest.writeParcelable(secondRelationships, flags);
    }
}
