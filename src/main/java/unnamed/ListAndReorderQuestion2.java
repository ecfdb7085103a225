package unnamed;

import com.bradebex.vcesimulator.exam.question.state.ListAndReorderInnerState;

/**
 * A question whose answer is a chosen and ordered list.
 */
public interface ListAndReorderQuestion2 {

    ListAndReorderInnerState getState();

    void setState(ListAndReorderInnerState state);
}
