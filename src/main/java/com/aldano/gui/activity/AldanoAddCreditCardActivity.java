/*
 * Collects a cardholder name, card number, expiry and security code, checks them on the device,
 * then asks the Stripe SDK to turn them into a token using the current city's Stripe key. The
 * token comes back through onSuccess(Token) or onError(Exception). With a stored login token, the
 * Stripe token is posted to the add-card API. The server's reply then arrives in onSuccess(String,
 * String) or onFailure and sets the activity result. Without a login token, the Stripe token,
 * brand and last four digits go straight back to the caller. addButtonClickTime throttles the add
 * button so rapid taps don't start overlapping tokenizations.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoCreditCardBean;
import com.aldano.gui.bean.response.AldanoAddCardResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoAPIURLs;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.StripeEditText;

import java.util.HashMap;

/**
 * credit card stripe
 */
public class AldanoAddCreditCardActivity extends AldanoBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, TokenCallback
		, View.OnKeyListener, AldanoHTTPRequestListener {

	/**
	 * Cardholder name; addCard only checks it for emptiness and passes it to the Card as the name.
	 */
	private EditText cardNameEditText;

	private CardNumberEditText cardNumberEditText;

	private ExpiryDateEditText cardExpireDateEditText;

	private StripeEditText cardSecurityEditText;
	
	/**
	 * Time in milliseconds of the last accepted add-button tap; 0 means none yet. Taps within 3000
	 * ms of it are ignored.
	 */
	private long addButtonClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_credit_card);

		// ToolBar
		TextView toolbarTitle = (TextView) findViewById(R.id.appbar_toolbar_title);
		// Hides the stock left button so the close image set below is the only back control in the
		// toolbar.
		findViewById(R.id.appbar_toolbar_btnleft).setVisibility(View.GONE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
		ImageView leftImageView = (ImageView) findViewById(R.id.appbar_toolbar_leftimg);
		leftImageView.setImageResource(R.drawable.close_black);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);

		// UI
		toolbarTitle.setText(R.string.activity_add_card_title);
		cardNameEditText = (EditText) findViewById(R.id.activity_add_card_card_name_edittext);
		// The name field gets focus first, and it is also the first field addCard validates.
		cardNameEditText.requestFocus();
		cardNameEditText.setOnFocusChangeListener(this);
		cardNumberEditText = (CardNumberEditText) findViewById(R.id.activity_add_card_card_number_edittext);
		// The Stripe widgets paint their text in this color when they hold invalid input.
		cardNumberEditText.setErrorColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
		cardNumberEditText.setOnFocusChangeListener(this);

		cardExpireDateEditText = (ExpiryDateEditText) findViewById(R.id.activity_add_card_card_expire_date_edittext);
		cardExpireDateEditText.setOnFocusChangeListener(this);
		cardExpireDateEditText.setErrorColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));

		cardSecurityEditText = (StripeEditText) findViewById(R.id.activity_add_card_card_security_edittext);
		cardSecurityEditText.setOnFocusChangeListener(this);
		cardSecurityEditText.setErrorColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
		// Only the security field gets the key listener, so onKey reacts to Enter on this field
		// alone.
		cardSecurityEditText.setOnKeyListener(this);

		Button addBtn = (Button) findViewById(R.id.activity_add_card_add_button);
		addBtn.setOnClickListener(this);

		// set font
		AldanoUtils.applyFont(mContext, R.font.opensans_semibold, addBtn, toolbarTitle, cardSecurityEditText,
				cardExpireDateEditText, cardNumberEditText, cardNameEditText);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.activity_add_card_add_button) {
			long currentTimeMillis = System.currentTimeMillis();
			// Ignored taps don't move the timestamp, so the window counts from the last accepted
			// tap. Example: a tap at 10000 ms is accepted; a tap at 12500 ms (2500 < 3000) is
			// ignored; a tap at 13000 ms is accepted.
			if (addButtonClickTime > 0 && currentTimeMillis - addButtonClickTime < 3000) {
				return;
			}
			addButtonClickTime = currentTimeMillis;
			addCard();
		}
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		// The listener is registered on the four input fields, and this cast relies on each of
		// them being an EditText.
		EditText editText = (EditText) view;
		if (b) {
			Editable editable = editText.getText();
			if (editable != null) {
				// On gaining focus the caret jumps to the end of the existing text and the hint
				// returns to grey.
				editText.setSelection(editable.toString().length());
			}
			editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.aldanoLightGrey));
		} else {
			// On losing focus the caret goes back to the start, and the hint turns red if the
			// field was left empty or has no text.
			editText.setSelection(0);
			Editable editable = editText.getText();
			if (editable != null) {
				if (TextUtils.isEmpty(editable.toString())) {
					editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
				}
			} else {
				editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
			}
		}
	}

	/**
	 * On succeed to generate stripe token
	 */
	@Override
	public void onSuccess(Token token) {
		if (token != null) {
			HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
			String stripeToken = token.getId();
			params.put("stripeToken", stripeToken);

			// A signed-in user gets the card attached on the server. The loading dialog stays up
			// until the HTTP callback dismisses it.
			final String loginToken = getUserLoginCache().getLoginToken();
			if (!TextUtils.isEmpty(loginToken)) {
				params.put("login_token", loginToken);

				String url = AldanoAPIURLs.getAddCard();
				String urlWithParams = HttpParameterGenerator.appendParamsWithURL(url, params);
				// The bare url is passed as the first argument, and onSuccess(String, String)
				// matches responses against it.
				AldanoHTTPRequestHelper.getInstance().post(mContext, url, urlWithParams, params, this);
			} else {
				// 回调结果给主页面
				dismissBaseDialog();
				// Without a login token nothing is posted. The caller receives the Stripe token
				// plus brand and last four digits under result code 101.
				Intent intent = new Intent();
				intent.putExtra("stripeToken", stripeToken);
				Card card = token.getCard();
				intent.putExtra("brand", card.getBrand());
				intent.putExtra("last4", card.getLast4());
				setResult(101, intent);
				finish();
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// Returns without touching any dialog when DialogUtils.isActivityIllegal(mContext) reports
		// true.
		if (DialogUtils.isActivityIllegal(mContext)) {
			return;
		}
		dismissBaseDialog();

		DialogInterface.OnClickListener PositiveOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		};
		// Shows the Stripe exception's message with a single button that only dismisses the alert,
		// leaving the form for another try.
		showAlterDialog(getString(R.string.failure2), e.getMessage(), null, PositiveOnClickListener);
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyEvent) {
		if (view == cardSecurityEditText) {
			if (i == KeyEvent.KEYCODE_ENTER) {
				AldanoUtils.hideSoftInputKeyboard(this, cardSecurityEditText);
			}
		}
		// Returning false leaves the key event unconsumed, so the field's default Enter handling
		// still runs after the keyboard is hidden.
		return false;
	}

	@Override
	public void onSuccess(String requestURL, String responseString) {
		// Responses for any other URL are ignored here. The comparison uses the same getAddCard()
		// value that was passed as the request url.
		if (requestURL.equals(AldanoAPIURLs.getAddCard())) {
			if (DialogUtils.isActivityIllegal(mContext)) {
				return;
			}

			try {
				if (!TextUtils.isEmpty(responseString)) {

					final AldanoAddCardResponseBean aldanoAddCardResponseBean = JsonUtils.fromJson(responseString, AldanoAddCardResponseBean.class);
					if (aldanoAddCardResponseBean != null) {
						String code = aldanoAddCardResponseBean.getCODE();
						if (!TextUtils.isEmpty(code)) {
							// Codes are compared case-insensitively. An empty code or any code
							// other than these two only reaches the dialog dismissal below.
							if (code.equalsIgnoreCase("A120")) {
								// add succeed
								AldanoCreditCardBean aldanoCreditCardBean = aldanoAddCardResponseBean.getDATA();
								if (aldanoCreditCardBean != null) {
									Intent intent = new Intent();
									intent.putExtra("credit_card_bean", aldanoCreditCardBean);
									// The caller receives the server's card bean under result 108.
									// If DATA is null the activity stays open.
									setResult(108, intent);
									finish();
								}
							} else if (code.equalsIgnoreCase("A501")) {
								// add failed
								showAlterDialog(getString(R.string.failure), getString(R.string.add_card_card_error_to_payment),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												AldanoCreditCardBean aldanoCreditCardBean = aldanoAddCardResponseBean.getDATA();
												if (aldanoCreditCardBean != null) {
													Intent intent = new Intent();
													intent.putExtra("credit_card_bean", aldanoCreditCardBean);
													setResult(109, intent);
													finish();
												}
											}
										}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
							}
						}
					}

				}
			} catch (JsonSyntaxException mapperException) {
				// A JsonSyntaxException is logged with the raw response and then handled like an
				// unrecognized code.
				LogUtils.exception(responseString, mapperException);
			}

			// Runs for every add-card response that gets past the isActivityIllegal check,
			// whatever the parse outcome, including after finish() was called above.
			dismissBaseDialog();
		}
	}

	@Override
	public void onFailure(String requestURL, VolleyError error) {
		// The base class's handleRequestFailure deals with the Volley error before the loading
		// dialog is closed.
		handleRequestFailure(error);
		dismissBaseDialog();
	}

	/**
	 * 获取信用卡的Stripe token， 用于信用卡绑定
	 */
	private void addCard() {
		AldanoUtils.hideSoftInputKeyboard(this, null);
		// Fields are validated in order: name, number, expiry, security code. The first failing
		// field gets focus and the method returns before any token request.
		Editable cardNameEditable = cardNameEditText.getText();
		if (cardNameEditable != null) {
			String name = cardNameEditable.toString();
			if (TextUtils.isEmpty(name)) {
				cardNameEditText.requestFocus();
				return;
			}

			// TextUtils.isEmpty treats both null and "" as missing, so either value from
			// getCardNumber stops here and marks the number red.
			String cardNumber = cardNumberEditText.getCardNumber();
			if (TextUtils.isEmpty(cardNumber)) {
				cardNumberEditText.requestFocus();
				cardNumberEditText.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
				return;
			}

			// Index 0 is read as the month and index 1 as the year, so a null array or one with
			// fewer than two entries counts as an invalid expiry.
			int[] validDateFields = cardExpireDateEditText.getValidDateFields();
			if (validDateFields == null || validDateFields.length <= 1) {
				cardExpireDateEditText.requestFocus();
				return;
			}

			int expMonth = validDateFields[0];
			int expYear = validDateFields[1];
			Editable editable = cardSecurityEditText.getText();
			if (editable != null) {
				String securityCode = editable.toString();
				if (TextUtils.isEmpty(securityCode)) {
					cardSecurityEditText.requestFocus();
					return;
				}

				// start get token of card from stripes
				String cityStripeKey = getAldanoCityCache().getCityStripeKey();
				if (!TextUtils.isEmpty(cityStripeKey)) {
					showDialogWithMessage(mContext.getString(R.string.loading));
					// Only number, expiry month and year, security code and name are supplied. The
					// remaining Card fields are null.
					Card card = new Card(cardNumber, expMonth, expYear, securityCode, name, null, null
							, null, null, null, null, null);
					Stripe stripe = new Stripe(mContext);
					// The result arrives asynchronously through this activity's onSuccess(Token)
					// or onError(Exception).
					stripe.createToken(card, cityStripeKey, this);
				}
			} else {
				cardSecurityEditText.requestFocus();
			}
		} else {
			cardNameEditText.requestFocus();
			return;
		}

	}

}
