/*
 * Shows a referral screen that, as soon as its view is built, posts a referral-link request for
 * the cached user and parses the JSON reply into referBean. A successful reply enables the invite
 * button, shows the link on the copy button and opens a bottom-sheet share menu right away. Each
 * share entry takes the bean's text for its channel, or the referral link, and hands it to an
 * outside app: WhatsApp, Facebook share or Messenger, WeChat chat or moments (through
 * shareToWechat), email, SMS or the clipboard. referBean and the single reused shareDialog are
 * shared by all handlers, and most handlers close the sheet once they have handed off. If no login
 * token or email is cached, the login activity is opened instead of sending the request.
 */
package com.aldano.gui.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.zenrira.bean.AldanoReferBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.update.NetworkControl;
import com.aldano.gui.utils.AldanoUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * Serves as the click listener for its own three views and as the HTTP callback, so getShareData
 * can pass this to the request helper and have the reply come back to onSuccess or onFailure.
 */
public class AldanoReferFragment extends AldanoBaseFragment implements View.OnClickListener, AldanoHTTPRequestListener  {
    private static final String TAG = AldanoReferFragment.class.getSimpleName();
    //views
    private TextView titleTextView;
    private TextView bodyTextView;
    private Button shareInviteButton;
    private TextView copyLinkDescriptionTextView;
    private Button copyLinkButton;
    private TextView faqTextView;
    //data
    private AldanoReferBean referBean;
    /**
     * Built lazily on the first shareReferral call and kept afterwards, so later calls reuse the
     * same view tree and attach their listeners to it again.
     */
    private BottomSheetDialog shareDialog;
    /**
     * WeChat API handle, created again from the app id string resource each time a WeChat share
     * starts.
     */
    private IWXAPI api;
    /**
     * Replaced by a fresh manager on each Facebook or Messenger tap. The Facebook SDK reports
     * dialog results through a CallbackManager's onActivityResult, so whatever receives those
     * activity results has to pass them to this field.
     */
    public CallbackManager callbackManager;


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host may have no action bar, so the title is set only when one is returned.
        ActionBar actionBar = getAldanoSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.fragment_referral_action_bar_title);

        }
        View v = inflater.inflate(R.layout.fragment_referral_content, container, false);
        titleTextView = (TextView) v.findViewById(R.id.fragment_referral_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, "Montserrat-Bold.ttf");

        bodyTextView = (TextView) v.findViewById(R.id.fragment_referral_body);
        AldanoUtils.applyFont(getAldanoBaseContext(), bodyTextView, "OpenSans-Semibold.ttf");

        // The invite button starts disabled. onSuccess enables it only after a non-empty referral
        // link arrives.
        shareInviteButton = (Button) v.findViewById(R.id.fragment_referral_share_invite_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), shareInviteButton, "OpenSans-Semibold.ttf");
        shareInviteButton.setOnClickListener(this);
        shareInviteButton.setEnabled(false);

        // Hidden until onSuccess has a link. From then on the copy button shows the link itself as
        // its label.
        copyLinkDescriptionTextView = (TextView) v.findViewById(R.id.fragment_referral_copy_link_description);
        AldanoUtils.applyFont(getAldanoBaseContext(), copyLinkDescriptionTextView, "OpenSans-Regular.ttf");
        copyLinkDescriptionTextView.setVisibility(View.GONE);

        copyLinkButton = (Button) v.findViewById(R.id.fragment_referral_copy_link_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), copyLinkButton, "OpenSans-Semibold.ttf");
        copyLinkButton.setOnClickListener(this);
        copyLinkButton.setVisibility(View.GONE);

        faqTextView = (TextView) v.findViewById(R.id.fragment_referral_faq_link);
        AldanoUtils.applyFont(getAldanoBaseContext(), faqTextView, "OpenSans-Regular.ttf");
        // ORs in the underline flag so that the paint flags the view already has are kept.
        faqTextView.setPaintFlags(faqTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        faqTextView.setOnClickListener(this);

        ImageView giftImageView = (ImageView) v.findViewById(R.id.fragment_referral_gift_image);
        ImageLoader.with(this)
                .load(R.drawable.gift_refer)
                .into(giftImageView);

        // Sends the request before the view is returned. The loading dialog this shows is closed
        // again in onSuccess or onFailure.
        getShareData();
        getMixpanelAPI().track("Referral_View");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog still open when the user comes back, such as the one shown
        // just before the FAQ web view was started.
        dismissBaseProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Handles the home button. It closes the share sheet if it is open, then sends the
            // drawer-click broadcast for a receiver elsewhere, and returns true so the event goes
            // no further.
            case android.R.id.home:
                if(shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    //broadcast a event
                    activity.sendBroadcast(new Intent("broadcast_drawer_layout_clicked"));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 113 are handled. When the host is MainActivity, it selects
        // navigation item 0 and swaps in a new home fragment.
        if (requestCode == 113) {
            AldanoBaseActivity activity = getAldanoBaseActivity();
            if (activity instanceof MainActivity) {
                MainActivity ma = (MainActivity) activity;
                ma.selectLeftNavigation(0);
                ma.replaceFragment(new AldanoHomeFragment());
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Picks the action by view id. Each of the three branches records an analytics event
        // before doing anything else, so the tap is tracked even when nothing further happens.
        switch (v.getId()) {
            case R.id.fragment_referral_copy_link_button:
                getMixpanelAPI().track("Referral_Copy_Link_Click");
                // Before onSuccess has parsed a reply there is nothing to copy, so the tap is only
                // tracked.
                if (referBean != null) {
                    clipboardCopyUrl();
                }
                break;
            case R.id.fragment_referral_faq_link:
                getMixpanelAPI().track("Referral_Terms_And_Conditions_Click");
                // With a connection, shows a loading dialog and opens the web view with a share
                // bean that carries the FAQ title and URL. The request helper's debug flag chooses
                // which of the two URLs is used, and onResume closes the dialog on return.
                if (NetworkControl.isConnect(getAldanoBaseActivity())) {
                    showDialogWithMessage(getString(R.string.loading));
                    AldanoShareBean shareBean = new AldanoShareBean();
                    Intent intent = new Intent(getAldanoBaseActivity(), AldanoWebViewActivity.class);
                    shareBean.setShareBrowserURLString(AldanoHTTPRequestHelper.isDebug ? "http://dev.example/referral/use_in_app" : "http://www.example/referral/use_in_app");
                    shareBean.setShareBrowserTitleString(getString(R.string.referral_faq_title));
                    intent.putExtra("share_bean", shareBean);
                    startActivity(intent);
                } else {
                    // Without a connection, the base activity shows its alert and nothing is
                    // opened.
                    getAldanoBaseActivity().showNoNetworkAlertDialog();
                }
                break;
            case R.id.fragment_referral_share_invite_button:
                getMixpanelAPI().track("Referral_Share_Click");
                // Reopens the share sheet. The button is only enabled once a link exists, and this
                // check also covers taps that come before the bean is set.
                if(referBean != null) {
                    shareReferral();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onSuccess(String tag, String object) {
        // Only replies tagged with the referral request and carrying a non-empty body are parsed.
        // Any other reply goes straight to closing the progress dialog.
        if (tag.equalsIgnoreCase("api_Referral_Referral_link") && !TextUtils.isEmpty(object)) {
            referBean = new AldanoReferBean();
            // fromJson replaces the bean built on the line above. Gson returns null when the body
            // is a JSON null, which the check below catches.
            referBean = getGson().fromJson(object, AldanoReferBean.class);
            if (referBean != null) {
                // Opens the share sheet as soon as a valid reply arrives, so the user sees the
                // options without pressing invite. This happens even if the link turns out to be
                // empty.
                shareReferral();
                String shareLink = referBean.getDatabean().getReferralLink();
                // An empty link leaves the invite button disabled and the copy controls hidden,
                // although the sheet has already been shown.
                if (!TextUtils.isEmpty(shareLink)) {
                    shareInviteButton.setEnabled(true);
                    copyLinkButton.setText(shareLink);
                    copyLinkButton.setVisibility(View.VISIBLE);
                    copyLinkDescriptionTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs for every tag, so the loading dialog closes even when the reply is ignored.
        dismissBaseProgressDialog();
    }
    @Override
    public void onFailure(String tag, VolleyError error) {
        // Error reporting is left to the base fragment. The loading dialog is then closed so it
        // does not stay up after a failed request.
        handleRequestFailure(error);
        dismissBaseProgressDialog();
    }

    /**
     * Sends the request only when both a login token and an email are cached. Otherwise it starts
     * the login activity and sends nothing.
     */
    private void getShareData() {
        String token = getUserLoginCache().getLoginToken();
        String email = getUserLoginCache().getEmail();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(email)) {
            if (NetworkControl.isConnect(getAldanoBaseContext())) {
                showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                HashMap<String , String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
                // The email parameter prefers the cached user name and falls back to the cached
                // email. For example, an empty user name with a non-empty cached email sends that
                // email.
                if (!TextUtils.isEmpty(getUserLoginCache().getUserName())) {
                    params.put("email", getUserLoginCache().getUserName());
                } else if (!TextUtils.isEmpty(getUserLoginCache().getEmail())) {
                    params.put("email", getUserLoginCache().getEmail());
                }
                // Posted under the same tag that onSuccess matches, with this fragment as the
                // listener.
                AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseActivity(), "api_Referral_Referral_link", params, this);
            } else {
                // Without a connection, no request is made and no loading dialog is shown, so
                // nothing is left to close later.
                getAldanoBaseActivity().showNoNetworkAlertDialog();
            }
        } else {
            Intent intent = new Intent(getAldanoBaseContext(), AldanoLoginActivity.class);
            this.startActivity(intent);
        }
    }

    private void shareReferral() {
        // Returns early when detached or finishing, because the bottom sheet needs a live activity
        // window.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (shareDialog == null) {
            shareDialog = new BottomSheetDialog(getAldanoBaseActivity());
            shareDialog.setContentView(R.layout.share);
        }
        // All entries except Messenger are wired only when a bean exists. Their listeners capture
        // referShare and the analytics map as final locals from this call.
        if(referBean != null) {
            // One map is shared by every item listener set up in this call. Each tap overwrites
            // the Name key before the event is tracked, so only the latest channel name is sent.
            final HashMap<String, Object> mixpanelParameterMap = new HashMap<>();
            final AldanoReferBean.ReferralShare referShare = referBean.getDatabean().getReferralShare();

            // The heading is styled without a null check, unlike the item views below.
            TextView shareToTextView = (TextView)shareDialog.findViewById(R.id.share_share_to_textview);
            AldanoUtils.applyFont(getAldanoBaseContext(), shareToTextView, "OpenSans-Bold.ttf");

            TextView cancelTextView = (TextView)shareDialog.findViewById(R.id.share_cancel_textview);
            if(cancelTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), cancelTextView, "OpenSans-Bold.ttf");
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
            }

            // Each item view is looked up in the sheet layout and wired only if it exists, so a
            // layout without an entry just leaves that entry out.
            TextView whatsappTextView = (TextView)shareDialog.findViewById(R.id.share_whatsapp_textview);
            if(whatsappTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), whatsappTextView, "OpenSans-Bold.ttf");
                whatsappTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","Whatsapp");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);

                        // Checks for the WhatsApp package first. If it is missing, a toast appears
                        // and the sheet closes. If it is present, the channel text is sent
                        // straight to that package as plain text with ACTION_SEND.
                        if(AldanoUtils.isPackageInstalled("com.whatsapp",getAldanoBaseContext())) {
                            if (referShare != null) {
                                String whatsappContent = referShare.getWhatsapp().getContent();
                                // Empty WhatsApp text sends nothing and leaves the sheet open.
                                if (!TextUtils.isEmpty(whatsappContent)) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, whatsappContent);
                                    sendIntent.setType("text/plain");
                                    sendIntent.setPackage("com.whatsapp");
                                    startActivity(sendIntent);

                                    if (shareDialog != null && shareDialog.isShowing()) {
                                        shareDialog.dismiss();
                                    }
                                }
                            }
                        }else {
                            Toast.makeText(getAldanoBaseContext(), getString(R.string.share_no_app), Toast.LENGTH_SHORT).show();

                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    }
                });
            }

            TextView facebookTextView = (TextView)shareDialog.findViewById(R.id.share_facebook_textview);
            if(facebookTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), facebookTextView, "OpenSans-Bold.ttf");
                facebookTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","Facebook");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);
                        // A new manager is created on every tap and replaces the field, so only
                        // the latest Facebook dialog's callback is registered on it.
                        callbackManager = CallbackManager.Factory.create();
                        ShareDialog facebookShareDialog = new ShareDialog(getAldanoBaseActivity());
                        // All three outcomes show a toast and close the sheet if it is still
                        // showing.
                        facebookShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Toast.makeText(getAldanoBaseContext(),getString(R.string.share_success),Toast.LENGTH_LONG).show();
                                if(shareDialog !=null && shareDialog.isShowing()){
                                    shareDialog.dismiss();
                                }
                            }
                            @Override
                            public void onError(FacebookException error) {
                                Toast.makeText(getAldanoBaseContext(), getString(R.string.share_failed), Toast.LENGTH_LONG).show();
                                error.printStackTrace();
                                if(shareDialog !=null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                            }
                            @Override
                            public void onCancel() {
                                Toast.makeText(getAldanoBaseContext(), getString(R.string.share_canceled), Toast.LENGTH_LONG).show();
                                if(shareDialog !=null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                            }
                        });

                        // Opens only when the SDK reports it can show link content. The URL comes
                        // from the referral link and the quote from the Facebook text. If canShow
                        // is false, or the link is empty, nothing happens and the sheet stays
                        // open.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {

                            AldanoReferBean.Facebook fb = referShare.getFacebook();
                            String shareLink = referBean.getDatabean().getReferralLink();
                            if(!TextUtils.isEmpty(shareLink)) {
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(shareLink))
                                        .setQuote(fb.getContent())
                                        .build();
                                facebookShareDialog.show(linkContent);

                                // The sheet closes right after the Facebook dialog opens, so the
                                // dismiss calls in the callbacks usually find it already closed.
                                if(shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                            }
                        }
                    }
                });
            }

            TextView weixinTextView = (TextView)shareDialog.findViewById(R.id.share_wechat_textview);
            if(weixinTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), weixinTextView, "OpenSans-Bold.ttf");
                weixinTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","Wechat_Chat");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);
                        api = WXAPIFactory.createWXAPI(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.wechat_appid));
                        // Copies the WeChat title, the WeChat content and the referral link into a
                        // fresh share bean. Empty values are skipped so their setters are never
                        // called, and shareToWechat treats null values as unset.
                        AldanoShareBean shareBean = new AldanoShareBean();
                        String weChatTitle = referBean.getDatabean().getReferralShare().getWechat().getTitle();
                        String weChatContent = referBean.getDatabean().getReferralShare().getWechat().getContent();
                        String linkUrl = referBean.getDatabean().getReferralLink();
                        if (!TextUtils.isEmpty(weChatTitle)) {
                            shareBean.setShareTitle(weChatTitle);
                        }
                        if (!TextUtils.isEmpty(weChatContent)) {
                            shareBean.setShareContentString(weChatContent);
                        }
                        if (!TextUtils.isEmpty(linkUrl)) {
                            shareBean.setShareURLString(linkUrl);
                        }
                        // Passes 0 as the WeChat scene for the chat entry. The moments entry below
                        // passes 1 instead.
                        shareToWechat(0, shareBean);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
            }

            TextView emailTextView = (TextView)shareDialog.findViewById(R.id.share_email_textview);
            if(emailTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), emailTextView, "OpenSans-Bold.ttf");
                emailTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","Email");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);
                        if(referBean != null) {
                            AldanoReferBean.Email emailObject = referShare.getEmail();
                            String emailTitle = emailObject.getTitle();
                            String emailContent = emailObject.getContent();
                            if (!TextUtils.isEmpty(emailTitle) && !TextUtils.isEmpty(emailContent)) {
                                // ACTION_SENDTO with a bare mailto: URI limits the chooser to
                                // email apps. Subject and body come from the email texts, and both
                                // must be non-empty or no intent is sent.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
                                emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);

                                startActivity(Intent.createChooser(emailIntent, getString(R.string.share_default_title)));
                            }

                            // The sheet closes whether or not the email intent was started.
                            if(shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    }
                });
            }

            TextView weixinMomentsTextView = (TextView)shareDialog.findViewById(R.id.share_wechat_moment_textview);
            if(weixinMomentsTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), weixinMomentsTextView, "OpenSans-Bold.ttf");
                weixinMomentsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","Wechat_Moment");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);
                        // Builds the bean exactly as the chat entry does, then sends it with scene
                        // 1.
                        AldanoShareBean shareBean = new AldanoShareBean();
                        String weChatTitle = referBean.getDatabean().getReferralShare().getWechat().getTitle();
                        String weChatContent = referBean.getDatabean().getReferralShare().getWechat().getContent();
                        String linkUrl = referBean.getDatabean().getReferralLink();
                        if (!TextUtils.isEmpty(weChatTitle)) {
                            shareBean.setShareTitle(weChatTitle);
                        }
                        if (!TextUtils.isEmpty(weChatContent)) {
                            shareBean.setShareContentString(weChatContent);
                        }
                        if (!TextUtils.isEmpty(linkUrl)) {
                            shareBean.setShareURLString(linkUrl);
                        }
                        shareToWechat(1, shareBean);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
            }

            TextView copyUrlTextView = (TextView)shareDialog.findViewById(R.id.share_copy_url_textview);
            if(copyUrlTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), copyUrlTextView, "OpenSans-Bold.ttf");
                copyUrlTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","Copy_Link");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);
                        // clipboardCopyUrl closes the sheet on both its success and failure paths.
                        clipboardCopyUrl();
                    }
                });
            }

            TextView smsTextView = (TextView)shareDialog.findViewById(R.id.share_sms_textview);
            if(smsTextView != null) {
                AldanoUtils.applyFont(getAldanoBaseContext(), smsTextView, "OpenSans-Bold.ttf");
                smsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mixpanelParameterMap.put("Name","SMS");
                        getMixpanelAPI().trackMap("Referral_Share_Item_Click", mixpanelParameterMap);
                        if(referBean != null) {
                            AldanoReferBean.SMS smsObject = referShare.getSMS();
                            if (!TextUtils.isEmpty(smsObject.getContent())) {
                                // Starts with an smsto: URI, then setData replaces it with sms:.
                                // The text goes in the sms_body extra, and if no app can handle
                                // the intent the exception becomes a toast.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                                intent.putExtra("sms_body", smsObject.getContent());
                                intent.setData(Uri.parse("sms:"));
                                try{
                                    startActivity(intent);
                                }catch (ActivityNotFoundException e){
                                    Toast.makeText(getAldanoBaseContext(), getString(R.string.share_no_app), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }

                            // The sheet closes whether the SMS text was empty, sent or failed.
                            if(shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    }
                });
            }
        }

        // The Messenger entry is wired after the bean check, so it is attached even when referBean
        // is null. It tracks under its own event name with a fresh map rather than the shared one.
        TextView messengerTextView = (TextView)shareDialog.findViewById(R.id.share_messenger_textview);
        if(messengerTextView != null) {
            AldanoUtils.applyFont(getAldanoBaseContext(), messengerTextView, "OpenSans-Bold.ttf");
            messengerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String , Object> mixpanelParameterMap = new HashMap<>();
                    mixpanelParameterMap.put("Name","Facebook_Messenger");
                    getMixpanelAPI().trackMap("Click_Reservation_Share_To",mixpanelParameterMap);
                    callbackManager = CallbackManager.Factory.create();
                    MessageDialog messageDialog = new MessageDialog(getAldanoBaseActivity());
                    messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Toast.makeText(getAldanoBaseContext(),getString(R.string.share_success),Toast.LENGTH_LONG).show();
                            if(shareDialog !=null && shareDialog.isShowing()){
                                shareDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(getAldanoBaseContext(),getString(R.string.share_canceled),Toast.LENGTH_LONG).show();
                            if(shareDialog !=null && shareDialog.isShowing()){
                                shareDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Toast.makeText(getAldanoBaseContext(), getString(R.string.share_failed), Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                            if(shareDialog !=null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    });

                    // If Messenger cannot show link content, a toast appears and the sheet stays
                    // open. Otherwise the bare referral URL is sent through the static show
                    // method, and the dialog built above is used only to register the callback.
                    if (MessageDialog.canShow(ShareLinkContent.class)) {
                        String shareLink = referBean.getDatabean().getReferralLink();
                        if(!TextUtils.isEmpty(shareLink)) {
                            ShareLinkContent referLinkContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(shareLink))
                                    .build();

                            MessageDialog.show(getAldanoBaseActivity(), referLinkContent);
                            if(shareDialog !=null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    }else{
                        Toast.makeText(getAldanoBaseContext(),getString(R.string.share_no_app),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Shown on every call, including the automatic one from onSuccess and each press of the
        // invite button.
        shareDialog.show();
    }

    /**
     * Builds a WeChat webpage message from the share bean and sends it to the scene given by flag.
     * If WeChat is not installed or does not support the API, only a toast is shown and nothing is
     * sent.
     */
    private void shareToWechat(int flag, AldanoShareBean shareBean) {
        api = WXAPIFactory.createWXAPI(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.wechat_appid));
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            WXWebpageObject webpage = new WXWebpageObject();
            // A null bean sends nothing and shows no toast.
            if (shareBean != null) {
                String shareURLString = shareBean.getShareURLString();
                if (shareURLString != null) {
                    webpage.webpageUrl = shareURLString;
                }
                // The message wraps the webpage object. Its URL stays unset when the bean has no
                // share URL.
                WXMediaMessage msg = new WXMediaMessage(webpage);

                // The title falls back in order: share title, then email title, then browser
                // title. For example, a bean with only a browser title set uses that title.
                String shareTitle = shareBean.getShareTitle();
                String emailTitle = shareBean.getShareToEmailTitle();
                if (shareTitle != null) {
                    msg.title = shareTitle;
                } else if (emailTitle != null) {
                    msg.title = emailTitle;
                } else {
                    msg.title = shareBean.getShareBrowserTitleString();
                }

                String shareContentString = shareBean.getShareContentString();
                if (shareContentString != null) {
                    msg.description = shareContentString;
                }

                // The thumbnail defaults to the app logo, which is used when there is no image
                // URL, when decoding fails or when any exception is thrown.
                String shareImageURLString = shareBean.getShareImageURLString();
                if (shareImageURLString != null) {
                    try {
                        // Converting new URL(...).toURI() into a File works only for file: URLs.
                        // Other schemes throw and fall into the catch, which uses the logo.
                        File resized = new File(new URL(shareImageURLString).toURI());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bmp = BitmapFactory.decodeFile(resized.getPath(), options);
                        if (bmp != null) {
                            // Scales the image to 100 by 100 pixels and recycles the original. The
                            // thumbnail is recycled too once it has been turned into bytes, since
                            // the message keeps only the byte array.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                            bmp.recycle();
                            byte[] thumbByteArray = AldanoUtils.bitmapToByteArray(thumbBmp, true);
                            msg.thumbData = thumbByteArray;
                            thumbBmp.recycle();
                        } else {
                            msg.thumbData = AldanoUtils.bitmapToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.aldano_logo), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.thumbData = AldanoUtils.bitmapToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.aldano_logo), true);
                    }
                } else {
                    msg.thumbData = AldanoUtils.bitmapToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.aldano_logo), true);
                }


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Each request gets a transaction id from buildTransaction, with msg as its
                // payload.
                req.transaction = AldanoUtils.buildTransaction(null);
                req.message = msg;
                // flag becomes the scene directly. Callers here pass 0 from the chat entry and 1
                // from the moments entry.
                req.scene = flag;
                api.sendReq(req);
            }
        } else {
            Toast.makeText(getAldanoBaseContext(), getString(R.string.share_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing without a bean. Otherwise it puts the referral link on the clipboard as a
     * plain-text clip whose label and text are both the link, shows a success toast, or a failure
     * toast if the link is empty, and closes the sheet either way.
     */
    private void clipboardCopyUrl() {
        if (referBean != null) {
            ClipboardManager cm = (ClipboardManager) getAldanoBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            String shareLink = referBean.getDatabean().getReferralLink();
            if (!TextUtils.isEmpty(shareLink)) {
                // Setting a new primary clip replaces whatever was on the clipboard before.
                cm.setPrimaryClip(ClipData.newPlainText(shareLink, shareLink));
                Toast.makeText(getAldanoBaseContext(), getString(R.string.share_copy_success), Toast.LENGTH_LONG).show();
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            } else {
                Toast.makeText(getAldanoBaseContext(), getString(R.string.share_copy_failed), Toast.LENGTH_LONG).show();
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        }
    }
}
