/*
 * Collects a diner's title, forename, surname, mobile, area code, email and password, then either
 * registers the account at once or first fetches an agreement and opens an agreement screen.
 * onCreate reads an optional "title" extra and a prefill bean, and initView wires and prefills the
 * fields. The app-bar menu button validates the form and then posts "api_User_Register" when no
 * title extra was given, or "api_User_Agreement" otherwise; onSuccess dispatches on the request
 * tag. A successful registration caches the login and finishes with result 112, while an agreement
 * screen that returns result 1130 makes this screen finish with result 110 and the entered values.
 */
package com.aldano.gui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoAgreementResponseBean;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.bean.response.AldanoDinerDetailsResponseBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for HTTP callbacks, clicks, focus changes and title-list picks, so each
 * callback must tell its source apart by tag or view id.
 */
public class AldanoFaceBookAndWechatRegisterCompleteInfoActivity extends AldanoBaseActivity
        implements AldanoHTTPRequestListener, View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * Shows the chosen honorific; onClick treats it as unset while its text equals the
     * R.string.hint_title string.
     */
    private TextView titleTextView;
    private EditText foreNameEditText;
    private EditText surNameEditText;
    private EditText mobileEditText;
    private EditText emailEditText;
    /**
     * Its text is sent as entered, including any leading "+" that the focus listener in initView
     * adds.
     */
    private EditText areaCodeEditText;
    private EditText passwordEditText;

    /**
     * A fixed-size list from Arrays.asList over R.array.register_title; it backs both the adapter
     * and the bounds check in onItemClick.
     */
    private List<String> titleList;
    /**
     * Built once in initView; onClick attaches a fresh adapter to its list on every tap of the
     * title view.
     */
    private BottomSheetDialog titlesBottomSheetDialog;

    /**
     * Empty or null selects the direct register path in onClick; a non-empty value selects the
     * agreement path and also becomes the app-bar title.
     */
    private String lastStepTitle;// 页面流转控制

    /**
     * Set only when the intent extra really is a DinerDetails instance; initView uses it to
     * prefill the form.
     */
    private AldanoDinerDetailsResponseBean.DinerDetails dinerDetailsBean; // 客户信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initTitle and initView, because both look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ActionBar actionBar = getAldanoSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.close_white);
        }

        Intent intent = getIntent();
        if (null != intent) {
            lastStepTitle = intent.getStringExtra("title");
            if (TextUtils.isEmpty(lastStepTitle)) {
                initTitle(getString(R.string.activity_login_create_account_title));
            } else {
                initTitle(lastStepTitle);
            }
            Serializable serializable = intent.getSerializableExtra("diner_details_bean");
            // The instanceof check keeps a wrong extra type from causing a ClassCastException;
            // such an extra is ignored and the form stays blank.
            if (null != serializable && serializable instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                dinerDetailsBean = (AldanoDinerDetailsResponseBean.DinerDetails) serializable;
            }
        }
        // Loaded after the intent handling but before any tap can open the title sheet that reads
        // it.
        String[] body = getResources().getStringArray(R.array.register_title);
        titleList = Arrays.asList(body);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1130 is handled, whatever the request code; it passes the current form
        // values back to the caller with result code 110.
        if (resultCode == 1130) {

            // 直接下一步
            String title = titleTextView.getText().toString();
            String foreName = foreNameEditText.getText().toString();
            String surName = surNameEditText.getText().toString();
            String mobile = mobileEditText.getText().toString();
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String areaCode = areaCodeEditText.getText().toString();

            // 返回页面
            Intent resultData = new Intent();
            resultData.putExtra("title", title);
            resultData.putExtra("forename", foreName);
            resultData.putExtra("surname", surName);
            resultData.putExtra("mobile", mobile);
            resultData.putExtra("email", email);
            resultData.putExtra("password", password);
            // The agreement screen's checkbox state is copied through, defaulting to true when
            // that extra is absent.
            resultData.putExtra("isChecked", data.getBooleanExtra("isChecked", true));

            // The area code is added only when non-empty, so the caller receives no "phone_ccode"
            // extra for a blank field.
            if (!TextUtils.isEmpty(areaCode)){
                resultData.putExtra("phone_ccode", areaCode);
            }
            setResult(110, resultData);
            finish();
        }
    }

    @Override
    public void onSuccess(String tag, String response) {

        // Both requests use this activity as listener, so the tag decides which response shape to
        // parse.
        if (tag.equalsIgnoreCase("api_User_Register")) {

            // If the activity can no longer show UI, the method returns at once and nothing below
            // runs, dismissBaseDialog included.
            if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
                return;
            }

            if (!TextUtils.isEmpty(response)) {
                try {
                    AldanoLoginBean loginBean = JsonUtils.fromJson(response, AldanoLoginBean.class);
                    if (loginBean != null) {
                        AldanoLoginBean.LoginData data = loginBean.getDATA();
                        if (data != null) {
                            String status = data.getStatus();
                            if (!TextUtils.isEmpty(status)) {
                                // Status "NO" shows the server MESSAGE in an alert and "YES"
                                // tracks, caches the login and finishes with 112; any other status
                                // changes nothing beyond closing the loading dialog.
                                if (status.equalsIgnoreCase("NO")) {
                                    showAlterDialog(getString(R.string.register_failed),
                                            loginBean.getMESSAGE(),
                                            getString(R.string.ok),
                                            null, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }, null);
                                } else if (status.equalsIgnoreCase("YES")) {
                                    mixpanelSignUp();
                                    // The login is cached before setResult(112), so the caller can
                                    // read the logged-in state as soon as it gets control back.
                                    AldanoUserModel.getInstance(mContext).cacheLoginInfo(loginBean);
                                    ToastUtils.showToast(R.string.register_success);

                                    // 注册成功
                                    setResult(112);
                                    finish();
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and the cached user is logged out.
                    LogUtils.exception(response, e);
                    // json 不合法，解析失败
                    getUserLoginCache().logout();
                }
            }
        } else if (tag.equalsIgnoreCase("api_User_Agreement")) {

            // 验证下一步是否正确
            AldanoAgreementResponseBean agreementResponseBean = null;
            try {
                agreementResponseBean = JsonUtils.fromJson(response, AldanoAgreementResponseBean.class);
            } catch (JsonSyntaxException e) {
                LogUtils.exception(response, e);
            }
            // The next screen opens only when CODE is "A120" (case-insensitive) and DATA is
            // present; a failed parse leaves the bean null and skips this block.
            if (agreementResponseBean != null
                    && "A120".equalsIgnoreCase(agreementResponseBean.getCODE()) && agreementResponseBean.getDATA() != null) {

                // 下一步
                String title = titleTextView.getText().toString();
                String foreName = foreNameEditText.getText().toString();
                String surName = surNameEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                String email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String areaCode = areaCodeEditText.getText().toString();

                // 跳转到协议
                Intent intent = new Intent();
                // These bundle keys and the "dataBean" entry are what the agreement screens
                // receive under "dataBundle".
                Bundle bundle = new Bundle();
                bundle.putString("emailString", email);
                bundle.putString("passwordString", password);
                bundle.putString("userTitle", title);
                bundle.putString("userForeName", foreName);
                bundle.putString("userSurName", surName);
                bundle.putString("userPhoneNum", mobile);
                bundle.putString("userAreaCode", areaCode);
                bundle.putSerializable("dataBean", agreementResponseBean.getDATA());
                intent.putExtra("dataBundle", bundle);

                // Template option "A" or "B" picks the agreement screen; any other value opens
                // nothing, and only the loading dialog is closed.
                if ("A".equalsIgnoreCase(agreementResponseBean.getDATA().getTemplate_option())) {
                    intent.setClass(AldanoFaceBookAndWechatRegisterCompleteInfoActivity.this,
                            AldanoAgreementOptionAActivity.class);
                    // The agreement screen's outcome comes back through onActivityResult, which
                    // checks only the result code.
                    startActivityForResult(intent, 112);
                } else if ("B".equalsIgnoreCase(agreementResponseBean.getDATA().getTemplate_option())) {
                    intent.setClass(AldanoFaceBookAndWechatRegisterCompleteInfoActivity.this,
                            AldanoAgreementOptionBActivity.class);
                    startActivityForResult(intent, 112);
                }
            }
        }
        // Runs for both tags and for unmatched statuses, so the loading dialog from registRequest
        // or checkAgreement closes in every branch except the early return above.
        dismissBaseDialog();
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        // The tag is not checked, so a failed register request and a failed agreement request are
        // handled the same way.
        handleRequestFailure(error);
        dismissBaseDialog();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Puts the caret at the end while a field is edited and back at position 0 when focus
        // leaves, so a long value shows its start when not being edited.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            if (hasFocus) {
                Editable editable = editText.getText();
                if (null != editable) {
                    editText.setSelection(editable.toString().length());
                }
            } else {
                editText.setSelection(0);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Checks run in order (all fields filled and a title picked, email format, password
            // length) and the first failure shows a toast and returns; for example, password
            // "abc12" has length 5, which is below 6, so the password error toast shows and no
            // request is sent.
            case R.id.app_bar_simple_menu_textview:
                // 下一步

                String title = titleTextView.getText().toString();
                String emptyHint = getAldanoBaseContext().getString(R.string.hint_title);
                String foreName = foreNameEditText.getText().toString();
                String surName = surNameEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                String email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Area code is not required here; only the six values read above are checked.
                if (title.equalsIgnoreCase(emptyHint)
                        || TextUtils.isEmpty(foreName)
                        || TextUtils.isEmpty(surName)
                        || TextUtils.isEmpty(mobile)
                        || TextUtils.isEmpty(email)
                        || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(R.string.login_enter_all_details);
                    return;
                }
                if (!AldanoUtils.isEmail(email)) {
                    ToastUtils.showToast(R.string.booking_process_error_email);
                    AldanoUtils.hideSoftInputKeyboard(AldanoFaceBookAndWechatRegisterCompleteInfoActivity.this, null);
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.showToast(R.string.login_password_verify_error);
                    AldanoUtils.hideSoftInputKeyboard(AldanoFaceBookAndWechatRegisterCompleteInfoActivity.this, null);
                    return;
                }
                // The same validated form leads either to an immediate register call or to the
                // agreement lookup, chosen by the "title" extra read in onCreate.
                if (TextUtils.isEmpty(lastStepTitle)) {
                    // 注册
                    registRequest();
                } else {
                    // 协议
                    checkAgreement();
                }

                break;
            case R.id.txtTitle:
                // The list is found in the dialog's content each time; if it is missing, the sheet
                // is not shown at all.
                ListView listView = (ListView) titlesBottomSheetDialog.findViewById(R.id.activity_register_title_listview);
                if (null != listView) {
                    listView.setOnItemClickListener(this);
                    final TitleAdapter titleAdapter = new TitleAdapter(getAldanoBaseContext(), titleList);
                    listView.setAdapter(titleAdapter);
                    // Exceptions from show() are logged instead of thrown, so a failing show
                    // leaves the screen as it was.
                    try {
                        titlesBottomSheetDialog.show();
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initView() {

        // Fields are looked up and wired here, so every other method relies on initView having run
        // in onCreate.
        titleTextView = (TextView) findViewById(R.id.txtTitle);
        titleTextView.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, R.font.opensans_regular);

        foreNameEditText = (EditText) findViewById(R.id.txtForeName);
        AldanoUtils.applyFont(getAldanoBaseContext(), foreNameEditText, R.font.opensans_regular);
        foreNameEditText.setOnFocusChangeListener(this);

        surNameEditText = (EditText) findViewById(R.id.txtSurName);
        AldanoUtils.applyFont(getAldanoBaseContext(), surNameEditText, R.font.opensans_regular);
        surNameEditText.setOnFocusChangeListener(this);

        mobileEditText = (EditText) findViewById(R.id.txtMobile);
        AldanoUtils.applyFont(getAldanoBaseContext(), mobileEditText, R.font.opensans_regular);
        mobileEditText.setOnFocusChangeListener(this);

        emailEditText = (EditText) findViewById(R.id.txtEmail);
        AldanoUtils.applyFont(getAldanoBaseContext(), emailEditText, R.font.opensans_regular);
        emailEditText.setOnFocusChangeListener(this);

        areaCodeEditText = (EditText) findViewById(R.id.resister_area_code);
        AldanoUtils.applyFont(getAldanoBaseContext(), areaCodeEditText, R.font.opensans_regular);
        // The city's area code is filled in first, and a prefill bean below overwrites it; for
        // example, city code 44 gives "+44".
        String areaCode = getAldanoCityCache().getCityAreaCode();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCodeEditText.setText("+" + areaCode);
        }

        // Bean values replace the defaults, but the password is never prefilled and must still be
        // typed.
        if (null != dinerDetailsBean) {
            titleTextView.setText(dinerDetailsBean.getTitle());
            foreNameEditText.setText(dinerDetailsBean.getForename());
            surNameEditText.setText(dinerDetailsBean.getSurname());
            mobileEditText.setText(dinerDetailsBean.getMobile());
            emailEditText.setText(dinerDetailsBean.getEmail());
            areaCodeEditText.setText("+" + dinerDetailsBean.getPhone_ccode());
        }

        // This field gets its own listener: it moves the caret like onFocusChange, then forces a
        // leading "+"; an empty field becomes "+" and "44" becomes "+44", while "+44" is left as
        // it is.
        areaCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    if (hasFocus) {
                        Editable editable = editText.getText();
                        if (null != editable) {
                            editText.setSelection(editable.toString().length());
                        }
                    } else {
                        editText.setSelection(0);
                    }
                    Editable editable = editText.getText();
                    if (null != editable) {
                        String code = editable.toString();
                        if (TextUtils.isEmpty(code)) {
                            areaCodeEditText.setText("+");
                        } else if (code.length() > 0 && !code.substring(0, 1).equalsIgnoreCase("+")) {
                            areaCodeEditText.setText("+" + code);
                        }
                    }
                }
            }
        });

        passwordEditText = (EditText) findViewById(R.id.txtPassword);
        passwordEditText.setOnFocusChangeListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), passwordEditText, R.font.opensans_regular);

        // The sheet is created once and reused; its cancel text only dismisses it, leaving the
        // current title unchanged.
        titlesBottomSheetDialog = new BottomSheetDialog(getAldanoBaseActivity());
        titlesBottomSheetDialog.setContentView(R.layout.activity_register_title_dialog_layout);
        TextView headTitleTextView = (TextView) titlesBottomSheetDialog.findViewById(R.id.activity_register_title_head_title_textview);
        if (null != headTitleTextView) {
            AldanoUtils.applyFont(getAldanoBaseContext(), headTitleTextView, R.font.opensans_bold);
        }
        TextView cancelTextView = (TextView) titlesBottomSheetDialog.findViewById(R.id.activity_register_title_cancel_textview);
        if (null != cancelTextView) {
            AldanoUtils.applyFont(getAldanoBaseContext(), cancelTextView, R.font.opensans_bold);
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    titlesBottomSheetDialog.dismiss();
                }
            });
        }
    }

    private void initTitle(String title) {

        // Looks up the app-bar views each time it is called; the menu text becomes the "done"
        // action whose clicks reach onClick as app_bar_simple_menu_textview.
        ImageView navigation = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTV = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView menu = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        menu.setText(R.string.activity_login_create_account_done);
        menu.setOnClickListener(this);
        menu.setVisibility(View.VISIBLE);

        navigation.setOnClickListener(this);
        navigation.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));

        titleTV.setText(title);
        titleTV.setGravity(Gravity.LEFT);
        // The left padding is 36dp converted to pixels for the current screen density.
        int left = ViewUtils.dp2Px(getAldanoBaseContext(), 36.0F);
        titleTV.setPadding(left, 0, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The size check guards against a position outside titleList; a valid pick sets the title
        // text and closes the sheet.
        if (titleList.size() > position) {
            String title = titleList.get(position);
            titleTextView.setText(title);
            titlesBottomSheetDialog.dismiss();
        }
    }

    /**
     * add cuisine list params
     *
     * @param params request params
     */
    private void addCuisineListParams(HashMap<String, String> params) {

        // Reads the cuisine list cached for the current city code and adds it as a JSON array
        // string under "recommend_cuisine" only when it has at least one entry.
        String cityCode = getAldanoCityCache().getCityCode();
        List<String> cuisineList = getAldanoCache().getCuisineList(cityCode);
        if (cuisineList != null && !cuisineList.isEmpty()) {
            String cuisine = JsonUtils.toJson(cuisineList);
            params.put("recommend_cuisine", cuisine);
        }
    }

    private void mixpanelSignUp() {
        // Tracking runs only when the launching intent supplied "mixpanelType"; otherwise the
        // method returns without reporting.
        String mixpanelType = getIntent().getStringExtra("mixpanelType");
        if (TextUtils.isEmpty(mixpanelType)) {
            return;
        }

        Map<String, Object> analysisData = new HashMap<String, Object>();
        /*
         * Event Location
         */
        Tracking.setEventLocationList(analysisData);
        analysisData.put("type", mixpanelType);

        // The "Sign_up" event carries the event-location entries plus the type read from the
        // intent.
        Tracking.report("Sign_up", analysisData);
    }

    /**
     * regist
     */
    private void registRequest() {

        // Reads the form again at send time, so the values posted are the ones present when the
        // done button was validated.
        String title = titleTextView.getText().toString();
        String foreName = foreNameEditText.getText().toString();
        String surName = surNameEditText.getText().toString();
        String mobile = mobileEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String areaCode = areaCodeEditText.getText().toString();

        // Starts from the shared base parameters and adds the form fields, an optional
        // "phone_ccode" and the cuisine list.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        params.put("title", title);
        params.put("forename", foreName);
        params.put("surname", surName);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("password", password);
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("phone_ccode", areaCode);
        }
        addCuisineListParams(params);

        // loading情况
        showDialogWithMessage(getAldanoBaseContext().getString(R.string.register));

        // The reply arrives in onSuccess or onFailure under the "api_User_Register" tag.
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(),
                "api_User_Register", params, this);
    }

    /**
     * 下一步
     */
    private void checkAgreement() {
        // Sends only the base parameters; the form values are read later in onSuccess, once the
        // agreement reply arrives.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        // loading情况
        showDialogWithMessage(mContext.getString(R.string.register));
        AldanoHTTPRequestHelper.getInstance().post(mContext,
                "api_User_Agreement", params, this);
    }

    /**
     * title选择的适配器
     */
    private class TitleAdapter extends BaseAdapter {
        /**
         * Holds whatever list the constructor received; onClick passes the activity's titleList.
         */
        private List<String> titleList;
        private Context context;
        private LayoutInflater layoutInflater;

        TitleAdapter(Context context, List<String> list) {
            this.titleList = list;
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Size and item lookups come straight from the list, so adapter positions match
            // titleList indexes used in onItemClick.
            return titleList.size();
        }

        @Override
        public Object getItem(int i) {
            return titleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused, which avoids repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means layout parameters from the row's root are not
                // applied against the list.
                convertView = layoutInflater.inflate(R.layout.activity_register_title_item_layout, null);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.activity_register_title_item_textview);
                // 设置缓存
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String title = titleList.get(position);
            // The font is applied on every bind, so recycled rows keep the same typeface.
            AldanoUtils.applyFont(getAldanoBaseContext(), viewHolder.titleTextView, R.font.opensans_semibold);
            viewHolder.titleTextView.setText(title);

            return convertView;
        }

        /**
         * Caches the row's text view so binding can skip findViewById.
         */
        private final class ViewHolder {
            TextView titleTextView;
        }
    }
}
