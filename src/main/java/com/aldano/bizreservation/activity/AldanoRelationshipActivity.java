/*
 * Lets the user pick how a diner relates to the person booking, from a list held in the cached
 * restaurant entry API response, and hands the choice back to the calling screen. onCreate fills
 * dinerRelationships from the cache, loadRelationships splits it into two parallel lists of
 * display names and server keys, and the key passed in as "relationshipServer" is matched to a row
 * index to preselect it. The adapter and click listener are only set up when there is at least one
 * name. A tap returns the name and key at that row with result code 1127 and closes the screen.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAPIEntryResponseBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.router.facade.annotation.RouteNode;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.reservation.adapter.RelationshipAdapter;

import app.util.AppUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

/**
 * 功能：选择用餐人和订餐人关系界面
 */
@RouteNode(path = "/AldanoRelationshipActivity", desc = "选择用餐人和订餐人关系界面")
public class AldanoRelationshipActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Null when the cache is empty or lacks the field; each map is read for a "value" display text
     * and a "key" server code.
     */
    public List<Map<String, String>> dinerRelationships;
    /**
     * Filled in step with relationshipKeys, so index i in both lists comes from the same map.
     */
    public List<String> relationshipNames = new ArrayList<>();
    public List<String> relationshipKeys = new ArrayList<>();
    /**
     * Raw key supplied by the caller, compared against relationshipKeys to find the preselected
     * row.
     */
    public String serverRelationship;
    /**
     * Selected row index kept as a string; empty means no row is preselected.
     */
    public String selectedRelationship = "";
    public RelationshipAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizreservation_activity_relationship_layout);
        String json = getApiResponseCache().getResponse("api_Restaurants_Api_entry");
        if (!TextUtils.isEmpty(json)) {
            AldanoAPIEntryResponseBean responseBean = JsonUtils.fromJson(json, AldanoAPIEntryResponseBean.class);
            // Every level is null-checked; a null at any level leaves dinerRelationships null and
            // the list empty.
            if (null != responseBean && null != responseBean.getDATA() && null != responseBean.getDATA().getDiner_relationship()) {
                dinerRelationships = responseBean.getDATA().getDiner_relationship();
            }
        }
        // Must run after dinerRelationships is assigned, otherwise both lists stay empty.
        loadRelationships();
        ListView relationshipListView = findViewById(R.id.activity_relationship_listview);
        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            Bundle bundle = intent.getExtras();
            serverRelationship = bundle.getString("relationshipServer");
        }

        // Matching ignores case and the first hit wins; for example, "Friend" against keys
        // ["family", "friend"] gives "1". With no match the selection stays empty.
        if (TextUtils.isEmpty(selectedRelationship) && !TextUtils.isEmpty(serverRelationship) && null != relationshipKeys && !relationshipKeys.isEmpty()) {
            for (int i = 0; i < relationshipKeys.size(); i++) {
                if (serverRelationship.equalsIgnoreCase(relationshipKeys.get(i))) {
                    selectedRelationship = NumberUtils.valueToString(i);
                    break;
                }
            }
        }
        // Without names no adapter is built, so the adapter field stays null and taps are never
        // delivered.
        if (null != relationshipNames && !relationshipNames.isEmpty()) {
            adapter = new RelationshipAdapter(this, relationshipNames, selectedRelationship);
            relationshipListView.setAdapter(adapter);
            relationshipListView.setOnItemClickListener(this);
        }
        setupTitleBar();
    }

    public final void loadRelationships() {
        // Returns early on null or empty input, leaving both lists empty.
        if (null == dinerRelationships || dinerRelationships.isEmpty()) return;
        for (int i = 0; i < dinerRelationships.size(); i++) {
            Map<String, String> relationship = dinerRelationships.get(i);
            // A map missing "value" or "key" still adds a null entry, which keeps the two lists
            // the same length.
            String relationshipElement = relationship.get("value");
            String relationshipKey = relationship.get("key");
            relationshipNames.add(relationshipElement);
            relationshipKeys.add(relationshipKey);
        }
    }

    public final void setupTitleBar() {
        //titlebar
        ImageView leftImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        TextView rightTextView = findViewById(R.id.app_bar_simple_menu_textview);

        AppUtils.setTypeface(getContext(),titleTextView, AldanoConstant.opensansSemiboldFont);

        // The back icon is routed to onClick, which closes the screen.
        leftImageView.setOnClickListener(this);
        titleTextView.setText(R.string.activity_relationship_title_text);
        // INVISIBLE keeps the menu view's space in the title bar layout, unlike GONE.
        rightTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it finishes without calling setResult, so the caller gets
        // a cancelled result.
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is checked against relationshipNames only. relationshipKeys is read at
        // the same index because the two lists are filled in step.
        if (null == relationshipNames || relationshipNames.isEmpty() || relationshipNames.size() <= position) {
            return;
        }
        // Marks the tapped row in the adapter before the result is sent.
        adapter.setItemsAndSelection(relationshipNames, NumberUtils.valueToString(position));
        Intent intent = new Intent();
        intent.putExtra("relationshipName", relationshipNames.get(position));
        intent.putExtra("relationshipServer", relationshipKeys.get(position));
        // Result code 1127 carries both the display name and the server key of the chosen row.
        setResult(1127, intent);
        finish();
    }
}
