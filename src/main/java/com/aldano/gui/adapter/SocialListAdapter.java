/*
 * Binds a list of social timeline feeds to list rows, each showing the poster's avatar, name and
 * relative time, HTML content in a WebView, a restaurant picture, up to three comments and a
 * comment box. getView reuses rows through ViewHolder tags, then calls the setFeed* helpers in
 * turn, each writing the current item's data and listeners into the recycled row's views. Taps on
 * names, avatars and pictures go through handleLinkClickEvent, which opens a personal page,
 * broadcasts a self-click or opens restaurant details. Posting a comment, changing a feed's
 * privacy and deleting a feed each post to the server behind a loading dialog. On a response whose
 * CODE matches A120, they update the shared list or bean and the visible row. The list passed to
 * the constructor is held by reference and modified in place.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.activity.AldanoSocialFeedDetailsActivity;
import com.aldano.gui.activity.AldanoSocialPersonalActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.SocialNormalBean;
import com.aldano.bizreservation.bean.SocialRecommendBean;
import com.aldano.gui.bean.response.AldanoTimeLineResponseBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.view.RoundedImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows share one view type and item ids equal their positions. Deleting a feed removes it from the
 * caller's own list, so the caller sees the change too.
 */
public class SocialListAdapter extends BaseAdapter {

    /**
     * The hosting activity: besides inflating rows and starting activities, its main-thread
     * handler delays focus requests and its dialog methods show the loading, no-network and
     * failure dialogs.
     */
    private AldanoBaseActivity context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied: deleteFeedMessage removes entries from it and postRecommend
     * appends comments to the beans it holds.
     */
    private List<AldanoTimeLineResponseBean.FeedBean> dataSource;

    protected final View EditText = null;

    /**
     * Position of the row whose comment field last claimed focus, or -1 when none does; only the
     * focus listener in getView writes it.
     */
    private int lastFocussedPosition = -1;

    /**
     * Source of the signed-in user's id, names, login state and token, used for ownership checks
     * and request parameters.
     */
    private AldanoUserLoginCache loginCache;

    private boolean isPersonalPage;

    private String personalID;

    private static final String TAG = "SocialListAdapter";

    /**
     * Leaves isPersonalPage false and personalID null, so user links follow the timeline branch of
     * handleLinkClickEvent.
     */
    public SocialListAdapter(AldanoBaseActivity context, List<AldanoTimeLineResponseBean.FeedBean> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.inflater = LayoutInflater.from(context);
        // The cache is fetched once; its UID and login state are read at bind or click time, not
        // copied here.
        loginCache = AldanoUserLoginCache.getInstance(context);
    }

    /**
     * Used for a user's personal page: with isPersonalPage true, handleLinkClickEvent ignores
     * links whose id equals personalID.
     */
    public SocialListAdapter(AldanoBaseActivity context, List<AldanoTimeLineResponseBean.FeedBean> dataSource, boolean isPersonalPage, String personalID) {
        this(context, dataSource);
        this.isPersonalPage = isPersonalPage;
        this.personalID = personalID;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        if (dataSource != null && dataSource.size() > position) {
            return dataSource.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift for later rows when a feed is deleted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One row layout serves every item, matching the view type count of 1 below.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int mPosition, View convertView, ViewGroup parent) {

        // A row is inflated and its child views cached in a ViewHolder tag only when no recycled
        // view is given; a recycled row keeps the previous item's content until the setFeed* calls
        // below overwrite it.
        ViewHolder holder = null;
        View mView;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters declared on the layout's root are
            // not applied.
            mView = inflater.inflate(R.layout.social_list_layout, null);

            holder.userNameTextView = (TextView) mView.findViewById(R.id.social_list_user_name_textview);
            holder.feedTimeTextView = (TextView) mView.findViewById(R.id.social_list_feed_time_textview);
            holder.feedMessageTextView = (WebView) mView.findViewById(R.id.social_list_feed_message_textview);
            holder.userLogoImageView = (RoundedImageView) mView.findViewById(R.id.social_list_logo_imageview);
            holder.privacyLayout = (RelativeLayout) mView.findViewById(R.id.social_list_privacy_setting_ll);
            holder.privacyImageView = (ImageView) mView.findViewById(R.id.social_list_privacy_imageview);
            holder.restaurantImageView = (ImageView) mView.findViewById(R.id.social_list_feed_restaurant_imageview);
            holder.recommendEditText = (EditText) mView.findViewById(R.id.social_list_recommend_edit);
            holder.postButton = (Button) mView.findViewById(R.id.social_list_post_button);
            holder.recommendLayout = (LinearLayout) mView.findViewById(R.id.social_list_recommend_layout);
            holder.loadmoreTv = (TextView) mView.findViewById(R.id.social_list_recommend_loadmore_textview);
            mView.setTag(holder);

        } else {
            mView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind so the listener captures this row's current position. On gaining
        // focus it waits 200 ms and, if no row or this same row holds lastFocussedPosition,
        // records this row and requests focus again; losing focus clears the record so any row may
        // claim it next.
        holder.recommendEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    context.mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastFocussedPosition == -1 || lastFocussedPosition == mPosition) {
                                lastFocussedPosition = mPosition;
                                v.requestFocus();
                            }
                        }
                    }, 200);
                } else {
                    lastFocussedPosition = -1;
                }
            }
        });

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO no function at the moment
            }
        });

        // Binds only when the position lies inside the list; otherwise the recycled row keeps its
        // old content.
        if (dataSource != null && dataSource.size() > mPosition) {
            AldanoTimeLineResponseBean.FeedBean socialBean = dataSource.get(mPosition);
            setFeedUserInfo(holder, socialBean, mPosition);
            setFeedPrivacy(holder, socialBean, mPosition);
            setFeedContent(holder, socialBean);
            setFeedRestaurantImage(holder, socialBean);
            // The edit field's tag remembers which bean the row last showed. It is compared by
            // reference, so typed text survives rebinding the same item, for example after
            // notifyDataSetChanged, but is cleared when a recycled row moves to another feed.
            if (holder.recommendEditText.getTag() != socialBean) {
                holder.recommendEditText.setText("");
                holder.recommendEditText.setTag(socialBean);
            }
            // Comment box listeners and the comment list both read the same bean captured for this
            // bind.
            setFeedCommentLayout(holder, socialBean);
            setFeedComments(holder, socialBean);
        }

        // Set last, so this is the listener the row keeps: a tap on the row body opens the feed
        // details screen with a SocialNormalBean copy of the feed and the feed id.
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is checked again at click time because deleteFeedMessage may have
                // removed items since the row was bound.
                if (dataSource != null && dataSource.size() > mPosition) {
                    AldanoTimeLineResponseBean.FeedBean socialBean = dataSource.get(mPosition);
                    SocialNormalBean feedDetailsBean = getFeedDetailsBean(socialBean);
                    String feedID = socialBean.getId();

                    Intent intent = new Intent(context, AldanoSocialFeedDetailsActivity.class);
                    intent.putExtra("feedDetailsBean", feedDetailsBean);

                    intent.putExtra("feedID", feedID);

                    context.startActivity(intent);
                }
            }
        });

        return mView;
    }

    /**
     * Copies the feed field by field into the bean the details screen receives; a null feed yields
     * an empty bean.
     */
    private SocialNormalBean getFeedDetailsBean(AldanoTimeLineResponseBean.FeedBean feed) {
        SocialNormalBean feedDetailsBean = new SocialNormalBean();

        if (feed != null) {
            feedDetailsBean.setAldanoUserHead(feed.getAldano_user_head());

            feedDetailsBean.setAldanoUserId(feed.getAldano_user_id());

            feedDetailsBean.setAldanoUserName(feed.getAldano_user_name());

            feedDetailsBean.setContent(feed.getContent());

            feedDetailsBean.setCountryCode(feed.getCountry_code());

            feedDetailsBean.setcTime(feed.getC_time());

            feedDetailsBean.setDescription(feed.getDescription());

            feedDetailsBean.setFbPic(feed.getFb_pic());

            feedDetailsBean.setFfUserName(feed.getFf_user_name());

            feedDetailsBean.setId(feed.getId());

            feedDetailsBean.setPicAlt(feed.getPic_alt());

            feedDetailsBean.setPicTitle(feed.getPic_title());

            feedDetailsBean.setPicture(feed.getPicture());

            feedDetailsBean.setPoints(feed.getPoints());

            feedDetailsBean.setRestaurantname(feed.getRestaurantname());

            feedDetailsBean.setRestaurantUid(feed.getRestaurant_uid());

            feedDetailsBean.setRezid(feed.getRezid());

            // rez_time arrives as a string and is parsed to an Integer; a null or non-numeric
            // value throws NumberFormatException, which is logged and leaves rezTime unset while
            // the remaining fields are still copied.
            String rezTime = feed.getRez_time();
            try {
                feedDetailsBean.setRezTime(Integer.valueOf(rezTime));
            } catch (NumberFormatException e) {
                LogUtils.exception(TAG, e);
            }

            feedDetailsBean.setStatus(feed.getStatus());

            feedDetailsBean.setTimeZone(feed.getTimezone());

            feedDetailsBean.setType(feed.getType());

            feedDetailsBean.setUrlName(feed.getUrl_name());

            feedDetailsBean.setUserName(feed.getUser_name());

            feedDetailsBean.setuTime(feed.getU_time());

            feedDetailsBean.setwLogoUrl(feed.getW_logo_url());
        }

        return feedDetailsBean;
    }

    /**
     * Shows the privacy control only on the signed-in user's own feeds, comparing ids ignoring
     * case, and sets its icon from the status string: 1 shows share_friends_friends, 2
     * share_friends, 3 share_private, and any other number leaves the current icon.
     */
    private void setFeedPrivacy(final ViewHolder holder, final AldanoTimeLineResponseBean.FeedBean socialBean, final int mPosition) {
        String userID = loginCache.getUID();
        final String feedUserId = socialBean.getAldano_user_id();

        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(feedUserId)) {
            return;
        }

        if (userID.equalsIgnoreCase(feedUserId)) {

            holder.privacyLayout.setVisibility(View.VISIBLE);

            // The tapped layout is passed on so showPopupWindow can find the icon inside it that a
            // privacy change later updates.
            holder.privacyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v, socialBean, mPosition);
                }
            });

            String status = socialBean.getStatus();
            if (status != null) {
                switch (Integer.valueOf(status)) {
                    case 1:
                        holder.privacyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.share_friends_friends));
                        break;
                    case 2://friends
                        holder.privacyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.share_friends));
                        break;
                    case 3://private
                        holder.privacyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.share_private));
                        break;
                    default:
                        break;
                }
            }

        } else {
            // Other users' feeds hide the control so a row recycled from an own feed does not keep
            // it.
            holder.privacyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the row's comment box to this bean: the post button and the Enter key both submit
     * through postRecommend, and a text watcher recolours the button as the field changes.
     */
    private void setFeedCommentLayout(final ViewHolder holder, final AldanoTimeLineResponseBean.FeedBean socialBean) {
        holder.postButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edit field is found through the button's grandparent, so the layout must
                // keep the button two levels below a LinearLayout that also holds
                // social_list_recommend_edit.
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                EditText recommendEditText = (EditText) parent.findViewById(R.id.social_list_recommend_edit);
                Editable contentEditable = recommendEditText.getText();
                // Blankness is judged after trimming but the untrimmed text is sent: "  hi " is
                // posted as is, while "   " only shows the empty-comment toast.
                if (!TextUtils.isEmpty(contentEditable.toString().trim())) {
                    String recommendContent = contentEditable.toString();
                    postRecommend(recommendContent, socialBean, holder);
                } else {
                    if (context != null) {
                        ToastUtils.showToast(R.string.social_comment_empty_text);
                    }
                }
            }
        });

        holder.recommendEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts on key down only. Enter is consumed even when the field is blank, so the
                // field does not handle it itself; all other keys return false and reach the field
                // normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            Editable contentEditable = holder.recommendEditText.getText();
                            if (!TextUtils.isEmpty(contentEditable.toString().trim())) {
                                String recommendContent = contentEditable.toString();
                                postRecommend(recommendContent, socialBean, holder);
                            } else {
                                if (context != null) {
                                    ToastUtils.showToast(R.string.social_comment_empty_text);
                                }
                            }
                            return true;
                        default:
                            //do nothing
                    }
                }
                return false;
            }
        });

        holder.recommendEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Middle grey while the trimmed text is empty, black otherwise, so a field of
                // spaces keeps the button grey.
                String contentStr = s.toString().trim();
                if (contentStr.equals("")) {
                    holder.postButton.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleGray));
                } else {
                    holder.postButton.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Rebuilds the comment area from the feed's comments, copying each into a SocialRecommendBean.
     * Only the first three are inflated and the load-more label shows when there are more: 5
     * comments give three rows plus the label, 3 give three rows and no label, none hides both.
     * Any exception is logged and leaves the area as far as it was built.
     */
    private void setFeedComments(final ViewHolder holder, final AldanoTimeLineResponseBean.FeedBean socialBean) {

        try {
            final List<AldanoTimeLineResponseBean.FeedBean.Comment> list = socialBean.getComments();

            if (list != null && list.size() > 0) {
                holder.recommendLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadmoreTv.setVisibility(View.GONE);
                holder.recommendLayout.setVisibility(View.GONE);
                return;
            }

            final ArrayList<SocialRecommendBean> recommendList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SocialRecommendBean recommendBean = new SocialRecommendBean();
                AldanoTimeLineResponseBean.FeedBean.Comment feedComment = list.get(i);
                recommendBean.setContent(feedComment.getContent());
                recommendBean.setId(feedComment.getId());
                // The row shows the comment's user_name; aldano_user_name is copied but not
                // displayed here.
                recommendBean.setUserName(feedComment.getUser_name());
                recommendBean.setFeedid(feedComment.getFeedid());
                recommendBean.setuTime(feedComment.getU_time());
                recommendBean.setStatus(feedComment.getStatus());
                recommendBean.setcTime(feedComment.getC_time());
                recommendBean.setAldanoUserID(feedComment.getAldano_user_id());
                recommendBean.setAldanoUserName(feedComment.getAldano_user_name());

                // The commenter's head URL is stored in fb_pic, which the rendering loop below
                // reads as the avatar URL.
                recommendBean.setFb_pic(feedComment.getAldano_user_head());
                recommendList.add(recommendBean);
            }

            // Clears views added on an earlier bind so a recycled row never shows another feed's
            // comments.
            holder.recommendLayout.removeAllViews();

            for (int i = 0; i < recommendList.size(); i++) {

                // Comments appear in list order, so a comment appended by postRecommend is
                // displayed only if fewer than three comments were in the list before it.
                if (i < 3) {
                    SocialRecommendBean recommendBean = recommendList.get(i);
                    View recommendView = inflater.inflate(R.layout.social_list_recommend, null);
                    String userLogoUrl = recommendBean.getFb_pic();
                    // Without a head URL no image request is made and the layout's own image
                    // stays.
                    if (!TextUtils.isEmpty(userLogoUrl)) {
                        RoundedImageView imageView = (RoundedImageView) recommendView.findViewById(R.id.social_recommend_content_user_logo_imageview);
                        ImageLoader.with(context).load(userLogoUrl).placeholder(R.drawable.social_image_empty).into(imageView);
                    }

                    final String userName = recommendBean.getUserName();
                    LinkMovementMethod lmm = (LinkMovementMethod) LinkMovementMethod.getInstance();

                    // The whole name is one clickable span whose click reads the link map from
                    // this TextView's tag, which is why the map is set on the same view. A null
                    // user name throws here, and the outer catch then stops building further rows.
                    SpannableString ss = new SpannableString(userName);

                    ss.setSpan(new MyClickableSpan(), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView recommendUserNameTextView = (TextView) recommendView.findViewById(R.id.social_recommend_username_textview);

                    AldanoUtils.applyFont(context, recommendUserNameTextView, R.font.opensans_bold);

                    String userID = recommendBean.getAldanoUserID();

                    // Category "0" marks a user link to the commenter's id. No userName entry is
                    // added, so a page opened from here receives a null name extra.
                    Map<String, String> map = new HashMap<>();
                    map.put("link_category", Integer.valueOf(0).toString());
                    map.put("link", userID);

                    recommendUserNameTextView.setTag(map);

                    recommendUserNameTextView.setText(ss);
                    recommendUserNameTextView.setMovementMethod(lmm);

                    TextView recommendTextView = (TextView) recommendView.findViewById(R.id.social_recommend_content_textview);
                    AldanoUtils.applyFont(context, recommendTextView, R.font.opensans_regular);
                    recommendTextView.setText(recommendBean.getContent());

                    try {
                        String cTime = recommendBean.getcTime();
                        if (!TextUtils.isEmpty(cTime)) {
                            TextView recommendTimeTextView = (TextView) recommendView.findViewById(R.id.social_recommend_time_textview);

                            AldanoUtils.applyFont(context, recommendTimeTextView, R.font.opensans_regular);

                            // c_time is parsed as a long and formatted with an empty timezone; a
                            // non-numeric value is logged and only the time label is skipped, the
                            // comment row is still added.
                            String compareTime = DateTimeUtils.calculateTimeInterval(Long.valueOf(cTime), "", context);
                            if (!TextUtils.isEmpty(compareTime)) {
                                recommendTimeTextView.setText(compareTime);
                            }
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.exception(TAG, e);
                    }

                    // Each comment row gets a 5 px top and 10 px bottom margin; setMargins takes
                    // pixels, not dp.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    llp.setMargins(0, 5, 0, 10);
                    recommendView.setLayoutParams(llp);

                    holder.recommendLayout.addView(recommendView);
                }

            }

            // Uses the full comment count, not the number rendered, so the label appears exactly
            // when comments are hidden.
            if (list.size() > 3) {
                holder.loadmoreTv.setVisibility(View.VISIBLE);
            } else {
                holder.loadmoreTv.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtils.exception(TAG, e);
        }

    }

    /**
     * Shows the feed picture, or hides the image view when there is no URL. The click listener is
     * set in both cases and opens restaurant details through category "1", adding the country code
     * as "data" only when present.
     */
    private void setFeedRestaurantImage(final ViewHolder holder, final AldanoTimeLineResponseBean.FeedBean socialBean) {
        String pictureUrl = socialBean.getPicture();
        if (!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader.with(context).load(pictureUrl).placeholder(R.drawable.grid_placeholder).into(holder.restaurantImageView);
            holder.restaurantImageView.setVisibility(View.VISIBLE);
        } else {
            holder.restaurantImageView.setVisibility(View.GONE);
        }

        final String restaurantUid = socialBean.getRestaurant_uid();
        holder.restaurantImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("link_category", Integer.valueOf(1).toString());
                map.put("link", restaurantUid);
                String countryCode = socialBean.getCountry_code();

                if (countryCode != null) {
                    map.put("data", countryCode);
                }
                handleLinkClickEvent(map);
            }
        });
    }

    /**
     * Renders the feed HTML in the WebView and takes over link taps. When the content is empty,
     * an empty page is loaded in place of the recycled one.
     */
    private void setFeedContent(final ViewHolder holder, final AldanoTimeLineResponseBean.FeedBean socialBean) {

        String feedContent = socialBean.getContent();

        if (!TextUtils.isEmpty(feedContent)) {

            holder.feedMessageTextView.loadDataWithBaseURL(null, feedContent, "text/html", "UTF-8", null);

            // A new client is set on every bind so its callbacks capture the current bean and
            // country code.
            holder.feedMessageTextView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Every link tap is consumed, as the method always returns true, so the
                    // WebView never navigates away from the feed content; a tap opens a screen
                    // only when its payload parses to index 4.
                    try {

                        if (!TextUtils.isEmpty(url)) {

                            // When the tapped URL is about:blank, the URL that onPageFinished last
                            // stored in the view's tag is used instead, if it is a String.
                            if (url.equalsIgnoreCase("about:blank")) {
                                Object tag = view.getTag();
                                if (tag instanceof String) {
                                    url = (String) tag;
                                }
                            }

                            // Drops everything before app_link so decoding and the key searches
                            // below start at the link payload.
                            if (url.contains("app_link")) {
                                int startIndex = url.indexOf("app_link");
                                if (startIndex != -1) {
                                    url = url.substring(startIndex, url.length());
                                }
                            }

                            // The payload is URL-decoded and read by character position, not with
                            // a JSON parser; the first comma ends the index value, so index must
                            // come before content. Example {"index":"4","content":"abc"}: index
                            // starts at 2, 2+8 = 10 reaches 4, ending before the comma at 12 minus
                            // 1; content starts at 14, 14+10 = 24 reaches abc, ending before the }
                            // at 28 minus 1.
                            String jsonStr = URLDecoder.decode(url, "UTF-8");
                            int indexStartPos = jsonStr.indexOf("index");
                            int contentStartPos = jsonStr.indexOf("content");
                            int jsonLastPos = jsonStr.indexOf("}");

                            //only perform that restaurant link click event at the moment
                            if (contentStartPos == -1) {
                                jsonStr.substring(indexStartPos + 8, jsonLastPos - 1);
                            } else if (indexStartPos != -1) {
                                int indexLastPos = jsonStr.indexOf(",");
                                String index = jsonStr.substring(indexStartPos + 8, indexLastPos - 1);
                                int contentStartPosition = jsonStr.indexOf("content");
                                String restaurantUid = jsonStr.substring(contentStartPosition + 10, jsonLastPos - 1);

                                // An empty index or -1 does nothing; only "4" opens restaurant
                                // details with source "Social", the parsed UID and the feed's
                                // country code, and other indexes are ignored.
                                if (!TextUtils.isEmpty(index) && !index.equalsIgnoreCase("-1")) {
                                    if (index.equals("4")) {

                                        Intent intent = new Intent(context, AldanoRestaurantDetailActivity.class);
                                        intent.putExtra("source", "Social");
                                        AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                                        aldanoBookingDetailsBean.setRestaurantUID(restaurantUid);

                                        String countryCode = socialBean.getCountry_code();
                                        aldanoBookingDetailsBean.setCountryCode(countryCode);
                                        intent.putExtra("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing failure, such as a missing key making the substring bounds
                        // invalid, is logged and the tap is still consumed.
                        LogUtils.exception(TAG, e);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Stores the finished page's URL as the view's tag for the about:blank
                    // fallback above.
                    if (view != null && !TextUtils.isEmpty(url)) {
                        view.setTag(url);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Load errors are only logged; the row keeps whatever the WebView shows.
                    LogUtils.e(TAG, description);
                }
            });

            // Consumes long presses so the WebView's own long-press handling does not run.
            holder.feedMessageTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });
        } else {
            holder.feedMessageTextView.loadData("", "text/html; charset=UTF-8", null);
        }
    }

    /**
     * Binds avatar, name line and posted time for the feed's author; the avatar and name taps both
     * reach handleLinkClickEvent with category "0" and the author's id and name.
     */
    private void setFeedUserInfo(final ViewHolder holder, final AldanoTimeLineResponseBean.FeedBean socialBean, int mPosition) {

        final String aldanoUserId = socialBean.getAldano_user_id();
        final String userName = socialBean.getUser_name();
        String aldanoUserHead = socialBean.getAldano_user_head();
        // The avatar is loaded from the URL only when fb_pic parses to 1; otherwise a placeholder
        // is shown. When aldanoUserHead is null, the placeholder is shown and the tap does nothing.
        if (aldanoUserHead != null) {
            String fbPic = socialBean.getFb_pic();
            if (!TextUtils.isEmpty(fbPic)) {
                try {
                    // A non-numeric fb_pic throws here; it is logged and no image is set on this
                    // bind.
                    Integer fbPicBit = Integer.valueOf(fbPic);
                    if (fbPicBit == 1) {
                        ImageLoader.with(context)
                                .load(aldanoUserHead)
                                .placeholder(R.drawable.social_image_empty)
                                .into(holder.userLogoImageView);
                    } else {
                        if (context != null) {
                            holder.userLogoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.social_image_empty));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.exception(TAG, e);
                }
            } else {
                if (context != null) {
                    holder.userLogoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.social_image_empty));
                }
            }

            // Set whenever a head URL exists, even when only the placeholder is shown.
            holder.userLogoImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String, String> map = new HashMap<>();
                    map.put("link_category", Integer.valueOf(0).toString());
                    map.put("link", aldanoUserId);
                    map.put("userName", userName);

                    handleLinkClickEvent(map);
                }
            });
        } else {
            if (context != null) {
                holder.userLogoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.social_image_empty));
            }
            // Clearing the listener keeps a recycled row from opening the previous author's page.
            holder.userLogoImageView.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(userName)) {

            String fName = socialBean.getFf_user_name();

            // The friend text is formatted from social_friend_text and appended after the name.
            if (!TextUtils.isEmpty(fName)) {
                if (context != null) {
                    fName = String.format(context.getString(R.string.social_friend_text), fName);
                }
            }

            Map<String, String> map = new HashMap<>();
            map.put("link_category", Integer.valueOf(0).toString());
            map.put("link", aldanoUserId);
            map.put("userName", userName);
            // The map is set on the TextView that holds the span, because MyClickableSpan reads it
            // from the widget it is clicked in.
            holder.userNameTextView.setTag(map);

            SpannableString ss;
            if (!TextUtils.isEmpty(fName)) {
                String content = userName + fName;
                ss = new SpannableString(content);
            } else {
                ss = new SpannableString(userName);
            }

            // The span covers only the user name: for "Ann" it spans characters 0 to 3, and any
            // appended friend text stays plain and untappable.
            ss.setSpan(new MyClickableSpan(), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AldanoUtils.applyFont(context, holder.userNameTextView, R.font.opensans_bold);

            holder.userNameTextView.setText(ss);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            holder.userNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        String cTime = socialBean.getC_time();
        if (!TextUtils.isEmpty(cTime)) {

            // Unlike comment times, which pass an empty timezone, the feed time is formatted with
            // the feed's own timezone.
            long longTime = Long.valueOf(cTime);
            String timezone = socialBean.getTimezone();

            AldanoUtils.applyFont(context, holder.feedTimeTextView, R.font.opensans_regular);
            String compareTime = DateTimeUtils.calculateTimeInterval(longTime, timezone, context);
            holder.feedTimeTextView.setText(compareTime);
        }
    }

    /**
     * Child views looked up once per inflated row and reused through the view tag.
     */
    private final class ViewHolder {
        RoundedImageView userLogoImageView;
        TextView userNameTextView;
        TextView feedTimeTextView;
        TextView loadmoreTv;
        WebView feedMessageTextView;
        EditText recommendEditText;
        RelativeLayout privacyLayout;
        ImageView privacyImageView;
        ImageView restaurantImageView;
        Button postButton;
        LinearLayout recommendLayout;
    }

    /**
     * Routes a link map built by this adapter: category "0" carries a user id in link, "1" a
     * restaurant UID with an optional country code in data. A null map, a null category or any
     * other number does nothing; this adapter only writes "0" and "1".
     */
    private void handleLinkClickEvent(Map<String, String> map) {
        if (map != null) {

            String category = map.get("link_category");
            String link = map.get("link");
            String userName = map.get("userName");
            String countryCode = map.get("data");

            if (category != null) {
                switch (Integer.valueOf(category)) {
                    case 0:

                        // User links act only when logged in. On a personal page a link to that
                        // page's own user is ignored and others open AldanoSocialPersonalActivity;
                        // elsewhere a link to the signed-in user broadcasts social_click_self
                        // instead. Ids compare ignoring case.
                        if (loginCache.isLogin()) {
                            if (isPersonalPage) {
                                if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(personalID)) {
                                    if (!link.equalsIgnoreCase(personalID)) {

                                        Intent intent = new Intent(context, AldanoSocialPersonalActivity.class);
                                        intent.putExtra("link", link);
                                        intent.putExtra("userName", userName);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                String userID = loginCache.getUID();
                                if (userID != null && link != null) {
                                    if (userID.equalsIgnoreCase(link)) {

                                        if (context != null) {
                                            context.sendBroadcast(new Intent("social_click_self"));
                                        }

                                    } else {
                                        Intent intent = new Intent(context, AldanoSocialPersonalActivity.class);
                                        intent.putExtra("link", link);
                                        intent.putExtra("userName", userName);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        // The booking bean travels in a Bundle as a Serializable extra; the
                        // country code is null when the map has no data entry.
                        if (link != null) {
                            Intent intent = new Intent(context, AldanoRestaurantDetailActivity.class);
                            intent.putExtra("source", "Social");
                            Bundle bundle = new Bundle();
                            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                            aldanoBookingDetailsBean.setRestaurantUID(link);
                            aldanoBookingDetailsBean.setCountryCode(countryCode);
                            bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clickable span whose click reads a link map from the tapped TextView's tag, so every
     * TextView using it must carry that tag; it draws in aldanoBlack without underline instead of
     * the default link style.
     */
    private class MyClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

            Object tag = widget.getTag();

            if (tag instanceof Map) {
                Map<String, String> map = (Map<String, String>) tag;
                handleLinkClickEvent(map);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.aldanoBlack));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Posts the comment and, on CODE A120, appends a locally built comment so the list updates
     * without reloading the feed. Offline, it shows the no-network dialog and hides the keyboard,
     * keeping the typed text.
     */
    private void postRecommend(final String recommendContent, final AldanoTimeLineResponseBean.FeedBean socialBean, final ViewHolder holder) {
        if (context != null && AldanoUtils.isOnline(context)) {
            showDialog();

            // The request adds uid, content and fid to the common parameters from
            // HttpParameterGenerator.
            final String userID = loginCache.getUID();
            HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(context);
            paramsMap.put("uid", userID);
            paramsMap.put("content", recommendContent);
            final String feedID = socialBean.getId();
            paramsMap.put("fid", feedID);

            AldanoHTTPRequestHelper.getInstance().post(context, "api_Comment_Add_comment", paramsMap,
                    new AldanoHTTPRequestListener() {
                        @Override
                        public void onSuccess(String url, String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("CODE");
                                // Any other CODE only closes the dialog and leaves the typed text;
                                // a missing CODE throws and takes the catch path, which also
                                // closes it.
                                if (code != null && code.equalsIgnoreCase("A120")) {
                                    dismissDialog();
                                    // DATA is read as an int and becomes the new comment's id; if
                                    // it is missing, the exception path runs and nothing is
                                    // appended.
                                    int id = jsonObject.getInt("DATA");

                                    List<AldanoTimeLineResponseBean.FeedBean.Comment> comments = socialBean.getComments();
                                    // A feed with no comment list gets a new one, which is set
                                    // back on the bean below.
                                    if (comments == null) {
                                        comments = new ArrayList<>();
                                    }

                                    // Comment is an inner class of FeedBean, itself inner to the
                                    // response bean, so throwaway outer instances are created only
                                    // to construct it.
                                    AldanoTimeLineResponseBean socialResponseBean = new AldanoTimeLineResponseBean();
                                    AldanoTimeLineResponseBean.FeedBean feedBean = socialResponseBean.new FeedBean();
                                    AldanoTimeLineResponseBean.FeedBean.Comment feedComment = feedBean.new Comment();
                                    feedComment.setId(Integer.valueOf(id).toString());
                                    feedComment.setFeedid(feedID);
                                    feedComment.setAldano_user_id(userID);
                                    // Creation time is stored in whole seconds, e.g. 12,345,678 ms
                                    // becomes "12345", matching the c_time the comment rows parse.
                                    long timeInMillis = System.currentTimeMillis() / 1000;
                                    feedComment.setC_time(Long.valueOf(timeInMillis).toString());
                                    feedComment.setContent(recommendContent);
                                    feedComment.setStatus(Integer.valueOf(1).toString());
                                    // The display name joins forename and surname with a space; no
                                    // head URL is set, so the new comment shows no avatar request.
                                    feedComment.setUser_name(loginCache.getForeName() + " " + loginCache.getSurName());
                                    comments.add(feedComment);
                                    socialBean.setComments(comments);
                                    // notifyDataSetChanged rebinds the visible rows, which
                                    // rebuilds this feed's comment area from the updated list.
                                    SocialListAdapter.this.notifyDataSetChanged();
                                    cleanEditTextAndHideKeyboard(holder.recommendEditText);
                                } else {
                                    dismissDialog();
                                }

                            } catch (Exception e) {
                                LogUtils.exception(TAG, e);
                                dismissDialog();
                            }
                        }

                        @Override
                        public void onFailure(String url, final VolleyError volleyError) {
                            dismissDialog();
                            // Network failures are handed to the activity after the dialog closes.
                            context.handleRequestFailure(volleyError);
                        }
                    });
        } else {
            if (context instanceof AldanoBaseActivity) {
                context.showNoNetworkAlertDialog();
            }
            AldanoUtils.hideSoftInputKeyboard(context, holder.recommendEditText);
        }
    }

    /**
     * Clears the comment field and hides the soft keyboard for it; a null field does nothing.
     */
    private void cleanEditTextAndHideKeyboard(EditText commentEditText) {
        if (commentEditText != null) {
            commentEditText.setText("");
            AldanoUtils.hideSoftInputKeyboard(context, commentEditText);
        }
    }

    /**
     * Builds the owner's bottom sheet: the three privacy choices pass status 1, 2 or 3 to
     * setRecommendPrivacy, and delete checks connectivity before deleteFeedMessage. Any option
     * whose view lookup returns null gets no font or listener.
     */
    private void showPopupWindow(View contentVIew, final AldanoTimeLineResponseBean.FeedBean socialBean, final int mPosition) {
        if (context != null) {
            // contentVIew is the tapped privacy layout, so the icon found inside it is the one a
            // successful privacy change updates.
            final ImageView privacyImageView = (ImageView) contentVIew.findViewById(R.id.social_list_privacy_imageview);
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(R.layout.social_popup_window);
            TextView headTitle = (TextView) dialog.findViewById(R.id.social_popup_window_head_title_textview);
            if (headTitle != null) {
                AldanoUtils.applyFont(context.getAldanoBaseContext(), headTitle, R.font.opensans_bold);
            }

            TextView headCancel = (TextView) dialog.findViewById(R.id.social_popup_window_head_cancel_textview);
            if (headCancel != null) {

                AldanoUtils.applyFont(context.getAldanoBaseContext(), headCancel, R.font.opensans_bold);
                headCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            TextView shareFriendFriends = (TextView) dialog.findViewById(R.id.social_popup_window_share_friends_and_friends_textview);
            if (shareFriendFriends != null) {

                AldanoUtils.applyFont(context.getAldanoBaseContext(), shareFriendFriends, R.font.opensans_semibold);
                shareFriendFriends.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setRecommendPrivacy(socialBean, 1, privacyImageView);
                    }
                });
            }

            TextView shareFriend = (TextView) dialog.findViewById(R.id.social_popup_window_share_friends_textview);
            if (shareFriend != null) {
                AldanoUtils.applyFont(context.getAldanoBaseContext(), shareFriend, R.font.opensans_semibold);
                shareFriend.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setRecommendPrivacy(socialBean, 2, privacyImageView);
                    }
                });
            }

            TextView onlyMe = (TextView) dialog.findViewById(R.id.social_popup_window_only_me_textview);
            if (onlyMe != null) {

                AldanoUtils.applyFont(context.getAldanoBaseContext(), onlyMe, R.font.opensans_semibold);
                onlyMe.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setRecommendPrivacy(socialBean, 3, privacyImageView);
                    }
                });
            }

            TextView delete = (TextView) dialog.findViewById(R.id.social_popup_window_delete_textview);
            if (delete != null) {
                AldanoUtils.applyFont(context.getAldanoBaseContext(), delete, R.font.opensans_semibold);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && socialBean != null) {
                            dialog.dismiss();
                            boolean isOnline = AldanoUtils.isOnline(context);
                            if (isOnline) {
                                deleteFeedMessage(socialBean, mPosition);
                            } else {
                                if (context instanceof AldanoBaseActivity) {
                                    context.showNoNetworkAlertDialog();
                                }
                            }
                        }
                    }
                });
            }

            // An exception from showing the sheet is only logged.
            try {
                dialog.show();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }

    /**
     * The loading dialog is shown, and in dismissDialog closed, only when
     * DialogUtils.isActivityIllegal(context) returns false.
     */
    private void showDialog() {
        if (!DialogUtils.isActivityIllegal(context)) {
            context.showDialogWithMessage(context.getString(R.string.loading));
        }
    }

    private void dismissDialog() {
        if (!DialogUtils.isActivityIllegal(context)) {
            context.dismissBaseDialog();
        }
    }

    /**
     * Posts the new status for the feed. On CODE A120 it sets the matching icon and stores the
     * status string on the bean, so a later bind through setFeedPrivacy shows the same icon. Any
     * other code or a parse error shows the privacy-change-failed toast; offline it shows the
     * no-network dialog.
     */
    private void setRecommendPrivacy(final AldanoTimeLineResponseBean.FeedBean socialBean,
                                     final int status, final ImageView privacyImageView) {

        if (socialBean != null) {
            if (context != null && AldanoUtils.isOnline(context)) {
                showDialog();
                String userID = loginCache.getUID();
                HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(context);
                paramsMap.put("uid", userID);
                paramsMap.put("feed_id", socialBean.getId());
                paramsMap.put("status", Integer.valueOf(status).toString());

                AldanoHTTPRequestHelper.getInstance().post(context, "api_Feed_Set_permission", paramsMap,
                        new AldanoHTTPRequestListener() {
                            @Override
                            public void onSuccess(String url, String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("CODE");
                                    if (code != null && code.equalsIgnoreCase("A120")) {
                                        dismissDialog();
                                        // Covers exactly the three values the bottom sheet sends;
                                        // each case keeps the icon and the bean's status in step.
                                        switch (status) {
                                            case 1:
                                                privacyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.share_friends_friends));
                                                socialBean.setStatus(Integer.valueOf(status).toString());
                                                break;
                                            case 2://friends
                                                privacyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.share_friends));
                                                socialBean.setStatus(Integer.valueOf(status).toString());
                                                break;
                                            case 3://private
                                                privacyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.share_private));
                                                socialBean.setStatus(Integer.valueOf(status).toString());
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        dismissDialog();
                                        ToastUtils.showToast(R.string.social_privacy_change_fail);
                                    }
                                } catch (Exception e) {
                                    dismissDialog();
                                    ToastUtils.showToast(R.string.social_privacy_change_fail);
                                }
                            }

                            @Override
                            public void onFailure(String url, final VolleyError volleyError) {
                                dismissDialog();
                                if (context instanceof AldanoBaseActivity) {
                                    context.handleRequestFailure(volleyError);
                                }

                            }
                        });
            } else {
                if (context instanceof AldanoBaseActivity) {
                    context.showNoNetworkAlertDialog();
                }
            }
        }
    }

    /**
     * Deletes the feed on the server by id with the login token; connectivity is checked by the
     * caller. The dialog is dismissed on every success path, whether or not the code matched.
     */
    private void deleteFeedMessage(final AldanoTimeLineResponseBean.FeedBean socialBean, final int position) {
        if (socialBean != null) {
            showDialog();
            String loginToken = loginCache.getLoginToken();
            HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(context);
            paramsMap.put("fids", socialBean.getId());
            paramsMap.put("login_token", loginToken);

            AldanoHTTPRequestHelper.getInstance().post(context, "api_Feed_Delete_feed", paramsMap,
                    new AldanoHTTPRequestListener() {
                        @Override
                        public void onSuccess(String url, String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("CODE");
                                if (code != null && code.equalsIgnoreCase("A120")) {
                                    // The position was captured when the row was bound, so the
                                    // entry at that index is removed; the size check keeps an
                                    // index past the end from throwing.
                                    if (dataSource != null && dataSource.size() > position) {
                                        dataSource.remove(position);
                                        // Removing the last feed broadcasts delete_social_all_feed
                                        // instead of notifying the adapter, leaving the empty
                                        // state to the receiver.
                                        if (dataSource.size() == 0) {
                                            if (context != null) {
                                                context.sendBroadcast(new Intent("delete_social_all_feed"));
                                            }
                                        } else {
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                                dismissDialog();
                            } catch (Exception e) {
                                LogUtils.exception(TAG, e);
                                dismissDialog();
                            }
                        }

                        @Override
                        public void onFailure(String url, final VolleyError volleyError) {
                            dismissDialog();
                            context.handleRequestFailure(volleyError);

                        }
                    });
        }
    }
}
