package unnamed;

import com.bradebex.vcesimulator.exam.question.state.DropAndConnectInnerState;

/**
 * A question whose answer is boxes joined by connectors.
 */
public interface DropAndConnectQuestion2 {

    DropAndConnectInnerState getState();

    void setState(DropAndConnectInnerState state);
}
