package unnamed;

import com.bradebex.vcesimulator.exam.question.state.CreateTreeInnerState;

/**
 * A question whose answer places strings under the nodes of a tree.
 */
public interface CreateTreeQuestion {

    CreateTreeInnerState getState();

    void setState(CreateTreeInnerState state);
}
