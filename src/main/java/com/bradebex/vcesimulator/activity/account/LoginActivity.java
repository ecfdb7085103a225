/*
 * Signs a user in with email and password, and sends password-restore requests, from a form whose
 * email and password fields show a valid or invalid mark as the user types. Each kind of request
 * is kept in its own retained holder fragment. login() and sendPass() validate the input, show a
 * wait dialog and store an observable in the matching holder. onResume subscribes again to any
 * request still pending, and onPause unsubscribes. Each of the two inner observers dismisses the
 * dialog and clears its holder before it handles a result or an error. A successful login writes
 * the user id, key and subscription data into the shared credentials holder and returns RESULT_OK
 * to the caller.
 */
package com.bradebex.vcesimulator.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.account.BradebexAccountActionResult;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.fragment.ObservableHolderFragment;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

import unnamed.ApiProvider;
import unnamed.CredentialsProvider;
import unnamed.DatabaseResult;
import unnamed.DialogActions;
import unnamed.EmailValidator;
import unnamed.ErrorHandler;
import unnamed.LoginRequestFactory;
import unnamed.LoginResponse;
import unnamed.NotificationDialog;
import unnamed.ProgressDialogs;
import unnamed.RequestSigner;
import unnamed.RestorePasswordDialog;
import unnamed.RestorePasswordListener;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;
import rx.Observable;
import rx.Observer;

public class LoginActivity extends BaseActivity {

    /**
     * The fields are marked with InjectView and handed to the base class through getViewHolder, so
     * they refer to the activity_login layout views.
     */
    private final ViewHolder viewHolder = new ViewHolder();

    private AccountCredentialsHolder accountCredentialsHolder;
    /**
     * Set by the login observer when the response reports a device limit, so that onNext keeps the
     * screen open instead of finishing. onNext resets it to false as soon as it reads it, ready
     * for the next attempt.
     */
    private boolean isInError = false;
    private InputMethodManager inputMethodManager;
    /**
     * Both holders are obtained in onBeforeViewsInitialized with restoreOrCreate, so they stay
     * unset until that callback has run.
     */
    private ObservableHolderFragment<LoginResponse> requestHolderFragment;
    private ObservableHolderFragment<BradebexAccountActionResult> requestHolderFragmentRestore;

    private static final String REQUEST_HOLDER_FRAGMENT_TAG = "login_request_holder_fragment_tag";
    private static final String RESTORE_REQUEST_HOLDER_FRAGMENT_TAG = "login_restore_request_holder_fragment_tag";
    private static final String REGISTER_URL = "https://www.simulator-vendor.example/register.html";

    /**
     * Static, so it is shared by every instance. launch sets it and onPause clears it, so any
     * launch call made before the started screen pauses is ignored.
     */
    private static boolean mStarting;


    /**
     * Reads the email from the field rather than taking a parameter. sendPass writes the address
     * confirmed in the restore dialog into that field first, so this method signs and sends that
     * address.
     */
    private Observable<BradebexAccountActionResult> createRequestObservable() {
        final String email = viewHolder.email.getText().toString();
        final String deviceId = RequestSigner.getDeviceId(this);
        // The signature covers the email together with the device id, so both must be the exact
        // values sent in the request.
        final String signature = RequestSigner.sign(email, deviceId);
        return ApiProvider.getApi().restorePassword(email, deviceId, signature);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus; it
     * is called before progress dialogs appear and when the screen finishes.
     */
    private void hideSoftwareKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Runs three checks: both fields filled, email format, and a network connection. Each failing
     * check shows its own error dialog through its onInvalid callback. Only when all of them pass
     * does it start the request.
     */
    private void login() {

        if (EmailValidator.all(
                EmailValidator.requiredFields(viewHolder.email, viewHolder.password).onInvalid(() -> showShortNotification(R.string.notification_notAllRequiredFieldsAreFilled, R.string.register_dialog_title_error)),
                EmailValidator.isValidEmail(viewHolder.email).onInvalid(() -> showShortNotification(R.string.notification_invalidEmail, R.string.register_dialog_title_error)),
                EmailValidator.hasConnection(this).onInvalid(() -> showShortNotification(R.string.notification_noInternetConnection, R.string.register_dialog_title_error))
        ).isValid()) {
            hideSoftwareKeyboard();

            ProgressDialogs.create(this, R.string.notification_wait).show(getSupportFragmentManager());

            final String email = viewHolder.email.getText().toString();
            final String password = viewHolder.password.getText().toString();

            // The request is stored in the retained holder before subscribing. If the activity is
            // recreated while the request runs, onResume can attach a new RequestObserver to the
            // same observable instead of sending a second request.
            requestHolderFragment.setObservable(LoginRequestFactory.create(this, email, password), true);
            requestHolderFragment.subscribe(this, new RequestObserver());
        }
    }

    /**
     * Called from the restore dialog with the address typed there. Unlike login, it checks only
     * the email and never the password.
     */
    private void sendPass(final String userEmail) {

        // Copying the address into the form lets the validators and createRequestObservable read
        // it from the field.
        viewHolder.email.setText(userEmail);

        if (EmailValidator.all(
                EmailValidator.requiredEmail(viewHolder.email).onInvalid(() -> showShortNotification(R.string.notification_notAllRequiredFieldsAreFilled_email, R.string.register_dialog_title_error)),
                EmailValidator.isValidEmail(viewHolder.email).onInvalid(() -> showShortNotification(R.string.notification_invalidEmail, R.string.register_dialog_title_error)),
                EmailValidator.hasConnection(this).onInvalid(() -> showShortNotification(R.string.notification_noInternetConnection, R.string.register_dialog_title_error))
        ).isValid()) {
            hideSoftwareKeyboard();
            ProgressDialogs.create(this, R.string.notification_wait).show(getSupportFragmentManager());

            requestHolderFragmentRestore.setObservable(createRequestObservable(), true);
            requestHolderFragmentRestore.subscribe(this, new RequestObserverRestore());
        }
    }

    /**
     * Shows a dialog built from string resource ids, with no fragment tag.
     */
    private void showNotification(final int message, final int title) {
        DialogFragment dialogFragment;
        final NotificationDialog abstractDialog = NotificationDialog.newInstance(message, title);
        dialogFragment = abstractDialog;
        dialogFragment.show(getSupportFragmentManager(), null);
    }


    /**
     * Takes text that is already resolved rather than a resource id. Its positive callback does
     * nothing, so closing the dialog leaves the screen open; it is used for the device-limit
     * messages, where onNext skips finish.
     */
    private void showNotificationString(final String message, final int title) {
        DialogFragment dialogFragment;
        final NotificationDialog abstractDialog = NotificationDialog.newInstanceWithCallbacks(message, title, new DialogActions.DialogCallbacks() {
            @Override
            public void onClickedPositive() {

            }
        });
        dialogFragment = abstractDialog;
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Only delegates, so it shows the same dialog as showNotification.
     */
    private void showShortNotification(final int message, final int title) {
        showNotification(message, title);
    }

    /**
     * Starts the screen for a result using the caller's request code, at most once until onPause
     * clears mStarting.
     */
    public static void launch(final Activity activity, final int requestCode) {

        // guard against starting the activity twice
        if (!mStarting) {
            mStarting = true;

            final Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * Hides the keyboard before the normal finish, so it is dismissed together with this window.
     */
    @Override
    public void finish() {
        hideSoftwareKeyboard();
        super.finish();
    }

    /**
     * Passes on results from screens started from here. Request code 10 or 12 with RESULT_OK
     * closes this screen with RESULT_OK. Request code 14 with result code 1 closes it with 1, the
     * same code the back button returns. The two checks are independent; only one can match a
     * given request code.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 10 || requestCode == 12) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 14 && resultCode == 1){
            setResult(1);
            finish();
        }
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * Runs before the views are set up. restoreOrCreate reuses a holder found under its tag, which
     * is how a pending request survives recreation. The credentials holder is loaded here because
     * setupViews and the login observer both read it, and its purchased-refreshed flag is cleared
     * each time the screen is built.
     */
    @Override
    protected void onBeforeViewsInitialized(final DatabaseResult<Bundle> databaseResult) {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        requestHolderFragment = ObservableHolderFragment.restoreOrCreate(this, REQUEST_HOLDER_FRAGMENT_TAG);
        requestHolderFragmentRestore = ObservableHolderFragment.restoreOrCreate(this, RESTORE_REQUEST_HOLDER_FRAGMENT_TAG);

        accountCredentialsHolder = CredentialsProvider.get(this);
        accountCredentialsHolder.setPurchasedRefreshed(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    /**
     * Detaches the observers so no callback runs while the screen is paused. The observables stay
     * in their holders for onResume. Clearing mStarting lets launch start this screen again.
     */
    @Override
    protected void onPause() {
        requestHolderFragment.unsubscribe();
        requestHolderFragmentRestore.unsubscribe();
        mStarting = false;
        super.onPause();
    }



    /**
     * First writes false under need_to_close in the private preference file named below, using
     * commit so the write finishes before the method goes on. It then subscribes again to any
     * request still held from before the pause or recreation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final String MY_PREF = "dropbox-sample";
        final String NEED_TO_CLOSE = "need_to_close";
        final SharedPreferences preferences = getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(NEED_TO_CLOSE, false).commit();

        if (requestHolderFragment.hasObservable()) {
            requestHolderFragment.subscribe(this, new RequestObserver());
        }

        if (requestHolderFragmentRestore.hasObservable()) {
            requestHolderFragmentRestore.subscribe(this, new RequestObserverRestore());
        }
    }

    /**
     * The up arrow cancels with RESULT_CANCELED, unlike btnBack, which returns 1. The item is
     * still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar(final ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {

        // Pre-fills the restore dialog only when the field's text matches Patterns.EMAIL_ADDRESS;
        // otherwise it passes null. The dialog's send callback routes the entered address into
        // sendPass.
        viewHolder.restorePassword.setOnClickListener(v -> {
            DialogFragment forgotPassDialog = RestorePasswordDialog.newInstance(Patterns.EMAIL_ADDRESS.matcher(viewHolder.email.getText()).matches() ? viewHolder.email.getText().toString() : null);

            ((RestorePasswordDialog)forgotPassDialog).setRestorePasswordListener(new RestorePasswordListener() {
                @Override
                public void dialogSend(String result) {
                    sendPass(result);
                }
            });

            forgotPassDialog.show(getSupportFragmentManager(), null);
        });

        // Returns result code 1 rather than RESULT_CANCELED, which matches the code-14 forwarding
        // in onActivityResult.
        viewHolder.btnBack.setOnClickListener(v -> {
            setResult(1);
            finish();
        });

        viewHolder.register.setOnClickListener(v -> {
            RegisterActivity.launch(LoginActivity.this);
        });

        // Three states on each change. An empty field hides both icons and restores a white
        // background. A valid address shows the yes icon. An invalid one shows the no icon and a
        // red drawable background. The valid branch sets a background colour, which replaces the
        // red drawable.
        viewHolder.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0) {
                    if (EmailValidator.all(EmailValidator.isValidEmail(viewHolder.email)).isValid()){
                        viewHolder.email_no.setVisibility(View.GONE);
                        viewHolder.email.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                        viewHolder.email_yes.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.email_no.setVisibility(View.VISIBLE);
                        viewHolder.email.setBackground(getResources().getDrawable(R.drawable.edit_text_background_red) );
                        viewHolder.email_yes.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.email_no.setVisibility(View.GONE);
                    viewHolder.email.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                    viewHolder.email_yes.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same three states as the email watcher, for the password, judged by validPassword.
        viewHolder.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0) {
                    if (EmailValidator.all(EmailValidator.validPassword(viewHolder.password)).isValid()){
                        viewHolder.pass_no.setVisibility(View.GONE);
                        viewHolder.password.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                        viewHolder.pass_yes.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.pass_no.setVisibility(View.VISIBLE);
                        viewHolder.password.setBackground(getResources().getDrawable(R.drawable.edit_text_background_red) );
                        viewHolder.pass_yes.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.pass_no.setVisibility(View.GONE);
                    viewHolder.password.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                    viewHolder.pass_yes.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false leaves each touch to the field's normal handling.
        viewHolder.email.setOnTouchListener((v, event) -> {
            return false;
        });
        viewHolder.password.setOnTouchListener((v, event) -> {
            return false;
        });

        // Reacts only to ACTION_DOWN, so one Enter press starts one login rather than one on key
        // down and another on key up. Returning true consumes the key.
        viewHolder.password.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                login();
                return true;
            }
            return false;
        });

        viewHolder.login.setOnClickListener(v -> login());
    }

    /**
     * Pre-fills the email stored in the credentials holder. When that email is not empty, focus
     * moves to the password field and the email gets the same valid or invalid marking the text
     * watcher would give it.
     */
    @Override
    protected void setupViews() {
        viewHolder.email.setText(accountCredentialsHolder.getUserEmail());

        viewHolder.password.setTypeface(null, Typeface.NORMAL);
        TimeFormatter.format(viewHolder.restorePassword);

        if(!viewHolder.email.getText().toString().isEmpty()) {
            viewHolder.password.requestFocus();

            if (EmailValidator.all(EmailValidator.isValidEmail(viewHolder.email)).isValid()){
                viewHolder.email_no.setVisibility(View.GONE);
                viewHolder.email.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                viewHolder.email_yes.setVisibility(View.VISIBLE);
            } else {
                viewHolder.email_no.setVisibility(View.VISIBLE);
                viewHolder.email.setBackground(getResources().getDrawable(R.drawable.edit_text_background_red) );
                viewHolder.email_yes.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Both onNext and onError call complete first, so the wait dialog closes and the held request
     * is cleared whatever the outcome; onCompleted adds nothing.
     */
    private class RequestObserver implements Observer<LoginResponse> {

        @Override
        public void onCompleted() {
        }

        /**
         * ErrorHandler gets the first chance, and a true result ends handling. With no cause, a
         * message containing the text 50 gives a server-error dialog plus a long toast, and any
         * other message gives the unknown-error dialog. With a cause, a cause string that contains
         * both "not valid until" and the certificate path exception class name gives the
         * time-error dialog; any other cause gives unknown-error.
         */
        @Override
        public void onError(final Throwable throwable) {
            complete();

            if (ErrorHandler.handle(LoginActivity.this, throwable)) {
                return;
            }

            if (throwable.getCause() == null) {
                if (throwable.getMessage() != null && throwable.getMessage().contains("50")) {

                    showNotification(R.string.notification_added_server_error, R.string.register_dialog_title_error);
                    ToastUtils.show(LoginActivity.this, R.string.notification_added_server_error, Toast.LENGTH_LONG);

                } else {
                    showNotification(R.string.notification_bradebexAccount_unknownError, R.string.register_dialog_title_error);
                }
            } else if (throwable.getCause().toString().contains("not valid until")&&throwable.getCause().toString().contains("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException")) {
                showNotification(R.string.notification_bradebexAccount_timeError, R.string.register_dialog_title_error);
            } else {
                showNotification(R.string.notification_bradebexAccount_unknownError, R.string.register_dialog_title_error);
            }
        }

        @Override
        public void onNext(final LoginResponse response) {
            complete();

            final BradebexAccountActionResult result = response.getActionResult();

            // On success the email is taken from the form field, not from the response. Both
            // subscription times are reset to 0 first, so a response with no subscription data
            // leaves them at zero.
            if (result.isSuccessful() == true) {

                accountCredentialsHolder.setAuthenticated(true);
                accountCredentialsHolder.setUserEmail(viewHolder.email.getText().toString());
                accountCredentialsHolder.setUserId(result.getUserId());
                accountCredentialsHolder.setUserKey(result.getUserKey());
                accountCredentialsHolder.setSubscriptionEndDateTime(0);
                accountCredentialsHolder.setSubscriptionStartDateTime(0);

                try {
                    // Runs only when subscription data is present. The four flags are derived from
                    // the text of the periods list. For example, "[1, 6]" sets list1 (it contains
                    // "[1,") and list3, and leaves list2 and list4 false because it contains
                    // neither "3" nor "12".
                    response.getSubscriptions().ifPresent(result1 -> {
                        boolean from_result = result1.isSubscriptionActive();
                        accountCredentialsHolder.setSubscriptionsList1(result1.getSubscriptionPeriods().toString().contains("[1,") || result1.getSubscriptionPeriods().toString().contains("[1]"));
                        accountCredentialsHolder.setSubscriptionsList2(result1.getSubscriptionPeriods().toString().contains("3"));
                        accountCredentialsHolder.setSubscriptionsList3(result1.getSubscriptionPeriods().toString().contains("6"));
                        accountCredentialsHolder.setSubscriptionsList4(result1.getSubscriptionPeriods().toString().contains("12"));
                        accountCredentialsHolder.setSubscriptionOurSettingsUpdateTime(System.currentTimeMillis());
                        accountCredentialsHolder.setSubscriptionActive(from_result);
                        System.out.println("!!! result 75 " + from_result);
                        // The end time is stored only for an active subscription; otherwise it
                        // keeps the 0 set above. The start time is always copied.
                        if (from_result) {
                            accountCredentialsHolder.setSubscriptionEndDateTime(result1.getEndDateTime());
                        }
                        accountCredentialsHolder.setSubscriptionStartDateTime(result1.getStartDateTime());
                        // the server reports that the device limit has been reached
                        if (result1.getMessage().length() > 3 && result1.getMessage().contains("limit")) {
                            isInError = true;
                            if (result1.getMessage().contains("(3)")) {
                                showNotificationString(getResources().getString(R.string.login_limit_device_3), R.string.register_dialog_title_error);
                            } else {
                                showNotificationString(getResources().getString(R.string.login_limit_device), R.string.register_dialog_title_error);
                            }
                            accountCredentialsHolder.setAuthenticated(false);
                        }
                    });


                } catch (Exception e){
                    System.out.println("!!! result 9 Error " + e.getMessage());
                    accountCredentialsHolder.setSubscriptionEndDateTime(0);
                    accountCredentialsHolder.setSubscriptionStartDateTime(0);
                    accountCredentialsHolder.setSubscriptionsList1(false);
                    accountCredentialsHolder.setSubscriptionsList2(false);
                    accountCredentialsHolder.setSubscriptionsList3(false);
                    accountCredentialsHolder.setSubscriptionsList4(false);
                }

                // RESULT_OK is set in both cases. In the device-limit case the screen stays open
                // behind the dialog, and the flag is cleared for the next attempt.
                setResult(RESULT_OK);

                if(isInError) {
                    isInError = false;
                } else {
                    finish();
                }

            } else {
                // A response that is not successful shows the error text whose resource id the
                // result carries.
                showNotification(result.getMessageResId(), R.string.register_dialog_title_error);
            }
        }

        /**
         * Resetting the holder's observable means onResume will not subscribe again to a request
         * that has already ended.
         */
        private void complete() {
            ProgressDialogs.dismiss(getSupportFragmentManager());
            requestHolderFragment.unsubscribeAndResetObservable();
        }
    }


    /**
     * Handles errors the same way as RequestObserver but without the toast. A successful result
     * shows the password-restored dialog under the success title instead of changing any
     * credentials.
     */
    private class RequestObserverRestore implements Observer<BradebexAccountActionResult> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(final Throwable throwable) {
            complete();

            if (ErrorHandler.handle(LoginActivity.this, throwable)) {
                return;
            }

            if (throwable.getCause() == null) {

                if (throwable.getMessage() != null && throwable.getMessage().contains("50")) {
                        showNotification(R.string.notification_added_server_error, R.string.register_dialog_title_error);
                } else {
                    showNotification(R.string.notification_bradebexAccount_unknownError, R.string.register_dialog_title_error);
                }
            } else if (throwable.getCause().toString().contains("not valid until")&&throwable.getCause().toString().contains("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException")) {
                showNotification(R.string.notification_bradebexAccount_timeError, R.string.register_dialog_title_error);
            } else {
                showNotification(R.string.notification_bradebexAccount_unknownError, R.string.register_dialog_title_error);
            }
        }

        @Override
        public void onNext(final BradebexAccountActionResult result) {
            complete();

            if (result.isSuccessful()) {
                showNotification(R.string.notification_bradebexAccount_passwordRestored, R.string.register_dialog_title_success);
            } else {
                showNotification(result.getMessageResId(), R.string.register_dialog_title_error);
            }
        }

        /**
         * Same cleanup as the login observer's complete, for the restore holder.
         */
        private void complete() {
            ProgressDialogs.dismiss(getSupportFragmentManager());
            requestHolderFragmentRestore.unsubscribeAndResetObservable();
        }
    }

    /**
     * Each input field has a pair of yes and no icons that the text watchers and setupViews show
     * or hide.
     */
    private static class ViewHolder {

        @InjectView(R.id.btn_back)
        private Button btnBack;

        @InjectView(R.id.email)
        private EditText email;

        @InjectView(R.id.email_no)
        private ImageView email_no;

        @InjectView(R.id.email_yes)
        private ImageView email_yes;

        @InjectView(R.id.login)
        private Button login;

        @InjectView(R.id.pass_no)
        private ImageView pass_no;

        @InjectView(R.id.pass_yes)
        private ImageView pass_yes;

        @InjectView(R.id.password)
        private EditText password;

        @InjectView(R.id.register)
        private Button register;

        @InjectView(R.id.restorePassword)
        private Button restorePassword;
    }

}
