package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The account server's view of a user's subscription: whether one is active, its start and end
 * (ms since the epoch), the plan lengths in months the user may buy (printed as "[1, 3, 6, 12]"),
 * and a message (it names the device limit when that is reached).
 */
public class SubscriptionsResponse {

    private boolean active;
    private List<Integer> periods = new ArrayList<>();
    private long startDateTime;
    private long endDateTime;
    private String message = "";

    public SubscriptionsResponse() {
    }

    public boolean isSubscriptionActive() {
        return active;
    }

    public List<Integer> getSubscriptionPeriods() {
        return periods;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public String getMessage() {
        return message;
    }
}
