/*
 * Shows a referral screen that fetches the user's referral link and lets them share or copy it. If
 * the user is logged in, onCreate builds the view, and building it ends by posting a referral-link
 * request. Otherwise it starts login for a result, and a receiver for the login_success broadcast
 * builds the view later. onSuccess parses the response into referBean, opens the share dialog and
 * shows the link on the copy button; the share and copy clicks do nothing while referBean is null.
 * The receiver is registered in onCreate and removed in onDestroy.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoReferBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.HashMap;

/**
 * This Activity use to refer something to friends
 */
public class AldanoReferActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {


    /**
     * Disabled in initView and enabled only once a non-empty referral link arrives.
     */
    private Button shareInviteButton;
    private Button copyLinkButton;
    /**
     * Hidden until a link arrives, then shown together with the copy button.
     */
    private TextView copyLinkDescriptionTextView;
    private ReferBroadcastReceiver broadcastReceiver;

    /**
     * The parsed referral response; null until onSuccess, and every handler that needs it checks
     * for null first.
     */
    private AldanoReferBean referBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_referral_content);
        initTitle(getString(R.string.fragment_referral_action_bar_title));
        // When logged out the view is not built. Login is launched for a result, and the receiver
        // below builds the view once a login_success broadcast arrives.
        if (getUserLoginCache().isLogin()) {
            initView();
        } else {
            startActivityForResult(new Intent(this, AldanoLoginActivity.class), 0);
        }
        // Registered whatever the login state, and unregistered in onDestroy.
        broadcastReceiver = new ReferBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        registerReceiver(broadcastReceiver,filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the loading dialog shown before the FAQ web view was opened, once the user comes
        // back.
        dismissBaseDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // login screen was left without logging in
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;
            case R.id.fragment_referral_share_invite_button:
                // Clicks made before the referral response arrives do nothing.
                if (referBean != null) {
                    shareReferral();
                }
                break;
            case R.id.fragment_referral_copy_link_button:
                if (referBean != null) {
                    clipboardCopyUrl();
                }
                break;
            case R.id.fragment_referral_faq_link:
                if (AldanoUtils.isOnline(getAldanoBaseActivity())) {
                    showDialogWithMessage(getString(R.string.loading));
                    AldanoShareBean shareBean = new AldanoShareBean();
                    Intent intent = new Intent(getAldanoBaseActivity(), AldanoWebViewActivity.class);
                    // Debug builds open the FAQ page on the test server.
                    shareBean.setShareURLString(AldanoHTTPRequestHelper.isDebug ? "http://test.referral.example/referral/use_in_app" : "http://www.referral.example/referral/use_in_app");
                    shareBean.setShareContentTitleString(getString(R.string.referral_faq_title));
                    intent.putExtra("share_bean", shareBean);
                    startActivity(intent);
                } else {
                    getAldanoBaseActivity().showNoNetworkAlertDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String apiTAG, String responseJson) {
        // Only the referral-link response is handled, but the loading dialog is dismissed for any
        // tag.
        if (apiTAG.equalsIgnoreCase("api_Referral_Referral_link")) {
            if (!TextUtils.isEmpty(responseJson)) {
                referBean = new AldanoReferBean();
                // fromJson's result replaces the instance created just above; it may be null,
                // which the next check handles.
                referBean = JsonUtils.fromJson(responseJson, AldanoReferBean.class);

                if (referBean != null && referBean.getDatabean() != null) {
                    String data = referBean.getDatabean().getReferralLink();
                    if (!TextUtils.isEmpty(data)) {
                        // A usable link opens the share dialog at once. It then enables sharing
                        // and reveals the copy button, which shows the link itself as its text.
                        shareReferral();
                        shareInviteButton.setEnabled(true);
                        copyLinkButton.setText(data);
                        copyLinkButton.setVisibility(View.VISIBLE);
                        copyLinkDescriptionTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        dismissBaseDialog();
    }

    @Override
    public void onFailure(String apiTAG, VolleyError error) {
        // The base activity handles the failure before the loading dialog closes.
        handleRequestFailure(error);
        dismissBaseDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * init view data
     */
    private void initView() {
        // All lookups and listeners are set here rather than in onCreate, so the screen stays
        // unwired until login. This method runs again each time the receiver gets a login_success
        // broadcast.
        TextView referralTitleTextView = findViewById(R.id.fragment_referral_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), referralTitleTextView, R.font.montserrat_bold);

        TextView referralBodyTextView = findViewById(R.id.fragment_referral_body);
        AldanoUtils.applyFont(getAldanoBaseContext(), referralBodyTextView, R.font.opensans_semibold);

        shareInviteButton = findViewById(R.id.fragment_referral_share_invite_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), shareInviteButton, R.font.opensans_semibold);
        shareInviteButton.setOnClickListener(this);
        // Starts disabled; onSuccess enables it when a link is present.
        shareInviteButton.setEnabled(false);

        copyLinkDescriptionTextView = findViewById(R.id.fragment_referral_copy_link_description);
        AldanoUtils.applyFont(getAldanoBaseContext(), copyLinkDescriptionTextView, R.font.opensans_regular);
        copyLinkDescriptionTextView.setVisibility(View.GONE);

        copyLinkButton = findViewById(R.id.fragment_referral_copy_link_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), copyLinkButton, R.font.opensans_semibold);
        copyLinkButton.setOnClickListener(this);
        copyLinkButton.setVisibility(View.GONE);

        TextView faqLinkTextView = findViewById(R.id.fragment_referral_faq_link);
        AldanoUtils.applyFont(getAldanoBaseContext(), faqLinkTextView, R.font.opensans_regular);
        // ORs in the underline flag so that the view's existing paint flags are kept.
        faqLinkTextView.setPaintFlags(faqLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        faqLinkTextView.setOnClickListener(this);

        ImageView giftImageView = findViewById(R.id.fragment_referral_gift_image);
        ImageLoader.with(getAldanoBaseActivity()).load(R.drawable.gift_refer).into(giftImageView);
        // Fetching the link comes last, after the buttons it updates have been bound.
        getShareData();
    }

    /**
     * init the activity title view
     *
     * @param title -the title
     */
    private void initTitle(String title) {
        ImageView goBackImage = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleText = findViewById(R.id.app_bar_simple_title_textview);
        goBackImage.setOnClickListener(this);
        goBackImage.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        // set title text
        titleText.setText(title);
        titleText.setGravity(Gravity.LEFT);
        titleText.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36F), 0, 0, 0);
    }

    /**
     * get referral information
     */
    private void getShareData() {
        String token = getUserLoginCache().getLoginToken();
        String email = getUserLoginCache().getEmail();
        // A missing token or email opens the login screen with a plain start, not for a result, so
        // onActivityResult is not involved.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(email)) {
            startActivity(new Intent(getAldanoBaseContext(), AldanoLoginActivity.class));
        } else {
            if (AldanoUtils.isOnline(getAldanoBaseContext())) {
                showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
                // The email parameter prefers the cached user name and falls back to the cached
                // email; if both are empty, no email is sent.
                if (!TextUtils.isEmpty(getUserLoginCache().getUserName())) {
                    params.put("email", getUserLoginCache().getUserName());
                } else if (!TextUtils.isEmpty(getUserLoginCache().getEmail())) {
                    params.put("email", getUserLoginCache().getEmail());
                }
                // The response comes back through onSuccess or onFailure under the same api tag.
                AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseActivity(), "api_Referral_Referral_link", params, this);
            } else {
                getAldanoBaseActivity().showNoNetworkAlertDialog();
            }
        }
    }

    /**
     * share to social network
     */
    private void shareReferral() {
        // isActivityIllegal guards against opening the share dialog on a finishing or destroyed
        // activity, since the response may arrive late. Nothing is shared when a nested share
        // section is missing.
        if (referBean != null && !DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            AldanoShareBean shareBean = new AldanoShareBean();
            AldanoReferBean.ReferralShare shareData = referBean.getDatabean().getReferralShare();
            String referralLink = referBean.getDatabean().getReferralLink();
            if (shareData == null || shareData.getEmail() == null || shareData.getFacebook() == null
                    || shareData.getWechat() == null || shareData.getWhatsapp() == null || shareData.getSMS() == null) {
                return;
            }
            shareBean.setShareToEmailContent(shareData.getEmail().getContent());
            shareBean.setShareToEmailTitle(shareData.getEmail().getTitle());
            shareBean.setShareToFacebookTitle(shareData.getFacebook().getTitle());
            shareBean.setShareToFacebookContent(shareData.getFacebook().getContent());
            shareBean.setShareToWeChatTitle(shareData.getWechat().getTitle());
            shareBean.setShareToWeChatContent(shareData.getWechat().getContent());
            shareBean.setShareToWhatsAppContent(shareData.getWhatsapp().getContent());
            shareBean.setShareSMSString(shareData.getSMS().getContent());
            // Each channel's title and content come from the response, while the one referral link
            // is shared on all of them.
            shareBean.setShareURLString(referralLink);
            shareBean.setShareSource("Referral");
            share(shareBean, R.layout.share);
        }
    }

    /**
     * Copy the link
     */
    private void clipboardCopyUrl() {
        if (referBean != null) {
            // Copies the same link shown on the copy button, then records a tracking event.
            String data = referBean.getDatabean().getReferralLink();
            AldanoUtils.copyTextToClip(AldanoReferActivity.this, data);
            Tracking.report("Refer_a_Friend");
        }
    }

    /**
     * Listens for the login_success action, so a login completed in another screen wires up this
     * one and fetches the link.
     */
    private class ReferBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Each matching broadcast rebinds the views and sends a new link request.
                if (action.equals("login_success")) {
                    initView();
                }
            }
        }
    }

}
