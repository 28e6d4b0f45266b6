/*
 * Shows the seating sections passed in through the intent and returns the booking details with the
 * chosen section. onCreate builds the toolbar and list before loadIntentData, because
 * loadIntentData hands the list to seatAdapter. A section counts as selectable only when its
 * status is 1. A tap on a selectable row writes that section's name and id into bookingDetails and
 * returns it with result code 1132. The close icon returns bookingDetails with the same code,
 * unchanged. The network listener callbacks only dismiss progress or report errors.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.adapter.AldanoChooseSeatAdapter;
import com.aldano.bizlogin.bean.AldanoChooseSeatBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.router.facade.annotation.RouteNode;


import java.util.ArrayList;
import java.util.List;

import app.network.ErrorNotifier;

@RouteNode(path = "/AldanoSeatingChooseActivity", desc = "座位选择页面")
public class AldanoSeatingChooseActivity extends AldanoBaseActivity implements
        CubeRecyclerViewAdapter.OnItemClickListener,
        AldanoHTTPRequestListener {

    /**
     * chopebookingdetail beans
     */
    public AldanoBookingDetailsBean bookingDetails;

    /**
     * 座位列表
     */
    public List<AldanoChooseSeatBean.DATABean.ResultBean> seatList = new ArrayList<>();

    /**
     * 座位选择adapter
     */
    public AldanoChooseSeatAdapter seatAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizreservation_activity_seating_choose_layout);
        // 填充数据
        setupToolbar();
        // Has to run before loadIntentData, which calls setItems on the adapter created here.
        setupRecyclerView();
        loadIntentData();
    }

    /**
     * 填充数据
     */
    public final void loadIntentData() {
        // The booking passed in is the same object that is edited on selection and sent back.
        bookingDetails = (AldanoBookingDetailsBean) getIntent().getSerializableExtra("aldano_booking_detail");
        ArrayList<AldanoChooseSeatBean.DATABean.ResultBean> lsit =
                (ArrayList<AldanoChooseSeatBean.DATABean.ResultBean>) getIntent().getSerializableExtra("seating_list_data");
        // A null or empty list leaves seatList empty and the adapter without items.
        if (lsit != null && !lsit.isEmpty()) {
            seatList = lsit;
            for (AldanoChooseSeatBean.DATABean.ResultBean resultBean : lsit) {
                // Only the first selectable row whose section_id equals the booking's section is
                // checked. For example, if the booking has section "B" and rows are (A,1), (B,0),
                // (B,1), the third row is marked.
                if (resultBean.getStatus() == 1 && TextUtils.equals(bookingDetails.getSection_id(), resultBean.getSection_id())) {
                    resultBean.setChecked(true);
                    break;
                }
            }
            // The adapter is given the same list object that onClick indexes by position.
            seatAdapter.setItems(seatList);
            seatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * toolbar控件
     */
    public final void setupToolbar() {
        ImageView imageViewBack = findViewById(R.id.app_bar_simple_navigation_imageview);
        imageViewBack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.close_grey_8));
        // Closing returns the unchanged booking with code 1132 instead of a cancelled result.
        imageViewBack.setOnClickListener(this::returnBookingDetails);
        TextView textViewTitle = findViewById(R.id.app_bar_simple_title_textview);
        textViewTitle.setText(R.string.activity_seating_title);
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.choose_seat_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        seatAdapter = new AldanoChooseSeatAdapter(this);
        recyclerView.setAdapter(seatAdapter);
    }

    @Override
    public void onClick(View view, int position) {
        // The position maps straight into seatList, since the adapter holds the same list.
        AldanoChooseSeatBean.DATABean.ResultBean entity = seatList.get(position);
        // Taps on rows whose status is not 1 do nothing, and the screen stays open.
        if (1 == entity.getStatus()) {
            // Clears every row first so that only the tapped row ends up checked.
            for (int i = 0; i < seatList.size(); i++) {
                seatList.get(i).setChecked(false);
            }
            seatList.get(position).setChecked(true);
            bookingDetails.setSection_name(entity.getSection_name());
            bookingDetails.setSection_id(entity.getSection_id());
            Intent intent = new Intent();
            intent.putExtra("aldano_booking_detail", bookingDetails);
            // Result code 1132 carries the booking updated with the new section name and id.
            setResult(1132, intent);
            finish();
        }
    }

    private void returnBookingDetails(View v) {
        Intent intent = new Intent();
        intent.putExtra("aldano_booking_detail", bookingDetails);
        setResult(1132, intent);
        finish();
    }

    @Override
    public void onSuccess(String identifier, String response) {
        // A successful response is ignored apart from hiding the progress indicator.
        dismissProgress();
    }

    @Override
    public void onFailure(String identifier, AldanoNetworkError error) {
        showNetworkError(error);
        dismissProgress();
    }

    @Override
    public void onCancel(String url, AldanoNetworkError error) {
        // On a cancelled request the url and error are passed to ErrorNotifier.
        ErrorNotifier.notifyError(this, url, error);
    }
}
