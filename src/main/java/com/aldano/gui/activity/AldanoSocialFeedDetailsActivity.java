/*
 * Displays one social feed post and its comments, and lets the signed-in user comment, delete
 * comments, change the post's privacy or delete the post. onCreate takes the post either as a
 * serialized FeedBean extra or as a feed ID to fetch; either path ends in displayViews followed by
 * sendRequestGetComments. Each server call shows the base loading dialog and dismisses it in its
 * listener, then checks the CODE field of the JSON reply for A120 before changing the screen. Any
 * change to comments, privacy or the post itself is announced with the
 * social_update_datasource_action broadcast. A login_success broadcast retries the fetch-by-ID
 * path.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.bizreservation.bean.AldanoAddCommentBean;
import com.aldano.bizreservation.bean.AldanoFeedDetailsBean;
import com.aldano.bizreservation.bean.AldanoGetCommentsBean;
import com.aldano.bizreservation.bean.AldanoTimeLineResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.view.RoundedImageView;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Handles the feed-details fetch through its own onSuccess and onFailure, while the comment, add,
 * delete and privacy requests each use their own anonymous listener.
 */
public class AldanoSocialFeedDetailsActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener {
    /**
     * Set only when the Intent carries a feedID instead of a FeedBean; the login receiver uses it
     * to retry the fetch, so it stays null on the bean path.
     */
    private String feedIDString;
    /**
     * Registered in onCreate and unregistered in onDestroy; nulling it after unregistering keeps a
     * second onDestroy pass from unregistering it again.
     */
    private FeedDetailsBroadcastReceiver feedDetailsBroadcastReceiver;

    /**
     * The receiver is registered before the Intent is read, so a login that finishes while the
     * first fetch is redirecting to the login screen can still trigger a retry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.social_feed_details_layout);

        feedDetailsBroadcastReceiver = new FeedDetailsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        registerReceiver(feedDetailsBroadcastReceiver, intentFilter);

        Intent intent = getIntent();
        if (intent != null) {
            // A FeedBean extra lets the screen render at once without a network round trip; any
            // other extra type, or none, falls back to the feedID string.
            Serializable serializableExtra = intent.getSerializableExtra("feedDetailsBean");
            if (serializableExtra instanceof AldanoTimeLineResponseBean.FeedBean) {
                AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean = (AldanoTimeLineResponseBean.FeedBean) serializableExtra;
                displayViews(socialFeedDetailsBean);
                sendRequestGetComments(socialFeedDetailsBean, socialFeedDetailsBean.getId());
            } else {
                // An empty or missing feedID leaves the screen blank, since no request is sent and
                // nothing is displayed.
                feedIDString = intent.getStringExtra("feedID");
                if (!TextUtils.isEmpty(feedIDString)) {
                    sendRequestGetFeedDetailsInfoByfeedID(feedIDString);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check also covers the case where registration never ran because onCreate failed
        // early.
        if (feedDetailsBroadcastReceiver != null) {
            unregisterReceiver(feedDetailsBroadcastReceiver);
            feedDetailsBroadcastReceiver = null;
        }
    }

    /**
     * Listener for the feed-details request only; the URL key is compared so that any other URL
     * passed here just ends with the dialog dismissed.
     */
    @Override
    public void onSuccess(String url, String response) {
        // Stops here if the activity is no longer usable, which skips the final dismissBaseDialog
        // as well.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) return;
        if (url.equalsIgnoreCase("api_Feed_Get_feed_details") && !TextUtils.isEmpty(response)) {
            try {
                JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                // Null JSON values are replaced using AldanoFeedDetailsBean as the type guide
                // before Gson maps the object, so the getters read replacement values rather than
                // raw nulls.
                JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoFeedDetailsBean.class);
                AldanoFeedDetailsBean aldanoFeedDetailsBean = JsonUtils.fromJson(jsonObject, AldanoFeedDetailsBean.class);
                String responseCode = aldanoFeedDetailsBean.getCODE();
                if (!TextUtils.isEmpty(responseCode)) {
                    // A120 renders the post and starts the comment fetch; A180 shows the server
                    // MESSAGE in a dialog; any other code changes nothing on screen.
                    if (responseCode.equalsIgnoreCase("A120")) {
                        AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean = aldanoFeedDetailsBean.getDATA();
                        displayViews(socialFeedDetailsBean);
                        sendRequestGetComments(socialFeedDetailsBean, socialFeedDetailsBean.getId());
                    } else if (responseCode.equalsIgnoreCase("A180")) {
                        // 显示权限提示前dialog必须提前消失
                        dismissBaseDialog();
                        showPermissionDialog(aldanoFeedDetailsBean.getMESSAGE());
                    }
                }
            } catch (Exception e) {
                // A parse failure or a missing DATA field lands here, logging the raw response;
                // the page stays empty but the dialog is still dismissed below.
                LogUtils.exception(response, e);
            }
        }
        // Runs on every path through this method after the illegal-activity check, including after
        // the A180 dialog has been shown.
        dismissBaseDialog();
    }

    /**
     * Failure handling is shared with the base activity; the loading dialog is dismissed after the
     * error is handled.
     */
    @Override
    public void onFailure(String url, VolleyError error) {
        handleRequestFailure(error);
        dismissBaseDialog();
    }

    /**
     * Shows nothing when the message is empty, leaving the user on a blank page.
     */
    private void showPermissionDialog(String message) {
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) return;
        if (!TextUtils.isEmpty(message)) {
            // The first listener closes the dialog and finishes this screen, while the second only
            // closes the dialog and keeps the screen open.
            showAlterDialog(getString(R.string.failure), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * feed详情获取信息
     */
    private void sendRequestGetFeedDetailsInfoByfeedID(String feedID) {
        // Offline shows the no-network alert; online but logged out opens the login screen, and
        // the login_success receiver then calls this method again with the stored feedIDString.
        if (AldanoUtils.isOnline(mContext)) {
            if (getUserLoginCache().isLogin()) {
                showDialogWithMessage(getResources().getString(R.string.loading));
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                params.put("fid", feedID);
                // The result arrives in this activity's own onSuccess or onFailure, matched by the
                // URL key api_Feed_Get_feed_details.
                AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Feed_Get_feed_details", params, this);
            } else {
                startActivity(new Intent(mContext, AldanoLoginActivity.class));
            }
        } else {
            showNoNetworkAlertDialog();
        }
    }

    /**
     * The bean is captured so the comment rows can compare its owner ID and use its timezone;
     * feedID is passed separately but comes from that same bean at both call sites.
     */
    private void sendRequestGetComments(final AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean, String feedID) {
        if (AldanoUtils.isOnline(mContext)) {
            // Unlike the details fetch, being logged out here sends no request and opens no login
            // screen, so the comment list simply stays hidden.
            if (getUserLoginCache().isLogin()) {
                showDialogWithMessage(getResources().getString(R.string.loading));
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                params.put("fid", feedID);
                // Only one page is fetched, with a page size of 1000, and no later pages are
                // requested.
                params.put("page_size", "1000");
                // An anonymous listener is used so that these replies never reach the activity's
                // own onSuccess, which handles feed details only.
                AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Comment_Get_comments_by_fid", params, new AldanoHTTPRequestListener() {
                    @Override
                    public void onSuccess(String url, String response) {
                        dismissBaseDialog();
                        if (!TextUtils.isEmpty(response)) {
                            JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                            JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoGetCommentsBean.class);
                            AldanoGetCommentsBean aldanoGetCommentsBean = JsonUtils.fromJson(jsonObject, AldanoGetCommentsBean.class);
                            String responseCode = aldanoGetCommentsBean.getCODE();
                            // Only A120 is acted on here, and the code comparison is
                            // case-sensitive, unlike the other handlers, which use
                            // equalsIgnoreCase.
                            if (!TextUtils.isEmpty(responseCode) && responseCode.equals("A120")) {
                                List<AldanoTimeLineResponseBean.FeedBean.Comment> comments = aldanoGetCommentsBean.getDATA();
                                // An empty list leaves the comment container as the layout defined
                                // it, because setFeedComments is skipped entirely.
                                if (comments.size() > 0) {
                                    setFeedComments(comments, socialFeedDetailsBean);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, VolleyError error) {
                        dismissBaseDialog();
                        handleRequestFailure(error);
                    }
                });
            }
        } else {
            showNoNetworkAlertDialog();
        }
    }

    /**
     * Called from both the Intent path and the network path; a null bean, for example when A120
     * arrives without DATA, renders nothing.
     */
    protected void displayViews(AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        if (socialFeedDetailsBean != null) {
            setFeedDetailsPageTitle(socialFeedDetailsBean);
            setFeedUserInfo(socialFeedDetailsBean);
            setFeedPrivacy(socialFeedDetailsBean);
            setFeedContent(socialFeedDetailsBean);
            setFeedRestaurantImage(socialFeedDetailsBean);
            setFeedCommentLayout(socialFeedDetailsBean);
        }
    }

    /**
     * The title is formatted from a string resource that takes the poster's name as its argument;
     * a null name leaves the existing title unchanged.
     */
    private void setFeedDetailsPageTitle(AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        if (socialFeedDetailsBean != null) {
            String userName = socialFeedDetailsBean.getUser_name();
            if (userName != null) {
                setTitle(String.format(getResources().getString(R.string.social_feed_details_title_text), userName));
            }
        }
    }

    /**
     * The post body is HTML shown in a WebView; taps on links are caught by the client and never
     * loaded as pages.
     */
    private void setFeedContent(final AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        WebView contentTextView = (WebView) findViewById(R.id.social_feed_details_message_textview);
        final String content = socialFeedDetailsBean.getContent();
        final String country_code = socialFeedDetailsBean.getCountry_code();
        if (!TextUtils.isEmpty(content)) {
            // A null base URL loads the HTML with no origin, so links in it arrive in
            // shouldOverrideUrlLoading as given in the markup.
            contentTextView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            // onPageFinished stores the last loaded URL in the view's tag, and
            // shouldOverrideUrlLoading reads that tag back when a tap reports about:blank.
            contentTextView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogUtils.e(Tag, description);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returns true on every path, including the catch, so the WebView never
                    // navigates away from the post body.
                    try {
                        if (!TextUtils.isEmpty(url)) {
                            // When the tapped URL is about:blank, the URL saved by onPageFinished
                            // is used if one was stored.
                            if (url.equalsIgnoreCase("about:blank")) {
                                Object tag = view.getTag();
                                if (tag instanceof String) {
                                    url = (String) tag;
                                }
                            }
                            // Everything before app_link is cut off, so the parse below begins at
                            // the embedded link data.
                            if (url.contains("app_link")) {
                                int app_index = url.indexOf("app_link");
                                if (app_index != -1) url = url.substring(app_index, url.length());
                            }
                            // The URL is decoded first so that percent-encoded braces, quotes and
                            // commas become plain characters before the position searches below.
                            String decode = URLDecoder.decode(url, "UTF-8");
                            // Positions come from the first occurrence of each marker in the
                            // decoded string; a missing index marker skips navigation without an
                            // error.
                            int index = decode.indexOf("index");
                            int postition = decode.indexOf("}");
                            if (index != -1) {
                                int hashtagPosition = decode.indexOf(",");
                                // For decoded text such as app_link={"index":"4","content":"R1"},
                                // index+8 is the first character after index":" and the first
                                // comma minus one drops the closing quote, so pTpe is 4;
                                // content+10 and the first closing brace minus one give itemId R1.
                                String pTpe = decode.substring(index + 8, hashtagPosition - 1);
                                String itemId = decode.substring(decode.indexOf("content") + 10, postition - 1);
                                // Only a type value of exactly 4 opens the restaurant details
                                // screen; any other value, -1 included, does nothing.
                                if (!TextUtils.isEmpty(pTpe) && !pTpe.equalsIgnoreCase("-1") && pTpe.equals("4")) {
                                    Intent intent = new Intent(mContext, AldanoRestaurantDetailActivity.class);
                                    // 来源名称
                                    intent.putExtra("source", "Social Feed Details");
                                    Bundle bundle = new Bundle();
                                    AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                                    aldanoBookingDetailsBean.setRestaurantUID(itemId);
                                    if (!TextUtils.isEmpty(country_code)) {
                                        aldanoBookingDetailsBean.setCountryCode(country_code);
                                    }
                                    bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                    // Consuming the event keeps the WebView on the loaded content.
                    return true;
                }

                // Records the loaded URL after each page load, which the about:blank case above
                // then reads back.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (view != null && !TextUtils.isEmpty(url)) {
                        view.setTag(url);
                    }
                }
            });
            // 禁用WebView的长按事件
            contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            contentTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any failure while building the rows is logged and the container is left as it was at that
     * point.
     */
    private void setFeedComments(List<AldanoTimeLineResponseBean.FeedBean.Comment> comments, final AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        try {
            LinearLayout liveNewLayout = (LinearLayout) findViewById(R.id.social_feed_details_recommonds_layout);
            if (comments != null && comments.size() > 0) {
                liveNewLayout.setVisibility(View.VISIBLE);
                // Clearing first means a repeated call replaces the rows instead of appending a
                // second copy of every comment.
                liveNewLayout.removeAllViews();
                for (AldanoTimeLineResponseBean.FeedBean.Comment mComment : comments) {
                    View mChildView = getCommentLayoutView(mComment, socialFeedDetailsBean);
                    liveNewLayout.addView(mChildView);
                }
            } else {
                liveNewLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.e(Tag, e.toString());
        }
    }

    /**
     * Builds one comment row; used for server comments and for a comment just posted by
     * postRecommend, so both look the same.
     */
    private View getCommentLayoutView(AldanoTimeLineResponseBean.FeedBean.Comment comment, AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        View programView = null;
        String userHead = comment.getAldano_user_head();
        String userName = comment.getUser_name();
        String commentText = comment.getContent();
        final String commentUserid = comment.getAldano_user_id();
        // The span covers the whole name; its click reads the Map placed in the TextView tag
        // below, not the text itself.
        SpannableString spannableUserName = new SpannableString(userName);
        spannableUserName.setSpan(new MyClickableSpan(), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        programView = inflater.inflate(R.layout.social_list_recommend, null);

        String feedOwnerId = null;
        if (socialFeedDetailsBean != null) feedOwnerId = socialFeedDetailsBean.getAldano_user_id();
        String loginUserId = getUserLoginCache().getUID();
        // 如果此Comment的发布用户ID 与 登陆用户Id一致，即 Login user's comment
        //或者 该feed相关的 原feed发布者的用户ID 与 登陆用户ID一致，即 feed owner
        if (loginUserId.equalsIgnoreCase(commentUserid) || ((feedOwnerId != null) && feedOwnerId.equalsIgnoreCase(loginUserId))) {
            // The row is captured as final so the dialog listener can pass it to deleteRecommend,
            // which both reads its tag and removes it from its parent.
            final View finalProgramView = programView;
            // The comment ID is stored as an Integer, and deleteRecommend casts the tag back to
            // Integer, so the ID has to be numeric and the tag must not be replaced.
            programView.setTag(Integer.valueOf(comment.getId()));
            // Long press to delete is only attached for the comment's author or the feed's owner;
            // other rows have no long-click handler.
            programView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showAlterDialog(null, getString(R.string.social_comment_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (AldanoUtils.isOnline(mContext)) {
                                deleteRecommend(finalProgramView);
                            } else {
                                showNoNetworkAlertDialog();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
            });
        }

        // Without an avatar URL the image view keeps whatever the layout defines.
        if (!TextUtils.isEmpty(userHead)) {
            RoundedImageView userHeadImg = (RoundedImageView) programView.findViewById(R.id.social_recommend_content_user_logo_imageview);
            ImageLoader.with(getAldanoBaseActivity()).load(userHead).placeholder(R.drawable.social_image_empty).into(userHeadImg);
        }
        TextView userNameTextView = (TextView) programView.findViewById(R.id.social_recommend_username_textview);
        AldanoUtils.applyFont(mContext, userNameTextView, R.font.opensans_bold);
        // Category 0 sends a click on the name to the personal page for commentUserid; no userName
        // entry is added, so that extra is null on arrival.
        Map<String, String> linkMap = new HashMap<>();
        linkMap.put("link_category", Integer.valueOf(0).toString());
        linkMap.put("link", commentUserid);
        userNameTextView.setTag(linkMap);
        userNameTextView.setText(spannableUserName);
        userNameTextView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView recommendTextView = (TextView) programView.findViewById(R.id.social_recommend_content_textview);
        AldanoUtils.applyFont(mContext, recommendTextView, R.font.opensans_regular);
        recommendTextView.setText(commentText);

        TextView timeTextView = (TextView) programView.findViewById(R.id.social_recommend_time_textview);
        AldanoUtils.applyFont(mContext, timeTextView, R.font.opensans_regular);
        // c_time holds epoch seconds; postRecommend builds it as currentTimeMillis divided by
        // 1000, for example 1700000000123 ms becomes 1700000000.
        String timestamp = comment.getC_time();
        String formatCommentTime;
        if (timestamp != null) {
            // Integer.valueOf requires the value to be a decimal number in int range, otherwise a
            // NumberFormatException is thrown.
            Integer intTimestamp = Integer.valueOf(timestamp);
            // 计算时间差
            if (socialFeedDetailsBean != null) {
                // The feed's own timezone is used so that comment times are computed the same way
                // as the post time in setFeedUserInfo.
                formatCommentTime = DateTimeUtils.calculateTimeInterval(intTimestamp.longValue(), socialFeedDetailsBean.getTimezone(), mContext);
            } else {
                // Used only when no feed bean is available, with the default timezone's toString
                // as the timezone argument.
                formatCommentTime = DateTimeUtils.calculateTimeInterval(intTimestamp.longValue(), TimeZone.getDefault().toString(), mContext);
            }
            timeTextView.setText(formatCommentTime);
            timeTextView.setVisibility(View.VISIBLE);
        }
        View divideView = programView.findViewById(R.id.social_recommend_divider_view);
        divideView.setVisibility(View.VISIBLE);

        return programView;
    }

    /**
     * Wires the comment input; both the Post button and the Enter key call postRecommend with the
     * same bean and with the comment container, so new rows are appended there.
     */
    private void setFeedCommentLayout(final AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        final View recommondsLayout = findViewById(R.id.social_feed_details_recommonds_layout);
        final EditText recommendEditText = (EditText) findViewById(R.id.social_feed_details_recommend_edit);
        final Button postButton = (Button) findViewById(R.id.social_feed_details_post_button);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the button's grandparent to be a RelativeLayout that holds the edit
                // text, so changing the layout nesting breaks this cast.
                RelativeLayout view = (RelativeLayout) v.getParent().getParent();
                EditText contentMessage = (EditText) view.findViewById(R.id.social_feed_details_recommend_edit);
                Editable recommend = contentMessage.getText();
                // Whitespace-only input is rejected with a toast, but the untrimmed text is what
                // gets posted.
                if (!TextUtils.isEmpty(recommend.toString().trim())) {
                    String recommendContent = recommend.toString();
                    postRecommend(recommendContent, socialFeedDetailsBean, recommondsLayout);
                } else {
                    ToastUtils.showToast(R.string.social_comment_empty_text);
                }
            }
        });
        recommendEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    Editable recommend = recommendEditText.getText();
                    // Only the key-down half of Enter posts, so one press sends one comment; the
                    // key-up half falls through to return false.
                    if (!TextUtils.isEmpty(recommend.toString().trim())) {
                        String recommendContent = recommend.toString();
                        postRecommend(recommendContent, socialFeedDetailsBean, recommondsLayout);
                    } else {
                        ToastUtils.showToast(R.string.social_comment_empty_text);
                    }
                    // Consuming Enter keeps a newline from being inserted into the comment field.
                    return true;
                }
                // Every other key is left to the EditText's default handling.
                return false;
            }
        });
        // Only the button colour changes with the text; the button stays clickable, and the empty
        // check in the click handler guards posting.
        recommendEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = charSequence.toString();
                // Blank or whitespace-only text turns the button grey, and anything else turns it
                // black.
                if (text.trim().equals("")) {
                    postButton.setTextColor(getResources().getColor(R.color.aldanoMiddleLightGrey));
                } else {
                    postButton.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoBlack));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The input area is shown only after its listeners are attached, so it never appears
        // unwired.
        View recommendLayout = findViewById(R.id.social_feed_details_recommend_edit_layout);
        recommendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a new comment and, on A120, adds a locally built row instead of fetching the list
     * again.
     */
    private void postRecommend(final String recommendContent, final AldanoTimeLineResponseBean.FeedBean socialFeedBean, final View commentLayout) {
        if (AldanoUtils.isOnline(mContext)) {
            showDialogWithMessage(getResources().getString(R.string.loading));
            // The same uid is sent with the request and written into the local comment, so the new
            // row gets the author's delete long-press.
            final String uid = getUserLoginCache().getUID();
            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
            params.put("uid", uid);
            params.put("content", recommendContent);
            final String feedID = socialFeedBean.getId();
            params.put("fid", feedID);
            AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Comment_Add_comment", params, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String url, String response) {
                    dismissBaseDialog();
                    if (!TextUtils.isEmpty(response)) {
                        JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                        JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoAddCommentBean.class);
                        AldanoAddCommentBean aldanoAddCommentBean = JsonUtils.fromJson(jsonObject, AldanoAddCommentBean.class);
                        String responseCode = aldanoAddCommentBean.getCODE();
                        if (!TextUtils.isEmpty(responseCode) && responseCode.equalsIgnoreCase("A120")) {
                            String commentID = aldanoAddCommentBean.getDATA();
                            AldanoTimeLineResponseBean aldanoTimeLineResponseBean = new AldanoTimeLineResponseBean();
                            // FeedBean and Comment are inner classes, so each needs an enclosing
                            // instance, which is why a throwaway response bean and feed bean are
                            // created.
                            AldanoTimeLineResponseBean.FeedBean feedBean = aldanoTimeLineResponseBean.new FeedBean();
                            AldanoTimeLineResponseBean.FeedBean.Comment comment = feedBean.new Comment();
                            // The ID returned in DATA is what the row stores in its tag, so the
                            // new comment can be deleted without reloading the page.
                            comment.setId(commentID);
                            comment.setFeedid(feedID);
                            comment.setAldano_user_id(uid);
                            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                            comment.setC_time(timestamp);
                            comment.setContent(recommendContent);
                            // Status is fixed to 1 for the local row.
                            comment.setStatus(Integer.valueOf(1).toString());
                            // The name is built from the cached fore name and surname with one
                            // space between them, for example Ana and Lee give Ana Lee.
                            comment.setUser_name(getUserLoginCache().getForeName() + " " + getUserLoginCache().getSurName());
                            View mChildView = getCommentLayoutView(comment, socialFeedBean);
                            // The container is shown here as well, since it stays hidden when the
                            // feed had no comments before.
                            if ((commentLayout != null) && (commentLayout instanceof LinearLayout)) {
                                ((LinearLayout) commentLayout).addView(mChildView);
                                commentLayout.setVisibility(View.VISIBLE);
                            }

                            // The input is cleared only after a successful post, so a failed post
                            // keeps the typed text.
                            cleanEditTextAndHideKeyboard();

                            // 发送广播通知刷新feed列表数据
                            sendBroadcastUpdateList();
                        }
                    }
                }

                @Override
                public void onFailure(String url, VolleyError error) {
                    dismissBaseDialog();
                    handleRequestFailure(error);
                }
            });
        } else {
            // Offline, the keyboard is closed as well, so the no-network alert is not hidden
            // behind it.
            showNoNetworkAlertDialog();
            // 隐藏软件盘
            AldanoUtils.hideSoftInputKeyboard(AldanoSocialFeedDetailsActivity.this, (EditText) findViewById(R.id.social_feed_details_recommend_edit));
        }
    }

    /**
     * Clearing focus along with the text keeps the cursor from staying in the field after the
     * keyboard closes.
     */
    protected void cleanEditTextAndHideKeyboard() {
        final EditText recommendEditText = (EditText) findViewById(R.id.social_feed_details_recommend_edit);
        // 清空数据
        recommendEditText.setText("");
        recommendEditText.clearFocus();
        // 隐藏键盘
        AldanoUtils.hideSoftInputKeyboard(AldanoSocialFeedDetailsActivity.this, recommendEditText);
    }

    /**
     * Shows the feed picture when one is set and routes taps on it to the restaurant details page.
     */
    private void setFeedRestaurantImage(final AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        ImageView restaurantImage = (ImageView) findViewById(R.id.social_feed_details_restaurant_imageview);
        String restaurantImageUrl = socialFeedDetailsBean.getPicture();
        if (!TextUtils.isEmpty(restaurantImageUrl)) {
            ImageLoader.with(getAldanoBaseActivity()).load(restaurantImageUrl).placeholder(R.drawable.restaurant_placeholder).into(restaurantImage);
            restaurantImage.setVisibility(View.VISIBLE);
        } else {
            restaurantImage.setVisibility(View.GONE);
        }

        // The click listener is attached even when the image is hidden, since the view is looked
        // up and wired either way.
        final String restaurantUid = socialFeedDetailsBean.getRestaurant_uid();
        // Builds a category 1 link map, adding the country code under data only when it is not
        // null, and hands it to handleLinkClickEvent.
        restaurantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("link_category", Integer.valueOf(1).toString());
                map.put("link", restaurantUid);
                String countryCode = socialFeedDetailsBean.getCountry_code();
                if (countryCode != null) {
                    map.put("data", countryCode);
                }
                handleLinkClickEvent(map);
            }
        });
    }

    /**
     * Fills the header with avatar, name and relative post time, wiring both avatar and name to
     * the poster's personal page.
     */
    private void setFeedUserInfo(final AldanoTimeLineResponseBean.FeedBean socialFeedDetailsBean) {
        RoundedImageView userLogo = (RoundedImageView) findViewById(R.id.social_list_logo_imageview);
        TextView userTextView = (TextView) findViewById(R.id.social_list_user_name_textview);
        TextView timeTextView = (TextView) findViewById(R.id.social_list_feed_time_textview);

        final String userId = socialFeedDetailsBean.getAldano_user_id();
        final String userName = socialFeedDetailsBean.getUser_name();

        String logo_url = socialFeedDetailsBean.getAldano_user_head();
        // A null avatar URL means no image is loaded and the avatar gets no click listener.
        if (logo_url != null) {
            String fb_pic = socialFeedDetailsBean.getFb_pic();
            // The image loads only when fb_pic parses to 1; any other number leaves the avatar
            // view as it was, and a non-numeric value throws.
            if (!TextUtils.isEmpty(fb_pic) && (Integer.valueOf(fb_pic) == 1)) {
                ImageLoader.with(getAldanoBaseActivity()).load(logo_url).placeholder(R.drawable.social_image_empty).into(userLogo);
            }
            // 给用户logo设置点击事件
            userLogo.setOnClickListener(new View.OnClickListener() {
                // The map includes the poster's name, which is passed on as the userName extra of
                // the personal page.
                @Override
                public void onClick(View v) {
                    Map<String, String> userIdMap = new HashMap<>();
                    userIdMap.put("link_category", Integer.valueOf(0).toString());
                    userIdMap.put("link", userId);
                    userIdMap.put("userName", userName);
                    handleLinkClickEvent(userIdMap);
                }
            });
        }

        // With an empty user name the name view is left untouched and no click target is set up.
        if (!TextUtils.isEmpty(userName)) {
            String friendLinkName = socialFeedDetailsBean.getFf_user_name();
            if (!TextUtils.isEmpty(friendLinkName)) {
                friendLinkName = String.format(getString(R.string.social_friend_text), friendLinkName);
            }

            // 给用户名添加 clickablespan 事件
            Map<String, String> userIdMap = new HashMap<>();
            userIdMap.put("link_category", Integer.valueOf(0).toString());
            userIdMap.put("link", userId);
            userIdMap.put("userName", userName);
            userTextView.setTag(userIdMap);
            SpannableString name;
            // The formatted friend text is appended right after the name, with no separator added
            // here.
            if (!TextUtils.isEmpty(friendLinkName)) {
                String nameWithFriend = userName + friendLinkName;
                name = new SpannableString(nameWithFriend);
            } else {
                name = new SpannableString(userName);
            }
            // Only the first userName.length() characters are clickable, so tapping the appended
            // friend text does nothing; for Ana plus a friend suffix, only characters 0 to 3 open
            // the profile.
            name.setSpan(new MyClickableSpan(), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userTextView.setText(name);
            userTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The post time uses the same seconds value and timezone-based calculation as the comment
        // rows.
        String timeValue = socialFeedDetailsBean.getC_time();

        if (!TextUtils.isEmpty(timeValue)) {
            String formatTime;
            // Throws if c_time is not a decimal number in int range.
            Integer intTimestamp = Integer.valueOf(timeValue);
            String timezone = socialFeedDetailsBean.getTimezone();
            formatTime = DateTimeUtils.calculateTimeInterval(intTimestamp.longValue(), timezone, mContext);
            timeTextView.setText(formatTime);
        }
    }

    /**
     * Shared by the header name and every comment name; which page opens depends only on the Map
     * in the clicked view's tag.
     */
    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // A view whose tag is not a Map ignores the click.
            Object tag = widget.getTag();
            if (tag instanceof Map) {
                Map<String, String> tempLinkMap = (Map<String, String>) tag;
                handleLinkClickEvent(tempLinkMap);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the app's black with no underline, so names look like plain bold
            // text.
            ds.setColor(getResources().getColor(R.color.aldanoBlack));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Deletes one comment by its ID, read back from the row's Integer tag set in
     * getCommentLayoutView.
     */
    private void deleteRecommend(final View commentLayout) {
        showDialogWithMessage(getResources().getString(R.string.loading));
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        params.put("uid", getUserLoginCache().getUID());
        // The tag must be an Integer, or this cast throws before the request is sent and the
        // loading dialog stays open.
        params.put("cid", ((Integer) commentLayout.getTag()).toString());
        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Comment_Delete_comment", params, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    // Any other code leaves the row in place without telling the user.
                    if (code != null) {
                        // On A120 the row is removed from its parent, which is cast to
                        // LinearLayout, and the list refresh broadcast follows.
                        if (code.equalsIgnoreCase("A120")) {
                            ((LinearLayout) (commentLayout.getParent())).removeView(commentLayout);

                            // 发送广播通知刷新列表
                            sendBroadcastUpdateList();

                        }
                    }
                    // The loading dialog is dismissed for every response code.
                    dismissBaseDialog();
                } catch (Exception e) {
                    // A JSON parse failure or a missing CODE key ends here, and the dialog is
                    // still dismissed.
                    LogUtils.e(Tag, e.toString());
                    dismissBaseDialog();
                }
            }

            @Override
            public void onFailure(String url, VolleyError error) {
                dismissBaseDialog();
                handleRequestFailure(error);
            }
        });
    }

    /**
     * Only the feed's owner sees the privacy control; the icon reflects the current status.
     */
    private void setFeedPrivacy(final AldanoTimeLineResponseBean.FeedBean socialBean) {
        RelativeLayout privacyRelativeLayout = (RelativeLayout) findViewById(R.id.social_list_privacy_setting_ll);
        ImageView privacyImageView = (ImageView) findViewById(R.id.social_list_privacy_imageview);

        String loginUserId = getUserLoginCache().getUID();
        String feedUserId = socialBean.getAldano_user_id();
        // If either ID is empty the method returns with the control's visibility left as the
        // layout sets it.
        if (TextUtils.isEmpty(loginUserId) || TextUtils.isEmpty(feedUserId)) return;

        // 根据 feed与login user 的关系来确定 权限按钮 是否显示
        if (loginUserId.equalsIgnoreCase(feedUserId)) {
            // login user is feed owner
            privacyRelativeLayout.setVisibility(View.VISIBLE);

            privacyRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v, socialBean);
                }
            });
            // A null status leaves the icon as it was in the layout.
            String status = socialBean.getStatus();
            if (status != null) {
                // Status 1, 2 and 3 select share_friends_friends, share_friends and share_private,
                // matching the options in the bottom sheet; any other number leaves the icon
                // unchanged.
                switch (Integer.valueOf(status)) {
                    case 1:
                        privacyImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_friends_friends));
                        break;
                    case 2:
                        privacyImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_friends));
                        break;
                    case 3:
                        privacyImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_private));
                        break;
                    default:
                        break;
                }
            }
        } else {
            // login user is not feed owner
            privacyRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置popupwindow的弹出及点击事件。
     *
     * @param anchorView feed对应的分享图标
     */
    private void showPopupWindow(final View anchorView, final AldanoTimeLineResponseBean.FeedBean socialBean) {
        // The anchor is the privacy layout that was tapped, and the icon inside it is what
        // setRecommendPrivacy updates after a change.
        final ImageView imageView = (ImageView) anchorView.findViewById(R.id.social_list_privacy_imageview);
        // A new bottom sheet is built on every tap, so no state is kept between openings.
        final BottomSheetDialog cardsBottomSheetDialog = new BottomSheetDialog(getAldanoBaseActivity());
        cardsBottomSheetDialog.setContentView(R.layout.social_popup_window);
        TextView titleCancelTextView = (TextView) cardsBottomSheetDialog.findViewById(R.id.social_popup_window_head_cancel_textview);
        // Each view lookup is null-checked because the dialog's findViewById returns null for an
        // ID missing from the inflated layout.
        if (titleCancelTextView != null) {
            // 给cancel文案按钮设置字体样式
            AldanoUtils.applyFont(mContext, titleCancelTextView, R.font.opensans_bold);
            titleCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardsBottomSheetDialog.dismiss();
                }
            });
        }
        TextView shareFriendsAndFriendsTextView = (TextView) cardsBottomSheetDialog.findViewById(R.id.social_popup_window_share_friends_and_friends_textview);
        if (shareFriendsAndFriendsTextView != null) {
            // 给'Share to friends and friends'按钮设置字体样式
            AldanoUtils.applyFont(mContext, shareFriendsAndFriendsTextView, R.font.opensans_semibold);
            shareFriendsAndFriendsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardsBottomSheetDialog.dismiss();
                    // Each option closes the sheet before sending, passing the status value the
                    // icon switch expects: 1 here, 2 and 3 below.
                    setRecommendPrivacy(socialBean, 1, imageView);
                }
            });
        }
        TextView shareFriendsTextView = (TextView) cardsBottomSheetDialog.findViewById(R.id.social_popup_window_share_friends_textview);
        if (shareFriendsTextView != null) {
            // 给'Share to friends'按钮设置字体样式
            AldanoUtils.applyFont(mContext, shareFriendsTextView, R.font.opensans_semibold);
            shareFriendsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardsBottomSheetDialog.dismiss();
                    setRecommendPrivacy(socialBean, 2, imageView);
                }
            });
        }
        TextView onlyMeTextView = (TextView) cardsBottomSheetDialog.findViewById(R.id.social_popup_window_only_me_textview);
        if (onlyMeTextView != null) {
            // 给'Only me'按钮设置字体样式
            AldanoUtils.applyFont(mContext, onlyMeTextView, R.font.opensans_semibold);
            onlyMeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardsBottomSheetDialog.dismiss();
                    setRecommendPrivacy(socialBean, 3, imageView);
                }
            });
        }
        TextView deleteTextView = (TextView) cardsBottomSheetDialog.findViewById(R.id.social_popup_window_delete_textview);
        if (deleteTextView != null) {
            // 给'Delete'按钮设置字体样式
            AldanoUtils.applyFont(mContext, deleteTextView, R.font.opensans_semibold);
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet stays open if the bean is null; otherwise the delete request goes
                    // out only when online.
                    if (socialBean != null) {
                        cardsBottomSheetDialog.dismiss();
                        if (AldanoUtils.isOnline(mContext)){
                            deleteFeedMessage(socialBean);
                        }else {
                            showNoNetworkAlertDialog();
                        }
                    }
                }
            });
        }
        // Any exception from showing the sheet is logged instead of being thrown.
        try {
            cardsBottomSheetDialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Deletes the whole post; on success the list is told to refresh and this screen closes.
     */
    private void deleteFeedMessage(final AldanoTimeLineResponseBean.FeedBean socialBean) {
        // delete current feed
        if (socialBean != null) {
            showDialogWithMessage(getResources().getString(R.string.loading));

            HashMap<String, String> headParams = HttpParameterGenerator.getNecessaryParams(mContext);
            // The feed ID is sent under the plural key fids, with a single ID as its value.
            headParams.put("fids", socialBean.getId());
            AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Feed_Delete_feed", headParams, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String url, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("CODE");
                        if (code != null) {
                            // Other codes keep the screen open with no message, after the dialog
                            // is dismissed below.
                            if (code.equalsIgnoreCase("A120")) {

                                // 发送广播，刷新feed列表数据
                                sendBroadcastUpdateList();

                                // finish is called after the broadcast, so listeners are told to
                                // refresh before this screen closes.
                                finish();
                            }
                        }
                        dismissBaseDialog();
                    } catch (Exception e) {
                        LogUtils.exception(response, e);
                        dismissBaseDialog();
                    }
                }

                @Override
                public void onFailure(String url, VolleyError error) {
                    dismissBaseDialog();
                    handleRequestFailure(error);
                }
            });
        }
    }

    /**
     * Sent after every successful comment add, comment delete, privacy change or post delete; this
     * activity does not receive it itself.
     */
    protected void sendBroadcastUpdateList() {
        Intent mIntent = new Intent("social_update_datasource_action");
        sendBroadcast(mIntent);
    }

    /**
     * Changes the post's privacy to status 1, 2 or 3 and, on A120, updates both the icon and the
     * bean.
     */
    private void setRecommendPrivacy(final AldanoTimeLineResponseBean.FeedBean socialBean, final int status, final ImageView privacyImageView) {
        if (socialBean != null) {
            if (AldanoUtils.isOnline(mContext)) {
                showDialogWithMessage(getResources().getString(R.string.loading));
                final String uid = getUserLoginCache().getUID();


                HashMap<String, String> headParams = HttpParameterGenerator.getNecessaryParams(mContext);

                headParams.put("uid", uid);
                headParams.put("feed_id", socialBean.getId());
                // The status is sent as a decimal string, for example 3 becomes "3".
                headParams.put("status", Integer.valueOf(status).toString());
                AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Feed_Set_permission", headParams, new AldanoHTTPRequestListener() {
                    @Override
                    public void onSuccess(String url, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("CODE");
                            if (code != null && code.equalsIgnoreCase("A120")) {
                                dismissBaseDialog();
                                // Writing the new status into the bean keeps it matching the icon
                                // for the rest of this screen's life.
                                switch (status) {
                                    case 2:
                                        privacyImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_friends));
                                        socialBean.setStatus(Integer.valueOf(status).toString());
                                        break;
                                    case 1:
                                        privacyImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_friends_friends));
                                        socialBean.setStatus(Integer.valueOf(status).toString());
                                        break;
                                    case 3:
                                        privacyImageView.setImageDrawable(getResources().getDrawable(R.drawable.share_private));
                                        socialBean.setStatus(Integer.valueOf(status).toString());
                                        break;
                                    default:
                                        break;
                                }

                                // 发送广播通知刷新列表
                                sendBroadcastUpdateList();
                            } else {
                                // A non-A120 code leaves the icon and bean as they were and shows
                                // the privacy-change failure toast.
                                dismissBaseDialog();
                                ToastUtils.showToast(R.string.social_privacy_change_fail);
                            }
                        } catch (Exception e) {
                            LogUtils.e(Tag, e.toString());
                            dismissBaseDialog();
                            ToastUtils.showToast(R.string.social_privacy_change_fail);
                        }
                    }

                    @Override
                    public void onFailure(String url, VolleyError error) {
                        dismissBaseDialog();
                        handleRequestFailure(error);
                    }
                });
            } else {
                showNoNetworkAlertDialog();
            }
        }
    }

    /**
     * Shared handler for profile and restaurant links, driven by link_category; a null map or a
     * null category does nothing.
     */
    private void handleLinkClickEvent(Map<String, String> linkMap) {
        if (linkMap != null) {
            String linkCategory = linkMap.get("link_category");
            String link = linkMap.get("link");
            String userName = linkMap.get("userName");
            String country_code = linkMap.get("data");
            if (linkCategory != null) {
                // The category must parse as an int; only 0 and 1 open a screen, and any other
                // value is ignored.
                switch (Integer.valueOf(linkCategory)) {
                    // Category 0 needs a non-empty link; userName may be null, for example from
                    // comment rows, whose map has no userName entry.
                    case 0:
                        // to his own personal page
                        if (!TextUtils.isEmpty(link)) {
                            Intent intent = new Intent(mContext, AldanoSocialPersonalActivity.class);
                            intent.putExtra("link", link);
                            intent.putExtra("userName", userName);
                            startActivity(intent);
                        }
                        break;
                    // Category 1 only checks that link is not null, so an empty restaurant UID
                    // still opens the details screen.
                    case 1:
                        // to resturant detail page
                        if (link != null) {
                            Intent intent = new Intent(mContext, AldanoRestaurantDetailActivity.class);
                            // 来源名称
                            intent.putExtra("source", "Social Feed Details");
                            Bundle bundle = new Bundle();
                            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                            aldanoBookingDetailsBean.setRestaurantUID(link);
                            if (!TextUtils.isEmpty(country_code)) {
                                aldanoBookingDetailsBean.setCountryCode(country_code);
                            }
                            bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reacts only to login_success and only when the screen was opened by feed ID.
     */
    private class FeedDetailsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Retrying with the stored ID lets the details load after the user logs in on the
            // screen opened by sendRequestGetFeedDetailsInfoByfeedID.
            if (!TextUtils.isEmpty(action) && action.equals("login_success") && !TextUtils.isEmpty(feedIDString)) {
                sendRequestGetFeedDetailsInfoByfeedID(feedIDString);
            }
        }
    }
}
