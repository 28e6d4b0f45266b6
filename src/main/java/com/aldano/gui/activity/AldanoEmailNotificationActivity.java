/*
 * Loads the user's email subscription options, shows them in a list grouped under section headers,
 * lets the user toggle each one, and posts the chosen states back. onCreate builds the views and
 * then fetches the options with "api_User_Mailchimp_info". onSuccess fills emailNotificationList
 * and hands it to the adapter. Row clicks flip check_status on entries of that same list. The
 * apply button reads that list to send "api_User_Mailchimp_info"'s counterpart,
 * "api_User_Set_user_mailchimp", and a success code for that call closes the screen.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoEmailNotificationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.response.AldanoBaseCodeBean;
import com.aldano.gui.bean.response.AldanoEmailNotificationBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for three sources: view clicks (back and apply), HTTP responses for
 * both requests, and adapter row clicks.
 */
public class AldanoEmailNotificationActivity extends AldanoBaseActivity implements View.OnClickListener,
        AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener {

    private AldanoEmailNotificationAdapter emailNotificationAdapter;
    /**
     * Mixes header rows (itemType 1, built locally) with subscription rows (itemType 0, from the
     * response); row-click positions are looked up here, so its order must match the adapter's
     * rows.
     */
    private ArrayList<AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean>
            emailNotificationList = new ArrayList<>();
    /**
     * Made unclickable while a save is in flight and made clickable again when the save's response
     * parses or the save fails.
     */
    private TextView applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_notification);
        initView();
        // Must run after initView, because onSuccess writes into the adapter that initView
        // creates.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A child activity that returns result code 113 closes this screen as well.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();

        switch (viewId){

            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;

            case R.id.search_apply_tv:
                commitCheckedData();
                break;
        }
    }

    @Override
    public void onSuccess(final String method, final String content) {
        // If DialogUtils reports the activity as unusable, the response is dropped before any
        // dialog or view is touched.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            return;
        }
        dismissBaseDialog();

        try {
            // Responses are routed by the same method strings that requestData and
            // commitCheckedData pass to the request helper.
            if ("api_User_Mailchimp_info".equals(method)) {
                AldanoEmailNotificationBean bean = JsonUtils.fromJson(content, AldanoEmailNotificationBean.class);
                if (bean != null) {
                    if ("A120".equalsIgnoreCase(bean.getCODE())) { //Success
                        AldanoEmailNotificationBean.DATABean dataBean = bean.getDATA();
                        if (dataBean != null) {
                            AldanoEmailNotificationBean.DATABean.ResultBean resultBean = dataBean.getResult();
                            if (resultBean != null) {
                                List<AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean> countrySubscribeList
                                        = resultBean.getCountry_subscribe();
                                List<AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean> contentSubscribeList
                                        = resultBean.getContent_subscribe();
                                // Each non-empty group gets a header row first. For example, 2
                                // country items and 3 content items give 7 rows: header, 2 items,
                                // header, 3 items. A null or empty group adds neither a header nor
                                // rows.
                                if (countrySubscribeList != null && !countrySubscribeList.isEmpty()) {
                                    AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean sectionItemBean
                                            = new AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean();
                                    sectionItemBean.setItemType(1);
                                    sectionItemBean.setMc_name(getString(R.string.email_notification_email_section));
                                    emailNotificationList.add(sectionItemBean);
                                    emailNotificationList.addAll(countrySubscribeList);
                                }

                                if (contentSubscribeList != null && !contentSubscribeList.isEmpty()) {
                                    AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean sectionItemBean
                                            = new AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean();
                                    sectionItemBean.setItemType(1);
                                    sectionItemBean.setMc_name(getString(R.string.email_notification_content_section));
                                    emailNotificationList.add(sectionItemBean);
                                    emailNotificationList.addAll(contentSubscribeList);
                                }

                                // Set even when both groups were empty, so the adapter then
                                // receives the list unchanged.
                                emailNotificationAdapter.setItems(emailNotificationList);
                                emailNotificationAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(bean.getMESSAGE());
                            }
                        } else {
                            ToastUtils.showToast(bean.getMESSAGE());
                        }
                    } else {
                        ToastUtils.showToast(bean.getMESSAGE());
                    }
                } else {
                    // A response that parses to null is handled the same way as a lost connection.
                    showNoNetworkAlertDialog();
                }
            } else if ("api_User_Set_user_mailchimp".equals(method)) {
                AldanoBaseCodeBean aldanoBaseCodeBean = JsonUtils.fromJson(content, AldanoBaseCodeBean.class);
                if (aldanoBaseCodeBean != null) {
                    // Re-enabled before the code is checked, so the user can retry after an error
                    // toast.
                    applyButton.setClickable(true);
                    if ("A120".equalsIgnoreCase(aldanoBaseCodeBean.getCODE())) {
                        finish();
                    } else {
                        ToastUtils.showToast(aldanoBaseCodeBean.getMESSAGE());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or filling the list shows the no-network dialog and logs
            // the raw response text.
            showNoNetworkAlertDialog();
            LogUtils.exception(content, e);
        }
    }

    @Override
    public void onFailure(final String method, final VolleyError error) {
        // Only the save request disabled the button, so only its failure needs to re-enable it;
        // the null check covers a failure arriving before initView has run.
        if ("api_User_Set_user_mailchimp".equals(method)){
            if (applyButton != null){
                applyButton.setClickable(true);
            }
        }
        dismissBaseDialog();
        handleRequestFailure(error);
    }

    /**
     * Toggles the clicked row: 0 becomes 1, and any other value becomes 0. Header rows toggle too,
     * but commitCheckedData ignores them. The whole list is then redrawn.
     */
    @Override
    public void onClick(final View view, final int position) {
        AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean itemBean
                = emailNotificationList.get(position);
        if (itemBean.getCheck_status() == 0) {
            itemBean.setCheck_status(1);
        } else {
            itemBean.setCheck_status(0);
        }
        emailNotificationAdapter.notifyDataSetChanged();
    }

    private void initView(){
        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        backImageView.setImageDrawable(getResources().getDrawable(R.drawable.activity_search_result_filter_back_black));
        backImageView.setOnClickListener(this);

        TextView topTitleTv = findViewById(R.id.app_bar_simple_title_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), topTitleTv, R.font.opensans_semibold);
        topTitleTv.setText(R.string.activity_email_notification_title);
        topTitleTv.setGravity(Gravity.LEFT);
        // The left padding is 32dp, converted to pixels for this device.
        topTitleTv.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 32.0F),0,0,0);

        RecyclerView emailNotificationRV = findViewById(R.id.activity_email_notification_recyclerview);
        emailNotificationAdapter = new AldanoEmailNotificationAdapter();
        emailNotificationRV.setAdapter(emailNotificationAdapter);
        emailNotificationRV.setLayoutManager(new LinearLayoutManager(getAldanoBaseActivity()));
        emailNotificationAdapter.setOnItemClickListener(this);

        applyButton = findViewById(R.id.search_apply_tv);
        applyButton.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), applyButton, R.font.montserrat_semibold);
    }

    private void requestData(){
        showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));

        // Starts from the shared base parameters; "uid" is added only when the login cache holds a
        // non-empty one.
        HashMap<String, String> postParams = HttpParameterGenerator.getNecessaryParams(getAldanoBaseActivity());
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)){
            postParams.put("uid", uid);
        }
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseActivity(),
                "api_User_Mailchimp_info", postParams, this);
    }

    private void commitCheckedData(){

        // With nothing loaded, it returns before disabling the button or showing the dialog, so
        // the screen stays usable.
        if (emailNotificationList == null || emailNotificationList.isEmpty()) {
            return;
        }
        // Blocks repeated taps from sending duplicate saves while this one is pending.
        applyButton.setClickable(false);
        showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));

        HashMap<String, String> postParams = HttpParameterGenerator.getNecessaryParams(getAldanoBaseActivity());

        // Map of mc_value to check status, skipping section headers
        HashMap<String, Integer> mcValueMap = new HashMap<>();
        // Only subscription rows (itemType 0) are sent, keyed by mc_value. If two rows share an
        // mc_value, the later row's status wins. For example, rows header, ("a", 1), ("b", 0) give
        // {"a":1, "b":0}.
        for (AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean itemBean : emailNotificationList){
            if (itemBean.getItemType() == 0){
                String key = itemBean.getMc_value();
                mcValueMap.put(key, itemBean.getCheck_status());
            }
        }
        // The map is sent as one form field, serialized to a string by JsonUtils.
        postParams.put("mc_values", JsonUtils.toJson(mcValueMap));

        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)){
            postParams.put("uid", uid);
        }
        // The reply arrives in onSuccess under "api_User_Set_user_mailchimp", or in onFailure, and
        // each path restores the button.
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseActivity(),
                "api_User_Set_user_mailchimp", postParams, this);
    }
}
