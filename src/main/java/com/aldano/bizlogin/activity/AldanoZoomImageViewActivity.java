/*
 * Shows a full-screen pager of zoomable images. The image list and start index come either from a
 * JSON extra parsed into AldanoZoomPicBean or, when that extra is empty, from a URL list extra and
 * an index extra. readIntentExtras runs before initViews because the pager adapter is built from
 * picUrls and currentIndex. The title reads "position of total" and follows page changes, and
 * every finish returns the current page index with a fade transition.
 */
package com.aldano.bizlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldano.bizlogin.bean.AldanoZoomPicBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.wigets.adapter.AldanoZoomViewPagerAdapter;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import res.R;

import app.util.StatusBarUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoZoomImageViewActivity", desc = "图片缩放界面")
public class AldanoZoomImageViewActivity extends AldanoBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Never null after readIntentExtras; the adapter is built from it and the title uses its size.
     */
    public ArrayList<String> picUrls;
    public TextView titleTextView;
    /**
     * The starting page, taken from the JSON bean or the index extra; it defaults to 0.
     */
    public int currentIndex;
    public HackyViewPager hackyViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 修改状态栏颜色为黑色
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.login_activity_zoom_imageview);
        readIntentExtras();
        initViews();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String dslJson = bundle.getString("zoom_pic_dsl_list_key");
                // The JSON extra takes precedence; the plain index and URL list extras are read
                // only when it is absent or empty.
                if (!TextUtils.isEmpty(dslJson)) {
                    parseZoomPicJson(dslJson);
                } else {
                    currentIndex = bundle.getInt("zoom_select_index_key", 0);
                    picUrls = bundle.getStringArrayList("zoom_pic_url_list_key");
                }
            }
        }
        // Missing extras or a failed parse still leave an empty list, so the adapter and the title
        // always have a list to read.
        if (picUrls == null) picUrls = new ArrayList<>();
    }

    public final void initViews() {
        ImageView closeImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        closeImageView.setVisibility(View.VISIBLE);
        closeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.close_grey_8));
        closeImageView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView rightMenuTextView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        rightMenuTextView.setText(getContext().getString(R.string.activity_az_refine_reset));
        rightMenuTextView.setVisibility(View.INVISIBLE);

        hackyViewPager = (HackyViewPager) findViewById(R.id.activity_zoom_view_pager);
        PagerAdapter zoomViewPagerAdapter = new AldanoZoomViewPagerAdapter(getActivity(), picUrls);
        hackyViewPager.setAdapter(zoomViewPagerAdapter);
        zoomViewPagerAdapter.notifyDataSetChanged();
        hackyViewPager.addOnPageChangeListener(this);
        // A fresh pager already shows page 0, so selecting it does not call onPageSelected. The
        // title for that case is set here, e.g. "1 of 4" for four images; other indexes get their
        // title from onPageSelected.
        hackyViewPager.setCurrentItem(currentIndex);
        if (currentIndex == 0) {
            titleTextView.setText(String.format(Locale.getDefault(), "%d of %d", 1, picUrls.size()));
        }
    }

    public final void parseZoomPicJson(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            AldanoZoomPicBean dslBean = JsonUtils.fromJson(json, AldanoZoomPicBean.class);
            if (dslBean != null) {
                // Both the index and the images come from the bean; a parse failure is logged and
                // leaves picUrls for readIntentExtras to default.
                currentIndex = dslBean.getCurrentIndex();
                addImages(dslBean.getImageArray());
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void addImages(List<ImageBean> array) {
        if (array == null || array.isEmpty()) return;
        if (picUrls == null) picUrls = new ArrayList<>();
        for (ImageBean image : array) {
            // URLs are appended in the array's order, after any already in the list.
            picUrls.add(image.getUrl());
        }
    }

    public final void returnResult() {
        Intent intent = new Intent();
        // Reports the page showing at close, with result 1001.
        intent.putExtra("index", hackyViewPager.getCurrentItem());
        setResult(1001, intent);
    }

    @Override
    public void finish() {
        // 返回页面
        returnResult();
        // The result is set before super.finish so the caller receives it; the fade transition is
        // applied afterwards.
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are 0-based, so position 2 of 5 images shows "3 of 5".
        titleTextView.setText(String.format(Locale.getDefault(), "%d of %d", position + 1, picUrls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }
}
