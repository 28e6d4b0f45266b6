/*
 * Shows the logged-in user's cached profile and the number of saved cuisine preferences, and
 * refreshes that number from the server. onCreate binds the views, fills the profile fields from
 * the user cache, shows the cuisine count cached for the current city, and then, when logged in
 * and online, requests the list. onSuccess passes the response to parseCuisines, which updates the
 * count, stores the list in cuisineList and rewrites the per-city cache. The click that opens the
 * cuisine preference screen passes cuisineList on. An EventBus subscription, registered in
 * onCreate and removed in onDestroy, redraws the profile and fades in a notice after a successful
 * edit.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.glide.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

import resources.R;

import router.Router;

@RouteNode(path = "/AldanoProfileInfoActivity", desc = "个人信息显示界面")
public class AldanoProfileInfoActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener {
    /**
     * These view fields are assigned only in bindViews, so bindViews must run before
     * updateProfile, requestCuisines or any callback writes to them.
     */
    public ImageView profilePic;
    public TextView userName;
    public TextView userEmail;
    public TextView userPhone;
    public TextView birthday;
    public TextView aboutMe;
    public TextView cuisineCount;
    /**
     * Set only by parseCuisines from a server response, so it stays null until one arrives; in
     * that case the cuisine screen is opened with a null list extra.
     */
    public ArrayList<String> cuisineList;
    public TextView notificationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_profile_setting_layout);

        // Order matters: updateProfile and requestCuisines write into the views that bindViews
        // looks up.
        bindViews();
        updateProfile();
        requestCuisines();
        // The subscription lets onEventMessage receive edit events; the matching unregister in
        // onDestroy stops the bus from keeping this activity after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request user's cuisine preference from local database first. After that, if there are network connection, request
     * the items from server.
     */
    public final void requestCuisines() {
        // The cache key is the current city code, so each city keeps its own list; a missing list
        // shows an empty count rather than 0.
        List<String> localCuisineList = getUserCache().getStringList(getCityCache().getCityCode());
        if (localCuisineList != null) {
            cuisineCount.setText(NumberUtils.valueToString(localCuisineList.size()));
        } else {
            cuisineCount.setText("");
        }

        // The cached count is shown even when logged out; only the server refresh needs a login
        // token.
        if (!TextUtils.isEmpty(getUserCache().getLoginToken())) {
            // only when login, can get the cuisine list from server
            if (AppUtils.isNetworkAvailable(getContext())) {
                showDefaultProgress();

                // Only the common parameters are sent; the reply comes back to onSuccess or
                // onFailure under the tag api_User_Getcuisine.
                HashMap<String, String> map = RequestParams.getCommonParams(getContext());
                ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_User_Getcuisine", map, this);
            } else {
                reportPage();
            }
        }
    }

    /**
     * Parse the json to user's cuisine preference data set.
     */
    public final void parseCuisines(String jsonObjStr) {
        // A response without status code "0" is ignored, so the count and the cache keep their
        // earlier values.
        if (!AppUtils.hasJsonStatusCode("0", jsonObjStr)) {
            return;
        }
        JsonElement json = JsonUtils.parse(jsonObjStr, JsonElement.class);
        if (json instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) json;

            JsonElement result = jsonObject.get("result");
            // The list is expected as a JSON string primitive that holds an encoded array; an
            // array, object or null result is skipped without touching the count.
            if (result != null && !result.isJsonNull() && result.isJsonPrimitive()) {
                // A primitive holding ["Thai","Sushi"] prints as "[\"Thai\",\"Sushi\"]"; stripping
                // every quote and then every backslash leaves [Thai,Sushi], which is parsed as
                // ArrayList<String>. Any quote or backslash inside an item is lost as well.
                cuisineList = JsonUtils.parseByType(result.toString().replaceAll("\"", "").replaceAll("\\\\", ""), new TypeToken<ArrayList<String>>() {
                }.getType());

                if (cuisineList != null) {
                    cuisineCount.setText(NumberUtils.valueToString(cuisineList.size()));
                } else {
                    cuisineCount.setText("");
                }

                // should update the cuisines cache
                getUserCache().saveStringList(getCityCache().getCityCode(), cuisineList);
            }
        }
    }

    /**
     * update user profile
     */
    public final void updateProfile() {
        loadAvatar();
        // With forename "Ana" and surname "Lee" this gives "Ana Lee"; it is used only when both
        // parts are present.
        String fullName = getUserCache().getForeName() + " " + getUserCache().getSurName();
        String firstName = getUserCache().getForeName();
        String lastName = getUserCache().getSurName();
        // With no name at all, the email fills the name slot in gray and the email slot shows a
        // prompt to complete the profile; if the email is empty too, these fields keep what the
        // layout or an earlier call set.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            if (!TextUtils.isEmpty(getUserCache().getEmail())) {
                userName.setText(getUserCache().getEmail());
                userName.setTextColor(getResources().getColor(R.color.aldanoMiddleGray));
                userEmail.setText(getResources().getString(R.string.activity_profile_setting_complete_info_notice));
                userPhone.setText("");
            }
        } else {
            // When only one name part exists it is shown alone, so no stray leading or trailing
            // space appears.
            if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                userName.setText(lastName);
            } else if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
                userName.setText(firstName);
            } else {
                userName.setText(fullName);
            }

            if (!TextUtils.isEmpty(getUserCache().getEmail())) {
                userEmail.setText(getUserCache().getEmail());
            }

            String countrycode = getUserCache().getPhoneCode();
            String mobileNo = getUserCache().getMobile();

            // INVISIBLE keeps the phone line's space in the layout. With code "44" and number
            // "7000000000" the text is "+44 7000000000".
            if (TextUtils.isEmpty(countrycode) || TextUtils.isEmpty(mobileNo)) {
                userPhone.setVisibility(View.INVISIBLE);
            } else {
                userPhone.setVisibility(View.VISIBLE);
                userPhone.setText(String.format("+%s %s", countrycode, mobileNo));
            }
        }
        // Birthday and about-me are refreshed on every path, including the no-name case.
        updateBirthday();
        updateAboutMe();
    }

    /**
     * setup the app bar
     */
    public final void setupAppBar() {
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        TextView menuTextView = findViewById(R.id.app_bar_simple_menu_textview);
        navigation.setOnClickListener(this);
        title.setText(R.string.activity_main_navigation_profile);
        menuTextView.setText(R.string.activity_profile_setting_edit);
        menuTextView.setVisibility(View.VISIBLE);
        menuTextView.setTextColor(getContext().getResources().getColor(R.color.aldanoBlack));
        menuTextView.setOnClickListener(this);
    }

    public final void bindViews() {
        setupAppBar();
        profilePic = findViewById(R.id.profile_setting_pic_imageview);
        userName = findViewById(R.id.profile_setting_user_name);
        userEmail = findViewById(R.id.profile_setting_user_email);
        userPhone = findViewById(R.id.profile_setting_user_phonenum);
        birthday = findViewById(R.id.profile_setting_birthday_content);
        aboutMe = findViewById(R.id.profile_aboutme_content);
        cuisineCount = findViewById(R.id.profile_setting_cuisine_num);
        RelativeLayout cuisineLayout = findViewById(R.id.profile_setting_cuisine_layout);
        cuisineLayout.setOnClickListener(this);

        notificationText = findViewById(R.id.fragment_settings_notification_textview);
        // Hidden at start; it appears only after an edit-success event.
        notificationText.setVisibility(View.GONE);

    }

    /**
     * show the about me text, or "-" when it is empty
     */
    public final void updateAboutMe() {
        if (!TextUtils.isEmpty(getUserCache().getUserAboutMe())) {
            aboutMe.setText(getUserCache().getUserAboutMe());
        } else {
            aboutMe.setText("-");
        }
    }

    /**
     * show the birthday, or "-" when it is empty or unset
     */
    public final void updateBirthday() {
        String date = getUserCache().getUserBirthday();
        // "0000-00-00" is treated as unset, the same as an empty value.
        if (!TextUtils.isEmpty(date) && !"0000-00-00".equals(date)) {
            birthday.setText(date);
        } else {
            birthday.setText("-");
        }
    }

    /**
     * loading the avatar picture
     */
    public final void loadAvatar() {
        String picUrl = getUserCache().getUserPicUrl();
        // With no URL nothing is loaded, so the view keeps the image the layout gives it.
        if (!TextUtils.isEmpty(picUrl)) {
            // Memory and disk caching are both turned off, so each call fetches the picture again
            // and a picture replaced under the same URL shows its new content.
            ImageLoader.with(getActivity()).load(picUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.default_user_pic).error(R.drawable.default_user_pic)
                    .circleCrop().into(profilePic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 203 triggers a refresh. The count is re-read from the per-city cache,
        // not from cuisineList, which keeps its last server value.
        if (resultCode == 203) {
            List<String> localCuisineList = getUserCache().getStringList(getCityCache().getCityCode());
            if (localCuisineList != null) {
                cuisineCount.setText(NumberUtils.valueToString(localCuisineList.size()));
            } else {
                cuisineCount.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_setting_cuisine_layout) {
            Bundle extra = new Bundle();
            extra.putStringArrayList("userCuisineList", cuisineList);
            // Opened with request code 10; the result comes back through onActivityResult, which
            // checks only the result code.
            Router.getInstance().openUri(currentActivity, "DDComp://zenrira/AldanoCuisinePreferenceActivity", extra, 10);

        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();

        } else if (id == R.id.app_bar_simple_menu_textview) {
            // The edit action is dispatched by index through AldanoNotificationModel instead of a
            // direct route.
            AldanoNotificationModel.dispatchIndex(currentActivity, "57");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String eventAction = event.getMessageAction();
        // Only "edit_profile_success" is handled; any other action is ignored.
        switch (eventAction) {
            case "edit_profile_success":
                // The profile is redrawn from the user cache, which the edit flow is expected to
                // have updated before posting the event.
                updateProfile();
                notificationText.setText(getContext().getString(R.string.edit_profile_has_been_changed));
                notificationText.setVisibility(View.VISIBLE);
                // The notice fades from opaque to transparent over 3000 ms. setFillAfter keeps it
                // transparent afterwards, although its visibility stays VISIBLE.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(3000);
                alphaAnimation.setFillAfter(true);
                notificationText.startAnimation(alphaAnimation);
                break;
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
        // Clears the progress shown by requestCuisines before reporting the error.
        dismissProgress();
        showNetworkError(error);
    }

    /**
     * Request successfully data fetch.
     *
     * @param apiTag request unique name
     * @param result json string response
     */
    @Override
    public void onSuccess(String apiTag, String result) {
        dismissProgress();
        // Only the cuisine request is handled, and the tag is matched ignoring case; an empty body
        // changes nothing.
        if (apiTag.equalsIgnoreCase("api_User_Getcuisine")) {

            if (!TextUtils.isEmpty(result)) {
                // Any parsing exception is logged with the tag and the raw body instead of
                // crashing the screen.
                try {
                    parseCuisines(result);
                } catch (Exception e) {
                    LogUtils.logException(apiTag + result, e);
                }
            }
        }
    }

    @Override
    public void onCancel(String action, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, action, error);
    }
}
