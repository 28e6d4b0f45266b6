/*
 * Shows the logged-in user's profile (picture, name, email, phone, birthday and about-me text)
 * together with a count of preferred cuisines, and opens the edit, cuisine-preference and login
 * screens. onCreate registers a broadcast receiver first, then either fills the views from the
 * login cache or launches the login screen when no one is logged in. The cuisine count is shown
 * from a per-city cache at once. It is then refreshed by an "api_User_Getcuisine" request whose
 * onSuccess rewrites both the label and that cache. Broadcasts for a successful login or profile
 * edit re-run the same view and data setup, so the screen is updated without being recreated.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.GlideCircleTransform;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoProfileInfoActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener
{
    private ImageView userPic;
    private TextView userName;
    private TextView userEmail;
    private TextView userPhoneNum;
    private TextView userBirthdayTitle;
    private TextView userBirthday;
    private TextView aboutMeTitle;
    private TextView userAboutMe;
    private TextView cuisineTitle;
    private TextView cuisineNum;
    private RelativeLayout cuisineLayout;
    /**
     * Cuisine names from the last successful server reply. It is null until then and is passed as
     * it stands to the cuisine-preference screen.
     */
    private ArrayList<String> userCuisineList;
    private TextView settingNotificationTextView;
    /**
     * Registered in onCreate before the login check and unregistered in onDestroy.
     */
    private ProfileSettingBroadcastReceiver profileBroadcastReceiver;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting_layout);
        // Registering before the login branch lets a "login_success" broadcast from the login
        // screen build this screen later, because on the logged-out path no views are set up.
        registerProfileBroadcastReceiver();
        if (getUserLoginCache().isLogin())
        {
            initView();
            initData();
            getCuisineData();
        }
        else
        {
            // Request code 0 is never read back, since onActivityResult switches only on the
            // result code.
            startActivityForResult(new Intent(AldanoProfileInfoActivity.this, AldanoLoginActivity.class), 0);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (profileBroadcastReceiver != null)
            unregisterReceiver(profileBroadcastReceiver);
    }

    @Override
    public void onSuccess(String apiName, String response)
    {
        // Closes the loading dialog shown by showUserCuisines, whichever API replied.
        dismissBaseDialog();
        if (apiName.equalsIgnoreCase("api_User_Getcuisine"))
        {
            if (!TextUtils.isEmpty(response))
            {
                try
                {
                    JsonElement jsonElement = JsonUtils.fromJson(response, JsonElement.class);
                    if (jsonElement != null && jsonElement instanceof JsonObject)
                    {
                        JsonElement jsonResult = ((JsonObject) jsonElement).get("result");
                        // Only a primitive is accepted here. An array, object or JSON null in
                        // "result" leaves both the list and the label unchanged.
                        if (jsonResult != null && !jsonResult.isJsonNull() && jsonResult.isJsonPrimitive())
                        {
                            // The result is a JSON-encoded string holding the cuisine array
                            String result = jsonResult.toString();
                            // toString gives the JSON form of the primitive, with its outer quotes
                            // and escaped inner quotes. These two replacements drop every double
                            // quote and backslash, so "[\"3\",\"7\"]" becomes [3,7] before it is
                            // parsed as a list of strings.
                            result = result.replaceAll("\"", "");
                            result = result.replaceAll("\\\\", "");
                            userCuisineList = (ArrayList<String>) JsonUtils.fromJson(result, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            if (userCuisineList != null)
                                cuisineNum.setText(String.valueOf(userCuisineList.size()));
                            else
                                cuisineNum.setText("");
                            // The cache is keyed by the current city code, the same key that
                            // getCuisineData and onActivityResult read. The count shown later
                            // therefore matches this reply. userCuisineList is written here even
                            // when it is null.
                            getAldanoCache().setCuisineList(getAldanoCityCache().getCityCode(), userCuisineList);
                        }
                    }
                }
                catch (JsonSyntaxException e)
                {
                    // A malformed reply is only logged, and the label keeps the cached count shown
                    // earlier.
                    LogUtils.exception(apiName + response, e);
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError error)
    {
        // Both outcomes end the loading state started in showUserCuisines.
        dismissBaseDialog();
        handleRequestFailure(error);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;
            case R.id.app_bar_simple_menu_textview:
                startActivity(new Intent(getAldanoBaseContext(), AldanoEditProfileActivity.class));
                break;
            // Passes the server-side cuisine list, which is still null if no fetch has succeeded,
            // and waits for a result under request code 10.
            case R.id.profile_setting_cuisine_layout:
                Intent intent = new Intent(getAldanoBaseContext(), AldanoCuisinePreferenceActivity.class);
                intent.putStringArrayListExtra("userCuisineList", userCuisineList);
                startActivityForResult(intent, 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Because this switches on resultCode, any child screen that returns 203 or 113 gets this
        // handling, whatever request code started it.
        switch (resultCode)
        {
            // Result 203 refreshes the count from the per-city cache rather than from
            // userCuisineList, which is not updated here.
            case 203:
                List<String> cuisineList = getAldanoCache().getCuisineList(getAldanoCityCache().getCityCode());
                if (cuisineList != null)
                    cuisineNum.setText(String.valueOf(cuisineList.size()));
                else
                    cuisineNum.setText("");
                break;
            // Result 113 closes this screen as well.
            case 113:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up each profile view, sets its font and the click listener, and hides the change
     * notice until an edit broadcast shows it. It runs again on "login_success".
     */
    private void initView()
    {
        initTitle();

        userPic = (ImageView) findViewById(R.id.profile_setting_pic_imageview);
        userName = (TextView) findViewById(R.id.profile_setting_user_name);
        AldanoUtils.applyFont(getAldanoBaseContext(), userName, R.font.opensans_bold);
        userEmail = (TextView) findViewById(R.id.profile_setting_user_email);
        AldanoUtils.applyFont(getAldanoBaseContext(), userEmail, R.font.opensans_regular);
        userPhoneNum = (TextView) findViewById(R.id.profile_setting_user_phonenum);
        AldanoUtils.applyFont(getAldanoBaseContext(), userPhoneNum, R.font.opensans_regular);
        userBirthdayTitle = (TextView) findViewById(R.id.profile_setting_birthday_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), userBirthdayTitle, R.font.opensans_semibold);
        userBirthday = (TextView) findViewById(R.id.profile_setting_birthday_content);
        AldanoUtils.applyFont(getAldanoBaseContext(), userBirthday, R.font.opensans_regular);
        aboutMeTitle = (TextView) findViewById(R.id.profile_setting_user_aboutme_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), aboutMeTitle, R.font.opensans_semibold);
        userAboutMe = (TextView) findViewById(R.id.profile_aboutme_content);
        AldanoUtils.applyFont(getAldanoBaseContext(), userAboutMe, R.font.opensans_regular);
        cuisineTitle = (TextView) findViewById(R.id.profile_setting_cuisine_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), cuisineTitle, R.font.opensans_semibold);
        cuisineNum = (TextView) findViewById(R.id.profile_setting_cuisine_num);
        AldanoUtils.applyFont(getAldanoBaseContext(), cuisineNum, R.font.opensans_regular);
        cuisineLayout = (RelativeLayout) findViewById(R.id.profile_setting_cuisine_layout);
        cuisineLayout.setOnClickListener(this);

        settingNotificationTextView = (TextView) findViewById(R.id.fragment_settings_notification_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), settingNotificationTextView, R.font.opensans_semibold);
        // Starts GONE. Only the "edit_profile_success" broadcast makes it visible.
        settingNotificationTextView.setVisibility(View.GONE);
    }

    /**
     * navi_icon and menu_text both route to onClick, where the icon finishes the activity and the
     * menu text opens the edit screen.
     */
    private void initTitle()
    {
        ImageView navi_icon = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title_text = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView menu_text = (TextView) findViewById(R.id.app_bar_simple_menu_textview);

        AldanoUtils.applyFont(getAldanoBaseContext(), title_text, R.font.opensans_semibold);
        navi_icon.setImageDrawable(getResources().getDrawable(R.drawable.activity_search_result_filter_back_black));
        navi_icon.setOnClickListener(this);

        title_text.setText(R.string.activity_main_navigation_profile);
        title_text.setGravity(Gravity.LEFT);
        // Converts 36 dp of left padding to pixels for the current screen density.
        title_text.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);

        menu_text.setText(R.string.activity_profile_setting_edit);
        menu_text.setVisibility(View.VISIBLE);
        menu_text.setTextColor(getAldanoBaseContext().getResources().getColor(R.color.aldanoBlack));
        menu_text.setOnClickListener(this);

    }

    /**
     * Fills the profile views from the login cache. It runs on start and again after the edit and
     * login broadcasts.
     */
    private void initData()
    {
        String userPicUrl = getUserLoginCache().getUserPicUrl();
        if (!TextUtils.isEmpty(userPicUrl))
        {
            // Memory and disk caching are both turned off, so the picture is fetched again each
            // time and a changed picture at the same URL is shown. The default picture covers both
            // loading and failure.
            ImageLoader.with(getAldanoBaseActivity())
                    .load(userPicUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.default_user_pic)
                    .error(R.drawable.default_user_pic)
                    .transform(new GlideCircleTransform(getAldanoBaseContext()))
                    .into(userPic);
        }
        String fullName = getUserLoginCache().getForeName() + " " + getUserLoginCache().getSurName();
        String foreName = getUserLoginCache().getForeName();
        String surName = getUserLoginCache().getSurName();
        // With no name at all, the email takes the name slot in gray and the email line shows a
        // prompt to complete the profile. If the email is also empty, these views keep whatever
        // they held before.
        if (TextUtils.isEmpty(foreName) && TextUtils.isEmpty(surName))
        {
            if (!TextUtils.isEmpty(getUserLoginCache().getEmail()))
            {
                userName.setText(getUserLoginCache().getEmail());
                userName.setTextColor(getResources().getColor(R.color.aldanoMiddleGray));
                userEmail.setText(getResources().getString(R.string.activity_profile_setting_complete_info_notice));
                userPhoneNum.setText("");
            }
        }
        else
        {
            // When only one name is present, just that name is shown. When both are present,
            // "forename surname" is shown, so "Ann" and "Lee" give "Ann Lee".
            if (TextUtils.isEmpty(foreName) && !TextUtils.isEmpty(surName))
                userName.setText(surName);
            else if (TextUtils.isEmpty(surName) && !TextUtils.isEmpty(foreName))
                userName.setText(foreName);
            else
                userName.setText(fullName);

            if (!TextUtils.isEmpty(getUserLoginCache().getEmail()))
                userEmail.setText(getUserLoginCache().getEmail());
            String customAreaCode = getUserLoginCache().getCustomAreaCode();
            String mobile = getUserLoginCache().getMobile();
            // The phone line is shown only when both the area code and the number exist, so "44"
            // and "7700" give "+44 7700". INVISIBLE keeps the line's space in the layout.
            if (TextUtils.isEmpty(customAreaCode) || TextUtils.isEmpty(mobile))
            {
                userPhoneNum.setVisibility(View.INVISIBLE);
            }
            else
            {
                userPhoneNum.setVisibility(View.VISIBLE);
                userPhoneNum.setText("+" + customAreaCode + " " + mobile);
            }
        }

        String userBirthday = getUserLoginCache().getUserBirthday();
        // An empty value or the all-zero date "0000-00-00" is shown as "-".
        if (TextUtils.isEmpty(userBirthday) || "0000-00-00".equals(userBirthday))
            this.userBirthday.setText("-");
        else
            this.userBirthday.setText(userBirthday);
        if (!TextUtils.isEmpty(getUserLoginCache().getUserAboutMe()))
            userAboutMe.setText(getUserLoginCache().getUserAboutMe());
        else
            userAboutMe.setText("-");
    }

    /**
     * Shows the cached count for the current city at once, then asks the server only when a user
     * id exists.
     */
    private void getCuisineData()
    {
        // A missing cache entry shows an empty label rather than 0.
        List<String> cuisineList = getAldanoCache().getCuisineList(getAldanoCityCache().getCityCode());
        if (cuisineList != null)
            cuisineNum.setText(String.valueOf(cuisineList.size()));
        else
            cuisineNum.setText("");
        if (!TextUtils.isEmpty(getUserLoginCache().getUID()))
            showUserCuisines();
    }

    private void showUserCuisines()
    {
        // When offline, no request is sent and the cached count stays.
        if (AldanoUtils.isOnline(getAldanoBaseContext()))
        {
            showDialogWithMessage(getResources().getString(R.string.loading));
            // This activity is the listener, so the reply arrives in onSuccess or onFailure.
            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_User_Getcuisine", params, this);
        }
        else
        {
            showNoNetworkAlertDialog();
        }
    }

    private void registerProfileBroadcastReceiver()
    {
        profileBroadcastReceiver = new ProfileSettingBroadcastReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("edit_profile_success");
        filter.addAction("login_success");
        // Registered through the base activity and removed with unregisterReceiver in onDestroy.
        getAldanoBaseActivity().registerReceiver(profileBroadcastReceiver, filter);
    }

    /**
     * Reacts to the two actions in the filter. Any other action, or a null one, does nothing.
     */
    private class ProfileSettingBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action != null)
            {
                switch (action)
                {
                    case "edit_profile_success":
                        // Reloads the cached profile, then shows a notice that fades from full to
                        // zero alpha over 3000 ms. setFillAfter keeps the notice transparent
                        // afterwards, although its visibility stays VISIBLE.
                        initData();
                        settingNotificationTextView.setText(getAldanoBaseContext().getString(R.string.edit_profile_has_been_changed));
                        settingNotificationTextView.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                        alphaAnimation.setDuration(3000);
                        alphaAnimation.setFillAfter(true);
                        settingNotificationTextView.startAnimation(alphaAnimation);
                        break;
                    case "login_success":
                        // The logged-out path in onCreate skipped all setup, so a login runs the
                        // same three steps that onCreate would have run.
                        initView();
                        initData();
                        getCuisineData();
                        break;
                }
            }
        }
    }
}
