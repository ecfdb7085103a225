package unnamed;

import com.annimon.stream.Optional;
import com.bradebex.vcesimulator.account.BradebexAccountActionResult;

/**
 * The account server's answer to a registration: the action's result and, for the new user, the
 * subscription state.
 */
public class AccountActionResponse {

    private BradebexAccountActionResult result;
    private SubscriptionsResponse subscriptions;

    public BradebexAccountActionResult getResult() {
        return result;
    }

    public Optional<SubscriptionsResponse> getSubscriptionsResponse() {
        return Optional.ofNullable(subscriptions);
    }
}
