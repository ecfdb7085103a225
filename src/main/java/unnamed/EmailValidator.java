package unnamed;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

/**
 * The checks of the account screens' input.
 */
public class EmailValidator extends BaseValidator {

    private final String text;

    private EmailValidator(String text) {
        this.text = text;
    }

    /**
     * A check of an e-mail address's form.
     */
    public static EmailValidator create(String text) {
        return new EmailValidator(text);
    }

    @Override
    public boolean isValid() {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * The field's text, trimmed.
     */
    public static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Runs the checks in order; the first that fails runs its onInvalid action and the rest are
     * not run.
     */
    public static BaseValidator all(final BaseValidator... validators) {
        return new BaseValidator() {
            @Override
            public boolean isValid() {
                for (BaseValidator validator : validators) {
                    if (!validator.isValid()) {
                        validator.notifyInvalid();
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Every field holds more than blanks.
     */
    public static BaseValidator requiredFields(final EditText... fields) {
        return new BaseValidator() {
            @Override
            public boolean isValid() {
                for (EditText field : fields) {
                    if (text(field).isEmpty()) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public static BaseValidator requiredEmail(EditText email) {
        return requiredFields(email);
    }

    public static BaseValidator isValidEmail(EditText email) {
        return create(text(email));
    }

    /**
     * A password of more than five letters or digits.
     */
    public static BaseValidator validPassword(EditText password) {
        return new AlphanumericValidator(password.getText().toString());
    }

    public static BaseValidator hasConnection(final Context context) {
        return new BaseValidator() {
            @Override
            public boolean isValid() {
                return NetworkStatus.isConnected(context);
            }
        };
    }
}
