package unnamed;

import android.os.Bundle;

/**
 * The answer to a {@link ConfirmationDialog}: the request code it was created with, the button
 * chosen and the parameters it was given (empty when it had none).
 */
public class ConfirmationResult {
    private final int requestCode;
    private final ConfirmationDialog.DialogResult result;
    private final Bundle parameters;

    public ConfirmationResult(int requestCode, ConfirmationDialog.DialogResult result, Bundle parameters) {
        this.requestCode = requestCode;
        this.result = result;
        this.parameters = parameters;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ConfirmationDialog.DialogResult getResult() {
        return result;
    }

    public DatabaseResult<Bundle> getParameters() {
        return DatabaseResult.ofNullable(parameters);
    }
}
