/*
 * Shows one switch that reflects and edits the personal recommendation flag stored in the
 * configuration cache. initView sets up the toolbar and attaches the switch listener.
 * onRegisterEvents then reads the stored flag into the switch. Because the listener is already
 * attached, a setChecked call that changes the state writes the same value back through
 * onRecommendChanged.
 */
package com.aldano.zenrira.activity;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import resources.R;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

@RouteNode(path = "/AldanoPersonalRecommendActivity", desc = "个性化推荐页面")
public class AldanoPersonalRecommendActivity extends BaseActivity {

    public Switch recommendSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.zenrira_activity_personal_recommend;
    }

    @Override
    public void initView() {
        initToolbar();
        recommendSwitch = findViewById(R.id.personal_switch);
        recommendSwitch.setOnCheckedChangeListener(this::onRecommendChanged);
    }

    /**
     * 个性化推荐状态变化
     */
    private void onRecommendChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is written to the cache at once, with no separate save step.
        getConfigurationCache().setPersonalSwitchStatus(isChecked);
    }

    public final void initToolbar() {
        ImageView imgBack = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView appBarTitle = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        bindClickViews(imgBack);
        // Back navigation goes through bindClickViews, so the tap arrives in onViewClicked by
        // resource id.
        appBarTitle.setText(R.string.personal_recommend_title);
    }


    @Override
    public void onViewClicked(int resId) {
        switch (resId) {
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Network callbacks are declared by the base class but unused, since this page sends no
     * requests.
     */
    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }

    @Override
    public void onRegisterEvents() {
        //获取 配置
        boolean isShowRecommend = getConfigurationCache().getPersonalSwitchStatus();
        // The switch starts in the stored state each time this runs, so it matches what
        // onRecommendChanged last saved.
        recommendSwitch.setChecked(isShowRecommend);


    }
}
