package unnamed;

/**
 * A check of user input. onInvalid names what to do when the check fails inside
 * EmailValidator.all.
 */
public abstract class BaseValidator {

    private Runnable onInvalid;

    public abstract boolean isValid();

    public BaseValidator onInvalid(Runnable onInvalid) {
        this.onInvalid = onInvalid;
        return this;
    }

    void notifyInvalid() {
        if (onInvalid != null) {
            onInvalid.run();
        }
    }
}
