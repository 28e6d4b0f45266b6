/*
 * Debug screen that lists the tweak flags from RemoteConfigManager in a vertical RecyclerView and
 * flips a flag's boolean value when its row is tapped. getLayoutId supplies the layout, initView
 * finds the list and binds the back arrow, and onRegisterEvents loads the tweaks and attaches the
 * adapter, so initView has to run first for recyclerView to be set. The network callbacks are
 * empty because the screen sends no requests.
 */
package com.aldano.zenrira.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.abtest.RemoteConfigManager;
import resources.R;

import com.aldano.zenrira.adapter.AldanoMixpanelDebugAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.TweakDebugBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;

@RouteNode(path = "/AldanoDebugMixpanelActivity", desc = "mixpanel ab 测试页面")
public class AldanoDebugMixpanelActivity extends BaseActivity implements CubeRecyclerViewAdapter.OnItemClickListener {

    public AldanoMixpanelDebugAdapter mixpanelAdapter;
    public RecyclerView recyclerView;
    /**
     * Replaced in onRegisterEvents by the list from getTweaks; taps change those bean objects
     * directly.
     */
    public List<TweakDebugBean> debugItems = new ArrayList<>();

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Ignores positions past the end of the list, so a stale position cannot index out of
        // range.
        if (position < debugItems.size()) {
            boolean value = debugItems.get(position).isValue();
            debugItems.get(position).setValue(!value);
            // Redraws every row, because only the tapped bean changed and the adapter is not told
            // which one.
            mixpanelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String action, String result) {

    }

    @Override
    public void onFailure(String action, AldanoNetworkError error) {

    }

    @Override
    public void onRegisterEvents() {
        // Loaded here, after initView has set recyclerView, because the adapter is attached to
        // that view.
        debugItems = RemoteConfigManager.getInstance().getTweaks();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mixpanelAdapter = new AldanoMixpanelDebugAdapter(this);
        recyclerView.setAdapter(mixpanelAdapter);
        mixpanelAdapter.setItems(debugItems);
        mixpanelAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.debug_recycler_view);
        TextView tvTitle = findViewById(R.id.app_bar_simple_title_textview);
        tvTitle.setText("MixpanelDebug");
        bindClickIds(R.id.app_bar_simple_navigation_imageview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zenrira_activity_mixpanel_debug_layout;
    }

}
