/*
 * A purchase chooser screen that shows up to four subscription options and reports the one the
 * user taps back to its caller as the activity result code (CODE_BTN_1 to CODE_BTN_4), then
 * closes. Callers start it through launch, which puts one visibility flag per option into the
 * Intent. setupViews reads those flags, fills each price from the default SharedPreferences with a
 * string resource as fallback, and wires the buttons. The static mStarting flag is set in launch
 * and cleared in onPause, so only one launch goes through until this screen pauses.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.PreferenceManager;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;

import unnamed.ToastUtils;

/**
 * Results returned to the caller are CODE_BTN_1 to CODE_BTN_4 for a chosen option, and RESULT_OK
 * or RESULT_CANCELED after the nested request 8 finishes.
 */
public class SelectPurchaseActivityOld extends SubscriptionBillingActivity {


    private final ViewHolder viewHolder = new ViewHolder();
    /**
     * Public and non-final, so callers can compare the returned result code against these values.
     */
    public static int CODE_BTN_1 = 101;
    public static int CODE_BTN_2 = 102;
    public static int CODE_BTN_3 = 103;
    public static int CODE_BTN_4 = 104;

    private static String IS_PART1 = "is_part_1_visible";

    private static String IS_PART2 = "is_part_2_visible";

    private static String IS_PART3 = "is_part_3_visible";

    private static String IS_PART4 = "is_part_4_visible";

    /**
     * Static, so the guard covers every caller in the process, not just one instance; it is reset
     * only in onPause.
     */
    private static boolean mStarting = false;

    /**
     * Shared by all four purchase buttons, so a tap on any of them blocks taps on the others for
     * the debounce window.
     */
    private long mLastClickTime = 0;

    /**
     * A second call made before this screen has paused is dropped, so a double tap on the caller
     * cannot stack two copies; the screen is started with request code 18.
     */
    public static void launch(Activity activity, boolean showPart1, boolean showPart2, boolean showPart3, boolean showPart4) {
        if (!mStarting){
            mStarting = true;
            Intent intent = new Intent(activity, SelectPurchaseActivityOld.class);
            intent.putExtra(IS_PART1, showPart1);
            intent.putExtra(IS_PART2, showPart2);
            intent.putExtra(IS_PART3, showPart3);
            intent.putExtra(IS_PART4, showPart4);
            activity.startActivityForResult(intent, 18);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_purchase_old;
    }

    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 8 with RESULT_OK is passed on as OK and this screen closes; any other result
        // sets CANCELED but closes only when the code is 1, so the user stays on the chooser
        // otherwise.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                setResult(Activity.RESULT_CANCELED);
                if (resultCode == 1) {
                    finish();
                }
            }
        } else if (requestCode == 111101) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.show(this, R.string.notification_feedbackSendingFailed, Toast.LENGTH_SHORT);
            } else if (resultCode == Activity.RESULT_OK) {
                ToastUtils.show(this, R.string.notification_feedbackSent, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // There is no break, so after finish() the item still falls through to the super
            // implementation.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the guard here lets the caller launch this screen again once it is hidden or
        // closed.
        mStarting = false;
    }

    @Override
    protected void onSubscriptionStatusChanged() {
        invalidateButtons();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void setupViews() {
        // An option is hidden only when its extra is present and false; a missing extra leaves it
        // visible, so an Intent built without launch shows all four.
        if(getIntent().hasExtra(IS_PART1) && !getIntent().getBooleanExtra(IS_PART1, false)){
            viewHolder.getSubscriptionPart1().setVisibility(View.GONE);
        }
        if(getIntent().hasExtra(IS_PART2) && !getIntent().getBooleanExtra(IS_PART2, false)){
            viewHolder.getSubscriptionPart2().setVisibility(View.GONE);
        }
        if(getIntent().hasExtra(IS_PART3) && !getIntent().getBooleanExtra(IS_PART3, false)){
            viewHolder.getSubscriptionPart3().setVisibility(View.GONE);
        }
        if(getIntent().hasExtra(IS_PART4) && !getIntent().getBooleanExtra(IS_PART4, false)){
            viewHolder.getSubscriptionPart4().setVisibility(View.GONE);
        }
        viewHolder.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Prices stored under the four period keys win; until a key is written, the matching
        // string resource is shown instead.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        viewHolder.getTxtPrice1().setText(sharedPreferences.getString("inapp_monthly_subscription", getResources().getString(R.string.subscription_text_part1_price)));
        viewHolder.getTxtPrice2().setText(sharedPreferences.getString("inapp_quarterly_subscription", getResources().getString(R.string.subscription_text_part2_price)));
        viewHolder.getTxtPrice3().setText(sharedPreferences.getString("inapp_semiannual_subscription", getResources().getString(R.string.subscription_text_part3_price)));
        viewHolder.getTxtPrice4().setText(sharedPreferences.getString("inapp_annual_subscription", getResources().getString(R.string.subscription_text_part4_price)));
        viewHolder.getBtnPurchase1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while fewer than 2500 ms have passed since the last accepted
                // tap; for example, accepted at 10000 ms, a tap at 11200 ms gives 1200 < 2500 and
                // is dropped, while one at 12600 ms passes and becomes the new mark.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2500 && SystemClock.elapsedRealtime() > mLastClickTime - 100) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The option number is carried by the result code itself; no data Intent is
                // attached.
                setResult(CODE_BTN_1);
                finish();
            }
        });
        viewHolder.getBtnPurchase2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2500 && SystemClock.elapsedRealtime() > mLastClickTime - 100) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setResult(CODE_BTN_2);
                finish();
            }
        });
        viewHolder.getBtnPurchase3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2500 && SystemClock.elapsedRealtime() > mLastClickTime - 100) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setResult(CODE_BTN_3);
                finish();
            }
        });
        viewHolder.getBtnPurchase4().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2500 && SystemClock.elapsedRealtime() > mLastClickTime - 100) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setResult(CODE_BTN_4);
                finish();
            }
        });
    }

    private void invalidateButtons() {
        getAccountCredentialsHolder().isAuthenticated();
    }

    /**
     * Static, so it holds no reference to the activity; the getters below are its only access.
     */
    private static class ViewHolder {

        @InjectView(R.id.btn_back)
        private AppCompatButton btnBack;

        @InjectView(R.id.subscription_part_1)
        private RelativeLayout subscription_part_1;
        @InjectView(R.id.subscription_part_2)
        private RelativeLayout subscription_part_2;
        @InjectView(R.id.subscription_part_3)
        private RelativeLayout subscription_part_3;
        @InjectView(R.id.subscription_part_4)
        private RelativeLayout subscription_part_4;

        @InjectView(R.id.price_1)
        private TextView txt_price_1;
        @InjectView(R.id.price_2)
        private TextView txt_price_2;
        @InjectView(R.id.price_3)
        private TextView txt_price_3;
        @InjectView(R.id.price_4)
        private TextView txt_price_4;

        @InjectView(R.id.btn_purchase_1)
        private AppCompatButton btn_purchase_1;
        @InjectView(R.id.btn_purchase_2)
        private AppCompatButton btn_purchase_2;
        @InjectView(R.id.btn_purchase_3)
        private AppCompatButton btn_purchase_3;
        @InjectView(R.id.btn_purchase_4)
        private AppCompatButton btn_purchase_4;


        private RelativeLayout getSubscriptionPart1() {
            return subscription_part_1;
        }
        private RelativeLayout getSubscriptionPart2() {
            return subscription_part_2;
        }
        private RelativeLayout getSubscriptionPart3() {
            return subscription_part_3;
        }
        private RelativeLayout getSubscriptionPart4() {
            return subscription_part_4;
        }

        private TextView getTxtPrice1() {
            return txt_price_1;
        }

        private TextView getTxtPrice2() {
            return txt_price_2;
        }

        private TextView getTxtPrice3() {
            return txt_price_3;
        }

        private TextView getTxtPrice4() {
            return txt_price_4;
        }

        private AppCompatButton getBtnBack() {
            return btnBack;
        }

        private AppCompatButton getBtnPurchase1() {
            return btn_purchase_1;
        }

        private AppCompatButton getBtnPurchase2() {
            return btn_purchase_2;
        }

        private AppCompatButton getBtnPurchase3() {
            return btn_purchase_3;
        }

        private AppCompatButton getBtnPurchase4() {
            return btn_purchase_4;
        }

    }
}
