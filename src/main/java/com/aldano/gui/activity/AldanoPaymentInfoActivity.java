/*
 * Lists the user's saved credit cards, lets the user add, delete or pick a default card, and
 * returns the selected card to the caller on exit. Setup waits for login: initView runs at once,
 * or after a "login_success" broadcast, and builds the recycler adapter over cardList before
 * fetching. getData loads the cards, and the response is matched in onSuccess by the URL template
 * used as the request code. A successful delete triggers a reload. setDefaultCard and deleteCard
 * take a list position and are public, so they can be called from outside this class. Leaving
 * through back, the arrow or the done text sets result code 107 with the selected card.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bradetia.activity.AldanoAddCreditCardActivity;
import com.aldano.gui.adapter.AldanoPaymentInfoMethodRecyclerAdapter;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.basiclib.bean.AldanoGetUserCardsBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoAPIURLs;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoPaymentInfoActivity extends AldanoBaseActivity implements View.OnClickListener,
        AldanoHTTPRequestListener{

    /**
     * Result code set on every exit through onBackPressed, whether or not a card is attached.
     */
    public static final int PAYMENT_NORMAL_EXIT_RESULTCODE = 107;
    /**
     * Extra key under which the selected AldanoCreditCardBean is returned.
     */
    public static final String SELETED_ITEM_RESULT = "SelectItemBeanResult";

    private TextView paymentInformationNoCreditCardAvalible;
    private List<AldanoCreditCardBean> cardList;
    private PaymentInfoBroadcastReceiver paymentInfoBroadcastReceiver;
    private AldanoPaymentInfoMethodRecyclerAdapter paymentInfoMethodRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
        initTitle(getString(R.string.activity_payment_info_app_bar_title));
        // One list instance is shared by the adapter, onSuccess and onActivityResult, so it is
        // created before initView builds the adapter.
        cardList = new ArrayList<>();

        if (getUserLoginCache().isLogin()) {
            initView();
        } else {
            Intent intentLogin = new Intent(AldanoPaymentInfoActivity.this, AldanoLoginActivity.class);
            startActivityForResult(intentLogin, 0);
        }
        paymentInfoBroadcastReceiver = new PaymentInfoBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        this.registerReceiver(paymentInfoBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_payment_info_add_new_payment_button:
                // Request code 0; a returned card comes back with result code 108.
                Intent intent = new Intent(mContext, AldanoAddCreditCardActivity.class);
                startActivityForResult(intent, 0);
                break;
            // The done text and the back arrow both go through onBackPressed so the result is
            // always set.
            case R.id.app_bar_simple_menu_textview:

                onBackPressed();
                break;
            case R.id.app_bar_simple_navigation_imageview:
                onBackPressed();
                break;
            default:
                break;
        }
    }



    @Override
    public void onSuccess(String requestCode, String responseContent) {
        // getData passes the URL template as the request code, so it is matched here against the
        // same template.
        if (requestCode.equalsIgnoreCase(AldanoAPIURLs.getUserCards())) {
            if (!TextUtils.isEmpty(responseContent)) {
                JsonObject jsonObject = JsonUtils.fromJson(responseContent, JsonObject.class);
                JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoGetUserCardsBean.class);
                AldanoGetUserCardsBean cd = JsonUtils.fromJson(jsonObject, AldanoGetUserCardsBean.class);
                List<AldanoCreditCardBean> dataSource = cd.getDATA();
                // Existing cards are cleared before the new list is added, so a reload replaces
                // the list rather than appending to it.
                if (cardList.size() > 0) {
                    cardList.clear();
                    paymentInfoMethodRecyclerAdapter.notifyDataSetChanged();
                }
                if (dataSource.size() > 0) {
                    cardList.addAll(dataSource);
                    paymentInfoMethodRecyclerAdapter.notifyDataSetChanged();
                    paymentInformationNoCreditCardAvalible.setVisibility(View.GONE);
                } else {
                    // An empty card list shows the no-card notice instead.
                    paymentInformationNoCreditCardAvalible.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode.equalsIgnoreCase(AldanoAPIURLs.getDeleteCard())) {
            // After a delete the list is reloaded. The early return leaves the dialog for the
            // reload's own response to dismiss.
            getData();
            return;
        }
        // Dismisses the dialog shown by getData.
        this.dismissBaseDialog();
    }

    @Override
    public void onFailure(String requestCode, VolleyError volleyError) {
        // Every failure, whatever the request code, is reported and the dialog is closed.
        handleRequestFailure(volleyError);
        this.dismissBaseDialog();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The card at the adapter's selected position is returned only when the list is not empty.
        if (this.cardList != null && this.cardList.size() > 0) {
            intent.putExtra(SELETED_ITEM_RESULT, this.cardList.get(paymentInfoMethodRecyclerAdapter.getSelectPosition()));
        }
        this.setResult(PAYMENT_NORMAL_EXIT_RESULTCODE, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 108:
                // Result 108 carries the new card under "credit_card_bean"; anything else under
                // that key is ignored.
                Serializable item = data.getSerializableExtra("credit_card_bean");
                if (item != null && item instanceof AldanoCreditCardBean) {
                    AldanoCreditCardBean card = (AldanoCreditCardBean) item;
                    // A card added to an empty list is marked default locally ("1"), without a
                    // server call here.
                    if (cardList.size() == 0) {
                        card.setIs_default("1");
                    }
                    cardList.add(card);
                    paymentInfoMethodRecyclerAdapter.notifyDataSetChanged();
                    if (paymentInformationNoCreditCardAvalible.getVisibility() == View.VISIBLE) {
                        paymentInformationNoCreditCardAvalible.setVisibility(View.GONE);
                    }
                }
                break;
            case 113:
                // Result 113 shows a login-needed toast and closes this screen.
                ToastUtils.showToast(R.string.edit_profile_login_needed, Toast.LENGTH_LONG);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        if (this.paymentInfoBroadcastReceiver != null) {
            this.unregisterReceiver(paymentInfoBroadcastReceiver);
        }
    }

    private class PaymentInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (!TextUtils.isEmpty(intentAction)) {
                // Only "login_success" is handled; it builds the list and fetches cards for the
                // signed-in user.
                if (intentAction.equals("login_success")) {
                    initView();
                }
            }
        }
    }
    private void getData() {
        showDialogWithMessage(getResources().getString(R.string.loading));
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        String urlTemp = AldanoAPIURLs.getUserCards();
        // The common parameters go into the query string, while the bare template is passed
        // separately as the request code that onSuccess matches.
        String url = HttpParameterGenerator.appendParamsWithURL(urlTemp, params);
        AldanoHTTPRequestHelper.getInstance().get(mContext, urlTemp, url, this);
    }

    private void initTitle(String titleText) {
        ImageView navigationIv = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTv = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        // The top-bar menu text is relabelled as a done action that exits through onBackPressed.
        TextView bookingHistotyTv = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        bookingHistotyTv.setText(getString(R.string.shop_collection_done));
        bookingHistotyTv.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlack));
        bookingHistotyTv.setOnClickListener(this);
        navigationIv.setOnClickListener(this);
        navigationIv.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        titleTv.setText(titleText);
        titleTv.setGravity(Gravity.LEFT);
        titleTv.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
    }

    private void initView() {
        ((Button) findViewById(R.id.activity_payment_info_add_new_payment_button)).setOnClickListener(this);
        RecyclerView cardListRecyclerView = (RecyclerView) findViewById(R.id.activity_payment_info_content_recyclerview);
        cardListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardListRecyclerView.setNestedScrollingEnabled(true);
        paymentInfoMethodRecyclerAdapter =
                new AldanoPaymentInfoMethodRecyclerAdapter(this, cardList);
        cardListRecyclerView.setAdapter(paymentInfoMethodRecyclerAdapter);
        paymentInformationNoCreditCardAvalible = (TextView) findViewById(R.id.activity_payment_no_credit_card_notice);
        getData();
    }

    public void setDefaultCard(int position) {
        showDialogWithMessage(getString(R.string.loading));
        // Sends the chosen card's customer_id with default=1 and the login token.
        String customer_id = cardList.get(position).getCustomer_id();
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        params.put("customer_id", customer_id);
        params.put("default", "1");
        params.put("login_token", getUserLoginCache().getLoginToken());
        String urlTemp = AldanoAPIURLs.getSetDefault();
        String url = HttpParameterGenerator.appendParamsWithURL(urlTemp, params);
        // The inline listener keeps this response out of onSuccess. On success cardList is not
        // changed here; the adapter is only told to redraw.
        AldanoHTTPRequestHelper.getInstance().get(mContext, urlTemp, url, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String string, String s1) {
                dismissBaseDialog();
                paymentInfoMethodRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string, VolleyError ve) {
                dismissBaseDialog();
                handleRequestFailure(ve);
            }
        });
    }

    public void deleteCard(int position) {
        // Nothing happens if DialogUtils.isActivityIllegal reports the activity unusable.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity()))
            return;
        // The card is captured when the dialog opens, so confirming deletes that card even if the
        // list changes in the meantime.
        final AldanoCreditCardBean dataItem = cardList.get(position);
        String last4 = dataItem.getLast4();
        // The confirmation message is formatted with the card's last four digits.
        showAlterDialog(getString(R.string.payment_info_deletecard_title),
                String.format(getString(R.string.payment_info_deletecard_message), last4),
                getString(R.string.payment_info_deletecard_yes), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogWithMessage(getString(R.string.loading));

                String customer_id = dataItem.getCustomer_id();
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                params.put("customer_id", customer_id);
                String url = AldanoAPIURLs.getDeleteCard();
                String urlWithParams = HttpParameterGenerator.appendParamsWithURL(url, params);
                // The reply goes to this activity's onSuccess, which reloads the list through
                // getData.
                AldanoHTTPRequestHelper.getInstance().post(mContext, url, urlWithParams, params, AldanoPaymentInfoActivity.this);
            }
        },new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
        );
    }
}
