/*
 * Holds the eleven component objects of a create-tree question's state and carries them across
 * Android Parcel boundaries. The public constructor starts every component empty. The Parcel
 * constructor rebuilds them from data written by writeToParcel, and CREATOR connects the two for
 * the platform. All fields are final, so the state changes only inside the objects the getters
 * hand out. Only the roots, both tree-integer sets and the tree strings have getters; the node,
 * connector, box and relationship components are kept and parcelled but not exposed here.
 */
package com.bradebex.vcesimulator.exam.question.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.question.component.BoxesInfo;
import com.welritix.utilsdk.exam.question.component.ConnectorsInfo;
import com.welritix.utilsdk.exam.question.component.NodesInfo;
import com.welritix.utilsdk.exam.question.component.PlacesInfo;
import com.welritix.utilsdk.exam.question.component.RelationshipsInfo;
import com.welritix.utilsdk.exam.question.component.RootsInfo;
import com.welritix.utilsdk.exam.question.component.TreeIntegersInfo;
import com.welritix.utilsdk.exam.question.component.TreeStringsInfo;

public class CreateTreeInnerStateImpl implements CreateTreeInnerState {
    private final NodesInfo firstNodes;
    private final NodesInfo secondNodes;
    private final NodesInfo thirdNodes;
    private final ConnectorsInfo connectors;
    private final BoxesInfo boxes;
    private final RelationshipsInfo relationships;
    private final RelationshipsInfo secondRelationships;
    private final RootsInfo roots;
    private final TreeIntegersInfo treeIntegers;
    private final TreeIntegersInfo secondTreeIntegers;
    private final TreeStringsInfo treeStrings;

    public CreateTreeInnerStateImpl() {
        firstNodes = new NodesInfo();
        secondNodes = new NodesInfo();
        thirdNodes = new NodesInfo();
        connectors = new ConnectorsInfo();
        boxes = new BoxesInfo();
        relationships = new RelationshipsInfo();
        secondRelationships = new RelationshipsInfo();
        roots = new RootsInfo();
        treeIntegers = new TreeIntegersInfo();
        secondTreeIntegers = new TreeIntegersInfo();
        treeStrings = new TreeStringsInfo();
    }

    /**
     * Getters return the stored objects themselves, so a caller's edits land directly in this
     * state and are included the next time it is parcelled.
     */
    @Override
    public RootsInfo getRoots() {
        return roots;
    }

    @Override
    public TreeIntegersInfo getTreeIntegers() {
        return treeIntegers;
    }

    @Override
    public TreeIntegersInfo getSecondTreeIntegers() {
        return secondTreeIntegers;
    }

    @Override
    public TreeStringsInfo getTreeStrings() {
        return treeStrings;
    }

    //----------------------------------------------overrides for Parcelable
    protected CreateTreeInnerStateImpl(Parcel in) {
        // Reads the eleven components in exactly the order writeToParcel writes them. Moving or
        // adding a field on one side only shifts every later component into the wrong field.
        firstNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        secondNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        thirdNodes = in.readParcelable(PlacesInfo.class.getClassLoader());
        connectors = in.readParcelable(ConnectorsInfo.class.getClassLoader());
        boxes = in.readParcelable(BoxesInfo.class.getClassLoader());
        relationships = in.readParcelable(RelationshipsInfo.class.getClassLoader());
        secondRelationships = in.readParcelable(RelationshipsInfo.class.getClassLoader());
        roots = in.readParcelable(RootsInfo.class.getClassLoader());
        treeIntegers = in.readParcelable(TreeIntegersInfo.class.getClassLoader());
        secondTreeIntegers = in.readParcelable(TreeIntegersInfo.class.getClassLoader());
        treeStrings = in.readParcelable(TreeStringsInfo.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<CreateTreeInnerStateImpl> CREATOR = new Parcelable.Creator<CreateTreeInnerStateImpl>() {
        @Override
        public CreateTreeInnerStateImpl createFromParcel(Parcel in) {
            return new CreateTreeInnerStateImpl(in);
        }

        @Override
        public CreateTreeInnerStateImpl[] newArray(int size) {
            return new CreateTreeInnerStateImpl[size];
        }
    };

    /**
     * Returns 0, declaring no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each component is written with its class name, which readParcelable later uses to
        // instantiate it. A new component must be appended here and read at the matching position
        // in the Parcel constructor.
        dest.writeParcelable(firstNodes, flags);
        dest.writeParcelable(secondNodes, flags);
        dest.writeParcelable(thirdNodes, flags);
        dest.writeParcelable(connectors, flags);
        dest.writeParcelable(boxes, flags);
        dest.writeParcelable(relationships, flags);
        dest.writeParcelable(secondRelationships, flags);
        dest.writeParcelable(roots, flags);
        dest.writeParcelable(treeIntegers, flags);
        dest.writeParcelable(secondTreeIntegers, flags);
        dest.writeParcelable(treeStrings, flags);
    }
}
