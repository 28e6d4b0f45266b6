/*
 * Shows a bottom dialog that lists recommended vouchers passed in through fragment arguments.
 * onAttach keeps the context, onCreateDialog builds the dialog window from it, and
 * onActivityCreated then looks up views inside that dialog and fills them from the arguments
 * bundle. The window height grows with the number of vouchers up to three rows. Beyond that the
 * list scrolls, and a shadow view hints at more content until the user reaches the bottom. Tapping
 * a voucher opens its link and records an analytics event, and the close icon dismisses the
 * dialog.
 */
package com.aldano.bizreservation.view;

import com.aldano.bizreservation.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsTracker;
import app.util.DisplayUtils;

import com.aldano.bizreservation.adapter.AldanoBookingConfirmRecommendVoucherAdapter;
import com.aldano.bizreservation.bean.BookConfirmRecommendVoucherBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;


import java.util.HashMap;
import java.util.List;

public class AldanoRecommendVoucherDialog extends RxDialogFragment implements View.OnClickListener {

    public Context context;
    public Dialog dialog;

    public TextView titleView;
    public ImageView closeIcon;
    public RecyclerView recyclerView;
    public ImageView shadowView;
    public AldanoBookingConfirmRecommendVoucherAdapter adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the context saved in onAttach, which the fragment lifecycle runs first. The layout
        // is set on the Dialog itself, so views are later found through dialog.findViewById rather
        // than through a fragment view.
        dialog = new Dialog(context, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizreservation_recommend_deals_dialog_layout);

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before handleArguments, which writes to the adapter, title and shadow views
        // that initViews creates.
        initViews();

        Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
    }

    public final void handleArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Both values are read as serialized objects under fixed keys, and either may be absent
        // and then handled as null. The list is applied only when it has at least one entry, so an
        // empty list leaves the recycler empty and setDialogHeight is not called.
        List<BookConfirmRecommendVoucherBean.VoucherBean> dealsList = (List<BookConfirmRecommendVoucherBean.VoucherBean>) bundle.getSerializable("recommend_deals_data");
        BookConfirmRecommendVoucherBean.OthersBean others = (BookConfirmRecommendVoucherBean.OthersBean)bundle.getSerializable("recommend_deals_others");
        if (dealsList != null && !dealsList.isEmpty()) {
            setDialogHeight(dealsList);
            adapter.setItems(dealsList);
            adapter.notifyDataSetChanged();
        }

        if (others != null) {
            titleView.setText(others.getShow_title());
        }

        // The height set above fits three rows, so the shadow starts visible only when a fourth or
        // later row lies below the fold.
        if (dealsList != null && dealsList.size() > 3) {
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public final void initViews() {
        titleView = dialog.findViewById(R.id.recommend_deals_dialog_title);
        closeIcon = dialog.findViewById(R.id.recommend_deals_dialog_close_icon);
        recyclerView = dialog.findViewById(R.id.recommend_deals_dialog_recycler);
        closeIcon.setOnClickListener(this);
        shadowView = dialog.findViewById(R.id.recommend_deals_dialog_shadow_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AldanoBookingConfirmRecommendVoucherAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opens the tapped voucher by passing its link index and content to
                // AldanoNotificationModel, then logs the restaurant and variant ids under the
                // popup click event.
                BookConfirmRecommendVoucherBean.VoucherBean item = adapter.getItem(position);
                BookConfirmRecommendVoucherBean.VoucherBean.LinkBean link = item.getLink();
                AldanoNotificationModel.dispatchIndexWithContent(context, link.getIndex(), link.getContent());

                HashMap<String, Object> event_params = new HashMap<>();
                event_params.put("restaurantuid", item.getRestaurant_uid());
                event_params.put("variant_id", item.getVariant_id());
                AnalyticsTracker.trackEvent("Deals_Cross_Selling_Reservation_Confirm_Popup_PDPclick", event_params);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checked again on every scroll step: the shadow hides once the list reaches its
                // end and reappears when the user scrolls back up.
                boolean atBottom = isRecyclerAtBottom();
                if (atBottom) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final boolean isRecyclerAtBottom() {
        if (recyclerView == null) {
            return false;
        }
        // The list is at the bottom when visible extent plus scrolled offset covers the whole
        // range, e.g. 900 + 300 >= 1200.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    public final void setDialogHeight(List<BookConfirmRecommendVoucherBean.VoucherBean> dealsList) {
        Window window = dialog.getWindow();
        if (window != null) {
            int dialogHeight = 0;
            // Heights are in dp and converted to pixels once: a fixed 102 dp plus 112 dp per row,
            // capped at three rows. One voucher gives 214 dp, two give 326 dp, and three or more
            // give 438 dp. An empty list would leave the height at 0, but handleArguments only
            // calls this with a non-empty list.
            int itemHeight = 112;
            int paddingHeight = 0;

            if (dealsList.size() == 1) {
                dialogHeight = DisplayUtils.dpToPx(context, 102 + itemHeight + paddingHeight);
            } else if (dealsList.size() == 2) {
                dialogHeight = DisplayUtils.dpToPx(context, 102 + itemHeight * 2 + paddingHeight);
            } else if (dealsList.size() == 3) {
                dialogHeight = DisplayUtils.dpToPx(context, 102 + itemHeight * 3 + paddingHeight);
            } else if (dealsList.size() > 3) {
                dialogHeight = DisplayUtils.dpToPx(context, 102 + itemHeight * 3 + paddingHeight);
            }

            // The window spans the full width, is anchored to the bottom edge, uses the slide
            // animation style and dims the background by 40%.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recommend_deals_dialog_close_icon) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            // If the first dismiss throws, that exception is dropped and dismiss is tried once
            // more; an exception from the second attempt propagates.
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }
}
