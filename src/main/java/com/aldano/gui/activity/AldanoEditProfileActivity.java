/*
 * Lets a logged-in user edit a profile: salutation, first and last name, area code and phone,
 * birthday, an about-me text and a round profile picture. initData fills the fields from the login
 * cache. A new picture comes from the camera or the gallery, passes through permission requests, a
 * crop step and onActivityResult, or is marked for removal. Saving sends the profile edit and, if
 * the picture changed, a separate picture request; onSuccess waits until both success flags are
 * true, then broadcasts edit_profile_success and closes. With no login, onCreate opens the login
 * screen and builds the views only after a login_success broadcast.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoEditProfileBottomSheetDialogAdapter;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.bean.response.AldanoBaseCodeBean;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.PermissionUtils;
import com.aldano.gui.utils.PhotoImageUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.GlideCircleTransform;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as the click listener for every view, the item listener for the salutation
 * list and the callback for both network requests, so each handler tells cases apart by view id or
 * by API name.
 */
public class AldanoEditProfileActivity extends AldanoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AldanoHTTPRequestListener {

    private ImageView editProfileUserPic;
    private FrameLayout editProfileUserPicLayout;
    private RelativeLayout editProfileUserSalutationLayout;
    private TextView editProfileUserSalutation;
    private TextView editProfileUserSelectedSalutation;
    private TextView editProfileBirthday;
    private EditText editProfileUserFirstName;
    private EditText editProfileUserLastName;
    private TextView editProfileContactAreaCode;
    private EditText editProfileContactPhoneNum;
    private EditText editProfileAboutMe;
    private TextView editProfileBasicInfoTitle;
    private TextView editProfileContactTitle;
    private TextView editProfileBirthdayTitle;
    private TextView editProfileAboutMeTitle;
    private ImageView editProfileUserFirstNameClearIcon;
    private ImageView editProfileUserLastNameClearIcon;
    private ImageView editProfileUserPhoneNumClearIcon;
    private ImageView editProfileUserBirthdayClearIcon;
    private ImageView editProfileUserAboutMeClearIcon;
    private Button editProfileSaveButton;

    private BottomSheetDialog salutationChangeDialog;

    /**
     * Permission codes are matched in onRequestPermissionsResult and the last three in
     * onActivityResult. The five values are distinct, so each result is routed to exactly one
     * case.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0X01;
    private static final int SDCARD_PERMISSION_REQUEST_CODE = 0X02;
    private static final int CAMERA_OPEN_REQUEST_CODE = 0X03;
    private static final int GALLERY_OPEN_REQUEST_CODE = 0X04;
    private static final int CROP_IMAGE_REQUEST_CODE = 0X05;

    /**
     * Read from the launching intent in initTitle. It picks the app bar layout and is passed on in
     * the edit_profile_success broadcast.
     */
    boolean isRegister = false;
    /**
     * Set to true when the camera item starts a permission request. An SD card grant then opens
     * the camera rather than the gallery, and the flag is cleared once the camera starts.
     */
    private boolean isClickRequestCameraPermission = false;
    private String mCameraFilePath = "";  // 拍摄裁剪前 临时图片
    private String mCropImgFilePath = ""; // 裁剪后的 临时图片
    /**
     * Holds "noSet", "upload" or "delete". The picture menu and the crop result set it, and
     * sendProfile2Net reads it to choose which picture request to send, if any.
     */
    private String userPicStatus = "noSet";

    private ListView salutationChangeDialogListView;
    private List<String> salutationDataList;
    private AldanoEditProfileBottomSheetDialogAdapter salutationSelectListAdapter;
    private BottomSheetDialog picSelectDialog;
    private ListView picSelectListView;
    private AldanoEditProfileBottomSheetDialogAdapter picSelectListAdapter;
    private List<String> picSelectDataList;
    private EditProfileBroadcastReceiver editProfileBroadcastReceiver;

    /**
     * Both flags start false. Each becomes true when its request succeeds, or, for the picture,
     * when no picture change is pending. No code in this class sets either one back to false.
     */
    private Boolean isUserInfoUpdateSuccess = false;
    private Boolean isUserPicUpdateSuccess = false;

    /**
     * 生日选择框
     */
    private Calendar calendar; // 日历对象，时间或日期的处理
    private DatePicker datePickerStart; // 时间日期的对象
    private TextView confirmBtn; // 选中DatePicker中年月日时间上面的确认
    private TextView cancelBtn; // 取消DateTimePicker
    /**
     * Month and weekday abbreviations are loaded in onCreate. setMonth indexes monthInEN with a
     * zero-based month, so the array needs at least twelve entries.
     */
    private String[] monthInEN;
    private String[] weekInEN;
    TextView monthTextView;
    TextView dayTextView;
    TextView yearTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the login check. That way the login_success broadcast
        // can still build the screen after the early return below has skipped initView and
        // initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_edit_profile_layout);
        monthInEN = AldanoUtils.getMonthAbbreviationNameArray(this.getAldanoBaseContext());
        weekInEN = AldanoUtils.getWeekAbbreviationNameArray(this.getAldanoBaseContext());
        registerBroadcastReceiver();
        if (!getUserLoginCache().isLogin()) {// 如果没有登录，则跳转到登录页
            Intent intent = new Intent(this, AldanoLoginActivity.class);
            // The return leaves every view field null until login succeeds. While that is so, no
            // click listeners are attached, so none of the other handlers can run.
            this.startActivityForResult(intent, 0);
            return;
        }
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Each clear icon empties only its own field. Save, birthday and area code open a request
        // or a dialog, and back and skip both close the screen without saving.
        switch (v.getId()) {
            case R.id.edit_profile_user_pic_image_layout:
                if (picSelectDialog != null) {
                    try {
                        picSelectDialog.show();
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }
                break;
            case R.id.edit_profile_salutation_layout:
                if (salutationChangeDialog != null) {
                    try {
                        salutationChangeDialog.show();
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }
                break;
            case R.id.edit_profile_user_first_name_clear_icon:
                editProfileUserFirstName.setText("");
                break;
            case R.id.edit_profile_user_last_name_clear_icon:
                editProfileUserLastName.setText("");
                break;
            case R.id.edit_profile_contactnum_clear_icon:
                editProfileContactPhoneNum.setText("");
                break;
            case R.id.edit_profile_birthday_clear_icon:
                editProfileBirthday.setText("");
                break;
            case R.id.edit_profile_aboutme_clear_icon:
                editProfileAboutMe.setText("");
                break;
            case R.id.edit_profile_save_button:
                // Nothing is saved until this point. Field edits, the chosen salutation and the
                // pending picture change stay local until the save button is pressed.
                sendProfile2Net();
                break;
            case R.id.edit_profile_birthday_textview:
                showDatePikerDialog();
                break;
            case R.id.edit_profile_area_code_edittext:
                // The area-code view is passed to the inherited showPhoneCodeDialog.
                showPhoneCodeDialog(editProfileContactAreaCode);
                break;
            case R.id.app_bar_simple_navigation_imageview:
                this.finish();
                break;
            case R.id.app_bar_simple_menu_textview:
                this.finish();
                break;
            default:
        }
    }

    @Override
    public void onSuccess(String apiName, String responseStr) {
        try {
            // The reply is routed by the API name given when the request was sent: api_User_Edit
            // for the profile and api_User_Profile_Pic for the picture.
            if (apiName.equalsIgnoreCase("api_User_Edit")) {
                AldanoLoginBean loginBean = JsonUtils.fromJson(responseStr, AldanoLoginBean.class);
                // A profile reply whose status is anything other than "yes" leaves
                // isUserInfoUpdateSuccess false and shows the server's message.
                if (loginBean.getDATA().getStatus().equalsIgnoreCase("yes")) {
                    isUserInfoUpdateSuccess = true;
                    // On success the parsed reply is written to the login cache. This is why
                    // initData on a later visit shows the saved values.
                    AldanoUserModel.getInstance(mContext).cacheUserInfo(loginBean, getUserLoginCache());
                } else {
                    ToastUtils.showToast(loginBean.getMESSAGE());
                    dismissBaseDialog();
                }
            } else if (apiName.equalsIgnoreCase("api_User_Profile_Pic")) {
                AldanoBaseCodeBean baseCodeBean = JsonUtils.fromJson(responseStr, AldanoBaseCodeBean.class);
                // Only the code A120 counts as success. Any other code shows the server's message
                // and leaves the picture flag false, so the screen stays open.
                if ("A120".equalsIgnoreCase(baseCodeBean.getCODE())) {
                    isUserPicUpdateSuccess = true;
                    // The loading dialog is closed on every picture reply. The profile branch
                    // closes it only when the status is not "yes".
                    dismissBaseDialog();
                } else {
                    ToastUtils.showToast(baseCodeBean.getMESSAGE());
                    dismissBaseDialog();
                }
            }
            // The check runs after each reply, so the screen closes on whichever reply arrives
            // second. If no picture change is pending, sendProfile2Net has already set the picture
            // flag, and the profile reply alone completes the save.
            if (isUserInfoUpdateSuccess && isUserPicUpdateSuccess) {
                Intent intent = new Intent("edit_profile_success");
                intent.putExtra("is_register_complement_info_key", isRegister);
                this.sendBroadcast(intent);
                this.finish();
            }
        } catch (JsonSyntaxException e) {
            // Only a Gson syntax error is caught here. In that case the flags are unchanged and
            // the loading dialog stays as it was.
            LogUtils.exception(responseStr, e);
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError volleyError) {
        // One failure handler serves both requests. The inherited handleRequestFailure reports the
        // error, then the loading dialog is closed. Neither success flag changes.
        this.handleRequestFailure(volleyError);
        dismissBaseDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        salutationChangeDialog.dismiss();
        String salutation = salutationDataList.get(position);
        // An empty entry leaves the salutation already shown in place.
        if (!TextUtils.isEmpty(salutation)) {
            editProfileUserSelectedSalutation.setText(salutation);
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // initTitle runs first because it reads isRegister from the intent, and the app bar layout
        // depends on it.
        initTitle();
        editProfileUserPicLayout = findViewById(R.id.edit_profile_user_pic_image_layout);
        editProfileUserPicLayout.setOnClickListener(this);
        editProfileUserPic = findViewById(R.id.edit_profile_user_pic_image);
        editProfileUserSalutation = findViewById(R.id.edit_profile_salutation_title);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileUserSalutation, R.font.opensans_semibold);
        editProfileUserSelectedSalutation = findViewById(R.id.edit_profile_salutation_text);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileUserSelectedSalutation, R.font.opensans_regular);
        editProfileUserSalutationLayout = findViewById(R.id.edit_profile_salutation_layout);
        editProfileUserSalutationLayout.setOnClickListener(this);

        editProfileBirthday = (TextView) findViewById(R.id.edit_profile_birthday_textview);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileBirthday, R.font.opensans_semibold);
        editProfileBirthday.setOnClickListener(this);

        editProfileUserFirstName = findViewById(R.id.edit_profile_user_first_name);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileUserFirstName, R.font.opensans_semibold);
        editProfileUserLastName = findViewById(R.id.edit_profile_user_last_name);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileUserLastName, R.font.opensans_semibold);
        editProfileContactAreaCode = findViewById(R.id.edit_profile_area_code_edittext);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileContactAreaCode, R.font.opensans_semibold);
        editProfileContactAreaCode.setOnClickListener(this);
        editProfileContactPhoneNum = findViewById(R.id.edit_profile_phone_number_edittext);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileContactPhoneNum, R.font.opensans_semibold);
        editProfileAboutMe = findViewById(R.id.edit_profile_aboutme_edittext);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileAboutMe, R.font.opensans_semibold);
        // Together with the next three calls this makes "about me" a multi-line field that wraps
        // from the top.
        editProfileAboutMe.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editProfileAboutMe.setGravity(Gravity.TOP);
        editProfileAboutMe.setSingleLine(false);
        editProfileAboutMe.setHorizontallyScrolling(false);

        editProfileBasicInfoTitle = findViewById(R.id.edit_profile_basic_info_title);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileBasicInfoTitle, R.font.opensans_semibold);
        editProfileContactTitle = findViewById(R.id.edit_profile_contact_title);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileContactTitle, R.font.opensans_semibold);
        editProfileBirthdayTitle = findViewById(R.id.edit_profile_birthday_title);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileBirthdayTitle, R.font.opensans_semibold);
        editProfileAboutMeTitle = findViewById(R.id.edit_profile_aboutme_title);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), editProfileAboutMeTitle, R.font.opensans_semibold);

        editProfileUserFirstNameClearIcon = findViewById(R.id.edit_profile_user_first_name_clear_icon);
        editProfileUserFirstNameClearIcon.setOnClickListener(this);
        editProfileUserLastNameClearIcon = findViewById(R.id.edit_profile_user_last_name_clear_icon);
        editProfileUserLastNameClearIcon.setOnClickListener(this);
        editProfileUserPhoneNumClearIcon = findViewById(R.id.edit_profile_contactnum_clear_icon);
        editProfileUserPhoneNumClearIcon.setOnClickListener(this);
        editProfileUserBirthdayClearIcon = findViewById(R.id.edit_profile_birthday_clear_icon);
        editProfileUserBirthdayClearIcon.setOnClickListener(this);
        editProfileUserAboutMeClearIcon = findViewById(R.id.edit_profile_aboutme_clear_icon);
        editProfileUserAboutMeClearIcon.setOnClickListener(this);
        editProfileSaveButton = findViewById(R.id.edit_profile_save_button);
        editProfileSaveButton.setOnClickListener(this);

        // 初始化选择称谓的dialog
        salutationChangeDialog = new BottomSheetDialog(this.getAldanoBaseActivity());
        salutationChangeDialog.setContentView(R.layout.dialog_change_salutation_layout);
        TextView salutationCancelView = salutationChangeDialog.findViewById(R.id
                .edit_profile_salutation_select_dialog_head_cancel_textview);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), salutationCancelView, R.font.opensans_bold);
        if (salutationCancelView != null) {
            salutationCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (salutationChangeDialog != null) {
                        salutationChangeDialog.dismiss();
                    }
                }
            });
        }
        TextView salutationTitleView = salutationChangeDialog.findViewById(R.id
                .edit_profile_salutation_select_dialog_head_title_textview);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), salutationTitleView, R.font.opensans_bold);
        salutationChangeDialogListView = salutationChangeDialog.findViewById(R.id
                .edit_profile_salutation_select_dialog_listview);
        if (salutationChangeDialogListView != null) {
            // The list object is kept in a field because onItemClick reads entries from it by
            // position.
            salutationDataList = getSalutationDataList();
            salutationSelectListAdapter = new AldanoEditProfileBottomSheetDialogAdapter(this.getAldanoBaseContext(),
                    salutationDataList);
            salutationChangeDialogListView.setAdapter(salutationSelectListAdapter);
            salutationChangeDialogListView.setOnItemClickListener(this);
        }

        // 初始化选择头像的sheetdialog
        picSelectDialog = new BottomSheetDialog(this.getAldanoBaseActivity());
        picSelectDialog.setContentView(R.layout.dialog_change_salutation_layout);
        TextView picCancelView = picSelectDialog.findViewById(R.id
                .edit_profile_salutation_select_dialog_head_cancel_textview);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), picCancelView, R.font.opensans_bold);
        if (picCancelView != null) {
            picCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picSelectDialog != null) {
                        picSelectDialog.dismiss();
                    }
                }
            });
        }
        TextView picTitleView = picSelectDialog.findViewById(R.id
                .edit_profile_salutation_select_dialog_head_title_textview);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), picTitleView, R.font.opensans_bold);
        picSelectListView = picSelectDialog.findViewById(R.id.edit_profile_salutation_select_dialog_listview);
        if (picSelectListView != null) {
            // The order of picSelectDataList fixes the positions used below: 0 camera, 1 gallery,
            // 2 remove photo.
            picSelectDataList = getPicSelectDataList();
            picSelectListAdapter = new AldanoEditProfileBottomSheetDialogAdapter(this.getAldanoBaseContext(),
                    picSelectDataList);
            picSelectListView.setAdapter(picSelectListAdapter);
            picSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (picSelectDialog != null) {
                        picSelectDialog.dismiss();
                    }
                    // The sheet is dismissed first, so a permission prompt or another app opens
                    // over the activity and not over the sheet.
                    switch (position) {
                        case 0:
                            // The camera needs two permissions, requested one at a time: camera
                            // first, then SD card. The flag makes the SD card result continue to
                            // the camera. With both granted, the camera writes to a fresh path in
                            // mCameraFilePath, which onActivityResult reads.
                            if (!PermissionUtils.checkCameraPermission(getAldanoBaseContext())) {
                                isClickRequestCameraPermission = true;
                                PermissionUtils.requestCameraPermission(getAldanoBaseActivity(),
                                        CAMERA_PERMISSION_REQUEST_CODE);
                            } else {
                                if (!PermissionUtils.checkSDCardPermission(getAldanoBaseContext())) {
                                    isClickRequestCameraPermission = true;
                                    PermissionUtils.requestSDCardPermission(getAldanoBaseActivity(),
                                            SDCARD_PERMISSION_REQUEST_CODE);
                                } else {
                                    PhotoImageUtils.startCamera(getAldanoBaseActivity(), CAMERA_OPEN_REQUEST_CODE,
                                            generateCameraFilePath());
                                }
                            }
                            break;
                        case 1:
                            // The gallery path needs only the SD card permission. It leaves
                            // isClickRequestCameraPermission unchanged.
                            if (!PermissionUtils.checkSDCardPermission(getAldanoBaseContext())) {
                                PermissionUtils.requestSDCardPermission(getAldanoBaseActivity(),
                                        SDCARD_PERMISSION_REQUEST_CODE);
                            } else {
                                PhotoImageUtils.startGallery(getAldanoBaseActivity(), GALLERY_OPEN_REQUEST_CODE);
                            }
                            break;
                        case 2:
                            // Removal only marks the status and shows the default picture. The
                            // delete request is sent later by sendProfile2Net.
                            userPicStatus = "delete";
                            ImageLoader.with(getAldanoBaseActivity())
                                    .load(R.drawable.default_user_pic)
                                    .transform(new GlideCircleTransform(getAldanoBaseContext()))
                                    .into(editProfileUserPic);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        editProfileContactPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the red error colour that checkPhoneNum sets once the user edits the
                // number again.
                editProfileContactPhoneNum.setTextColor(getResources().getColor(R.color.aldanoBlack));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String userPicUrl = getUserLoginCache().getUserPicUrl();
        if (!TextUtils.isEmpty(userPicUrl)) {
            // With both memory and disk caching turned off, the picture is fetched from the URL
            // each time instead of from a cached copy.
            ImageLoader.with(getAldanoBaseActivity())
                    .load(userPicUrl)
                    .skipMemoryCache(true)//禁止Glide内存缓存功能
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止Glide硬盘缓存功能
                    .placeholder(R.drawable.default_user_pic)
                    .error(R.drawable.default_user_pic)
                    .transform(new GlideCircleTransform(this.getAldanoBaseContext()))
                    .into(editProfileUserPic);
        }
        String forename = getUserLoginCache().getForeName();
        if (!TextUtils.isEmpty(forename)) {
            editProfileUserFirstName.setText(forename);
        }
        String surname = getUserLoginCache().getSurName();
        if (!TextUtils.isEmpty(surname)) {
            editProfileUserLastName.setText(surname);
        }
        String mobile = getUserLoginCache().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            editProfileContactPhoneNum.setText(mobile);
        }
        String userBirthday = getUserLoginCache().getUserBirthday();
        // "0000-00-00" is treated as no birthday, the same way initDatePicker treats it.
        if (!TextUtils.isEmpty(userBirthday) && !"0000-00-00".equals(userBirthday)) {
            editProfileBirthday.setText(userBirthday);
        }
        String userAboutMe = getUserLoginCache().getUserAboutMe();
        if (!TextUtils.isEmpty(userAboutMe)) {
            editProfileAboutMe.setText(userAboutMe);
        }
        // The user's own area code comes first, and the city cache's code is used only when that
        // is empty. Both get a leading "+" if they lack one, e.g. "65" becomes "+65", while "+65"
        // stays as it is.
        String areaCode = getUserLoginCache().getCustomAreaCode();
        if (!TextUtils.isEmpty(areaCode)) {
            if (!areaCode.contains("+")) {
                areaCode = "+" + areaCode;
            }
            editProfileContactAreaCode.setText(areaCode);
        } else if (!TextUtils.isEmpty(getAldanoCityCache().getCityAreaCode())) {
            // area code为空，选取 cache中城市的区号
            areaCode = getAldanoCityCache().getCityAreaCode();
            if (!areaCode.contains("+")) {
                areaCode = "+" + areaCode;
            }
            editProfileContactAreaCode.setText(areaCode);
        }
        String title = getUserLoginCache().getTitle();
        if (!TextUtils.isEmpty(title)) {
            editProfileUserSelectedSalutation.setText(title);
        }
    }

    /**
     * 描述：获取称谓的数据集
     *
     * @return a list of salutation options
     */
    public List<String> getSalutationDataList() {
        // Five salutation strings from resources, in the order Mr, Ms, Mrs, Mdm, Dr. The dialog
        // list shows them in this order.
        List<String> salutatonOptionList = new ArrayList<>();
        Collections.addAll(salutatonOptionList, getResources().getString(R.string.new_edit_profile_title_Mr),
                getResources().getString(R.string.new_edit_profile_title_Ms),
                getResources().getString(R.string.new_edit_profile_title_Mrs),
                getResources().getString(R.string.new_edit_profile_title_Mdm),
                getResources().getString(R.string.new_edit_profile_title_Dr));
        return salutatonOptionList;
    }

    /**
     * Three items, whose order must match the cases 0, 1 and 2 in the picture list's item
     * listener.
     */
    private List<String> getPicSelectDataList() {
        List<String> picOptionList = new ArrayList<>();
        Collections.addAll(picOptionList, getResources().getString(R.string.activity_profile_setting_camera),
                getResources().getString(R.string.activity_profile_setting_album),
                getResources().getString(R.string.activity_profile_setting_remove_photo));
        return picOptionList;
    }

    /**
     * 描述：在外部存储的camera目录下生成拍照图片路径
     *
     * @return camera file path
     */
    private String generateCameraFilePath() {
        // The file sits in a camera folder under external storage, and the folder is created if
        // absent. The name is the current time in milliseconds plus ".jpg". The path is also
        // stored in mCameraFilePath, because the camera result is read from that field and not
        // from the returned intent.
        String path = AldanoUtils.getExternStorage(this);
        path = path + File.separator + "camera";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        mCameraFilePath = path + File.separator + System.currentTimeMillis() + ".jpg";
        return mCameraFilePath;
    }

    private String generateCropImgFilePath() {
        // Builds a path in the same folder with the same naming scheme as generateCameraFilePath,
        // but stores it in mCropImgFilePath. The crop result and the upload in sendProfile2Net
        // both read that field.
        String path = AldanoUtils.getExternStorage(this);
        path = path + File.separator + "camera";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        mCropImgFilePath = path + File.separator + System.currentTimeMillis() + ".jpg";
        return mCropImgFilePath;
    }


    private BitmapFactory.Options getBitampOptions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
        // outHeight. If the file cannot be decoded, both are set to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A camera grant still needs the SD card permission. If that is missing, the flag set
            // in initView is left true, so the SD card result below opens the camera.
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (PermissionUtils.checkRequestPermissionsResult(grantResults)) {
                    if (!PermissionUtils.checkSDCardPermission(this.getAldanoBaseContext())) {
                        PermissionUtils.requestSDCardPermission(this.getAldanoBaseActivity(),
                                SDCARD_PERMISSION_REQUEST_CODE);
                    } else {
                        isClickRequestCameraPermission = false;
                        PhotoImageUtils.startCamera(this.getAldanoBaseActivity(), CAMERA_OPEN_REQUEST_CODE,
                                generateCameraFilePath());
                    }
                } else {
                    // On a camera denial, a message is shown and nothing else happens. The flag
                    // stays true.
                    PhotoImageUtils.showMsg(this.getAldanoBaseActivity(), "打开照相机请求被拒绝!");
                }
                break;
            case SDCARD_PERMISSION_REQUEST_CODE:
                if (PermissionUtils.checkRequestPermissionsResult(grantResults)) {
                    // The flag decides which flow the SD card grant continues: camera if the
                    // camera item started it, gallery otherwise. A denial does nothing.
                    if (isClickRequestCameraPermission) {
                        isClickRequestCameraPermission = false;
                        PhotoImageUtils.startCamera(this.getAldanoBaseActivity(), CAMERA_OPEN_REQUEST_CODE,
                                generateCameraFilePath());
                    } else {
                        PhotoImageUtils.startGallery(this.getAldanoBaseActivity(), GALLERY_OPEN_REQUEST_CODE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.Options options;
        // Results other than RESULT_OK are ignored, except result code 113, which closes the
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_OPEN_REQUEST_CODE:
                    // The camera writes to the path it was given, so the usual result carries no
                    // extras. A result that does have extras is skipped.
                    if (data == null || data.getExtras() == null) {
                        // The size is read before amendRotatePhoto. The crop call therefore gets
                        // the width and height of the file as the camera saved it, while the image
                        // passed is the one amendRotatePhoto returns.
                        options = getBitampOptions(mCameraFilePath);
                        String tempPhotoPath = generateCropImgFilePath();
                        // The crop writes its output to tempPhotoPath. The same path is stored in
                        // mCropImgFilePath, where the crop result case reads it.
                        mCameraFilePath = PhotoImageUtils.amendRotatePhoto(mCameraFilePath, this.getAldanoBaseContext());
                        // 拍照完成后,裁剪图片
                        PhotoImageUtils.startCropImage(this.getAldanoBaseActivity(), mCameraFilePath, tempPhotoPath,
                                options.outWidth, options.outHeight,
                                editProfileUserPic.getWidth(), editProfileUserPic.getHeight(),
                                CROP_IMAGE_REQUEST_CODE);
                    }
                    break;
                case GALLERY_OPEN_REQUEST_CODE:
                    if (data != null) {
                        // 取得图库图片的路径
                        String paths = PhotoImageUtils.parseGalleryPath(this.getAldanoBaseContext(), data.getData());
                        if (!TextUtils.isEmpty(paths)) {
                            options = getBitampOptions(paths);
                            // The return value is not used here; the crop output path is read from
                            // mCropImgFilePath, which this call sets.
                            generateCropImgFilePath();
                            paths = PhotoImageUtils.amendRotatePhoto(paths, this.getAldanoBaseContext());
                            // 相册返回后,裁剪图片
                            PhotoImageUtils.startCropImage(this.getAldanoBaseActivity(), paths, mCropImgFilePath,
                                    options.outWidth, options.outHeight,
                                    editProfileUserPic.getWidth(), editProfileUserPic.getHeight(),
                                    CROP_IMAGE_REQUEST_CODE);
                        } else {
                            this.showToast(this.getResources().getString(R.string.activity_edit_profile_gallery_pic_error_notice),
                                    Toast.LENGTH_LONG);
                        }
                    }
                    break;
                case CROP_IMAGE_REQUEST_CODE:
                    // mCropImgFilePath starts as "", so the check fails only when no crop path has
                    // been generated. Marking the status "upload" is what makes sendProfile2Net
                    // upload this file.
                    if (!TextUtils.isEmpty(mCropImgFilePath)) {
                        userPicStatus = "upload";
                        ImageLoader.with(this.getAldanoBaseActivity()).load(mCropImgFilePath)
                                .error(R.drawable.default_user_pic).transform(new GlideCircleTransform(this
                                .getAldanoBaseContext())).into(editProfileUserPic);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 113) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editProfileBroadcastReceiver != null) {
            // The receiver is registered in onCreate before the login check, so it exists even
            // when the views were never built.
            unregisterReceiver(editProfileBroadcastReceiver);
        }
    }


    private class EditProfileBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored. login_success is the only action acted on,
            // and it is also the only one in the filter.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "login_success":
                    // initView is run here instead of in onCreate when the user had to log in
                    // first.
                    initView();
                    initData();
                    break;
                default:
                    break;
            }
        }
    }

    private void registerBroadcastReceiver() {
        editProfileBroadcastReceiver = new EditProfileBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        this.getAldanoBaseActivity().registerReceiver(editProfileBroadcastReceiver, intentFilter);
    }

    private void showDatePikerDialog() {
        // A fresh Calendar holds today's date. initDatePicker uses it as the default for an empty
        // birthday, and the date listener writes the picked date into it.
        calendar = Calendar.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getAldanoBaseActivity());
        View view = View.inflate(this, R.layout.activity_edit_profile_date_picker_dialog_layout, null);
        datePickerStart = view.findViewById(R.id.datepicker);
        monthTextView = view.findViewById(R.id.edit_profile_datepicker_month);
        dayTextView = view.findViewById(R.id.edit_profile_datepicker_day);
        yearTextView = view.findViewById(R.id.edit_profile_datepicker_year);
        confirmBtn = view.findViewById(R.id.date_picker_confirm_button);
        cancelBtn = view.findViewById(R.id.date_picker_cancel_button);

        setDatePickerStyle(datePickerStart, calendar);
        builder.setView(view);
        try {
            // The confirm and cancel listeners capture this dialog instance so they can dismiss
            // it.
            final AlertDialog dialog = builder.show();
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String day = String.valueOf(datePickerStart.getDayOfMonth());
                    String month = String.valueOf(datePickerStart.getMonth() + 1);
                    // Builds the birthday text without zero padding. For example, year 1990,
                    // getMonth 6 and day 5 give "1990-7-5", because getMonth is zero-based.
                    String dateStr = String.valueOf(datePickerStart.getYear()) + "-" + month + "-" + day;
                    editProfileBirthday.setText(dateStr);
                    dialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The picker opens on the cached birthday, not on the text in the birthday field.
            String birthday = getUserLoginCache().getUserBirthday();
            initDatePicker(birthday);
            dialog.show();
        } catch (Exception e) {
            // Any error while showing the dialog is only logged, and the birthday field keeps its
            // current text.
            LogUtils.exception(e);
        }

    }


    /**
     * 向服务端发送要修改的资料
     */
    private void sendProfile2Net() {
        String title = editProfileUserSelectedSalutation.getText().toString();
        String forename = editProfileUserFirstName.getText().toString();
        String surname = editProfileUserLastName.getText().toString();
        String mobile = editProfileContactPhoneNum.getText().toString();
        String areaCode = editProfileContactAreaCode.getText().toString();
        String userBirthday = editProfileBirthday.getText().toString();
        String userAboutMe = editProfileAboutMe.getText().toString();
        // The profile request is sent only when checkPhoneNum passes. An empty birthday or
        // about-me field is sent as an empty string.
        if (checkPhoneNum(areaCode, mobile)) {
            showDialogWithMessage(this.getAldanoBaseContext().getString(R.string.loading));
            AldanoUserModel.getInstance(mContext).requestEditProfile(title, forename, surname, mobile, areaCode,
                    userBirthday, userAboutMe, getUserLoginCache(), this);
        }
        // The picture request below is built and sent whatever checkPhoneNum returned. Both
        // requests carry the uid from the login cache.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(this.getAldanoBaseContext());
        params.put("uid", getUserLoginCache().getUID());
        if ("upload".equals(userPicStatus)) { // 上传
            showDialogWithMessage(this.getAldanoBaseContext().getString(R.string.loading));
            params.put("action", "upload");
            AldanoHTTPRequestHelper.getInstance().uploadPhoto(this.getAldanoBaseContext(), "api_User_Profile_Pic", params, mCropImgFilePath, this);
        } else if ("delete".equals(userPicStatus)) { // 删除
            showDialogWithMessage(this.getAldanoBaseContext().getString(R.string.loading));
            params.put("action", "delete");
            AldanoHTTPRequestHelper.getInstance().post(this.getAldanoBaseContext(), "api_User_Profile_Pic", params, this);
        } else { // 未设置
            // With no picture change pending, the picture counts as already done, so onSuccess
            // waits only for the profile reply.
            isUserPicUpdateSuccess = true;
        }
    }


    private void setDatePickerStyle(DatePicker datePicker, Calendar calendar) {
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(new Date().getTime());
        if ("zh_HK".equals(getAldanoCache().getI18Language()) || "zh_CN".equals(getAldanoCache().getI18Language
                ())) {
            (((((ViewGroup) datePicker.getChildAt(0)).
                    getChildAt(0))).getChildAt(0)).setVisibility(View.VISIBLE);
        } else {
            (((((ViewGroup) datePicker.getChildAt(0)).
                    getChildAt(0))).getChildAt(2)).setVisibility(View.VISIBLE);
        }

        LinearLayout llFirst = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
        // Each child of that inner layout is cast to NumberPicker. Reflection finds NumberPicker's
        // declared field mSelectionDivider and replaces the divider drawable with plain grey.
        // Errors while setting it are only logged.
        for (int i = 0; i < llFirst.getChildCount(); i++) {
            NumberPicker npu = (NumberPicker) llFirst.getChildAt(i);
            Field[] fields = NumberPicker.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("mSelectionDivider")) {
                    field.setAccessible(true);
                    try {
                        field.set(npu, new ColorDrawable(Color.GRAY));
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                    break;
                }
            }
        }
    }

    private void initDatePicker(String birthday) {
        int year;
        int month;
        int day;
        // The cached birthday is split on "-" as year, month and day. For example, "1990-07-15"
        // gives year 1990, month 6 (made zero-based for Calendar) and day 15. It needs at least
        // three numeric parts. An empty birthday or "0000-00-00" falls back to the current date in
        // calendar.
        if (TextUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] birthdayArray = birthday.split("-");
            year = Integer.parseInt(birthdayArray[0]);
            month = Integer.parseInt(birthdayArray[1]) - 1;
            day = Integer.parseInt(birthdayArray[2]);
        }
        // The labels above the picker read month abbreviation, day, then the year with a leading
        // comma. For example, month 6, day 15 and year 1990 show monthInEN[6] followed by a space,
        // then "15", then ",1990".
        setMonth(month);
        dayTextView.setText(String.valueOf(day));
        String yearStr = "," + String.valueOf(year);
        yearTextView.setText(yearStr);
        // Each change updates the three labels and copies the date into calendar. The birthday
        // field changes only when confirm is pressed.
        datePickerStart.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                setMonth(monthOfYear);
                dayTextView.setText(String.valueOf(dayOfMonth));
                String year_str = "," + String.valueOf(year);
                yearTextView.setText(year_str);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        });
    }

    private void setMonth(int month) {
        // The month must be 0 to 11, the range DatePicker and Calendar use. The trailing space
        // separates it from the day label.
        String monthStr = monthInEN[month] + " ";
        monthTextView.setText(monthStr);
    }

    private void initTitle() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Without the extra, or with no intent, this is the normal edit mode.
            isRegister = intent.getBooleanExtra("isRegister", false);
        }
        ImageView backImg = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        TextView skip = findViewById(R.id.app_bar_simple_menu_textview);
        AldanoUtils.applyFont(this.getAldanoBaseContext(), title, R.font.opensans_semibold);
        // In register mode, back is hidden and a skip item is shown; skip finishes the activity
        // through onClick. In edit mode, back finishes it, and the title is left-aligned with a 36
        // dp left padding.
        if (isRegister) {
            backImg.setVisibility(View.INVISIBLE);
            skip.setVisibility(View.VISIBLE);
            AldanoUtils.applyFont(this.getAldanoBaseContext(), skip, R.font.opensans_semibold);
            skip.setText(R.string.activity_new_edit_profile_skip);
            skip.setTextColor(this.getAldanoBaseContext().getResources().getColor(R.color.aldanoMiddleGray));
            title.setText(R.string.activity_new_edit_profile_about_you_title);
            skip.setOnClickListener(this);
        } else {
            backImg.setOnClickListener(this);
            backImg.setImageDrawable(ContextCompat.getDrawable(this.getAldanoBaseContext(), R.drawable
                    .activity_search_result_filter_back_black));
            title.setText(R.string.activity_new_edit_profile_title);
            title.setGravity(Gravity.LEFT);
            title.setPadding(ViewUtils.dp2Px(this.getAldanoBaseContext(), 36), 0, 0, 0);
            skip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty number passes, so a user can save without a phone number. A number that fails
     * AldanoUtils.verifyMobileNumber for the area code turns the field red and shows a toast. The
     * TextWatcher in initView turns it black again on the next edit.
     */
    private Boolean checkPhoneNum(String areaCode, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)){
            return true;
        }
        // The area code is passed as shown in its field, which may include the leading "+" added
        // in initData.
        boolean isPhoneFormatRight = AldanoUtils.verifyMobileNumber(areaCode, phoneNum);
        if (!isPhoneFormatRight) {
            String errorMsg = this.getAldanoBaseContext().getString(R.string.phone_number_format_error);
            editProfileContactPhoneNum.setTextColor(ContextCompat.getColor(this.getAldanoBaseContext(), R.color
                    .aldanoErrorRed));
            ToastUtils.showToast(errorMsg, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }
}
