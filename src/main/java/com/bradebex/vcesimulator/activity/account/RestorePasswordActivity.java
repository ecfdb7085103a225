/*
 * Runs the password-reset screen. The email field, optionally prefilled from the launching intent,
 * is validated and sent as a signed restorePassword API call when the user taps the button or
 * presses Enter. The request observable lives in an ObservableHolderFragment found by tag: it is
 * subscribed on send and on resume while pending, unsubscribed on pause, and cleared by
 * RequestObserver.complete. Success shows a toast and closes the screen; failures show toasts
 * chosen from the error's cause and message. A static flag blocks repeated launches until the
 * screen pauses.
 */
package com.bradebex.vcesimulator.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.account.BradebexAccountActionResult;
import com.bradebex.vcesimulator.activity.BaseActivity;
import com.bradebex.vcesimulator.fragment.ObservableHolderFragment;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.ApiProvider;
import unnamed.DatabaseResult;
import unnamed.ErrorHandler;
import unnamed.ProgressDialogs;
import unnamed.RequestSigner;
import unnamed.EmailValidator;
import unnamed.ToastUtils;
import rx.Observable;
import rx.Observer;

public class RestorePasswordActivity extends BaseActivity {

    private static final String EXTRA_EMAIL = "email";

    private static final String REQUEST_HOLDER_FRAGMENT_TAG = "restore_password_request_holder_fragment_tag";
    /**
     * Shared by all instances; set by launch and cleared in onPause, so further launch calls
     * before this screen pauses start nothing.
     */
    private static boolean mStarting;

    private final ViewHolder viewHolder = new ViewHolder();

    /**
     * Email taken from the intent extra; it stays null when none was passed, and setupViews then
     * opens the keyboard instead.
     */
    private String email;

    private InputMethodManager inputMethodManager;
    private ObservableHolderFragment<BradebexAccountActionResult> requestHolderFragment;

    /**
     * Signs only the email and device id, and sends them straight to the API's restorePassword
     * call.
     */
    private Observable<BradebexAccountActionResult> createRequestObservable() {
        String email = viewHolder.email.getText().toString();
        String deviceId = RequestSigner.getDeviceId(this);
        String signature = RequestSigner.sign(email, deviceId);
        return ApiProvider.getApi().restorePassword(email, deviceId, signature);
    }

    private void hideSoftwareKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Request code 14 is the one RegisterActivity checks in onActivityResult; a null email leaves
     * the extra out.
     */
    public static void launch(Activity activity, String email) {
        // Ignore repeated launches until this activity has been paused
        if (!mStarting) {
            mStarting = true;
            Intent intent = new Intent(activity, RestorePasswordActivity.class);
            if (email != null) {
                intent.putExtra(EXTRA_EMAIL, email);
            }
            activity.startActivityForResult(intent, 14);
        }
    }

    @Override
    public void finish() {
        hideSoftwareKeyboard();
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_restore_password;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        // Extras are read before the views are bound, so setupViews can prefill the field.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_EMAIL)) {
            email = extras.getString(EXTRA_EMAIL);
        }
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.requestHolderFragment = ObservableHolderFragment.restoreOrCreate(this, REQUEST_HOLDER_FRAGMENT_TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        requestHolderFragment.unsubscribe();
        mStarting = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // The back button reports result 1 to the caller; the home button and a successful reset
        // finish without setting a result.
        viewHolder.btnBack.setOnClickListener(view -> {
            setResult(1);
            finish();
        });
        viewHolder.restorePassword.setOnClickListener(view -> sendPass());

        viewHolder.email.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Checking ACTION_DOWN sends once per Enter press rather than on both the down and
                // up events; returning true keeps the Enter key from reaching the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendPass();
                    // Indicate event was handled
                    return true;
                }

                // Indicate event was not handled
                return false;
            }
        });
    }

    @Override
    protected void setupViews() {
        // A passed email is shown as given; with none, the soft keyboard is requested visible when
        // the screen opens.
        if (email != null && email.length() > 0) {
            viewHolder.email.setText(email);
        }else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Same send sequence as the register button, except that requiredEmail checks only the email
     * field and errors appear as toasts.
     */
    private void sendPass(){
        if (EmailValidator.all(
                EmailValidator.requiredEmail(viewHolder.email)
                        .onInvalid(() -> showShortNotification(R.string.notification_notAllRequiredFieldsAreFilled)),
                EmailValidator.isValidEmail(viewHolder.email)
                        .onInvalid(() -> showShortNotification(R.string.notification_invalidEmail)),
                EmailValidator.hasConnection(this)
                        .onInvalid(() -> showShortNotification(R.string.notification_noInternetConnection))
        ).isValid()) {
            hideSoftwareKeyboard();
            ProgressDialogs.create(this, R.string.notification_wait).show(getSupportFragmentManager());
            requestHolderFragment.setObservable(createRequestObservable(), true);
            requestHolderFragment.subscribe(this, new RequestObserver());
        }
    }

    private void showShortNotification(int resMessage) {
        ToastUtils.show(this, resMessage, Toast.LENGTH_SHORT);
    }

    private static class ViewHolder {

        @InjectView(R.id.btn_back) private Button btnBack;
        @InjectView(R.id.restorePassword) private Button restorePassword;
        @InjectView(R.id.email) private EditText email;

    }

    /**
     * Both callbacks call complete first, so the wait dialog closes and the stored request is
     * cleared before results are shown.
     */
    private class RequestObserver implements Observer<BradebexAccountActionResult> {

        @Override public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            complete();
            // For unhandled errors with no cause, a message containing "50" gets the server error
            // toast and anything else the unknown error. With a cause, only text holding both "not
            // valid until" and the ExtCertPathValidatorException class name gets the time error
            // toast.
            if (!ErrorHandler.handle(RestorePasswordActivity.this, e)) {
                if (e.getCause() == null){
                    String errorMessage = e.getMessage();
                    if (errorMessage != null && errorMessage.contains("50")) {
                        ToastUtils.show(RestorePasswordActivity.this,
                                R.string.notification_added_server_error,
                                Toast.LENGTH_LONG);
                    }else {
                        ToastUtils.show(RestorePasswordActivity.this,
                                R.string.notification_bradebexAccount_unknownError,
                                Toast.LENGTH_LONG);

                    }
                }else {
                    if (e.getCause().toString().contains("not valid until")) {
                        if (e.getCause().toString().contains("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException")){
                            ToastUtils.show(RestorePasswordActivity.this,
                                    R.string.notification_bradebexAccount_timeError,
                                    Toast.LENGTH_LONG);
                        }else {
                            ToastUtils.show(RestorePasswordActivity.this,
                                    R.string.notification_bradebexAccount_unknownError,
                                    Toast.LENGTH_LONG);
                        }
                    }else {
                        ToastUtils.show(RestorePasswordActivity.this,
                                R.string.notification_bradebexAccount_unknownError,
                                Toast.LENGTH_LONG);
                    }
                }
            }
        }

        @Override
        public void onNext(BradebexAccountActionResult accountActionResult) {
            complete();
            // Success shows a fixed toast and finishes without a result, so RegisterActivity's
            // check for result 1 does not fire. Failure shows the result's message and keeps the
            // screen open.
            if (accountActionResult.isSuccessful()) {
                ToastUtils.show(RestorePasswordActivity.this,
                        "Password Restored",
                        Toast.LENGTH_LONG);
                finish();
            } else {
                ToastUtils.show(RestorePasswordActivity.this,
                        accountActionResult.getMessageResId(),
                        Toast.LENGTH_LONG);
            }
        }

        /**
         * Dismisses the wait dialog and resets the holder so onResume does not resubscribe.
         */
        private void complete() {
            ProgressDialogs.dismiss(getSupportFragmentManager());
            requestHolderFragment.unsubscribeAndResetObservable();
        }
    }
}
