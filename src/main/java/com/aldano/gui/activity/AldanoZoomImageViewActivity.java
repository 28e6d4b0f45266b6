/*
 * Displays a full-screen pager of zoomable images, given a selected image URL and an optional list
 * of URLs, and reports the index being viewed when it closes. initData reads the intent extras and
 * works out the starting index. initView builds the black app bar and the pager from that list,
 * onPageSelected keeps the "n of total" title up to date, and finish() stores the pager's current
 * index as the result before closing with a fade. initData has to run before initView, because the
 * adapter and the starting page come from the list and index it fills.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoZoomViewPagerAdapter;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import java.util.ArrayList;

/**
 * 图片查看界面
 *
 */
public class AldanoZoomImageViewActivity extends AldanoBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView titleTextView;
    private HackyViewPager zoomViewPager;
    private int selectIndex; //当前选择的图片
    private ArrayList<String> picUrlList; //图片的url集合


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);

        setContentView(R.layout.activity_zoom_imageview);

        initData();
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the navigation icon is handled, and it closes the screen through the overridden
        // finish.
        switch (id){
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;
        }
    }


    private void initData() {
        Intent intent = getIntent();
        String picUrl = null;
        if(intent != null) {
            //取出来当前选中的图片
            picUrl = intent.getStringExtra("zoom_select_pic_url_key");
            //取出所有需要查看的图片集合
            picUrlList = intent.getStringArrayListExtra("zoom_pic_url_list_key");
        }

        // With no list, a one-item list is built from picUrl, or an empty list if picUrl is empty.
        // In both cases selectIndex stays 0.
        if (picUrlList == null) {
            picUrlList = new ArrayList<>();
            if (!TextUtils.isEmpty(picUrl)) {
                picUrlList.add(picUrl);
            }
        } else {
            // The selected URL is matched with equals. For example, with list [a, b, c] and picUrl
            // b, the index is 1 and the title reads "2 of 3". If there is no match, the pager
            // starts at 0.
            int indexOf = picUrlList.indexOf(picUrl);
            if (indexOf != -1) {
                selectIndex = indexOf;
            }
        }
    }

    private void initView() {
        RelativeLayout relativeLayout = findViewById(R.id.app_bar_simple_bg_relativelayout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.aldanoBlack));

        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        navigation.setVisibility(View.VISIBLE);
        navigation.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.close_white));
        navigation.setOnClickListener(this);

        titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, R.font.opensans_semibold);
        titleTextView.setTextColor(getResources().getColor(R.color.aldanoWhite));

        TextView menu = findViewById(R.id.app_bar_simple_menu_textview);
        menu.setText(getAldanoBaseContext().getString(R.string.activity_az_refine_reset));
        // The menu text is set, but the view is hidden with INVISIBLE, so it still takes up layout
        // space.
        menu.setVisibility(View.INVISIBLE);

        zoomViewPager = findViewById(R.id.activity_zoom_view_pager);
        AldanoZoomViewPagerAdapter adapter = new AldanoZoomViewPagerAdapter(getAldanoBaseActivity(), picUrlList);
        zoomViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        zoomViewPager.addOnPageChangeListener(this);
        // The listener is added before setCurrentItem, so a nonzero starting index fires
        // onPageSelected, which sets the title.
        zoomViewPager.setCurrentItem(selectIndex);

        // Moving to index 0 does not change the page, so onPageSelected does not fire and the
        // title is set here by hand.
        if (selectIndex == 0) {
            titleTextView.setText("1 of " + picUrlList.size());
        }
    }

    @Override
    public void finish() {
        // 返回当前查看的照片位置
        returnData();
        // The result has to be set before super.finish() for it to reach the caller.
        super.finish();
        // Replaces the default exit animation with the fade pair.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    private void returnData() {
        // This is the page shown at close time, which differs from selectIndex if the user swiped.
        // It is returned with result code 1001 under "index".
        int currentItem = zoomViewPager.getCurrentItem();
        Intent intent = new Intent();
        intent.putExtra("index",currentItem);
        setResult(1001,intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so 1 is added for display. For example, position 2 of 5
        // shows "3 of 5".
        titleTextView.setText((position + 1) + " of " + picUrlList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
