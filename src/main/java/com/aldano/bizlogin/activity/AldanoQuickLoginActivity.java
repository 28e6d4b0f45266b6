/*
 * Lists the saved quick-login accounts and hands the one the user taps back to the calling screen.
 * The account map from the user cache becomes a list of beans, which the adapter shows in a
 * vertical RecyclerView. A tap puts that bean into the result intent and closes the screen.
 * onRegisterEvents reads the adapter field, so initView must have created the adapter first.
 */
package com.aldano.bizlogin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoQuickLoginAdapter;
import com.aldano.bizlogin.bean.AldanoQuickLoginBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.R;

public class AldanoQuickLoginActivity extends BaseActivity implements CubeRecyclerViewAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public AldanoQuickLoginAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_quick_login_layout;
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    /**
     * Each map entry becomes one bean built from its key and value, in the map's iteration order;
     * a null map gives an empty list instead of an exception.
     */
    public final List<AldanoQuickLoginBean> loadQuickLoginList() {
        Map<String, String> strings = getUserCache().getQuickLoginAccounts();
        if (strings == null) {
            strings = new HashMap<>();
        }
        List<AldanoQuickLoginBean> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : strings.entrySet()) {
            list.add(new AldanoQuickLoginBean(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    @Override
    public void onRegisterEvents() {
        // Replaces the adapter's items wholesale and redraws; with no saved accounts the list is
        // simply empty.
        List<AldanoQuickLoginBean> list = loadQuickLoginList();
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }



    @Override
    public void initView() {
        ImageView leftNavimageview = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView navtitleTextview = (TextView) findViewById(R.id.app_bar_simple_title_textview);

        bindClickViews(leftNavimageview);
        navtitleTextview.setText("quick login");
        recyclerView = (RecyclerView) findViewById(R.id.login_quick_login_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(AldanoQuickLoginActivity.this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new AldanoQuickLoginAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v, int position) {
        // The caller reads the tapped account from the "quick_bean" extra under result code 1, and
        // finish then returns control to it.
        AldanoQuickLoginBean bean = adapter.getItem(position);
        Intent result = new Intent();
        result.putExtra("quick_bean", bean);
        setResult(1, result);
        finish();
    }

    /**
     * This class makes no request, so both network callbacks do nothing.
     */
    @Override
    public void onSuccess(String tag, String jsonString) {

    }

    @Override
    public void onFailure(String tag, AldanoNetworkError e) {

    }
}
