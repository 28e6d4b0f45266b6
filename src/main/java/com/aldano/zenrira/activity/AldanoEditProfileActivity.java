/*
 * Lets the user edit their profile (salutation, first and last name, phone with area code,
 * birthday, about-me text and picture), filling the form from the user and city caches and sending
 * the changes to the server. onCreate restores the temporary photo paths, builds the views and
 * loads cached values. A new picture goes through a bottom sheet, the permission checks, the
 * camera or gallery, a background save and a crop; removing one only marks profilePicAction.
 * Saving outside registration checks the phone and, if it changed, asks for an OTP first. The
 * field save and the picture request run separately, and the screen finishes only after both
 * editSaved and picSaved are true.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.reservation.adapter.CustomQuestionSelectAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldano.zenrira.bean.EditProfilePicBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.idlefish.flutterboost.FlutterBoost;

import app.booking.UserProfileManager;
import app.cache.CityCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.json.PermissionUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ImageHelper;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.glide.ImageLoader;
import org.greenrobot.eventbus.EventBus;

import res.R;

/**
 * Registered under a router path. One instance is its own click, list-item and HTTP listener, so
 * every callback arrives here and is dispatched by view id or API name.
 */
@RouteNode(path = "/AldanoEditProfileActivity", desc = "修改个人信息页面")
public class AldanoEditProfileActivity extends AldanoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AldanoHTTPRequestListener {
    // Request code
    public static final int REQUEST_PERMISSION_CAMERA = 1;
    /**
     * Storage permission request code. The camera flow also uses it, and there
     * cameraPermissionPending tells onRequestPermissionsResult to open the camera instead of the
     * gallery once the grant arrives.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 2;
    /**
     * Camera result is handled by handleCameraResult, which reads the photo from cameraFilePath
     * rather than from the returned intent.
     */
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_GALLERY = 4;
    /**
     * Crop result; onActivityResult sets profilePicAction to "upload" only when cropImgFilePath is
     * non-empty.
     */
    public static final int REQUEST_CROP = 5;

    // Views
    public ImageView profileImageView;
    /**
     * Shows the localized salutation label; submitProfile converts it back to a code with
     * UserProfileManager.getTitleCode.
     */
    public TextView salutationTextView;
    public TextView birthdayTextView;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    /**
     * Displays the area code with a leading "+"; onSaveClick, submitProfile and handleOtpResponse
     * strip it before use.
     */
    public TextView areaCodeTextView;
    public EditText phoneNumberEditText;
    public EditText aboutMeEditText;
    /**
     * Built once in initViews; a tap on one of its items is matched to salutationList by position
     * in onItemClick.
     */
    public BottomSheetDialog salutationDialog;
    /**
     * Holds the same list, in the same order, that the salutation adapter shows, so an item's
     * position is a valid index.
     */
    public List<String> salutationList;
    /**
     * Reuses the salutation dialog layout; its list positions 0, 1 and 2 map to camera, album and
     * remove in onProfilePicOptionClick.
     */
    public BottomSheetDialog profilePicDialog;
    /**
     * True while a camera capture waits on a permission grant, so the storage grant callback knows
     * to open the camera next.
     */
    public boolean cameraPermissionPending = false;
    /**
     * Saved in onSaveInstanceState and restored in onCreate so the capture target survives the
     * activity being recreated while another app is in front.
     */
    public String cameraFilePath = "";
    public String cropImgFilePath = "";
    /**
     * Stays "noSet" until the user picks a picture or removes it; only "upload" and "delete" make
     * submitProfile send a picture request.
     */
    public String profilePicAction = "noSet";//none/noSet,"upload","delete";
    /**
     * editSaved and picSaved must both be true before onSuccess posts the success event and
     * finishes.
     */
    public Boolean editSaved = false;
    /**
     * Set at once in submitProfile when there is no picture action, so only the field save still
     * has to be confirmed.
     */
    public Boolean picSaved = false;

    // Date picker views
    public DatePicker datePicker;
    /**
     * Reset to the current time in showDatePicker; it supplies the default date when no birthday
     * is set, and onDateChanged keeps it in step with the wheels.
     */
    public Calendar calendar;
    /**
     * Indexed by the zero-based month that DatePicker reports, for example index 2 for March.
     */
    public String[] monthNames;
    public TextView monthTextView;
    public TextView dayTextView;
    public TextView yearTextView;

    /**
     * Read from the intent extras in initTitleBar; initViews depends on it afterwards, so
     * initTitleBar has to run first.
     */
    public boolean isRegister = false;
    /**
     * Filled from the "phoneNum" and "phoneCCode" extras when isRegister is true, and shown
     * read-only.
     */
    public String registerPhoneNum;
    public String registerPhoneCCode;
    //保留原始phone和area_code,用与对比.
    public String originalAreaCode;
    public String originalPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the camera and crop paths before the views are built, so a crop result that
        // arrives after recreation still finds its file path.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("mCameraFilePath", "");
            cropImgFilePath = savedInstanceState.getString("mCropImgFilePath", "");
        }
        setContentView(R.layout.zenrira_activity_new_edit_profile_layout);

        // Month names are loaded before any date picker opens, because setMonthText indexes this
        // array.
        monthNames = AppUtils.getMonthsShort(getContext());
        // Views must exist, and isRegister must be set, before loadProfileData writes cached
        // values into them.
        initViews();
        loadProfileData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match the ones read back in onCreate.
        outState.putString("mCameraFilePath", cameraFilePath);
        outState.putString("mCropImgFilePath", cropImgFilePath);
    }

    @Override
    public void onClick(View view) {
        // Each clear icon empties only its own field; nothing is saved until the save button is
        // pressed.
        if (view.getId() == R.id.edit_profile_user_first_name_clear_icon) {
            firstNameEditText.setText("");
        } else if (view.getId() == R.id.edit_profile_user_last_name_clear_icon) {
            lastNameEditText.setText("");
        } else if (view.getId() == R.id.edit_profile_contactnum_clear_icon) {
            phoneNumberEditText.setText("");
        } else if (view.getId() == R.id.edit_profile_birthday_clear_icon) {
            birthdayTextView.setText("");
        } else if (view.getId() == R.id.edit_profile_aboutme_clear_icon) {
            aboutMeEditText.setText("");
        } else if (view.getId() == R.id.edit_profile_salutation_layout) {
            showSalutationDialog();
        } else if (view.getId() == R.id.edit_profile_birthday_textview) {
            showDatePicker();
        } else if (view.getId() == R.id.edit_profile_user_pic_image_layout) {
            showProfilePicDialog();
        } else if (view.getId() == R.id.edit_profile_save_button) {
            // During registration the phone is prefilled and locked, so the save skips phone
            // validation and OTP and submits directly.
            if (isRegister) {
                submitProfile();
            } else {
                onSaveClick();
            }
        } else if (view.getId() == R.id.app_bar_simple_menu_textview) {
            finish();
        } else if (view.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (view.getId() == R.id.edit_profile_area_code_edittext) {
            showPhoneCcodeDialog(areaCodeTextView);
        }
    }

    private void onSalutationCancelClick(View view) {
        if (salutationDialog != null) {
            DialogUtils.dismissDialog(salutationDialog);
        }
    }

    private void onProfilePicCancelClick(View view) {
        if (profilePicDialog != null) {
            DialogUtils.dismissDialog(profilePicDialog);
        }
    }

    /**
     * Dismisses the sheet first; the position follows the order of buildProfilePicOptions.
     */
    private void onProfilePicOptionClick(AdapterView<?> parent, View view, int position, long id) {
        if (profilePicDialog != null) {
            DialogUtils.dismissDialog(profilePicDialog);
        }

        switch (position) {
            // Camera needs both the camera and storage permissions; each missing one sets
            // cameraPermissionPending and returns, and onRequestPermissionsResult carries on after
            // the grant.
            case 0://Camera
                // Camera permission
                if (!PermissionUtils.hasCameraPermission(getContext())) {
                    cameraPermissionPending = true;
                    PermissionUtils.requestCameraPermission(getActivity(), REQUEST_PERMISSION_CAMERA);
                    return;
                }

                // Storage permission
                if (!PermissionUtils.hasStoragePermission(getContext())) {
                    cameraPermissionPending = true;
                    PermissionUtils.requestStoragePermission(getActivity(), REQUEST_PERMISSION_STORAGE);
                    return;
                }

                // Open camera
                ImageHelper.openCamera(getActivity(), REQUEST_CAMERA, createCameraFilePath());
                break;
            case 1://Phone album
                // Clears any leftover camera request, so a later storage grant opens the gallery
                // instead of the camera.
                cameraPermissionPending = false;
                // Storage permission
                if (!PermissionUtils.hasStoragePermission(getContext())) {
                    PermissionUtils.requestStoragePermission(getActivity(), REQUEST_PERMISSION_STORAGE);
                    return;
                }

                // Open gallery
                ImageHelper.openGallery(getActivity(), REQUEST_GALLERY);
                break;
            case 2://Delete photo
                // Only marks the deletion and shows the default image here; the server request is
                // sent from submitProfile.
                profilePicAction = "delete";
                ImageLoader.with(getActivity()).load(R.drawable.default_user_pic)
                        .circleCrop().into(profileImageView);
                break;
            default:
                break;
        }
    }

    /**
     * Runs as the wheels move, refreshing the header labels and calendar; monthOfYear is
     * zero-based, so picking 5 March 1990 gives month index 2 and the year label ",1990".
     */
    private void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        setMonthText(monthOfYear);

        dayTextView.setText(NumberUtils.valueToString(Integer.valueOf(dayOfMonth)));

        String yearLabel = "," + year;
        yearTextView.setText(yearLabel);

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    /**
     * Static because it needs no activity state, only the dialog to close.
     */
    public static void onDatePickerCancelClick(AlertDialog dialog, View view) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Reads the picker directly and adds 1 to the zero-based month, so March (index 2) is written
     * as month 3, and joins year, month and day with hyphens, the format initDatePicker splits
     * apart again.
     */
    private void onDateConfirmClick(AlertDialog dialog, View view) {
        String day = NumberUtils.valueToString(datePicker.getDayOfMonth());
        String month = NumberUtils.valueToString(datePicker.getMonth() + 1);
        String birthday = NumberUtils.valueToString(datePicker.getYear()) + "-"
                + month + "-"
                + day;
        birthdayTextView.setText(birthday);
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * The trailing space separates the month label from the day text next to it.
     */
    public final void setMonthText(int monthOfYear) {
        String monthLabel = monthNames[monthOfYear] + " ";
        monthTextView.setText(monthLabel);
    }

    /**
     * 跟踪 设置页面的数据。
     */
    public final void trackEditProfileDone() {
        // Reads the UserCache singleton after the save handlers have updated it, so the event
        // carries the saved values rather than the raw form text.
        Map<String, Object> properties = new HashMap<>();
        properties.put("Email", UserCache.getInstance().getEmail());
        properties.put("Forename", UserCache.getInstance().getForeName());
        properties.put("Surname", UserCache.getInstance().getSurName());
        properties.put("Mobile", UserCache.getInstance().getMobile());
        properties.put("Title", UserCache.getInstance().getTitle());
        properties.put("about_me", UserCache.getInstance().getUserAboutMe());
        properties.put("birthday", UserCache.getInstance().getUserBirthday());
        properties.put("phone_ccode", UserCache.getInstance().getPhoneCode());
        properties.put("profile_pic", UserCache.getInstance().getUserPicUrl());

        // The cuisine list is looked up by the current city code; its size is sent as a string,
        // and "0" is sent when the list is null or empty.
        List<String> selected_cuisines_list = UserCache.getInstance().getStringList(CityCache.getInstance().getCityCode());
        if (selected_cuisines_list != null && !selected_cuisines_list.isEmpty()) {
            properties.put("select_cuisine_count", NumberUtils.valueToString(selected_cuisines_list.size()));
        } else {
            properties.put("select_cuisine_count", "0");
        }

        // Sent to the Flutter side through FlutterBoost; both handleEditResponse and
        // handleProfilePicResponse call this method, so one save can send it twice.
        FlutterBoost.instance().sendEventToFlutter("edit_profile_done", properties);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera, gallery and crop results are acted on only when the user completed the step; a
        // cancelled step leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    handleCameraResult(data);
                    break;

                case REQUEST_GALLERY:
                    handleGalleryResult(data);
                    break;

                case REQUEST_CROP:
                    // cropImgFilePath was set by createCropFilePath before the crop started; the
                    // local file is shown now, and the upload itself happens in submitProfile.
                    if (!TextUtils.isEmpty(cropImgFilePath)) {
                        profilePicAction = "upload";

                        ImageLoader.with(getActivity()).load(cropImgFilePath)
                                .error(R.drawable.default_user_pic)
                                .circleCrop().into(profileImageView);
                    }
                    break;

                default:
                    break;
            }
        } else if (resultCode == 1129) {
            // A result code of 1129 triggers submitProfile whatever the request code was.
            submitProfile();
        }
    }

    public final void handleCameraResult(Intent data) {
        // Acts only when the returned intent is null or has no extras. It creates the crop target,
        // shows progress and saves the captured file in the background, then continues in
        // cropCameraImage.
        if (data == null || data.getExtras() == null) {
            createCropFilePath();
            this.showDefaultProgress();
            ImageHelper.saveImageInBackground(cameraFilePath, getContext(), path -> AldanoEditProfileActivity.this.cropCameraImage(path));
        }
    }

    private void cropCameraImage(String resourceFilePath) {
        // Replaces cameraFilePath with the path the background save returned, then starts the
        // crop. The crop is passed 1, 1 and the image view's current size, and its result comes
        // back as REQUEST_CROP.
        this.dismissProgress();
        cameraFilePath = resourceFilePath;
        ImageHelper.startCropFromPaths(getActivity(), cameraFilePath, cropImgFilePath, 1, 1,
                profileImageView.getWidth(), profileImageView.getHeight(), REQUEST_CROP);
    }

    public final boolean validatePhoneNumber(String areaCode, String phoneNumber) {
        // A valid number turns the text black and returns true. An empty or invalid one turns it
        // red, shows a toast and returns false; the TextWatcher in initViews turns it black again
        // on the next edit.
        if (!TextUtils.isEmpty(phoneNumber) && AppUtils.isValidPhoneNumber(areaCode, phoneNumber)) {
            phoneNumberEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoBlack));
            return true;
        }
        String errorMessage = getContext().getString(R.string.phone_number_format_error);
        phoneNumberEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));
        ToastUtils.showToast(errorMessage, 1);
        return false;
    }

    public final void handleGalleryResult(Intent data) {
        if (data != null) {
            // Turns the returned URI into a file path. An empty path shows a toast, and a null
            // intent is ignored without any message.
            String resourceFilePath = ImageHelper.resolveFilePath(getContext(), data.getData());
            if (!TextUtils.isEmpty(resourceFilePath)) {
                createCropFilePath();
                this.showDefaultProgress();
                ImageHelper.saveImageInBackground(resourceFilePath, getContext(), path -> AldanoEditProfileActivity.this.cropGalleryImage(path));
            } else {
                showToast(getResources().getString(R.string.activity_edit_profile_gallery_pic_error_notice),
                        1);
            }

        }
    }

    private void cropGalleryImage(String filePath) {
        // Same crop step as the camera path, but it starts from the path the background save
        // produced for the gallery image.
        this.dismissProgress();
        ImageHelper.startCropFromPaths(getActivity(), filePath, cropImgFilePath, 1, 1,
                profileImageView.getWidth(), profileImageView.getHeight(), REQUEST_CROP);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Once the camera permission is granted, storage is still needed; if it is already
            // held, the camera opens at once and the pending flag is cleared. A denial shows a
            // toast.
            case REQUEST_PERMISSION_CAMERA:
                if (PermissionUtils.isGranted(grantResults)) {
                    if (!PermissionUtils.hasStoragePermission(getContext())) {
                        PermissionUtils.requestStoragePermission(getActivity(), REQUEST_PERMISSION_STORAGE);
                    } else {
                        cameraPermissionPending = false;
                        ImageHelper.openCamera(getActivity(), REQUEST_CAMERA, createCameraFilePath());
                    }
                } else {
                    ImageHelper.showToast("打开照相机请求被拒绝!");
                }
                break;

            case REQUEST_PERMISSION_STORAGE:
                if (PermissionUtils.isGranted(grantResults)) {
                    // The flag decides which flow asked for storage; a denial of storage ends both
                    // flows without a message.
                    if (cameraPermissionPending) {
                        cameraPermissionPending = false;
                        ImageHelper.openCamera(getActivity(), REQUEST_CAMERA, createCameraFilePath());
                    } else {
                        ImageHelper.openGallery(getActivity(), REQUEST_GALLERY);
                    }
                }
                break;

            default:
                break;
        }
    }

    public final String createCameraFilePath() {
        // The photo goes into a "camera" subfolder of the app's pictures directory, which is
        // created if missing. The file is named from the current milliseconds, and the path is
        // also stored in cameraFilePath for later use.
        String dirPath = AppUtils.getStorageDir(this, Environment.DIRECTORY_PICTURES)
                + File.separator + "camera";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        cameraFilePath = dirPath + File.separator + System.currentTimeMillis() + ".jpg";
        return cameraFilePath;
    }

    public final String createCropFilePath() {
        // Same folder and naming rule as createCameraFilePath, but the path is stored in
        // cropImgFilePath, which onActivityResult and submitProfile later read.
        String dirPath = AppUtils.getStorageDir(this, Environment.DIRECTORY_PICTURES)
                + File.separator + "camera";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        cropImgFilePath = dirPath + File.separator + System.currentTimeMillis() + ".jpg";
        return cropImgFilePath;
    }

    public final List<String> buildProfilePicOptions() {
        // The order must stay camera, album, remove, because onProfilePicOptionClick switches on
        // positions 0, 1 and 2.
        List<String> picOptions = new ArrayList<>();
        Collections.addAll(picOptions,
                getResources().getString(R.string.activity_profile_setting_camera),
                getResources().getString(R.string.activity_profile_setting_album),
                getResources().getString(R.string.activity_profile_setting_remove_photo));
        return picOptions;
    }

    public List<String> buildSalutationOptions() {
        // Built from the register_title array; initViews keeps this list in salutationList so
        // onItemClick can index it.
        List<String> salutationOptions = new ArrayList<>();
        Collections.addAll(salutationOptions, getResources().getStringArray(R.array.register_title));
        return salutationOptions;
    }

    /**
     * =
     * ===============================================
     * Display data
     * ===============================================
     * =
     */

    public final void loadProfileData() {
        // Load profile pic
        String profilePic = getUserCache().getUserPicUrl();
        // Memory and disk caching are turned off for this load, so the picture is always fetched
        // from the URL rather than from a cached copy.
        if (!TextUtils.isEmpty(profilePic)) {
            ImageLoader.with(getActivity()).load(profilePic)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.default_user_pic)
                    .error(R.drawable.default_user_pic)
                    .circleCrop()
                    .into(profileImageView);
        }

        // Load first name
        String firstName = getUserCache().getForeName();
        // Empty cached values leave the fields as the layout defines them.
        if (!TextUtils.isEmpty(firstName)) {
            firstNameEditText.setText(firstName);
        }

        // Load last name
        String lastName = getUserCache().getSurName();
        if (!TextUtils.isEmpty(lastName)) {
            lastNameEditText.setText(lastName);
        }

        // Load phone number
        fillPhoneNumberField();

        // Load birthday
        String birthday = getUserCache().getUserBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            //去除birthday为"0000-00-00",则显示为空.
            if (!"0000-00-00".equals(birthday)) {
                birthdayTextView.setText(birthday);
            }
        }

        // Load about me
        String aboutMe = getUserCache().getUserAboutMe();
        if (!TextUtils.isEmpty(aboutMe)) {
            aboutMeEditText.setText(aboutMe);
        }

        //Load phone area code
        updatePhoneAreaCode();

        // Load title
        String title = getUserCache().getTitle();
        // The cached title code is shown as its localized label; submitProfile converts the label
        // back to a code.
        if (!TextUtils.isEmpty(title)) {
            String salutation_label = UserProfileManager.getTitleFromCode(title);
            String salutation = UserProfileManager.getRegisterTitle(currentActivity, title);
            salutationTextView.setText(salutation);
        }
    }

    public final void updatePhoneAreaCode() {
        // In registration mode the extra is shown as given. Otherwise the user cache is used, then
        // the city cache. For example a cached "852" becomes the text "+852" with originalAreaCode
        // "852". If neither cache has a value, originalAreaCode stays null.
        if (isRegister) {
            areaCodeTextView.setText(registerPhoneCCode);
        } else {
            String areaCode = getUserCache().getPhoneCode();
            if (!TextUtils.isEmpty(areaCode)) {
                originalAreaCode = areaCode;
                if (!areaCode.contains("+")) {
                    areaCode = "+" + areaCode;
                }
                areaCodeTextView.setText(areaCode);
            } else {
                if (!TextUtils.isEmpty(getCityCache().getAreaCode())) {
                    areaCode = getCityCache().getAreaCode();
                    originalAreaCode = areaCode;
                    if (!areaCode.contains("+")) {
                        areaCode = "+" + areaCode;
                    }
                    areaCodeTextView.setText(areaCode);
                }
            }
        }
    }

    public final void fillPhoneNumberField() {
        if (isRegister) {
            phoneNumberEditText.setText(registerPhoneNum);
        } else {
            String phoneNum = getUserCache().getMobile();
            // originalPhone is recorded even when the cached number is empty or null, so
            // onSaveClick compares against exactly what was cached.
            originalPhone = phoneNum;
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneNumberEditText.setText(phoneNum);
            }
        }
    }

    public final void initDatePicker(String birthday) {
        int selectedYear;
        int selectedMonth;
        int selectedDay;
        // With no usable birthday the picker opens at the calendar's current date. Otherwise a
        // value such as "1990-03-05" is split into 1990, month index 2 and day 5.
        if (TextUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)) {
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        } else {
            String[] dateFields = birthday.split("-");
            selectedYear = NumberUtils.parseInt(dateFields[0]);
            selectedMonth = NumberUtils.parseInt(dateFields[1]) - 1;
            selectedDay = NumberUtils.parseInt(dateFields[2]);
        }

        setMonthText(selectedMonth);
        dayTextView.setText(NumberUtils.valueToString(Integer.valueOf(selectedDay)));
        String yearLabel = "," + selectedYear;
        yearTextView.setText(yearLabel);

        // The listener keeps the header labels and calendar in step with each change to the
        // wheels.
        datePicker.init(selectedYear, selectedMonth, selectedDay, (view, year, monthOfYear, dayOfMonth) -> onDateChanged(view, year, monthOfYear, dayOfMonth));
    }

    public final void initViews() {
        // Must come first because it reads isRegister, which the code below branches on.
        initTitleBar();
        if (isRegister && getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                registerPhoneNum = data.getString("phoneNum");
                registerPhoneCCode = data.getString("phoneCCode");
            }
        }
        FrameLayout userPicImageLayout = (FrameLayout) findViewById(R.id.edit_profile_user_pic_image_layout);
        userPicImageLayout.setOnClickListener(this);
        profileImageView = (ImageView) findViewById(R.id.edit_profile_user_pic_image);
        salutationTextView = (TextView) findViewById(R.id.edit_profile_salutation_text);
        RelativeLayout salutationLayout = (RelativeLayout) findViewById(R.id.edit_profile_salutation_layout);
        salutationLayout.setOnClickListener(this);
        birthdayTextView = (TextView) findViewById(R.id.edit_profile_birthday_textview);
        birthdayTextView.setOnClickListener(this);
        firstNameEditText = (EditText) findViewById(R.id.edit_profile_user_first_name);
        lastNameEditText = (EditText) findViewById(R.id.edit_profile_user_last_name);
        areaCodeTextView = (TextView) findViewById(R.id.edit_profile_area_code_edittext);
        // Area code selection is wired only outside registration mode.
        if (!isRegister) {
            //未注册才具备 区号选择功能.
            areaCodeTextView.setOnClickListener(this);
        }
        phoneNumberEditText = (EditText) findViewById(R.id.edit_profile_phone_number_edittext);
        // Registration mode locks the prefilled phone field so it cannot take focus or be edited.
        if (isRegister) {
            phoneNumberEditText.setFocusable(false);
            //不能改变的焦点.
            phoneNumberEditText.setFocusableInTouchMode(false);
            phoneNumberEditText.setEnabled(false);
        }
        aboutMeEditText = (EditText) findViewById(R.id.edit_profile_aboutme_edittext);
        // These settings let the about-me field wrap over several lines, starting at the top.
        aboutMeEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        aboutMeEditText.setGravity(Gravity.TOP);
        aboutMeEditText.setSingleLine(false);
        aboutMeEditText.setHorizontallyScrolling(false);
        ImageView firstNameClearIcon = (ImageView) findViewById(R.id.edit_profile_user_first_name_clear_icon);
        firstNameClearIcon.setOnClickListener(this);
        ImageView lastNameClearIcon = (ImageView) findViewById(R.id.edit_profile_user_last_name_clear_icon);
        lastNameClearIcon.setOnClickListener(this);
        ImageView phoneNumClearIcon = (ImageView) findViewById(R.id.edit_profile_contactnum_clear_icon);
        // In registration mode the phone clear icon is hidden and gets no listener, so the locked
        // number cannot be cleared.
        if (isRegister) {
            //注册状态下的 电话号码，看不见取消按钮.
            phoneNumClearIcon.setVisibility(View.INVISIBLE);
        } else {
            phoneNumClearIcon.setOnClickListener(this);
        }
        ImageView birthdayClearIcon = (ImageView) findViewById(R.id.edit_profile_birthday_clear_icon);
        birthdayClearIcon.setOnClickListener(this);
        ImageView aboutMeClearIcon = (ImageView) findViewById(R.id.edit_profile_aboutme_clear_icon);
        aboutMeClearIcon.setOnClickListener(this);
        Button saveButton = (Button) findViewById(R.id.edit_profile_save_button);
        saveButton.setOnClickListener(this);

        // Create salutation dialog
        salutationDialog = new BottomSheetDialog(getActivity());
        salutationDialog.setContentView(R.layout.zenrira_dialog_change_salutation_layout);
        TextView cancelTextView = (TextView) salutationDialog.findViewById(R.id.edit_profile_salutation_select_dialog_head_cancel_textview);
        if (cancelTextView != null) {
            cancelTextView.setOnClickListener(view -> onSalutationCancelClick(view));
        }
        ListView salutationListView = (ListView) salutationDialog.findViewById(R.id.edit_profile_salutation_select_dialog_listview);
        if (salutationListView != null) {
            salutationList = buildSalutationOptions();
            CustomQuestionSelectAdapter salutationAdapter = new CustomQuestionSelectAdapter(getContext(), salutationList);
            salutationListView.setAdapter(salutationAdapter);
            // Only the salutation list uses the activity as its item listener, which is why
            // onItemClick always reads salutationList.
            salutationListView.setOnItemClickListener(this);
        }

        profilePicDialog = new BottomSheetDialog(getActivity());
        profilePicDialog.setContentView(R.layout.zenrira_dialog_change_salutation_layout);
        TextView profilePicCancelTextView = (TextView) profilePicDialog.findViewById(R.id.edit_profile_salutation_select_dialog_head_cancel_textview);
        if (profilePicCancelTextView != null) {
            profilePicCancelTextView.setOnClickListener(view -> onProfilePicCancelClick(view));
        }
        ListView profilePicListView = (ListView) profilePicDialog.findViewById(R.id.edit_profile_salutation_select_dialog_listview);
        if (profilePicListView != null) {
            List<String> profilePicList = buildProfilePicOptions();
            CustomQuestionSelectAdapter salutationAdapter = new CustomQuestionSelectAdapter(getContext(), profilePicList);
            profilePicListView.setAdapter(salutationAdapter);
            profilePicListView.setOnItemClickListener((parent, view, position, id) -> onProfilePicOptionClick(parent, view, position, id));
        }
        //设置phone edittext的字体颜色为black.
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumberEditText.setTextColor(getResources().getColor(R.color.aldanoBlack));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void initTitleBar() {
        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                // isRegister defaults to false when the extra is missing.
                isRegister = data.getBoolean("isRegister", false);
            }
        }
        ImageView backImage;
        TextView titleTV, menuTV;
        backImage = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        titleTV = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        menuTV = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        AppUtils.setTypeface(getContext(), titleTV, AldanoConstant.OPENSANS_SEMIBOLD_FONT);
        // Registration mode hides the back arrow and shows a skip label that finishes the screen
        // through onClick.
        if (isRegister) {
            backImage.setVisibility(View.INVISIBLE);
            menuTV.setVisibility(View.VISIBLE);
            menuTV.setText(R.string.activity_new_edit_profile_skip);
            menuTV.setTextColor(getContext().getResources().getColor(R.color.aldanoTextBlue));
            menuTV.setTextAppearance(this, R.style.header_h4);
            titleTV.setText(R.string.activity_new_edit_profile_about_you_title);
            menuTV.setOnClickListener(this);
        } else {
            backImage.setOnClickListener(this);
            titleTV.setText(R.string.activity_new_edit_profile_title);
            menuTV.setVisibility(View.INVISIBLE);
        }
    }

    public final void showDatePicker() {
        // A fresh calendar and freshly inflated views on each opening, so no state from an earlier
        // dialog carries over.
        calendar = Calendar.getInstance();

        View datePickerView = View.inflate(this, R.layout.zenrira_activity_edit_profile_date_picker_dialog_layout, null);
        datePicker = (DatePicker) datePickerView.findViewById(R.id.datepicker);
        monthTextView = (TextView) datePickerView.findViewById(R.id.edit_profile_datepicker_month);
        dayTextView = (TextView) datePickerView.findViewById(R.id.edit_profile_datepicker_day);
        yearTextView = (TextView) datePickerView.findViewById(R.id.edit_profile_datepicker_year);

        TextView confirmButton = (TextView) datePickerView.findViewById(R.id.date_picker_confirm_button);
        TextView cancelButton = (TextView) datePickerView.findViewById(R.id.date_picker_cancel_button);
        // Customized before initDatePicker sets the date, so the maximum date is already in place
        // when the value is set.
        customizeDatePicker(datePicker);

        androidx.appcompat.app.AlertDialog datePickerDialog = DialogUtils.createViewDialog(this,
                datePickerView, true, true);
        // Any failure while wiring or showing the dialog is logged, and the dialog is then not
        // shown.
        try {
            confirmButton.setOnClickListener(view -> onDateConfirmClick(datePickerDialog, view));
            cancelButton.setOnClickListener(view -> onDatePickerCancelClick(datePickerDialog, view));
            // Starts from the cached birthday, not from birthdayTextView, so a date confirmed but
            // not yet saved is not reused when the dialog opens again.
            initDatePicker(getUserCache().getUserBirthday());
            datePickerDialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void customizeDatePicker(DatePicker datePicker) {
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // Walks the picker's internal child views by index and makes the first one visible for the
        // zh_HK and zh_CN language codes, and the third one for all others; this depends on the
        // platform's internal layout.
        if ("zh_HK".equals(getPrefs().getLanguageCode()) || "zh_CN".equals(getPrefs().getLanguageCode())) {
            ((ViewGroup)((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup)((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
        }

        // Every child of that inner row is cast to NumberPicker, so the row must contain only the
        // spinner wheels.
        LinearLayout llFirst = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < llFirst.getChildCount(); i++) {
            NumberPicker np = (NumberPicker) llFirst.getChildAt(i);

            // Customize divider
            java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (java.lang.reflect.Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(np, new ColorDrawable(Color.GRAY));
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                    }
                    break;
                }
            }
        }
    }

    public final void showSalutationDialog() {
        // Errors from showing the sheet are logged instead of crashing the screen.
        if (salutationDialog != null) {
            try {
                salutationDialog.show();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public final void showProfilePicDialog() {
        if (profilePicDialog != null) {
            try {
                profilePicDialog.show();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * =
     * ===============================================
     * Submit form data
     * ===============================================
     * =
     */

    public final void submitProfile() {
        String salutation = salutationTextView.getText().toString();
        // The displayed label is turned back into the title code that loadProfileData started
        // from.
        salutation = UserProfileManager.getTitleCode(salutation);
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        // Names are trimmed but the phone number and about-me text are sent as typed; the area
        // code loses its "+".
        String phoneNum = phoneNumberEditText.getText().toString();
        String phoneCCode = areaCodeTextView.getText().toString().replace("+", "");
        String birthday = birthdayTextView.getText().toString();
        String aboutMe = aboutMeEditText.getText().toString();

        // The field values go to UserProfileManager with this activity as listener; onSuccess
        // treats an api_User_Edit reply as the field save.
        UserProfileManager.getInstance(currentActivity).updateUserProfile(salutation,
                firstName, lastName, phoneNum, phoneCCode, birthday, aboutMe, getUserCache(), this);

        HashMap<String, String> reqParams = RequestParams.getCommonParams(getContext());
        reqParams.put("uid", getUserCache().getUid());
        // An upload sends the cropped file from cropImgFilePath, and a delete sends only the
        // action. Both replies arrive under api_User_Profile_Pic.
        if ("upload".equals(profilePicAction)) {
            showDefaultProgress();
            reqParams.put("action", "upload");
            ApiRequestHelper.getInstance().uploadFile(currentActivity, "api_User_Profile_Pic",
                    reqParams, cropImgFilePath, this);

        } else if ("delete".equals(profilePicAction)) {
            showDefaultProgress();
            reqParams.put("action", "delete");
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_Profile_Pic",
                    reqParams, this);

        } else {
            // No picture change, so this half of the save counts as done at once and only the
            // field save is awaited.
            picSaved = true;
        }
    }

    @Override
    public void onSuccess(String apiName, String restApi) {
        try {
            // Dispatch is by API name, ignoring case; any exception while handling a reply is
            // logged together with the response body.
            if (apiName.equalsIgnoreCase("api_User_Edit")) {
                handleEditResponse(restApi);

            } else if (apiName.equalsIgnoreCase("api_User_Profile_Pic")) {
                handleProfilePicResponse(restApi);

            } else if (apiName.equalsIgnoreCase("api_User_Mobile_otp")) {
                dismissProgress();
                handleOtpResponse(restApi);
            }

            // Checked after every reply, so whichever of the field save and the picture save
            // finishes last posts the event, carrying isRegister, and closes the screen.
            if (editSaved && picSaved) {
                /**
                 * 两个异步请求都成功，发Loading取消事件。
                 */
                EventBusMessageEvent cancelLoadingEven = new EventBusMessageEvent("edit_profile_success");
                cancelLoadingEven.getExtra().putBoolean("is_register_complement_info_key", isRegister);
                EventBus.getDefault().post(cancelLoadingEven);
                finish();
            }
        } catch (Exception e) {
            LogUtils.logException(restApi, e);
        }
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError error) {
        // Cancellations go to ErrorNotifier; no progress indicator is dismissed here.
        ErrorNotifier.notifyError(this, apiName, error);
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        // On failure the flags are left as they are, so the screen stays open and the user can
        // save again.
        showNetworkError(error);
        dismissProgress();
    }

    public final void handleOtpResponse(String restApi) {
        // A reply that cannot be parsed is ignored. Code A120 opens the phone verification route,
        // passing the area code without "+", the trimmed number, the returned tip, otp_type "4"
        // and this screen as source, with request code 1.
        AldanoMobileOTPBean otpBean = JsonUtils.fromJson(restApi, AldanoMobileOTPBean.class);
        if (otpBean != null) {
            if ("A120".equalsIgnoreCase(otpBean.getCODE())) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AldanoBaseApplication.instance);
                firebaseAnalytics.logEvent("Send_SMS_Api_Success", null);

                Bundle bundle = new Bundle();
                String areaCode = areaCodeTextView.getText().toString().trim();
                bundle.putString("phone_ccode_key", areaCode.contains("+") ? areaCode.replace("+", "") : areaCode);
                bundle.putString("phone_number_key", phoneNumberEditText.getText().toString().trim());
                bundle.putString("otp_msg", otpBean.getDATA().getTip_msg());
                bundle.putString("otp_type", "4");
                bundle.putString("source", "AldanoEditProfileActivity");
                Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoBookingVerifyPhoneActivity", bundle, 1);
            } else if ("A220".equalsIgnoreCase(otpBean.getCODE())
                    || "11220".equalsIgnoreCase(otpBean.getCODE())) {
                /**
                 * 直接保存修改过后的用户信息。
                 */
                submitProfile();
            } else {
                ToastUtils.showToast(otpBean.getMESSAGE(), 1);
            }
        }
    }

    public final void handleEditResponse(String restApi) {
        // The field save counts only when CODE is A140 and DATA's status is "yes", compared
        // ignoring case. Otherwise editSaved stays false and the screen stays open.
        AldanoLoginBean loginBean = JsonUtils.fromJson(restApi, AldanoLoginBean.class);
        if (loginBean.getCODE().equalsIgnoreCase("A140")
                && loginBean.getDATA().getStatus().equalsIgnoreCase("yes")) {
            editSaved = true;
            UserProfileManager.getInstance(currentActivity).saveLoginToSession(loginBean, getUserCache());
            //提交成功,统计用户完善信息的数据.
            trackEditProfileDone();
        }
    }

    public final void handleProfilePicResponse(String restApi) {
        // On A120 the cached picture URL is cleared for a delete or set to the returned URL for an
        // upload, and the picture half is marked done; any other code only shows the server's
        // message.
        EditProfilePicBean profilePicBean = JsonUtils.parseJson(restApi, EditProfilePicBean.class);
        if ("A120".equalsIgnoreCase(profilePicBean.getCODE())) {
            if (TextUtils.equals(profilePicAction, "delete")) {
                getUserCache().setUserPicUrl("");
            } else {
                getUserCache().setUserPicUrl(profilePicBean.getProfile_pic());
            }
            picSaved = true;
            dismissProgress();
            //提交成功,统计用户完善信息的数据.
            trackEditProfileDone();
        } else {
            dismissProgress();
            ToastUtils.showShortToast(profilePicBean.getMESSAGE());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the salutation list uses this listener. Position indexes salutationList, and an
        // empty item leaves the current label as it is.
        DialogUtils.dismissDialog(salutationDialog);

        String selectedSalutation = salutationList.get(position);
        if (!TextUtils.isEmpty(selectedSalutation)) {
            salutationTextView.setText(selectedSalutation);
        }
    }

    /**
     * =
     * ===============================================
     * Save bar button click handle
     * ===============================================
     * =
     */

    public final void onSaveClick() {
        // The "+" is stripped before the phone is checked or compared.
        String phoneNumber = phoneNumberEditText.getText().toString();
        String areaCode = areaCodeTextView.getText().toString();
        if (areaCode.contains("+")) {
            areaCode = areaCode.replace("+", "");
        }
        // Validation runs first, so an empty or invalid number never reaches the OTP request.
        if (!validatePhoneNumber(areaCode, phoneNumber)) return;
        // If neither value changed, the profile is saved without an OTP. For example "+852"
        // becomes "852" and matches originalAreaCode "852". A null originalAreaCode never matches,
        // so that case goes to the OTP request.
        if (areaCode.equalsIgnoreCase(originalAreaCode)
                && phoneNumber.equalsIgnoreCase(originalPhone)) {
            //未更改手机号码.
            submitProfile();
        } else {
            if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
                return;
            }

            showDefaultProgress();
            // The signature covers the common parameters plus mobile, phone_ccode and otp_type
            // "4". It is computed before "sign" is added, so the sign value itself is not part of
            // it.
            HashMap<String, String> reqParams = RequestParams.getCommonParams(this);
            reqParams.put("mobile", phoneNumber);
            reqParams.put("phone_ccode", areaCode);
            //验证手机类型,补充资料是4.
            reqParams.put("otp_type", "4");
            /**
             * 生成签名.
             */
            String signString = buildSignString(reqParams);
            String sign = AppUtils.md5(signString);
            reqParams.put("sign", sign);
            // The reply arrives in onSuccess as api_User_Mobile_otp and is handled by
            // handleOtpResponse.
            ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_User_Mobile_otp", reqParams, this);
        }
    }

    /**
     * 生成签名.
     * 根据key值，按照a-z进行排序。
     */
    public String buildSignString(HashMap<String, String> params) {
        // Keys are sorted A to Z and joined as key=value pairs separated by "&". For keys mobile,
        // otp_type and phone_ccode this gives "mobile=…&otp_type=4&phone_ccode=…". The trailing
        // "&" is removed and a fixed suffix appended; onSaveClick then takes the MD5 of the
        // result.
        String[] keyArray = params.keySet().toArray(new String[0]);
        Arrays.sort(keyArray);
        StringBuilder signBuilder = new StringBuilder();
        for (String key : keyArray) {
            signBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        signBuilder.deleteCharAt(signBuilder.length() - 1);
        signBuilder.append("SIGN_SALT_PLACEHOLDER");
        return signBuilder.toString().trim();
    }
}
