/*
 * Shows bookable deals as slides in a RecyclerView and keeps a private copy of them in resData.
 * Selection is stored in each item's isSelected flag. setPromoCodeSelect, setSeleted and
 * onItemClick each set the flag on matching items, clear it on all others and refresh the list.
 * getSelectedItem returns the first flagged item, and setCurrentItem scrolls the list to that
 * item's index. Each slide is drawn by SlideViewHolder, whose colour comes from the deal type and
 * whose border and checkmark depend on the selected flag.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBookingProcessActivity;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.component.wigets.view.AutoResizeTextView;
import com.aldano.gui.viewholder.AldanoBookingProcessViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  booking process #deals slide adapter
 */

public class AldanoBookingProcessDealsAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    private final AldanoBookingProcessActivity activity;
    /**
     * Owned by this adapter: setData copies incoming deals here, so later changes to the caller's
     * list are not seen.
     */
    private List<BookingDealsBean.BookingDealsResult> resData = new ArrayList<>();
    private LinearLayoutManager manager;
    private RecyclerView mRecyclerView;

    public AldanoBookingProcessDealsAdapter(AldanoBookingProcessViewHolder holder,
                                           AldanoBookingProcessActivity mContext,
                                           LinearLayoutManager manager,
                                           RecyclerView mRecyclerView) {
        this.activity = mContext;
        // Registers SlideViewHolder for view type 1, the only type getDataItemViewType ever
        // returns.
        setViewHolderClass(1, this, SlideViewHolder.class, activity);
        this.mRecyclerView = mRecyclerView;
        this.manager = manager;
    }

    //use for promo code input
    public boolean setPromoCodeSelect(String promo) {
        int size = resData.size();
        // An empty deal list or promo code returns false without touching any existing selection.
        if (size < 1 || TextUtils.isEmpty(promo)) {
            return false;
        }
        boolean searched = false;
        for (int i = 0; i < size; i++) {
            BookingDealsBean.BookingDealsResult item = resData.get(i);
            // Only deals with applicable equal to 1 can match; an inapplicable deal with the same
            // code is deselected, and if nothing matches every deal ends up unselected.
            if (item.getApplicable() == 1 && promo.equals(item.getPromo_code())) {
                item.isSelected = true;
                searched = true;
            } else {
                item.isSelected = false;
            }
        }

        notifyDataSetChanged();
        // Scrolls after the refresh so the list lands on the newly selected deal, or on the first
        // slide when none matched.
        setCurrentItem();
        return searched;
    }

    public void setData(List<BookingDealsBean.BookingDealsResult> deals) {
        resData.clear();
        resData.addAll(deals);
        // The base adapter is given resData itself, so flag changes made on resData are what the
        // slides display.
        setList(resData);
        notifyDataSetChanged();
    }

    public List<BookingDealsBean.BookingDealsResult> getData() {
        return resData;
    }

    public BookingDealsBean.BookingDealsResult getSelectedItem() {
        if(resData.isEmpty()){
            return null;
        }

        // If several deals are flagged, the earliest one in the list wins.
        for (BookingDealsBean.BookingDealsResult result:resData) {
            if(result.isSelected){
                return result;
            }
        }

        return null;
    }

    public boolean isSelected() {
        return getSelectedItem() != null;
    }

    public void setCurrentItem() {
        try {
            int index = getData().indexOf(getSelectedItem());
            // With no selection getSelectedItem yields null, indexOf returns -1, and the list
            // scrolls to position 0.
            mRecyclerView.scrollToPosition(index < 0 ? 0 : index);
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Returns -1 both when nothing is selected and when the lookup throws.
     */
    public int getCurrentIndex() {
        try{
            return getData().indexOf(getSelectedItem());
        } catch (Exception e){
            LogUtils.exception(e);
            return -1;
        }
    }

    public boolean setSeleted(String dealId) {
        int size = resData.size();
        boolean searched = false;
        for (int i = 0; i < size; i++) {
            BookingDealsBean.BookingDealsResult deal = resData.get(i);
            // TextUtils.equals treats two nulls as equal, so a null dealId selects deals whose id
            // is also null.
            if (TextUtils.equals(deal.getData_id(), dealId)) {
                deal.isSelected = true;
                searched = true;
            } else {
                deal.isSelected = false;
            }
        }
        notifyDataSetChanged();
        setCurrentItem();
        return searched;
    }

    @Override
    protected int getDataItemViewType(int pos) {
        return 1;
    }

    /**
     * Selects exactly the deal at position and clears all others; unlike the other selection
     * methods it neither scrolls nor reports success.
     */
    public void onItemClick(View target, int position) {

        int size = resData.size();
        for (int i = 0; i < size; i++) {
            BookingDealsBean.BookingDealsResult deal = resData.get(i);
            deal.isSelected = position == i;
        }
        notifyDataSetChanged();

    }

    private class SlideViewHolder extends BaseRecycleAdapter.BaseViewHolder<BookingDealsBean.BookingDealsResult> {
        private View cover;
        private View cover1;
        private AutoResizeTextView title;
        private AutoResizeTextView subTitle;
        private TextView time;
        private TextView hour;
        private TextView terms;
        private Context context;

        public SlideViewHolder(AldanoBookingProcessActivity activity) {
            this.context = activity;
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_booking_process_dealsslide;
        }

        @Override
        protected void customInit(View contentView) {
            cover = contentView.findViewById(R.id.booking_process_dealcover);
            cover1 = contentView.findViewById(R.id.booking_process_dealcover1);
            title = contentView.findViewById(R.id.activity_restaurant_detail_dealslide_title);
            subTitle = contentView.findViewById(R.id.activity_restaurant_detail_dealslide_subtitle);
            time = contentView.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            hour = contentView.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            terms = contentView.findViewById(R.id.activity_restaurant_detail_dealslide_terms);
            // Minimum sizes are given in sp and converted to pixels, which sets a lower bound for
            // how far the auto-resizing text may shrink.
            title.setMinTextSize(ViewUtils.sp2px(activity, 14));
            subTitle.setMinTextSize(ViewUtils.sp2px(activity, 6));
            AldanoUtils.applyFont(activity, R.font.opensans_bold, title);
            AldanoUtils.applyFont(context, R.font.opensans_semibold, subTitle, time, hour);
            AldanoUtils.applyFont(context, R.font.opensans_regular, terms);
        }

        @Override
        public void showData(int position, BookingDealsBean.BookingDealsResult item) {
            // Promo codes and vouchers each get a fixed colour and any other type is black; the
            // same colour drives the title text and both background shapes.
            int color = Color.BLACK;
            if ("promo_code".equals(item.getType())) {
                color = Color.parseColor("#DD0074");
            } else if ("voucher".equals(item.getType())) {
                color = Color.parseColor("#36C3D9");
            }
            if (TextUtils.isEmpty(item.getRecommended())) {
                // A blank recommended value is replaced with "0" on the item itself, so the bean
                // is changed by binding.
                item.setRecommended("0");
            }

            // cover gets the coloured frame and cover1 the selection badge; both are rebuilt on
            // every bind so a reused slide follows its new item's state.
            cover.setBackgroundDrawable(getDealBgCover(item.isSelected, color));

            cover1.setBackgroundDrawable(getDealBgUpCover(item.isSelected, color));

            title.setText(item.getTitle());
            title.setTextColor(color);
            subTitle.setText(item.getSub_title());
            time.setText(item.getDay());
            hour.setText(item.getTiming());
        }
    }

    private Drawable getDealBgCover(boolean isSelected, int color) {
        Drawable coverBg;
        RectF rect = null;
        float round = 0;
        if (isSelected) {
            // The inner rectangle holds insets, not coordinates: a selected deal gets a 5 px
            // coloured frame instead of a hairline of 0.1, and the 40 px top inset stays solid
            // colour in both cases.
            rect = new RectF(5, 40, 5, 5);
            round = 25;
        } else {
            rect = new RectF(0.1f, 40, 0.1f, 0.1f);
            round = 25;
        }
        float[] outerR = new float[]{round, round, round, round, round, round, round, round};
        // Outer corners all have radius 25; the inner cut-out has square top corners and rounded
        // bottom corners, following the top-left, top-right, bottom-right, bottom-left pair order.
        RoundRectShape roundRectShape = new RoundRectShape(outerR, rect, new float[]{0f, 0f, 0f, 0f, round, round, round, round});
        ShapeDrawable border = new ShapeDrawable(roundRectShape);
        border.getPaint().setColor(color);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{border});

        coverBg = layerDrawable;
        return coverBg;
    }

    private Drawable getDealBgUpCover(boolean isSelected, int color) {
        Drawable coverBg;
        if (isSelected) {
            OvalShape roundRectShape = new OvalShape();
            ShapeDrawable border = new ShapeDrawable(roundRectShape);
            border.getPaint().setColor(color);
            Resources resources = activity.getResources();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.checkmark_gray));
            // The checkmark bitmap is layered on top of the coloured oval.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{border, bitmapDrawable});
            coverBg = layerDrawable;
        } else {
            // Returning null clears the background, so a deselected slide loses any checkmark left
            // from earlier binding.
            coverBg = null;
        }
        return coverBg;
    }
}
