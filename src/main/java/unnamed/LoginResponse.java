package unnamed;

import com.annimon.stream.Optional;
import com.bradebex.vcesimulator.account.BradebexAccountActionResult;

/**
 * The account server's answer to a login: the action's result and, for a known user, the
 * subscription state.
 */
public class LoginResponse {

    private BradebexAccountActionResult result;
    private SubscriptionsResponse subscriptions;

    public BradebexAccountActionResult getActionResult() {
        return result;
    }

    public Optional<SubscriptionsResponse> getSubscriptions() {
        return Optional.ofNullable(subscriptions);
    }
}
