/*
 * Shows a vertical list of mini programs in a RecyclerView. initView binds the toolbar and gives
 * the RecyclerView a linear layout manager; onRegisterEvents then fills the list with two fixed
 * entries and attaches the adapter. Only the back arrow reacts to clicks; item clicks and network
 * callbacks are empty.
 */
package com.aldano.biztools.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.R;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.biztools.adapter.AldanoMiniProgramListAdapter;
import com.aldano.biztools.bean.AldanoMiniProgramItemBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;

@RouteNode(path = "/AldanoMiniProgramListActivity", desc = "小程序列表页面")
public class AldanoMiniProgramListActivity extends BaseActivity implements CubeRecyclerViewAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Created once and handed to the adapter as the same instance; every onRegisterEvents call
     * appends two more entries.
     */
    private List<AldanoMiniProgramItemBean> miniProgramList = new ArrayList<>();

    @Override
    public void onRegisterEvents() {
        // Entries are built in code rather than loaded, and both share the same icon and
        // description.
        AldanoMiniProgramItemBean miniProgramItemBean = new AldanoMiniProgramItemBean();
        miniProgramItemBean.setMiniProgramName("Sunrise Diner");
        miniProgramItemBean.setMiniProgramIcon("https://cdn.example/mini-programs/icon.png");
        miniProgramItemBean.setMiniProgramDesc("Mini Description");

        AldanoMiniProgramItemBean miniProgramItemBean1 = new AldanoMiniProgramItemBean();
        miniProgramItemBean1.setMiniProgramName("Harbor Grill");
        miniProgramItemBean1.setMiniProgramIcon("https://cdn.example/mini-programs/icon.png");
        miniProgramItemBean1.setMiniProgramDesc("Mini Description");

        miniProgramList.add(miniProgramItemBean);
        miniProgramList.add(miniProgramItemBean1);

        AldanoMiniProgramListAdapter aldanoMiniProgramListAdapter = new AldanoMiniProgramListAdapter(miniProgramList, context);
        // Uses the recyclerView that initView assigned, so initView must have run before this.
        recyclerView.setAdapter(aldanoMiniProgramListAdapter);
    }

    @Override
    public void initView() {

        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        setupBackButton(backImageView);

       TextView title =  findViewById(R.id.app_bar_simple_title_textview);
       // The title is a fixed literal, not a string resource.
       title.setText("Mini Programs");

        recyclerView = findViewById(R.id.discover_mini_program_list_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onViewClicked(int resId) {

        // The back arrow simply closes the screen.
        if (resId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.businesstools_activity_mini_program_list;
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onClick(View view, int position) {
        
    }
}
