/*
 * Lets the user choose one relationship from a list and hands the choice back to the calling
 * screen. Entries come from the cached relationship list, or, when that is empty, from the diner
 * relationship list in the cached API entry response. Each entry is split into a display label and
 * a server key kept in two parallel lists. The incoming "relationshipServer" extra marks a row as
 * preselected, and tapping a row returns its label and key with result code 1127.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.adapter.RelationshipListViewAdapter;
import com.aldano.gui.bean.response.AldanoAPIEntryResponseBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AldanoRelationshipActivity extends AldanoBaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener{
    private ListView relationshipListView;
    /**
     * Display labels, index-aligned with relationDataForServer; both are filled only by
     * RelationShipDataSort.
     */
    private List<String> relationDataList = new ArrayList<>();
    private List<String> relationDataForServer = new ArrayList<>();
    private RelationshipListViewAdapter adapter;
    private List<Map<String, String>> relationsource;
    /**
     * String form of the preselected position, passed to the adapter; an empty string means no row
     * is marked.
     */
    private String relationIndex = "";
    private String relationServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship_layout);
        relationsource = getAldanoCache().getRelationShipList();
        if (relationsource == null || relationsource.isEmpty()){
            String response = getResponseCache().getResponse("api_Restaurants_Api_entry");
            if (!TextUtils.isEmpty(response)) {
                AldanoAPIEntryResponseBean apiEntryResponseBean = JsonUtils.fromJson(response,
                        AldanoAPIEntryResponseBean.class);
                if (apiEntryResponseBean != null && apiEntryResponseBean.getDATA() != null
                        && apiEntryResponseBean.getDATA().getDiner_relationship() != null){
                    relationsource = apiEntryResponseBean.getDATA().getDiner_relationship();
                }
            }
        }
        // Must run before the matching loop and before the adapter is built, since both read the
        // lists it fills.
        RelationShipDataSort();
        relationshipListView = (ListView) findViewById(R.id.activity_relationship_listview);
        Intent data = getIntent();
        if (data != null) {
            relationServer = data.getStringExtra("relationshipServer");
        }
        // relationIndex is still empty here, so only the extra matters. Matching ignores case and
        // stops at the first hit: the extra "SPOUSE" against keys [friend, spouse] gives "1".
        if (TextUtils.isEmpty(relationIndex) && !TextUtils.isEmpty(relationServer)){
            if (relationDataForServer != null && !relationDataForServer.isEmpty()){
                for (int i = 0 ; i < relationDataForServer.size() ; i ++){
                    if (relationServer.equalsIgnoreCase(relationDataForServer.get(i))){
                        relationIndex = String.valueOf(i);
                        break;
                    }
                }
            }
        }
        // With no entries, no adapter or click listener is set and the list stays blank.
        if (relationDataList != null && !relationDataList.isEmpty()) {
            adapter = new RelationshipListViewAdapter(this, relationDataList, relationIndex);
            relationshipListView.setAdapter(adapter);
            relationshipListView.setOnItemClickListener(this);
        }
        initTitle();
    }

    /**
     * 拆分出列表展示用的名称和提交给服务端的key
     */
    private void RelationShipDataSort(){
        // Each map supplies "value" as the label and "key" as the server value; both are cast to
        // String.
        if (relationsource != null && !relationsource.isEmpty()){
            for (int i = 0 ; i < relationsource.size() ; i ++){
                Map map = relationsource.get(i);
                relationDataList.add((String) map.get("value"));
                relationDataForServer.add((String) map.get("key"));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is non-empty only if onCreate built the adapter, so adapter is not null past
        // this check.
        if (relationDataList != null && !relationDataList.isEmpty() && relationDataList.size()>position) {
            adapter.updateCityList(relationDataList, String.valueOf(position));
            Intent intent = new Intent();
            intent.putExtra("relationshipName", relationDataList.get(position));
            intent.putExtra("relationshipServer", relationDataForServer.get(position));
            // The caller reads "relationshipName" and "relationshipServer" from this result; 1127
            // is the result code.
            setResult(1127, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image in the title bar is registered with this listener.
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    /**
     * 上边的标题栏
     */
    private void initTitle() {
        ImageView imgLeft = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView txtTitle = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView textView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), txtTitle, R.font.opensans_semibold);
        //左边点击事件
        imgLeft.setOnClickListener(this);
        imgLeft.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        //标题
        txtTitle.setText(R.string.activity_relationship_title_text);
        // The title is left-aligned with 36dp of left padding, and the menu text is hidden with
        // INVISIBLE, so it still keeps its space.
        txtTitle.setGravity(Gravity.LEFT);
        txtTitle.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
        textView.setVisibility(View.INVISIBLE);
    }
}
