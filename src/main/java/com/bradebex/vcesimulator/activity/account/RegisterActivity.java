/*
 * Runs the sign-up screen. Two text watchers mark the email and password fields with tick or cross
 * icons as the user types. The register button runs required-field, email-format and connectivity
 * checks, then builds a signed create-account request. That request observable is kept in an
 * ObservableHolderFragment found by tag: it is subscribed with a RequestObserver when sent and
 * again on each resume while one is pending, and unsubscribed on pause. A successful response
 * writes the new user's id, key, email and subscription flags into the shared
 * AccountCredentialsHolder, returns RESULT_OK and closes the screen; failures show a notification
 * dialog.
 */
package com.bradebex.vcesimulator.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.account.BradebexAccountActionResult;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.fragment.ObservableHolderFragment;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.account.AccountCredentialsHolder;

import unnamed.AccountActionResponse;
import unnamed.AccountRequests;
import unnamed.CredentialsProvider;
import unnamed.EmailValidator;
import unnamed.ErrorHandler;
import unnamed.NotificationDialog;
import unnamed.ProgressDialogs;
import unnamed.RequestSigner;
import unnamed.SubscriptionsResponse;
import unnamed.DatabaseResult;
import rx.Observable;
import rx.Observer;

public class RegisterActivity extends BaseActivity {

    /**
     * Tag passed to restoreOrCreate to identify the request holder fragment for this screen.
     */
    private static final String REQUEST_HOLDER_FRAGMENT_TAG = "register_request_holder_fragment_tag";

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * Shared credential store filled on successful registration; it is obtained from
     * CredentialsProvider in onBeforeViewsInitialized, so it is null before that callback runs.
     */
    private AccountCredentialsHolder accountCredentialsHolder;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the registration request; onResume resubscribes while it still has an observable, and
     * RequestObserver.complete resets it so a finished request is not delivered again.
     */
    private ObservableHolderFragment<AccountActionResponse> requestHolderFragment;

    /**
     * Reads the field text at the moment it is called, which happens only after the register
     * checks pass; the signature covers email, password and device id, and all three plus the
     * signature go to AccountRequests.create.
     */
    private Observable<AccountActionResponse> createRequestObservable() {
        String email = viewHolder.email.getText().toString();
        String password = viewHolder.password.getText().toString();
        String deviceId = RequestSigner.getDeviceId(this);
        String signature = RequestSigner.sign(email, password, deviceId);
        return AccountRequests.create(this, email, password, deviceId, signature);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
     */
    private void hideSoftwareKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Starts this screen for a result with request code 10; the caller receives RESULT_OK after
     * registration or a forwarded login, or RESULT_CANCELED on the back key.
     */
    public static void launch(Activity activity) {
        Intent intentRegisterActivity = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intentRegisterActivity, 10);
    }

    @Override
    public void finish() {
        hideSoftwareKeyboard();
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideSoftwareKeyboard();
        // 8 is the request code used for LoginActivity
        if (requestCode == 8 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // 14 is the request code used by RestorePasswordActivity
        if (requestCode == 14 && resultCode == 1) {
            setResult(1);
        }
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.requestHolderFragment = ObservableHolderFragment.restoreOrCreate(this, REQUEST_HOLDER_FRAGMENT_TAG);
        this.accountCredentialsHolder = CredentialsProvider.get(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without setting a result, then still passes the item to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        requestHolderFragment.unsubscribe();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches only while a request is pending, meaning complete has not yet reset the
        // holder.
        if (requestHolderFragment.hasObservable()) {
            requestHolderFragment.subscribe(this, new RequestObserver());
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
        // The login button closes this screen with no result, while btn_login opens LoginActivity
        // with request code 8, whose RESULT_OK is handled in onActivityResult.
        viewHolder.login.setOnClickListener(v -> finish());
        viewHolder.btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.launch(RegisterActivity.this, 8);
            }
        });
        viewHolder.email.addTextChangedListener(new TextWatcher() {

            @Override public void afterTextChanged(Editable arg0) { }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0){
                    if (EmailValidator.all(
                            EmailValidator.isValidEmail(viewHolder.email)).isValid()){
                        viewHolder.email_no.setVisibility(View.GONE);
                        viewHolder.email.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                        viewHolder.email_yes.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.email_no.setVisibility(View.VISIBLE);
                        viewHolder.email.setBackground(getResources().getDrawable(R.drawable.edit_text_background_red));
                        viewHolder.email_yes.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.email_no.setVisibility(View.GONE);
                    viewHolder.email.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                    viewHolder.email_yes.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.password.addTextChangedListener(new TextWatcher() {

            @Override public void afterTextChanged(Editable arg0) { }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0){
                    if (EmailValidator.all(EmailValidator.validPassword(viewHolder.password)).isValid()){
                        viewHolder.pass_no.setVisibility(View.GONE);
                        viewHolder.password.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                        viewHolder.pass_yes.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.pass_no.setVisibility(View.VISIBLE);
                        viewHolder.password.setBackground(getResources().getDrawable(R.drawable.edit_text_background_red));
                        viewHolder.pass_yes.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.pass_no.setVisibility(View.GONE);
                    viewHolder.password.setBackgroundColor(getResources().getColor(R.color.svg_icon_white));
                    viewHolder.pass_yes.setVisibility(View.GONE);
                }
            }
        });

        // Each check carries its own onInvalid notification. Only when the combined result is
        // valid does the code hide the keyboard, show the wait dialog, store the new request in
        // the holder and subscribe. The dialog is dismissed later in RequestObserver.complete.
        viewHolder.register.setOnClickListener(view -> {
            if (EmailValidator.all(
                    EmailValidator.requiredFields(viewHolder.email, viewHolder.password).onInvalid(() -> showShortNotification(R.string.notification_notAllRequiredFieldsAreFilled, R.string.register_dialog_title_error)),
                    EmailValidator.isValidEmail(viewHolder.email).onInvalid(() -> showShortNotification(R.string.notification_invalidEmail, R.string.register_dialog_title_error)),
                    EmailValidator.hasConnection(this).onInvalid(() -> showShortNotification(R.string.notification_noInternetConnection, R.string.register_dialog_title_error))
            ).isValid()) {
                hideSoftwareKeyboard();
                ProgressDialogs.create(this, R.string.notification_wait).show(getSupportFragmentManager());
                requestHolderFragment.setObservable(createRequestObservable(), true);
                requestHolderFragment.subscribe(this, new RequestObserver());
            }
        });
    }

    @Override
    protected void setupViews() {
        // Resets the password field to the default typeface in normal style.
        viewHolder.password.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Shows a NotificationDialog without a tag; used for both validation failures and request
     * errors.
     */
    private void showShortNotification(int resMessage, int resTitle) {
        NotificationDialog.newInstance(resMessage, resTitle).show(getSupportFragmentManager(), null);
    }

    private static class ViewHolder {

        @InjectView(R.id.login) private Button login;
        @InjectView(R.id.btn_login) private Button btn_login;
        @InjectView(R.id.register) private Button register;
        @InjectView(R.id.email) private EditText email;
        @InjectView(R.id.password) private EditText password;
        @InjectView(R.id.email_yes) private ImageView email_yes;
        @InjectView(R.id.email_no) private ImageView email_no;
        @InjectView(R.id.pass_yes) private ImageView pass_yes;
        @InjectView(R.id.pass_no) private ImageView pass_no;
    }

    /**
     * Receives the registration response; onNext and onError both call complete first, so the wait
     * dialog closes and the holder is cleared before the result is handled.
     */
    private class RequestObserver implements Observer<AccountActionResponse> {

        @Override public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            complete();
            // ErrorHandler gets the first chance. If it returns false, a cause whose text holds
            // both "not valid until" and the ExtCertPathValidatorException class name gets the
            // time error message; every other case gets the unknown error message.
            if (!ErrorHandler.handle(RegisterActivity.this, e)) {
                    if (e.getCause() != null && e.getCause().toString().contains("not valid until")) {
                        if (e.getCause().toString().contains("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException")){
                            showShortNotification(R.string.notification_bradebexAccount_timeError,
                                    R.string.register_dialog_title_error);
                        }else {
                            showShortNotification(R.string.notification_bradebexAccount_unknownError,
                                    R.string.register_dialog_title_error);
                        }
                    }else {showShortNotification(R.string.notification_bradebexAccount_unknownError,
                            R.string.register_dialog_title_error);
                }
            }
        }

        @Override
        public void onNext(AccountActionResponse accountActionResponse) {
            complete();
            // A null response is dropped silently once the dialog has closed.
            if (accountActionResponse == null) {
                return;
            }
            BradebexAccountActionResult accountActionResult = accountActionResponse.getResult();
            // On success, subscription state is first set to inactive with zero start and end
            // times; the optional subscriptions response may then overwrite it.
            if (accountActionResult != null && accountActionResult.isSuccessful()) {
                accountCredentialsHolder.setAuthenticated(true);
                accountCredentialsHolder.setSubscriptionActive(false);
                accountCredentialsHolder.setSubscriptionEndDateTime(0);
                accountCredentialsHolder.setUserEmail(viewHolder.email.getText().toString());
                accountCredentialsHolder.setUserId(accountActionResult.getUserId());
                accountCredentialsHolder.setUserKey(accountActionResult.getUserKey());
                accountCredentialsHolder.setSubscriptionEndDateTime(0);
                accountCredentialsHolder.setSubscriptionStartDateTime(0);

                // Any exception while applying the subscriptions response is caught here, and the
                // four list flags and both times go back to false and zero. The registration still
                // finishes with RESULT_OK.
                try {
                    accountActionResponse.getSubscriptionsResponse().ifPresent(this::onSubscriptionsResponse);
                } catch (Exception e) {
                    System.out.println("!!! result 9 Error " + e.getMessage());
                    accountCredentialsHolder.setSubscriptionEndDateTime(0);
                    accountCredentialsHolder.setSubscriptionStartDateTime(0);
                    accountCredentialsHolder.setSubscriptionsList1(false);
                    accountCredentialsHolder.setSubscriptionsList2(false);
                    accountCredentialsHolder.setSubscriptionsList3(false);
                    accountCredentialsHolder.setSubscriptionsList4(false);
                }

                setResult(RESULT_OK);
                finish();
            } else if (accountActionResult != null) {
                showShortNotification(accountActionResult.getMessageResId(), R.string.register_dialog_title_error);
            }
        }

        /**
         * Dismisses the wait dialog and clears the stored request so onResume will not resubscribe
         * to it.
         */
        private void complete() {
            ProgressDialogs.dismiss(getSupportFragmentManager());
            requestHolderFragment.unsubscribeAndResetObservable();
        }

        /**
         * Sets four flags by substring checks on the periods' string form. For "[1, 3]", list1 and
         * list2 are true. For "[12]", list1 stays false because neither "[1," nor "[1]" appears,
         * and list4 is true. The current time is also stored as the settings update time.
         */
        private void onSubscriptionsResponse(SubscriptionsResponse subscriptionsResponse) {
            boolean subscriptionActive = subscriptionsResponse.isSubscriptionActive();
            accountCredentialsHolder.setSubscriptionsList1(subscriptionsResponse.getSubscriptionPeriods().toString().contains("[1,") || subscriptionsResponse.getSubscriptionPeriods().toString().contains("[1]"));
            accountCredentialsHolder.setSubscriptionsList2(subscriptionsResponse.getSubscriptionPeriods().toString().contains("3"));
            accountCredentialsHolder.setSubscriptionsList3(subscriptionsResponse.getSubscriptionPeriods().toString().contains("6"));
            accountCredentialsHolder.setSubscriptionsList4(subscriptionsResponse.getSubscriptionPeriods().toString().contains("12"));
            accountCredentialsHolder.setSubscriptionOurSettingsUpdateTime(System.currentTimeMillis());
            accountCredentialsHolder.setSubscriptionActive(subscriptionActive);
        }
    }
}
