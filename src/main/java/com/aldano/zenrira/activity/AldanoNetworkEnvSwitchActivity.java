/*
 * Lists the entry API environments held by the EntryApiConfig singleton and lets the user pick
 * one. initView creates the adapter, and onRegisterEvents then fills it with the same list it
 * stores in entries, so onRegisterEvents must come after initView. The click handler reads entries
 * and envManager from there. A click on a row selects that entry by position, sets the simulation
 * and UAT flags from its apiType, posts an EventBus message and closes the page.
 */
package com.aldano.zenrira.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.EntryApiConfig;
import resources.R;

import com.aldano.zenrira.adapter.AldanoNetworkEnvAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoEntryApiBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@RouteNode(path = "/AldanoNetworkEnvSwitchActivity", desc = "接口环境切换页面")
public class AldanoNetworkEnvSwitchActivity extends BaseActivity implements CubeRecyclerViewAdapter.OnItemClickListener {


    /**
     * Set in onRegisterEvents together with the adapter's items, so rows can only be clicked once
     * this field and entries are filled.
     */
    public EntryApiConfig envManager;
    public List<AldanoEntryApiBean> entries;
    public AldanoNetworkEnvAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.zenrira_activity_network_env_switch_layout;
    }

    @Override
    public void initView() {
        TextView appBarTitle = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        ImageView imgBack = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.profile_network_env_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new AldanoNetworkEnvAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        appBarTitle.setText("Env Switch");
        imgBack.setVisibility(View.VISIBLE);
        bindClickViews(imgBack);
    }

    @Override
    public void onRegisterEvents() {
        envManager = EntryApiConfig.getInstance();
        entries = envManager.getEntryApis();
        // The adapter gets the same list instance, so a click position indexes entries and the
        // adapter rows alike.
        adapter.setItems(entries);
        adapter.notifyDataSetChanged();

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


    // 条目点击回调，切换接口环境
    @Override
    public void onClick(View v, int position) {
        AldanoEntryApiBean entryApiBean = entries.get(position);
        // type == 1 的条目不可选择
        if(entryApiBean.getType() == 1){
            return;
        }

        // The selection is stored first, then the mode flags. apiType 1 clears both flags, 2 turns
        // on only UAT, and 3 turns on only simulation. Any other value leaves both flags as they
        // were.
        envManager.selectEntryApi(position);
        if(entryApiBean.getApiType() == 1){
            envManager.setSimulationMode(false);
            envManager.setUatMode(false);
        }else if(entryApiBean.getApiType() == 2){
            envManager.setSimulationMode(false);
            envManager.setUatMode(true);
        }else if(entryApiBean.getApiType() == 3){
            envManager.setSimulationMode(true);
            envManager.setUatMode(false);
        }

        adapter.notifyDataSetChanged();
        // Broadcasts on the default EventBus so subscribers can react to the switch, and then the
        // page finishes.
        EventBus.getDefault().post(new EventBusMessageEvent("language_changed"));
        finish();
    }
    /**
     * Network callbacks are declared by the base class but do nothing here, since this page sends
     * no requests.
     */
    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }
}
