/*
 * A pending Play services result tied to a client, whose failure result is the failing Status
 * itself.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final ApiResult createFailedResult(Status status) {
        return status;
    }
}
