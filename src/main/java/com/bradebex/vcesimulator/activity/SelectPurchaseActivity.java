/*
 * Shows up to four subscription plans, filling each with a display price, a per-month equivalent
 * and a savings percentage taken from default shared preferences, with string resources as
 * fallbacks. A caller starts it through launch with four visibility flags, which setupViews reads
 * back from the intent to hide plans and decide whether the second plan is highlighted. A tap on a
 * purchase button only records a result code and finishes, so the chosen plan goes back to the
 * caller as the activity result. A static flag blocks a second launch until this screen pauses,
 * and a per-instance timestamp debounces the purchase buttons.
 */
package com.bradebex.vcesimulator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceManager;

import com.bradebex.vcesimulator.R;
import com.valrivio.util.viewinjector.InjectView;

import java.util.Random;

import unnamed.ToastUtils;

public class SelectPurchaseActivity extends SubscriptionBillingActivity {
	/**
	 * Request code matched in onActivityResult, where it only shows a toast for the feedback
	 * outcome.
	 */
	private static final int FEEDBACK_REQUEST = 111101;

	/**
	 * Intent extra keys for the plan visibility flags; in setupViews a plan is hidden only when
	 * its key is present and false.
	 */
	private static String IS_PART1 = "is_part_1_visible";
	private static String IS_PART2 = "is_part_2_visible";
	private static String IS_PART3 = "is_part_3_visible";
	private static String IS_PART4 = "is_part_4_visible";

	/**
	 * Static so it is shared by every call to launch; it is set when a start is requested and
	 * cleared in onPause.
	 */
	private static boolean mStarting;
	/**
	 * Elapsed-realtime milliseconds of the last accepted purchase tap, shared by all four buttons
	 * so one debounce window covers them together.
	 */
	private long mLastClickTime;

	/**
	 * Holds the views for this instance and is handed to the base class through getViewHolder.
	 */
	private final ViewHolder viewHolder = new ViewHolder();

	/**
	 * Ignores the call while an earlier launch is still pending, so a quick double tap in the
	 * caller opens one screen. The caller gets request code 18 back in its onActivityResult, with
	 * one of the purchase result codes or the result set on back navigation.
	 */
	public static void launch(Activity activity, boolean part1, boolean part2, boolean part3, boolean part4) {
		if (!mStarting) {
			mStarting = true;
			Intent intent = new Intent(activity, SelectPurchaseActivity.class);
			intent.putExtra(IS_PART1, part1);
			intent.putExtra(IS_PART2, part2);
			intent.putExtra(IS_PART3, part3);
			intent.putExtra(IS_PART4, part4);
			activity.startActivityForResult(intent, 18);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_select_purchase;
	}

	@Override
	protected Object getViewHolder() {
		return viewHolder;
	}

	private void invalidateButtons() {
		getAccountCredentialsHolder().isAuthenticated();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 8:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					setResult(Activity.RESULT_CANCELED);
					// A result code of 1 (Activity.RESULT_FIRST_USER) also closes the screen,
					// while other non-OK results keep it open with a canceled result already set.
					if(resultCode == 1)finish();
				}
				break;
			case FEEDBACK_REQUEST:
				if (resultCode == Activity.RESULT_CANCELED) {
					ToastUtils.show(this, R.string.notification_feedbackSendingFailed, Toast.LENGTH_SHORT);
				} else if (resultCode == Activity.RESULT_OK) {
					ToastUtils.show(this, R.string.notification_feedbackSent, Toast.LENGTH_SHORT);
				}
				break;
			default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has to have set the content view for findViewById to
		// find container_root.
		setRootInsets(findViewById(R.id.container_root));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The event is still passed to super after finish, so the base class sees it too.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here lets the caller launch this screen again once it has left the
		// foreground.
		mStarting = false;
	}

	@Override
	protected void onSubscriptionStatusChanged() {
		invalidateButtons();
	}

	@Override
	protected void setupActionBar(ActionBar supportActionBar) {
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		// drawable resource id
		supportActionBar.setHomeAsUpIndicator(R.drawable.btn_back_top);
	}

	@Override
	protected void setupListeners() {
	}

	@Override
	protected void setupViews() {
		// Second plan is highlighted only when parts 1 and 2 are shown and parts 3 and 4 are hidden
		int highlightSecond = 1;
		// A missing extra counts as visible, so the highlight can only survive when the part 3 and
		// part 4 extras are present and false.
		if(getIntent().hasExtra(IS_PART1) && !getIntent().getBooleanExtra(IS_PART1, false)){
			ViewHolder.getSubscriptionPart1(viewHolder).setVisibility(View.GONE);
			highlightSecond = 0;
		}
		if(getIntent().hasExtra(IS_PART2) && !getIntent().getBooleanExtra(IS_PART2, false)){
			ViewHolder.getSubscriptionPart2(viewHolder).setVisibility(View.GONE);
			highlightSecond = 0;
		}
		if(getIntent().hasExtra(IS_PART3) && !getIntent().getBooleanExtra(IS_PART3, false)){
			ViewHolder.getSubscriptionPart3(viewHolder).setVisibility(View.GONE);
		} else {
			highlightSecond = 0;
		}
		if(getIntent().hasExtra(IS_PART4) && !getIntent().getBooleanExtra(IS_PART4, false)){
			ViewHolder.getSubscriptionPart4(viewHolder).setVisibility(View.GONE);
		} else {
			highlightSecond = 0;
		}

		// The highlight restyles only the second plan's texts, arrow, button background and label
		// background.
		if(highlightSecond==1){
			ViewHolder.getPrice2Pre(viewHolder).setTextColor(getResources().getColor(R.color.settings_white));
			ViewHolder.getPrice2(viewHolder).setTextColor(getResources().getColor(R.color.settings_white));
			ViewHolder.getMonthlyPurchase2After(viewHolder).setTextColor(getResources().getColor(R.color.settings_white));
			ViewHolder.getMonthlyPurchase2(viewHolder).setTextColor(getResources().getColor(R.color.settings_white));
			ViewHolder.getArrow2(viewHolder).setImageDrawable(getResources().getDrawable(R.drawable.arrow_white));
			ViewHolder.getBtnPurchase2(viewHolder).setBackground(getResources().getDrawable(R.drawable.btn_bg_blue));
			ViewHolder.getTextBg2(viewHolder).setImageDrawable(getResources().getDrawable(R.drawable.text_bg_red));
		}

		ViewHolder.getBtnBack(viewHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// Display prices and micros amounts are read from keys named per plan, and each falls back
		// to a string resource when the key is absent.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SelectPurchaseActivity.this);

		ViewHolder.getPrice1(viewHolder).setText(sharedPreferences.getString("inapp_monthly_subscription" ,getResources().getString(R.string.subscription_text_part1_price)));
		ViewHolder.getPrice2(viewHolder).setText(sharedPreferences.getString("inapp_quarterly_subscription" ,getResources().getString(R.string.subscription_text_part2_price)));
		ViewHolder.getPrice3(viewHolder).setText(sharedPreferences.getString("inapp_semiannual_subscription" ,getResources().getString(R.string.subscription_text_part3_price)));
		ViewHolder.getPrice4(viewHolder).setText(sharedPreferences.getString("inapp_annual_subscription" ,getResources().getString(R.string.subscription_text_part4_price)));

		// Amounts are in micros (millionths of the currency unit). Long.parseLong throws
		// NumberFormatException if the stored or fallback string is not a whole number.
		long price1 = Long.parseLong(sharedPreferences.getString("inapp_price_amount_micros_monthly_subscription",getResources().getString(R.string.subscription_text_part1_price_micros)));
		long price2 = Long.parseLong(sharedPreferences.getString("inapp_price_amount_micros_quarterly_subscription",getResources().getString(R.string.subscription_text_part2_price_micros)));
		long price3 = Long.parseLong(sharedPreferences.getString("inapp_price_amount_micros_semiannual_subscription",getResources().getString(R.string.subscription_text_part3_price_micros)));
		long price4 = Long.parseLong(sharedPreferences.getString("inapp_price_amount_micros_annual_subscription",getResources().getString(R.string.subscription_text_part4_price_micros)));


		// Only the monthly plan's currency code is read and it is used for all four plans,
		// defaulting to "USD".
		String code = sharedPreferences.getString("inapp_price_currency_code_monthly_subscription","USD");

		// Each replacement symbol matches none of the later codes, so at most one line changes the
		// code, and an unlisted code is shown as the three-letter code itself.
		if(code.equals("USD")) code = "$";
		if(code.equals("AUD")) code = "$";
		if(code.equals("EUR")) code = "€";
		if(code.equals("BOB")) code = "$b";
		if(code.equals("BRL")) code = "R$";
		if(code.equals("BGN")) code = "лв";
		if(code.equals("CAD")) code = "$";
		if(code.equals("CLP")) code = "$";
		if(code.equals("COP")) code = "$";
		if(code.equals("CRC")) code = "₡";
		if(code.equals("HRK")) code = "kn";
		if(code.equals("CZK")) code = "Kč";
		if(code.equals("DKK")) code = "kr";
		if(code.equals("EGP")) code = "£";
		if(code.equals("GHS")) code = "¢";
		if(code.equals("HKD")) code = "$";
		if(code.equals("HUF")) code = "Ft";
		if(code.equals("IDR")) code = "Rp";
		if(code.equals("ILS")) code = "₪";
		if(code.equals("JPY")) code = "¥";
		if(code.equals("KZT")) code = "лв";
		if(code.equals("LBP")) code = "£";
		if(code.equals("MYR")) code = "RM";
		if(code.equals("MXN")) code = "$";
		if(code.equals("NZD")) code = "$";
		if(code.equals("NGR")) code = "₦";
		if(code.equals("NOK")) code = "kr";
		if(code.equals("PKR")) code = "₨";
		if(code.equals("PUG")) code = "Gs";
		if(code.equals("PEN")) code = "S/.";
		if(code.equals("PHP")) code = "₱";
		if(code.equals("PLN")) code = "zł";
		if(code.equals("QAR")) code = "﷼";
		if(code.equals("RON")) code = "lei";
		if(code.equals("RUB")) code = "₽";
		if(code.equals("SAR")) code = "﷼";
		if(code.equals("RSD")) code = "Дин.";
		if(code.equals("SGD")) code = "$";
		if(code.equals("GBP")) code = "£";
		if(code.equals("LKR")) code = "₨";
		if(code.equals("SEK")) code = "kr";
		if(code.equals("TWD")) code = "NT$";
		if(code.equals("THB")) code = "฿";
		if(code.equals("UAH")) code = "₴";
		if(code.equals("VND")) code = "₫";

		// The divide by 3, 6 or 12 is long integer division in micros before the float division.
		// Example: 26,970,000 / 3 = 8,990,000, which formats as "8.99".
		String otvet1 = String.format("%.2f", price1/1000000f);
		String otvet2 = String.format("%.2f", ((price2/3)/1000000f));
		String otvet3 = String.format("%.2f", (price3/6)/1000000f);
		String otvet4 = String.format("%.2f", (price4/12)/1000000f);

		// A whole amount such as "10.00" is reformatted without decimals as "10".
		if(otvet1.endsWith(".00")) otvet1 = String.format("%.0f", price1/1000000f);
		if(otvet2.endsWith(".00")) otvet2 = String.format("%.0f", (price2/3)/1000000f);
		if(otvet3.endsWith(".00")) otvet3 = String.format("%.0f", (price3/6)/1000000f);
		if(otvet4.endsWith(".00")) otvet4 = String.format("%.0f", (price4/12)/1000000f);


		ViewHolder.getMonthlyPurchase1(viewHolder).setText(code + otvet1);
		ViewHolder.getMonthlyPurchase2(viewHolder).setText(code + otvet2);
		ViewHolder.getMonthlyPurchase3(viewHolder).setText(code + otvet3);
		ViewHolder.getMonthlyPurchase4(viewHolder).setText(code + otvet4);


		// Savings are each plan's monthly equivalent against the monthly price, computed in whole
		// percent with integer division, then plus 1 and rounded down to a multiple of 5. Example:
		// price1 = 9,990,000 and price2/3 = 8,990,000 give 100,000,000 / 9,990,000 = 10, then (10
		// + 1) / 5 * 5 = 10. A raw 14 becomes 15 and a raw 13 becomes 10. price1 must be nonzero,
		// or the division throws ArithmeticException.
		long earn2 = ((((price1-(price2/3))*100)/price1)+1)/5*5;
		long earn3 = ((((price1-(price3/6))*100)/price1)+1)/5*5;
		long earn4 = ((((price1-(price4/12))*100)/price1)+1)/5*5;

		ViewHolder.getEarnPurchase2(viewHolder).setText(getResources().getString(R.string.subscription_text_save) + " " + earn2 +  "%");
		ViewHolder.getEarnPurchase3(viewHolder).setText(getResources().getString(R.string.subscription_text_save) + " " + earn3 +  "%");
		ViewHolder.getEarnPurchase4(viewHolder).setText(getResources().getString(R.string.subscription_text_save) + " " + earn4 +  "%");

		ViewHolder.getBtnPurchase1(viewHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap within 2500 ms of the last accepted tap is dropped, because the inner
				// check holds whenever the clock has not gone backwards. With mLastClickTime
				// starting at 0, the first tap passes once the device has been up longer than 2.5
				// s.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 2500){
					if(SystemClock.elapsedRealtime() > mLastClickTime-100)return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// The button's code is the result the caller receives under request code 18, and
				// the screen closes at once.
				setResult(SelectPurchaseActivityOld.CODE_BTN_1);
				finish();
			}
		});
		ViewHolder.getBtnPurchase2(viewHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 2500){
					if(SystemClock.elapsedRealtime() > mLastClickTime-100)return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				setResult(SelectPurchaseActivityOld.CODE_BTN_2);
				finish();
			}
		});
		ViewHolder.getBtnPurchase3(viewHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 2500){
					if(SystemClock.elapsedRealtime() > mLastClickTime-100)return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				setResult(SelectPurchaseActivityOld.CODE_BTN_3);
				finish();
			}
		});
		ViewHolder.getBtnPurchase4(viewHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 2500){
					if(SystemClock.elapsedRealtime() > mLastClickTime-100)return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				setResult(SelectPurchaseActivityOld.CODE_BTN_4);
				finish();
			}
		});


		// The count shown comes from its last stored value, which defaults to 3784. The stored
		// time defaults to one second ago, so on first use the elapsed time is under 30 s and no
		// increment is added.
		int coast = sharedPreferences.getInt("Last_Coast",3784);
		long time = sharedPreferences.getLong("Last_Coast_Time",System.currentTimeMillis()-1000);

		int factor = 0;
		// The longer the gap since the last time this ran, the bigger the random increase: nextInt
		// gives 0 to 1199 after a day, 0 to 119 after an hour, 0 to 2 after 30 seconds, and
		// nothing otherwise.
		if(System.currentTimeMillis()-time>24*60*60*1000)factor = 1200;
		else if(System.currentTimeMillis()-time>60*60*1000)factor = 120;
		else if(System.currentTimeMillis()-time>30*1000)factor = 3;

		if(factor>0)coast+=new Random().nextInt(factor);
		// Above 5000 the count resets to 2086, which keeps it between the default and that cap.
		if(coast>5000)coast=2086;

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The time is saved on every setupViews run, so the next gap is measured from this opening
		// and not from the last increase.
		editor.putInt("Last_Coast",coast).apply();
		editor.putLong("Last_Coast_Time",System.currentTimeMillis()).apply();

		ViewHolder.getCountWeekly(viewHolder).setText(coast+"");


	}

	/**
	 * Each field carries the id of its view in activity_select_purchase, and the static getters
	 * give setupViews access to those private fields.
	 */
	private static class ViewHolder {

		@InjectView(R.id.btn_back) private ImageButton btnBack;
		@InjectView(R.id.btn_purchase_1) private ImageButton btn_purchase_1;
		@InjectView(R.id.btn_purchase_2) private ImageButton btn_purchase_2;
		@InjectView(R.id.btn_purchase_3) private ImageButton btn_purchase_3;
		@InjectView(R.id.btn_purchase_4) private ImageButton btn_purchase_4;
		@InjectView(R.id.monthly_purchase_1) private TextView monthly_purchase_1;
		@InjectView(R.id.monthly_purchase_2) private TextView monthly_purchase_2;
		@InjectView(R.id.monthly_purchase_3) private TextView monthly_purchase_3;
		@InjectView(R.id.monthly_purchase_4) private TextView monthly_purchase_4;
		@InjectView(R.id.price_1) private TextView txt_price_1;
		@InjectView(R.id.price_2) private TextView txt_price_2;
		@InjectView(R.id.price_2_pre) private TextView txt_price_2_pre;
		@InjectView(R.id.price_3) private TextView txt_price_3;
		@InjectView(R.id.price_4) private TextView txt_price_4;
		@InjectView(R.id.monthly_purchase_2_after) private TextView txt_monthly_purchase_2_after;

		@InjectView(R.id.arrow_2) private ImageView arrow_2;
		@InjectView(R.id.text_bg_2) private ImageView text_bg_2;

		@InjectView(R.id.subscription_part_1) private RelativeLayout subscription_part_1;
		@InjectView(R.id.subscription_part_2) private RelativeLayout subscription_part_2;
		@InjectView(R.id.subscription_part_3) private RelativeLayout subscription_part_3;
		@InjectView(R.id.subscription_part_4) private RelativeLayout subscription_part_4;

		@InjectView(R.id.earn_purchase_2) private TextView earn_purchase_2;
		@InjectView(R.id.earn_purchase_3) private TextView earn_purchase_3;
		@InjectView(R.id.earn_purchase_4) private TextView earn_purchase_4;

		@InjectView(R.id.count_weekly) private TextView count_weekly;

		/**
		 * Every getter returns its field unchanged, with no null check, so each view must already
		 * be set when setupViews uses it.
		 */
		static ImageButton getBtnBack(ViewHolder viewHolder) {
			return viewHolder.btnBack;
		}

		static ImageButton getBtnPurchase1(ViewHolder viewHolder) {
			return viewHolder.btn_purchase_1;
		}

		static ImageButton getBtnPurchase2(ViewHolder viewHolder) {
			return viewHolder.btn_purchase_2;
		}

		static ImageButton getBtnPurchase3(ViewHolder viewHolder) {
			return viewHolder.btn_purchase_3;
		}

		static ImageButton getBtnPurchase4(ViewHolder viewHolder) {
			return viewHolder.btn_purchase_4;
		}

		static TextView getMonthlyPurchase1(ViewHolder viewHolder) {
			return viewHolder.monthly_purchase_1;
		}

		static TextView getMonthlyPurchase2(ViewHolder viewHolder) {
			return viewHolder.monthly_purchase_2;
		}

		static TextView getMonthlyPurchase3(ViewHolder viewHolder) {
			return viewHolder.monthly_purchase_3;
		}

		static TextView getMonthlyPurchase4(ViewHolder viewHolder) {
			return viewHolder.monthly_purchase_4;
		}

		static TextView getPrice1(ViewHolder viewHolder) {
			return viewHolder.txt_price_1;
		}

		static TextView getPrice2(ViewHolder viewHolder) {
			return viewHolder.txt_price_2;
		}

		static TextView getPrice2Pre(ViewHolder viewHolder) {
			return viewHolder.txt_price_2_pre;
		}

		static TextView getPrice3(ViewHolder viewHolder) {
			return viewHolder.txt_price_3;
		}

		static TextView getPrice4(ViewHolder viewHolder) {
			return viewHolder.txt_price_4;
		}

		static TextView getMonthlyPurchase2After(ViewHolder viewHolder) {
			return viewHolder.txt_monthly_purchase_2_after;
		}

		static ImageView getArrow2(ViewHolder viewHolder) {
			return viewHolder.arrow_2;
		}

		static ImageView getTextBg2(ViewHolder viewHolder) {
			return viewHolder.text_bg_2;
		}

		static RelativeLayout getSubscriptionPart1(ViewHolder viewHolder) {
			return viewHolder.subscription_part_1;
		}

		static RelativeLayout getSubscriptionPart2(ViewHolder viewHolder) {
			return viewHolder.subscription_part_2;
		}

		static RelativeLayout getSubscriptionPart3(ViewHolder viewHolder) {
			return viewHolder.subscription_part_3;
		}

		static RelativeLayout getSubscriptionPart4(ViewHolder viewHolder) {
			return viewHolder.subscription_part_4;
		}

		static TextView getEarnPurchase2(ViewHolder viewHolder) { return viewHolder.earn_purchase_2; }

		static TextView getEarnPurchase3(ViewHolder viewHolder) { return viewHolder.earn_purchase_3; }

		static TextView getEarnPurchase4(ViewHolder viewHolder) { return viewHolder.earn_purchase_4; }

		static TextView getCountWeekly(ViewHolder viewHolder) { return viewHolder.count_weekly; }


	}
}
