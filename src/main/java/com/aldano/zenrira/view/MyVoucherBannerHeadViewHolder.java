/*
 * Drives a paged banner header: a ViewPager of order-status notes and, while the user's email is
 * unverified, one email-verification card, plus a row of dot indicators. setBanners rebuilds the
 * shared banners list from server beans and appends the email card when needed. refreshIndicators
 * then redraws the dots, hides the header when nothing is left, rebuilds the pages and reports
 * emptiness to the listener. Dismissing a note stores its order id in PendingOrderCache and
 * removes it. The inner adapter reads the same list instance the holder changes, so each change is
 * followed by refreshIndicators.
 */
package com.aldano.zenrira.view;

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

import resources.R;





import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.storeage.cache.PendingOrderCache;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyVoucherBannerHeadViewHolder implements View.OnClickListener {
    /**
     * The same instance is handed to ViewPagerAdapter in initViewPager. It is only cleared, added
     * to and removed from, never reassigned, so the adapter always reads current data.
     */
    private List<BillStatusHeadBean> banners = new ArrayList<>();
    private AldanoBaseActivity activity;
    private View rootView;
    /**
     * Single email card, inflated once in setBanners and dropped by refreshIndicators after
     * verification. notifyStatusView and notifyButton live inside it and are nulled together with
     * it.
     */
    private View emailVerifyView;
    private TextView notifyStatusView, notifyButton;
    private HackyViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ViewPagerAdapter pagerAdapter;
    private VoucherBannerVisibleListener visibleListener;
    /**
     * Click handler supplied by the owner for the email card's send button; it may be null, in
     * which case no listener is set.
     */
    private View.OnClickListener dismissListener;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_my_vouchers_header_dismisss_textview) {
            Object tag = view.getTag();
            // The tag is the page position set in getBannerView. An out-of-range tag skips the
            // removal but still refreshes. Removing a page shifts the positions of later pages, so
            // refreshIndicators rebuilds every page with fresh tags and the pager returns to page
            // 0.
            if (tag instanceof Integer) {
                int index = (int) tag;
                if (index >= 0 && index < banners.size()) {
                    PendingOrderCache.getInstance().addDismissedOrderId(banners.get(index).getOrder_id());
                    banners.remove(index);
                }
                refreshIndicators();
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Returns early once the email card is gone. Status 0 hides the status line and offers Send.
     * Status 1 shows a disabled grey Sending, status 2 a disabled grey Resend, and status 3 an
     * enabled blue Resend. Only 1 and 2 switch to the grey icon. Any other value keeps the current
     * label and enabled state and sets text colour 0.
     */
    public void updateEmailStatus(int emailStatus) {
        if ((notifyButton == null) || (notifyStatusView == null)) return;
        int icon, textColor;
        icon = R.drawable.email_paleblue;
        notifyStatusView.setVisibility(View.VISIBLE);
        switch (emailStatus) {
            case 1:
                notifyButton.setText(R.string.my_reservations_sending);
                notifyButton.setEnabled(false);
                textColor = activity.getResources().getColor(R.color.aldanoInactiveGrayEdge);
                icon = R.drawable.email_gray;
                break;
            case 2:
                notifyButton.setText(R.string.my_reservations_resend);
                notifyButton.setEnabled(false);
                textColor = activity.getResources().getColor(R.color.aldanoInactiveGrayEdge);
                icon = R.drawable.email_gray;
                break;
            case 3:
                notifyButton.setText(R.string.my_reservations_resend);
                notifyButton.setEnabled(true);
                textColor = activity.getResources().getColor(R.color.aldanoNiceBlue);
                break;
            case 0:
                notifyStatusView.setVisibility(View.GONE);
                notifyButton.setText(R.string.my_reservations_send);
                notifyButton.setEnabled(true);
                textColor = activity.getResources().getColor(R.color.aldanoNiceBlue);
                break;
            default:
                textColor = 0;
                break;
        }

        //custom drawable to notifyButton
        Drawable drawable = ContextCompat.getDrawable(activity, icon);
        // setCompoundDrawables draws nothing without bounds, so they are set here: width from the
        // intrinsic width, height from the minimum height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        notifyButton.setCompoundDrawables(drawable, null, null, null);

        //custom text color to notifyButton
        notifyButton.setTextColor(textColor);
    }

    /**
     * Each page maps to one entry of the holder's banners list. The email banner reuses the single
     * cached card, while every other banner inflates a fresh note view each time its page is
     * created.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private final List<BillStatusHeadBean> banners;
        private final MyVoucherBannerHeadViewHolder holder;
        /**
         * Number of upcoming getItemPosition calls that must answer POSITION_NONE, so the pager
         * destroys and recreates those pages.
         */
        private int pendingRefreshes = 0;

        public ViewPagerAdapter(MyVoucherBannerHeadViewHolder holder, List<BillStatusHeadBean> banners) {
            this.holder = holder;
            this.banners = banners;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = getBannerView(position);
            try {
                // The cached email card can still be attached to an earlier container. It is
                // detached first because addView throws for a child that already has a parent.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // after a data change, every current page is recreated once
            if (pendingRefreshes > 0) {
                pendingRefreshes--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Takes the larger of the page count and the views attached to the pager. For example,
            // 3 attached pages with 2 banners left gives 3, so all three old pages are rebuilt.
            // This is set before super because the pager queries getItemPosition during that call.
            pendingRefreshes = Math.max(getCount(), viewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }

        /**
         * Out-of-range positions get an empty placeholder view. The status is read through
         * valueOrDefault with 0 as the fallback, and parseInt throws for a non-integer value. The
         * dismiss link shows only for a status above 4.
         */
        private View getBannerView(int position) {
            if ((position >= 0) && (position < getCount())) {
                BillStatusHeadBean bean = banners.get(position);
                if ("email".equals(bean.getContentType())) return emailVerifyView;
                View rootView = View.inflate(activity, R.layout.dine_activity_my_vouchers_header_note_verify, null);
                TextView notifyDescView = rootView.findViewById(R.id.activity_my_vouchers_header_notifydesp_textview);
                TextView dismissView = rootView.findViewById(R.id.activity_my_vouchers_header_dismisss_textview);
                dismissView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                notifyDescView.setText(bean.getMessage());
                int status = Integer.parseInt(ImageLoader.valueOrDefault(bean.getStatus(), "0"));
                dismissView.setVisibility(status > 4 ? View.VISIBLE : View.GONE);
                // The position tag tells the holder's onClick which banner to dismiss; the holder
                // itself is the listener.
                dismissView.setTag(position);
                dismissView.setOnClickListener(holder);
                return rootView;
            }
            return new View(activity);
        }
    }

    public interface VoucherBannerVisibleListener {
        void bannerVisibleStatus(boolean isEmptyView);
    }

    public MyVoucherBannerHeadViewHolder(AldanoBaseActivity activity, View rootView, View.OnClickListener dismissListener) {
        this.activity = activity;
        this.rootView = rootView;
        this.dismissListener = dismissListener;
        // initViewPager must run first, because setBanners ends in refreshIndicators, which uses
        // indicatorLayout, pagerAdapter and viewPager. With null input, only the email card is
        // added, and only if the email is unverified.
        initViewPager();
        setBanners(null);
    }

    /**
     * Removes only the first email banner found and skips null entries.
     */
    private void removeEmailBanner() {
        Iterator<BillStatusHeadBean> bannerIterator = banners.iterator();
        while (bannerIterator.hasNext()) {
            BillStatusHeadBean bean = bannerIterator.next();
            if (bean == null) continue;
            if ("email".equals(bean.getContentType())) {
                bannerIterator.remove();
                break;
            }
        }
    }

    private void initViewPager() {
        viewPager = (HackyViewPager) rootView.findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.viewpager_indicator);
        pagerAdapter = new ViewPagerAdapter(this, banners);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Paints the dot at the selected index black and all others grey. With fewer than
                // two banners there are no dots, so the loop does nothing.
                if (indicatorLayout == null) {
                    return;
                }
                int childCount = indicatorLayout.getChildCount();
                if (position > childCount) {
                    return;
                }
                for (int i = 0; i < childCount; i++) {
                    indicatorLayout.getChildAt(i)
                            .setBackgroundResource(position == i ? R.drawable.guide_black_dot : R.drawable.guide_gray_dot);
                }
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    private void addBanners(List<BillStatusHeadBean> temp) {
        if ((temp == null) || temp.isEmpty()) return;
        String orderNos = PendingOrderCache.getInstance().getDismissedOrderIds();
        for (BillStatusHeadBean bean : temp) {
            // Skips null beans, beans without an order id, beans with status 4, and beans whose id
            // occurs in the stored dismissed-ids string, which is checked with contains.
            if (bean == null || TextUtils.isEmpty(bean.getOrder_id())) continue;
            if ("4".equals(bean.getStatus()) || orderNos.contains(bean.getOrder_id())) continue;
            banners.add(bean);
        }
    }

    public void refreshIndicators() {
        String status = activity.getUserInfoStore().getEmailVerifyStatus();
        // Runs only when the stored email status is 1, the card still exists and the list is not
        // empty. After that the card's views are null, so updateEmailStatus returns early from
        // then on.
        if (emailVerifyView != null && TextUtils.equals(status, "1")) {
            if (banners.size() > 0) {
                emailVerifyView = null;
                notifyStatusView = notifyButton = null;
                removeEmailBanner();
            }
        }
        indicatorLayout.removeAllViews();
        // Dots appear only for two or more banners. Each dot is 4 dp square (half of the 8 dp
        // spacing), and every dot after the first gets an 8 dp left margin. For example, three
        // dots start at about 0, 12 and 24 dp, and the first starts black to match page 0.
        if (banners.size() > 1) {
            for (int i = 0; i < banners.size(); i++) {
                View dot = new View(activity);
                int space = DisplayUtils.dpToPx(activity, 8.0F);
                int size = space / 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                dot.setBackgroundResource(i == 0 ? R.drawable.guide_black_dot : R.drawable.guide_gray_dot);
                if (i != 0) params.setMargins(space, 0, 0, 0);
                dot.setLayoutParams(params);
                indicatorLayout.addView(dot);
            }
        }
        // The header hides itself when the list is empty. The listener is told only after the
        // pages are rebuilt and the pager is back on page 0.
        rootView.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        if (visibleListener != null) {
            visibleListener.bannerVisibleStatus(banners.isEmpty());
        }
    }

    public void setVisibleListener(VoucherBannerVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public void setBanners(List<BillStatusHeadBean> temp) {
        // Clears and refills the list instead of replacing it, so the adapter keeps reading the
        // same list. Server banners come first and the email banner goes last. The card view is
        // inflated only on the first call that needs it and starts in state 0.
        banners.clear();
        addBanners(temp);
        String status = activity.getUserInfoStore().getEmailVerifyStatus();
        if (!TextUtils.equals(status, "1")) {
            BillStatusHeadBean emailBanner = new BillStatusHeadBean();
            emailBanner.setContentType("email");
            banners.add(emailBanner);
            if (emailVerifyView == null) {
                emailVerifyView = View.inflate(activity, R.layout.dine_activity_my_vouchers_header_email_verify, null);
                TextView notifyDescView = emailVerifyView.findViewById(R.id.activity_my_vouchers_header_notifydesp_textview);
                notifyStatusView = emailVerifyView.findViewById(R.id.activity_my_vouchers_header_notifystatus_textview);
                notifyButton = emailVerifyView.findViewById(R.id.activity_my_vouchers_header_notifybtn_textview);
                if (dismissListener != null)
                    notifyButton.setOnClickListener(dismissListener);
                notifyDescView.setText(R.string.my_reservations_verifyemail);
                notifyStatusView.setText(activity.getString(R.string.my_reservations_hostname, activity.getUserInfoStore().getEmail()));
                updateEmailStatus(0);
            }
        }
        refreshIndicators();
    }
}
