package unnamed;

import com.bradebex.vcesimulator.exam.question.state.SelectAndPlaceQuestionInnerState;
import com.welritix.utilsdk.exam.image.Image;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

import java.util.EnumSet;

/**
 * A question where pieces of a picture are moved onto its places.
 */
public interface SelectAndPlaceQuestion {

    Image getTaskImage();

    SelectAndPlaceQuestionInnerState getState();

    void setState(DragAndDropQuestionInnerState state);

    /**
     * Whether a piece can be placed once or on several places.
     */
    enum SelectedPlace {

        SINGLE(1),
        MULTIPLE(2);

        private final int value;

        SelectedPlace(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SelectedPlace fromValue(int value) {
            for (SelectedPlace place : EnumSet.allOf(SelectedPlace.class)) {
                if (place.value == value) {
                    return place;
                }
            }
            throw new IllegalArgumentException(String.format("Unknown selected place: %s.", value));
        }
    }
}
