/*
 * Lists the variants of the product passed in the "data" extra and marks the one at
 * details.selectIndex with a check. Tapping a variant in stock returns its position as
 * "selectIndex" with RESULT_OK and closes the screen. Out-of-stock variants are grey and ignore
 * taps. The inner adapter reads the activity's selectIndex when it draws each row.
 */
package com.aldano.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopProductDetailBean;
import com.aldano.gui.utils.AldanoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class AldanoShopSpecialDetailVariantActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener {


    private ListView listView;
    /**
     * -1 means no selection; it is replaced by details.selectIndex when variants are present.
     */
    private int selectIndex = -1;
    private SpecialDetailVariantAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialprodcut_variant);
        TextView options = (TextView) findViewById(R.id.specialvariant_options);
        listView = (ListView) findViewById(R.id.specialvariant_listview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        View leftImg = toolbar.findViewById(R.id.appbar_toolbar_leftimg);
        leftImg.setOnClickListener(new View.OnClickListener(){  //goback
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        View rightButton = toolbar.findViewById(R.id.appbar_toolbar_btnleft);
        rightButton.setVisibility(View.GONE);
        TextView title = (TextView) toolbar.findViewById(R.id.appbar_toolbar_title);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, new TextView[]{title, options});
        title.setText(R.string.activity_specialproduct_options);
        Serializable data = getIntent().getSerializableExtra("data");
        // Without data, details or variants the adapter stays null, so the list is empty and taps
        // are ignored.
        if(null != data){
            AldanoShopProductDetailBean.Result result = (AldanoShopProductDetailBean.Result) data;
            if(result.getDetails() != null && result.getDetails().getVariants() != null){
                adapter = new SpecialDetailVariantAdapter(this);
                listView.setAdapter(adapter);
                adapter.setData(result.getDetails().getVariants());
                selectIndex = result.getDetails().selectIndex;
            }
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The position indexes the adapter's copy of the variants.
        if(null != adapter && !adapter.getData().isEmpty()){
            AldanoShopProductDetailBean.Variant item = adapter.getData().get(position);
            // A variant with zero or negative stock is ignored, and the screen stays open.
            if(item.getInventory_quantity() > 0){//设置被选中的标准出来
                selectIndex = position;
                // The refresh redraws the check on the new row just before finish closes the
                // screen.
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The inner class reads the outer selectIndex to decide which row shows the check mark.
     */
    private class SpecialDetailVariantAdapter extends BaseAdapter {

        private AldanoShopSpecialDetailVariantActivity context;
        private List<AldanoShopProductDetailBean.Variant> data;

        public SpecialDetailVariantAdapter(AldanoShopSpecialDetailVariantActivity context){
            this.data = new ArrayList<AldanoShopProductDetailBean.Variant>();
            this.context = context;
        }

        /**
         * Copies into the adapter's own list; the caller only passes a non-null variants list.
         */
        public void setData(List<AldanoShopProductDetailBean.Variant> data){
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public List<AldanoShopProductDetailBean.Variant> getData(){
            return this.data;
        }

        @Override
        public int getCount(){
            return data.size();
        }

        @Override
        public Object getItem(int position){
            return data.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            if(null == convertView){
                // Recycled rows are reused, so every row view is set again below.
                convertView = View.inflate(context, R.layout.activity_specialdetail_variant_item, null);
            }
            TextView title_textview = (TextView) convertView.findViewById(R.id.variant_item_title);
            TextView dollar_count = (TextView) convertView.findViewById(R.id.variant_item_dollarcount);
            View imgView0 = convertView.findViewById(R.id.vatiant_item_checktag);
            View line0 = convertView.findViewById(R.id.variant_item_line0);
            View line1 = convertView.findViewById(R.id.variant_item_line1);
            AldanoUtils.applyFont(context, R.font.opensans_semibold, new TextView[]{title_textview});
            AldanoUtils.applyFont(context, R.font.opensans_regular, new TextView[]{dollar_count});
            AldanoShopProductDetailBean.Variant item = data.get(position);
            title_textview.setText(item.getTitle());
            dollar_count.setText(item.getShorthand_price());
            // A row counts as enabled only with stock above zero, e.g. a quantity of 0 or -1 gives
            // a grey title.
            boolean enabled = item.getInventory_quantity() <= 0 ? false : true; //无库存时显示为灰色
            title_textview.setTextColor(ContextCompat.getColor(context, enabled ? R.color.aldanoBlack : R.color.aldanoLightGrey));
            // The last row shows line1 instead of line0, e.g. with 4 variants only row 3 does.
            if(position == data.size() - 1){
                line0.setVisibility(View.GONE); //最底部的最后一个数据，line0=隐藏，line1=显示
                line1.setVisibility(View.VISIBLE);
            }else{
                line1.setVisibility(View.GONE);
                line0.setVisibility(View.VISIBLE);
            }

            // The check shows only on the selected row, and only while it is in stock.
            if(enabled && position == selectIndex){
                imgView0.setVisibility(View.VISIBLE);
            }else{
                imgView0.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }

    }
}
