/*
 * Fetches the user's referral link, then lets the user share it through several channels, copy it,
 * or open a referral FAQ page. onCreate sets up the app bar and calls bindViews, which disables
 * the invite button, hides the copy button and starts requestReferralLink; a user without an id
 * and email is sent to the login screen instead. onSuccess stores the parsed AldanoReferBean in
 * referBean, the state every other action reads. On code "A120" with a non-empty link it opens the
 * share sheet at once, enables invite and reveals the copy controls. Progress is shown before
 * requests and dismissed on success, failure and resume.
 */
package com.aldano.zenrira.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.zenrira.bean.AldanoReferBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.HashMap;

import app.glide.ImageLoader;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import resources.R;

import router.Router;

/**
 * Show the referral share and copy link
 */
@RouteNode(path = "/AldanoReferActivity", desc = "分享邀请好友界面")
public class AldanoReferActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Enabled only after a usable referral link arrives in onSuccess.
     */
    public Button inviteButton;
    /**
     * Null until a non-empty response is parsed; the share and copy handlers check it before use.
     */
    public AldanoReferBean referBean;
    public Button copyLinkButton;
    public TextView copyLinkDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_fragment_referral_content);
        setupAppBar(getString(R.string.fragment_referral_action_bar_title));
        bindViews();
    }

    /**
     * Binds the views and requests the referral link.
     */
    public final void bindViews() {
        inviteButton = findViewById(R.id.fragment_referral_share_invite_button);

        AppUtils.setTypeface(getContext(), inviteButton, AldanoConstant.opensansSemiboldFont);

        inviteButton.setOnClickListener(this);
        // Stays disabled until onSuccess receives a link, so the invite cannot be tapped before
        // there is anything to share.
        inviteButton.setEnabled(false);

        copyLinkDescription = findViewById(R.id.fragment_referral_copy_link_description);
        copyLinkDescription.setVisibility(View.GONE);

        copyLinkButton = findViewById(R.id.fragment_referral_copy_link_button);
        AppUtils.setTypeface(getContext(), copyLinkButton, AldanoConstant.opensansSemiboldFont);
        copyLinkButton.setOnClickListener(this);
        // The copy button and its description stay hidden until a link is known; onSuccess reveals
        // both together.
        copyLinkButton.setVisibility(View.GONE);

        TextView faq = findViewById(R.id.fragment_referral_faq_link);
        // OR-ing keeps the text's existing paint flags and only adds the underline.
        faq.setPaintFlags(faq.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        faq.setOnClickListener(this);

        ImageView giftImageView = findViewById(R.id.fragment_referral_gift_image);
        ImageLoader.with(getActivity()).load(R.drawable.gift_refer)
                .into(giftImageView);

        // Called last, after every view it later writes to in onSuccess has been looked up.
        requestReferralLink();
    }

    /**
     * share referral code..
     */
    public final void shareReferral() {
        if (referBean != null) {
            // Sharing is skipped when ActivityUtils reports the activity as not valid; this method
            // can run from the network callback, after the user may have left.
            if (ActivityUtils.isActivityValid(getActivity())) {
                AldanoShareBean shareBean = new AldanoShareBean();
                AldanoReferBean.ReferralShare share = referBean.getDatabean().getReferralShare();
                String referralLink = referBean.getDatabean().getReferralLink();
                // All five channel entries must be present; if any one is missing, no share sheet
                // is shown at all, not even for the channels that exist.
                if (share == null || share.getEmail() == null || share.getFacebook() == null
                        || share.getWechat() == null || share.getWhatsapp() == null || share.getSMS() == null) {
                    return;
                }

                shareBean.setShareToEmailContent(share.getEmail().getContent());
                shareBean.setShareToEmailTitle(share.getEmail().getTitle());
                shareBean.setShareToFacebookTitle(share.getFacebook().getTitle());
                shareBean.setShareToFacebookContent(share.getFacebook().getContent());
                shareBean.setShareToWeChatTitle(share.getWechat().getTitle());
                shareBean.setShareToWeChatContent(share.getWechat().getContent());
                shareBean.setShareToWhatsAppContent(share.getWhatsapp().getContent());
                shareBean.setShareSMSString(share.getSMS().getContent());
                // The link goes in as a separate URL field, apart from the per-channel texts.
                shareBean.setShareURLString(referralLink);
                shareBean.setShareSource("Referral");

                share(shareBean);
            }
        }
    }

    /**
     * copy link
     */
    public final void copyReferralLink() {
        if (referBean != null) {
            // Copies the raw link, the same text that onSuccess puts on the copy button.
            AppUtils.copyToClipboard(this, referBean.getDatabean().getReferralLink());

            // Tracked only when a copy is attempted, that is when referBean exists, and with no
            // extra properties.
            AnalyticsTracker.trackEvent("Refer_a_Friend", null);
        }

    }

    /**
     * This will request referral link.
     */
    public final void requestReferralLink() {
        String userId = getUserCache().getUid();
        String email = getUserCache().getEmail();

        // Both the user id and the email are required. Without either, the login screen opens and
        // this screen stays with invite disabled.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(email)) {
            if (!AppUtils.isNetworkAvailable(getContext())) {
                // Returns before showDefaultProgress, so no progress is left waiting for a
                // callback.
                getActivity().reportPage();
                return;
            }

            showDefaultProgress();
            HashMap<String, String> map = RequestParams.getCommonParams(getContext());
            // The email is added on top of the common parameters.
            if (!TextUtils.isEmpty(getUserCache().getEmail())) {
                map.put("email", getUserCache().getEmail());
            } else if (!TextUtils.isEmpty(getUserCache().getEmail())) {
                map.put("email", getUserCache().getEmail());
            }

            // The reply comes back to onSuccess or onFailure under the tag
            // api_Referral_Referral_link.
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Referral_Referral_link", map, this);
        } else {
            Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoLoginActivity", null);
        }

    }

    /**
     * setup the app bar
     *
     * @param titleText action bar title
     */
    public final void setupAppBar(String titleText) {
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title = findViewById(R.id.app_bar_simple_title_textview);

        navigation.setOnClickListener(this);
        title.setText(titleText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_referral_share_invite_button) {
            if (referBean != null) {
                shareReferral();
            }

        } else if (id == R.id.fragment_referral_copy_link_button) {
            if (referBean != null) {
                copyReferralLink();
            }

        } else if (id == R.id.fragment_referral_faq_link) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // No request callback dismisses this progress; onResume clears it when the user
                // comes back from the FAQ page.
                showDefaultProgress();

                // The FAQ address uses the current city's country URL segment as its first path
                // part, so it depends on the city cache.
                String countryCode = getCityCache().getCurrentCity().getCountry_url();
                SocialNotificationBean bookBean = new SocialNotificationBean(
                        "19",
                        "https://www.tablebooking.example/" + countryCode + "/referral/refer");

                AldanoNotificationModel.dispatchBean(currentActivity, bookBean);
            } else {
                getActivity().reportPage();
            }

        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    /**
     * Request failed message.
     *
     * @param apiTag request unique name
     * @param error  the error message
     */
    @Override
    public void onFailure(String apiTag, AldanoNetworkError error) {
        showNetworkError(error);
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears progress left by the FAQ click, which has no callback of its own to dismiss it.
        dismissProgress();
    }

    /**
     * Request successfully data fetch.
     *
     * @param apiTag request unique name
     * @param result json string response
     */
    @Override
    public void onSuccess(String apiTag, String result) {
        if (apiTag.equalsIgnoreCase("api_Referral_Referral_link")) {
            if (!TextUtils.isEmpty(result)) {
                referBean = new AldanoReferBean();
                referBean = JsonUtils.fromJson(result, AldanoReferBean.class);

                // A null parse result leaves the buttons as they are.
                if (referBean != null) {
                    // Only code "A120" with a data section is acted on; any other code leaves the
                    // buttons as bindViews set them.
                    if ("A120".equalsIgnoreCase(referBean.getCODE()) && referBean.getDatabean() != null) {

                        String referralLink = referBean.getDatabean().getReferralLink();
                        if (!TextUtils.isEmpty(referralLink)) {
                            // Automatic popup the share view.
                            shareReferral();
                            inviteButton.setEnabled(true);
                            // The copy button's own label is the link text.
                            copyLinkButton.setText(referralLink);
                            copyLinkButton.setVisibility(View.VISIBLE);
                            copyLinkDescription.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
        // Runs for every tag and also for an empty body, so progress never stays up after a
        // success callback.
        dismissProgress();
    }

    @Override
    public void onCancel(String action, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, action, error);
    }
}
