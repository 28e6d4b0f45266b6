/*
 * Drives a swipeable header banner of order status notices plus an optional email verification
 * page. setData filters the incoming beans and appends an "email" bean while the user's activation
 * flag is not "1"; refresh then rebuilds the indicator dots, shows or hides the root view and
 * tells the adapter to rebuild its pages. The inner adapter reads bannerBeans by reference, so
 * list changes appear only once refresh calls notifyDataSetChanged. Dismiss links on note pages
 * call back into this holder's onClick, which saves the order id, drops the bean and refreshes.
 * initViews must run before setData, because refresh uses viewPager, indicatorLayout and
 * pagerAdapter.
 */
package com.aldano.bradetia.viewholder;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;

import resources.R;

import java.util.ArrayList;
import java.util.List;

import app.cache.ShopSettingsCache;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;

public class MyVoucherBannerHeadViewHolder implements View.OnClickListener {
    public LinearLayout indicatorLayout;
    public HackyViewPager viewPager;

    public View rootView;

    public AldanoBaseActivity activity;

    /**
     * setData clears and refills this list in place rather than replacing it, because the adapter
     * holds this same list object as its page source.
     */
    public List<BillStatusHeadBean> bannerBeans = new ArrayList<>();

    /**
     * Attached only to the email page's action button, and only when non-null.
     */
    public View.OnClickListener clickListener;

    /**
     * 设置邮件验证个界面
     */
    public View emailView;

    /**
     * Set only while emailView exists; updateEmailButton does nothing while this or actionButton
     * is null.
     */
    public TextView statusTextView;

    public TextView actionButton;

    /**
     * Told at the end of every refresh whether the banner is empty.
     */
    public VoucherBannerVisibleListener visibleListener;

    /**
     * Calling setData(null) leaves the banner with no pages, or with just the email page when the
     * account is not activated.
     */
    public MyVoucherBannerHeadViewHolder(AldanoBaseActivity activity, View rootView, View.OnClickListener clickListener) {
        this.activity = activity;
        this.rootView = rootView;
        this.clickListener = clickListener;
        initViews();
        setData(null);
    }

    public class ViewPagerAdapter extends PagerAdapter {
        public final MyVoucherBannerHeadViewHolder holder;
        public final List<BillStatusHeadBean> beans;

        /**
         * Counts how many more getItemPosition calls should return POSITION_NONE after the latest
         * notify.
         */
        public int pendingNotifyCount = 0;

        public ViewPagerAdapter(MyVoucherBannerHeadViewHolder holder, List<BillStatusHeadBean> beans) {
            this.holder = holder;
            this.beans = beans;
        }

        @Override
        public void notifyDataSetChanged() {
            // Record the larger of the bean count and the live page count before calling super,
            // because super asks getItemPosition for every live page during this call.
            pendingNotifyCount = Math.max(getCount(), holder.viewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Each page asked about after notifyDataSetChanged returns POSITION_NONE, so the pager
            // drops and re-creates every page and none keeps stale content after beans are removed
            // or reordered. The counter allows as many such answers as there were beans or live
            // pages at notify time, then falls back to the default.
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }


        /**
         * An "email" bean returns the single shared emailView, so that view keeps its button state
         * across rebuilds. Any other bean inflates a fresh note layout. A position outside the
         * list gets an empty placeholder view.
         */
        public final View createPageView(int position) {
            View convertView;
            if (position >= 0 && position < getCount()) {
                BillStatusHeadBean bean = beans.get(position);
                if ("email".equals(bean.getContentType())) {
                    return emailView;
                }

                convertView = View.inflate(activity, R.layout.bradetia_activity_my_vouchers_header_note_verify, null);
                TextView messageView = (TextView) convertView.findViewById(R.id.activity_my_vouchers_header_notifydesp_textview);
                TextView dismissView = (TextView) convertView.findViewById(R.id.activity_my_vouchers_header_dismisss_textview);
                dismissView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                messageView.setText(bean.getMessage());
                // The dismiss link shows only when the status parses above 4: "5" shows it, while
                // "3" or a null status (which becomes "0") hides it.
                dismissView.setVisibility(NumberUtils.parseInt(AppUtils.orDefault(bean.getStatus(), "0")) > 4 ? View.VISIBLE : View.GONE);
                // onClick reads this tag to find which bean to dismiss.
                dismissView.setTag(position);
                dismissView.setOnClickListener(this.holder);
            } else {
                convertView = new View(activity);
            }
            return convertView;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View convertView = createPageView(position);
            try {
                // The reused emailView may still sit in a container from an earlier page instance,
                // and ViewGroup.addView throws for a child that already has a parent, so it is
                // detached first.
                if (convertView.getParent() != null) {
                    ((ViewGroup) convertView.getParent()).removeView(convertView);
                }
                container.addView(convertView);
            } catch (Exception e) {
                // A failure here is only logged, and the view is still returned as the page key.
                LogUtils.logThrowable(e);
            }

            return convertView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }
    }


    public final void initViews() {
        viewPager = rootView.findViewById(R.id.viewpager);
        indicatorLayout = rootView.findViewById(R.id.viewpager_indicator);

        pagerAdapter = new ViewPagerAdapter(this, bannerBeans);
        viewPager.setAdapter(pagerAdapter);

        // Marks the dot at the selected index black and the rest gray.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorLayout == null) {
                    return;
                }
                int childCount = indicatorLayout.getChildCount();
                if (position > childCount) {
                    return;
                }

                for (int index = 0; index < childCount; index += 1) {
                    indicatorLayout.getChildAt(index)
                            .setBackgroundResource(position == index ?
                                    R.drawable.guide_black_dot : R.drawable.guide_gray_dot);

                }
            }
        });
    }

    /**
     * Skips null beans, beans with an empty order id, beans with status "4", and beans whose order
     * id occurs anywhere in the dismiss string kept in ShopSettingsCache. The survivors are
     * appended to bannerBeans in their incoming order.
     */
    public final void addValidBeans(List<BillStatusHeadBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        String dismissOrder = ShopSettingsCache.getInstance().getDismissOrder();

        for (BillStatusHeadBean bean : beans) {
            if (bean == null) {
                continue;
            }

            // 在Home界面被删除或者status == 4, 首页不显示
            if (TextUtils.isEmpty(bean.getOrder_id()) || "4".equals(bean.getStatus())
                    || dismissOrder.contains(bean.getOrder_id())) {
                continue;
            }

            bannerBeans.add(bean);
        }
    }

    /**
     * Null or empty input leaves only the possible email page. The email bean always goes last,
     * after the filtered notes.
     */
    public void setData(List<BillStatusHeadBean> beans) {
        bannerBeans.clear();
        addValidBeans(beans);

        boolean isAddEmail = false;
        String emailStatus = this.activity.getUserCache().getIsActivated();
        // TextUtils.equals returns false for a null status, so a null status also counts as not
        // activated.
        if (!TextUtils.equals(emailStatus, "1")) {
            BillStatusHeadBean bean = new BillStatusHeadBean();
            bean.setContentType("email");
            bannerBeans.add(bean);
            isAddEmail = true;
        }

        // 添加Email的view界面
        if (isAddEmail) {
            // The view is inflated only once, so later setData calls keep whatever button state
            // updateEmailButton last set.
            if (emailView == null) {
                emailView = View.inflate(activity, R.layout.bradetia_activity_my_vouchers_header_email_verify, null);
                TextView messageView = (TextView) emailView.findViewById(R.id.activity_my_vouchers_header_notifydesp_textview);
                statusTextView = (TextView) emailView.findViewById(R.id.activity_my_vouchers_header_notifystatus_textview);
                actionButton = (TextView) emailView.findViewById(R.id.activity_my_vouchers_header_notifybtn_textview);
                if (clickListener != null) {
                    actionButton.setOnClickListener(clickListener);
                }

                messageView.setText(R.string.my_reservations_verifyemail);
                statusTextView.setText(activity.getString(R.string.my_reservations_hostname, activity.getUserCache().getUserName()));
                // State 0 hides the status line and shows an enabled Send button.
                updateEmailButton(0);
            }
        }
        refresh();
    }

    /**
     * If the account has become activated, the email page and its view references are dropped
     * first. Then the dots, visibility, adapter pages, current page and listener are updated in
     * that order.
     */
    public void refresh() {
        String emailStatus = this.activity.getUserCache().getIsActivated();

        /**
         * 发现已Verify通过, 从界面删除
         */
        if (emailView != null && TextUtils.equals(emailStatus, "1") && bannerBeans.size() > 0) {
            emailView = null;
            statusTextView = null;
            actionButton = null;
            removeEmailBean();
        }

        indicatorLayout.removeAllViews();
        // With one or zero pages no dots are drawn.
        if (bannerBeans.size() > 1) {
            for (int index = 0; index < bannerBeans.size(); index += 1) {
                View indicatorView = new View(activity);
                // Each dot is half of 8dp and sits 8dp after the one before it. For example, at a
                // density of 2, dotSize is 16px, each dot is 8px square, and every dot after the
                // first has a 16px left margin.
                int dotSize = DisplayUtils.dpToPx(this.activity, 8.0F);
                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(dotSize / 2, dotSize / 2);
                indicatorView.setBackgroundResource(index == 0 ? R.drawable.guide_black_dot : R.drawable.guide_gray_dot);
                if (index != 0) {
                    itemParam.setMargins(dotSize, 0, 0, 0);
                }
                indicatorView.setLayoutParams(itemParam);
                indicatorLayout.addView(indicatorView);
            }
        }

        // The whole header is hidden when no pages remain.
        rootView.setVisibility(bannerBeans.isEmpty() ? View.GONE : View.VISIBLE);
        pagerAdapter.notifyDataSetChanged();

        // The first page is selected to match the first dot, which was just drawn black.
        viewPager.setCurrentItem(0);
        if (visibleListener != null) {
            // The argument is true when the list is empty, which is when rootView was just hidden.
            visibleListener.bannerVisibleStatus(bannerBeans.isEmpty());
        }
    }

    /**
     * Removes only the first bean whose content type is "email".
     */
    public final void removeEmailBean() {
        BillStatusHeadBean removeBean = null;
        for (BillStatusHeadBean bean : bannerBeans) {
            if (bean == null) {
                continue;
            }
            if ("email".equals(bean.getContentType())) {
                removeBean = bean;
                break;
            }
        }
        if (removeBean != null) {
            bannerBeans.remove(removeBean);
        }
    }

    public ViewPagerAdapter pagerAdapter;

    /**
     * State 0 shows Send, enabled. State 1 shows Sending and state 2 shows Resend, both disabled
     * with gray text and a gray icon. State 3 shows Resend, enabled in blue. Every state except 0
     * shows the status line.
     */
    public void updateEmailButton(int state) {
        if (actionButton == null || statusTextView == null) {
            return;
        }

        int textColor = 0;
        int drawableId = R.drawable.email_paleblue;
        statusTextView.setVisibility(View.VISIBLE);
        switch (state) {
            // 未发送（显示verifyemail和send）
            case 0:
                statusTextView.setVisibility(View.GONE);
                actionButton.setText(R.string.my_reservations_send);
                actionButton.setEnabled(true);
                textColor = activity.getResources().getColor(R.color.aldanoNiceBlue);
                break;
            case 1:
                actionButton.setText(R.string.my_reservations_sending);
                actionButton.setEnabled(false);
                textColor = activity.getResources().getColor(R.color.aldanoInactiveGrayEdge);
                drawableId = R.drawable.email_gray;
                break;
            case 2:
                actionButton.setText(R.string.my_reservations_resend);
                actionButton.setEnabled(false);
                textColor = activity.getResources().getColor(R.color.aldanoInactiveGrayEdge);
                drawableId = R.drawable.email_gray;
                break;
            case 3:
                actionButton.setText(R.string.my_reservations_resend);
                actionButton.setEnabled(true);
                textColor = activity.getResources().getColor(R.color.aldanoNiceBlue);
                break;
        }

        Drawable leftDrawable = ContextCompat.getDrawable(activity, drawableId);
        // setCompoundDrawables draws the drawable with its existing bounds, so they are set by
        // hand here.
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getMinimumHeight());
        actionButton.setCompoundDrawables(leftDrawable, null, null, null);

        // 设置文字颜色
        actionButton.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss links on note pages route here.
        if (v.getId() == R.id.activity_my_vouchers_header_dismisss_textview) {
            Object tagObj = v.getTag();
            if (!(tagObj instanceof Integer)) {
                return;
            }

            int position = (int) tagObj;
            // The range check drops taps whose stored position no longer fits the list. In every
            // case refresh still rebuilds the pages.
            if (position >= 0 && position < bannerBeans.size()) {
                BillStatusHeadBean headBean = bannerBeans.get(position);
                // Saving the order id makes addValidBeans filter this bean out on every later
                // setData.
                ShopSettingsCache.getInstance().appendDismissOrder(headBean.getOrder_id());
                bannerBeans.remove(position);
            }

            refresh();
            viewPager.setCurrentItem(0);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public List<BillStatusHeadBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setVisibleListener(VoucherBannerVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public interface VoucherBannerVisibleListener {
        void bannerVisibleStatus(boolean isVisible);
    }
}
