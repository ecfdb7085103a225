/*
 * Shows the about screen with the app version, web and feedback links, and the account and
 * subscription state, and handles login and logout from it. On each resume, a logged-in user
 * triggers a throttled billing refresh through prepareInapps. The billing base class then calls
 * onSubscriptionStatusChanged, which may hold a loading dialog for five seconds before checking
 * the subscription, and which ends by redrawing the state in invalidateButtons. Logout goes
 * through a confirmation dialog whose answer arrives over the event bus. It wipes account data
 * from the database and then opens the login screen with request code 8, whose result closes this
 * activity with a matching result code.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.preference.PreferenceManager;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.account.LoginActivity;
import com.valrivio.util.viewinjector.InjectView;

import java.util.List;

import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import org.joda.time.base.AbstractInstant;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTime;
import unnamed.AppVersionHelper;
import unnamed.FeedbackDialogFragment;
import unnamed.LogoutEvent;
import unnamed.Subscribe;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class AboutActivity extends SubscriptionBillingActivity {
    /**
     * Holder whose annotated fields are filled by view injection in BaseActivity.onCreate; every
     * field stays null until then.
     */
    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Loading dialog shown while a fresh purchase is being confirmed; it is kept so that later
     * calls can dismiss it.
     */
    private ProgressDialog mDialogLoading;
    /**
     * True from the moment a purchase is seen on a not yet active account until the delayed check
     * runs; while it is set, invalidateButtons leaves the loading dialog up unless it reaches the
     * no-subscription branch.
     */
    private boolean mWasPurchase;

    private static class ViewHolder {
        @InjectView(R.id.txt_about_version)
        private TextView txtVersion;
        @InjectView(R.id.txt_about_license_value)
        private TextView txtUser;
        @InjectView(R.id.txt_about_web_value)
        private TextView txtWeb;
        @InjectView(R.id.txt_about_email_value)
        private TextView txtEmail;
        @InjectView(R.id.btn_back)
        private AppCompatImageButton btnBack;

        @InjectView(R.id.btn_login)
        private Button btnLogin;
        @InjectView(R.id.btn_logout)
        private Button btnLogout;

        @InjectView(R.id.container_subscription)
        private RelativeLayout containerSusscription;

        @InjectView(R.id.txt_subscription_value)
        private TextView txtSusscription;
    }

    /**
     * Static guard shared by all launches so that rapid repeated calls open only one screen; it is
     * reset in onPause.
     */
    private static boolean mStarting = false;

    public static void launch(final Activity context) {
        if (!mStarting) {
            mStarting = true;
            Intent aboutIntent = new Intent(context, AboutActivity.class);
            // Request code 12 lets the caller tell this screen's result apart from others.
            context.startActivityForResult(aboutIntent, 12);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 8 is the login screen started from here; whatever it returns, this screen
            // closes and passes on OK or CANCELED.
            case 8:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;

            default:
                // 111101 is matched against feedback results: CANCELED shows the failure toast, OK
                // shows the success toast, and any other code shows nothing.
                if (requestCode == 111101) {
                    if (resultCode == RESULT_CANCELED) {
                        ToastUtils.show(AboutActivity.this, R.string.notification_feedbackSendingFailed, Toast.LENGTH_SHORT);
                    } else if (resultCode == RESULT_OK) {
                        ToastUtils.show(AboutActivity.this, R.string.notification_feedbackSent, Toast.LENGTH_SHORT);
                    }
                }
        }
    }

    @Subscribe
    public void onConfirmationDialogResultReceived(ConfirmationResult event) {
        switch (event.getRequestCode()) {
            // Request code 1 is the logout confirmation built in setupViews; any answer other than
            // YES leaves the user logged in.
            case 1:
                ConfirmationDialog.DialogResult dialogResult = event.getResult();
                if (dialogResult == ConfirmationDialog.DialogResult.YES) {
                    // The flag is cleared first because invalidateButtons below reads it to switch
                    // to the logged-out layout.
                    getAccountCredentialsHolder().setAuthenticated(false);

                    removeLoggedUserData();
                    handleUserLogout();
                    postEvent(new LogoutEvent());
                    invalidateButtons();
                    // OK is set before the login screen opens, so the caller sees OK even if this
                    // screen later closes without a login result, for example through the back
                    // arrow.
                    setResult(RESULT_OK);
                    LoginActivity.launch(AboutActivity.this, 8);
                    break;
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow closes the screen, and the call still falls through to the base
            // handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here lets launch() open the screen again once this instance is no
        // longer in front.
        mStarting = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logged-in users trigger the purchase refresh on resume.
        if (getAccountCredentialsHolder().isAuthenticated()) {
            resendForPurchases();
        }
    }

    private void resendForPurchases() {
        long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getLong("last_check_purchase_time", 0L);
        long currentTime = System.currentTimeMillis();
        // The refresh runs when at least DELAY_BEFORE_CHECK_FOR_CANCELLED ms have passed since the
        // stored check time, or when the stored time is now or in the future, as after the device
        // clock was set back; a missing value reads as 0.
        if (MainActivity.DELAY_BEFORE_CHECK_FOR_CANCELLED + lastCheckTime <= currentTime || lastCheckTime >= currentTime) {
            prepareInapps(true);
        }
    }

    @Override
    protected void onSubscriptionStatusChanged() {
        // A purchase present on the billing side while the account is not yet active is handled as
        // a fresh purchase awaiting confirmation.
        if (isSubscriptionPurchased()) {
            if (!getAccountCredentialsHolder().isSubscriptionActive()) {
                mWasPurchase = true;
                // A dialog cannot be shown on a finishing or destroyed activity, so the whole wait
                // is skipped then.
                if (!isFinishing() && !isDestroyed()) {
                    mDialogLoading = ProgressDialog.show(this, "", getResources().getString(R.string.loading_title), true);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Checked again because the activity may have closed during the five
                            // seconds.
                            if (!isFinishing() && !isDestroyed()) {
                                try {
                                    mWasPurchase = false;
                                    if (mDialogLoading != null) {
                                        if (mDialogLoading.isShowing()) {
                                            mDialogLoading.dismiss();
                                        }
                                    }
                                    long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                            .getLong("last_check_purchase_time", 0);
                                    long currentTime = System.currentTimeMillis();
                                    // Same throttle as in resendForPurchases, but with
                                    // DELAY_BEFORE_CHECK_SUBSCRIPTION_CHANGED plus the 5000 ms
                                    // already waited; for example, with a delay of 10000 and a
                                    // stored time T, the check runs only at T+15000 or later.
                                    if (5000 + lastCheckTime + MainActivity.DELAY_BEFORE_CHECK_SUBSCRIPTION_CHANGED <= currentTime ||
                                            lastCheckTime >= currentTime) {
                                        if (!getAccountCredentialsHolder().isSubscriptionActive()) {
                                            // The purchase is checked only if the account still
                                            // shows no active subscription after the wait.
                                            checkSubscriptionStatus(mLastPurchase);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 5000L);
                }
            }
        }
        // Runs on every status change straight away, not after the delay.
        invalidateButtons();
    }

    /**
     * Redraws the license text, the login and logout buttons and the subscription row from the
     * credentials holder; each call first resets the subscription row, so it can be called
     * repeatedly.
     */
    private void invalidateButtons() {
        final boolean isUserAuthenticated = getAccountCredentialsHolder().isAuthenticated();
        // While a purchase is pending, the dialog is left for the delayed runnable to close.
        if (!mWasPurchase) {
            if (mDialogLoading != null) {
                if (mDialogLoading.isShowing()) mDialogLoading.dismiss();
            }
        }
        // Views exist only after injection in onCreate, so an earlier call stops here.
        if (viewHolder.btnLogin == null) {
            return;
        }

        // The subscription row starts hidden with the default colour, and only the logged-in
        // branches show it again.
        if (viewHolder.containerSusscription != null) {
            viewHolder.containerSusscription.setVisibility(View.GONE);
        }
        viewHolder.txtSusscription.setSelected(false);
        viewHolder.txtSusscription.setTextColor(getResources().getColor(R.color.examResults_passed));

        if (isUserAuthenticated) {
            viewHolder.txtUser.setText(getAccountCredentialsHolder().getUserEmail());
            viewHolder.txtUser.setSelected(true);

            viewHolder.btnLogin.setVisibility(View.GONE);
            viewHolder.btnLogout.setVisibility(View.VISIBLE);

            long dateUnix = getAccountCredentialsHolder().getSubscriptionEndDateTime();
            // The same end time is wrapped as a UTC Joda instant so that it can be compared with
            // the present.
            AbstractInstant dateTime = new DateTime(getAccountCredentialsHolder().getSubscriptionEndDateTime(),
                    DateTimeZone.UTC);

            if (viewHolder.txtSusscription != null) {
                // An end time of 0 or less, or an inactive subscription, shows the "none" text
                // instead of a date.
                if (dateUnix > 0 && getAccountCredentialsHolder().isSubscriptionActive()) {

                    // An end time at or before now shows the ended message in the failed colour; a
                    // later end time shows the formatted date.
                    if (!dateTime.isAfterNow()) {
                        viewHolder.txtSusscription.setTextColor(getResources().getColor(R.color.examResults_failed));
                        viewHolder.txtSusscription.setText(getString(R.string.about_subscription_end));
                    } else {
                        viewHolder.txtSusscription.setText("" + TimeFormatter.formatDate(getApplicationContext(), dateUnix));
                    }
                    if (viewHolder.containerSusscription != null) {
                        viewHolder.containerSusscription.setVisibility(View.VISIBLE);
                    }
                    viewHolder.txtSusscription.setSelected(true);
                } else {
                    viewHolder.txtSusscription.setTextColor(getResources().getColor(R.color.middle_black));
                    viewHolder.txtSusscription.setText(getString(R.string.about_subscription_none));
                    // With no active subscription there is nothing to wait for, so the loading
                    // dialog closes even while a purchase is pending.
                    if (mDialogLoading != null) {
                        if (mDialogLoading.isShowing()) mDialogLoading.dismiss();
                    }

                    if (viewHolder.containerSusscription != null) {
                        viewHolder.containerSusscription.setVisibility(View.VISIBLE);
                    }
                    viewHolder.txtSusscription.setSelected(true);
                }
            }
        } else {
            // Logged-out users see the default license text and only the login button.
            viewHolder.txtUser.setText(R.string.about_license_value);
            viewHolder.txtUser.setSelected(false);

            viewHolder.btnLogin.setVisibility(View.VISIBLE);
            viewHolder.btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    /**
     * Marks every exam_library row with _id above 1 as not fully imported; any database error is
     * rethrown unchecked with the cause kept.
     */
    public void setAllNotFull() {
        try {
            getDatabaseHelper().getQuestionDao().getDao()
                    .updateRaw("UPDATE exam_library SET is_import_completed = 0 where _id > 1");
        } catch (Exception e) {
            throw new RuntimeException("UPDATE query failed.", e);
        }
    }

    private void removeLoggedUserData() {
        // Gathers the library ids returned by findCompletedImportIds(false), then the exam ids
        // stored for those entries.
        List<Long> allCachedE = getDatabaseHelper().getExamLibraryDao().findCompletedImportIds(false);
        List<Long> allCacheS = getDatabaseHelper().getExamDao().findIdsForLibraryItems(allCachedE);
        // Exams and their sessions are deleted first, then any sessions left without an exam.
        getDatabaseHelper().getExamDao().deleteIds(allCacheS);
        getDatabaseHelper().getSessionDao().deleteSessionsByExamIds(allCacheS);
        getDatabaseHelper().getSessionDao().deleteOrphanedSessions();
        // The remaining library entries are then marked as added by a guest.
        getDatabaseHelper().getExamLibraryDao().markAsAddedByGuest(getDatabaseHelper());

        // Session question rows are cleaned up against the sessions that still exist, and orphaned
        // sessions are removed once more afterwards.
        List<Long> sessionsWithQuestions = getDatabaseHelper().getSessionDao().findAllIds();
        getDatabaseHelper().getSessionQuestionDao().cleanUpForSessions(sessionsWithQuestions);
        getDatabaseHelper().getSessionDao().deleteOrphanedSessions();
        setAllNotFull();
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void setupViews() {
        getString(R.string.appName);
        String appVersion = AppVersionHelper.getVersionName(this);
        // Appends the version name to the label text already set by the layout, so the label keeps
        // its prefix.
        viewHolder.txtVersion.setText(viewHolder.txtVersion.getText() + " " + appVersion);

        // Link movement makes the links inside these texts clickable.
        viewHolder.txtWeb.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.txtEmail.setMovementMethod(LinkMovementMethod.getInstance());

        viewHolder.txtWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Context context = AboutActivity.this;

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_web_path)));
                        // The application id extra asks the browser to reuse the window it opened
                        // for this app.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            String path = getString(R.string.about_web_path);
                            new Intent(Intent.ACTION_VIEW).setData(Uri.parse(path));
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });

        viewHolder.btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        viewHolder.txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the email text opens the in-app feedback dialog.
                FeedbackDialogFragment feedbackDialog = FeedbackDialogFragment.newInstance();
                feedbackDialog.show(getSupportFragmentManager(), null);
            }
        });

        // Drawn here, after injection and the other views are set up, so the first frame already
        // matches the login state.
        invalidateButtons();

        viewHolder.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 8 so that onActivityResult closes this screen when login
                // finishes.
                LoginActivity.launch(AboutActivity.this, 8);
            }
        });

        viewHolder.btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 routes the answer to onConfirmationDialogResultReceived.
                ConfirmationDialog logoutDialog = ConfirmationDialog.newInstance(1, ConfirmationDialog.ButtonSet.YES_CANCEL, R.string.dialog_logout_title, R.string.dialog_logout_text);
                logoutDialog.show(getSupportFragmentManager(), null);
            }
        });

    }

}
