/*
 * Shows phone country codes mixed with section header rows in a RecyclerView. A row's view type
 * depends on whether its item has a section label. Labelled items become header rows. The rest
 * become country rows with a name, a "+"-prefixed dial code and a flag drawable looked up by
 * country code. Taps on country rows reach the OnItemClickListener handed to each holder when it
 * is created.
 */
package com.aldano.component.wigets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoPhoneCcodeBean.CcodesDataBean;
import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.List;

import app.util.AppUtils;

public class AldanoPhoneCcodeDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<CcodesDataBean> codes;

    public OnItemClickListener itemClickListener;

    /**
     * View type for country rows. It must differ from sectionViewType because onCreateViewHolder
     * picks the layout by comparing against this value.
     */
    public int itemViewType =0;//普通条目
    public int sectionViewType = 1;//分组

    public AldanoPhoneCcodeDialogAdapter(Context context, List<CcodesDataBean> codes) {
        this.context = context;
        this.codes = codes;
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Taken from the adapter when the holder is created, so a listener set later through
         * setOnItemClickListener only reaches holders created after that call.
         */
        public OnItemClickListener itemClickListener;

        public TextView countryNameTextView;
        public TextView countryCodeTextView;
        public ImageView countryLogoImageView;

        public CountryViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            countryNameTextView = itemView.findViewById(R.id.country_code_item_country_name);
            countryCodeTextView = itemView.findViewById(R.id.country_code_item_country_code);
            countryLogoImageView = itemView.findViewById(R.id.country_code_item_country_logo);

            AppUtils.setTypefaceForViews(context, AldanoConstant.opensansRegularFont, countryNameTextView, countryCodeTextView);

            itemView.setOnClickListener(this);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's layout position, which can differ from its adapter position
            // while adapter changes are still pending.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {
        public TextView actionNameTextView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            actionNameTextView = itemView.findViewById(R.id.country_code_item_action_name);
            AppUtils.setTypefaceForViews(context, AldanoConstant.opensansSemiboldFont, actionNameTextView);
        }
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    /**
     * Keeps the caller's list object itself and rebinds every row.
     */
    public void setData(List<CcodesDataBean> codes) {
        this.codes = codes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        CcodesDataBean mDatas = codes.get(position);
        // A non-empty section label alone decides the row type; the name and code are not checked.
        if (!TextUtils.isEmpty(mDatas.getSectionType())) {
            //group
            return sectionViewType;
        }else {
            return itemViewType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (codes.isEmpty()) return;
        // Any holder that is not a CountryViewHolder is treated as an ActionViewHolder, matching
        // the two kinds onCreateViewHolder builds.
        if (viewHolder instanceof CountryViewHolder){
            bindCountryViewHolder((CountryViewHolder) viewHolder, position);
        }else {
            bindActionViewHolder((ActionViewHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //对布局进行打气，
        if (viewType == itemViewType){
            View view = LayoutInflater.from(context).inflate(R.layout.phone_ccode_item_layout, parent, false);
            return new CountryViewHolder(view, itemClickListener);
        }else{
            // Every view type other than itemViewType gets the section layout.
            View view = LayoutInflater.from(context).inflate(R.layout.phone_ccode_action_layout, parent, false);
            return new ActionViewHolder(view);
        }
    }

    public final void bindCountryViewHolder(@NonNull CountryViewHolder viewHolder, int position) {
        CcodesDataBean codesDataBean = codes.get(position);
        if (!TextUtils.isEmpty(codesDataBean.getName())) {
            viewHolder.countryNameTextView.setText(codesDataBean.getName());
        }
        if (!TextUtils.isEmpty(codesDataBean.getDial_code())) {
            // A dial code of "44" is shown as "+44".
            String countryCode = "+" + codesDataBean.getDial_code();
            viewHolder.countryCodeTextView.setText(countryCode);
        }
        // Lower-cased because file-based resource names must be lower case, so the code "GB" looks
        // up a drawable named "gb".
        String lowerCasecode = codesDataBean.getCode().toLowerCase();
        // "do" is a Java keyword and cannot be a resource name, so this code maps to the drawable
        // "d_o" instead.
        if ("do".equalsIgnoreCase(codesDataBean.getCode())) {
            lowerCasecode = "d_o";
        }
        // getIdentifier returns 0 when no drawable has that name, and setImageResource(0) leaves
        // the flag view without an image.
        int resId = context.getResources().getIdentifier(lowerCasecode, "drawable", context.getApplicationInfo().packageName);
        viewHolder.countryLogoImageView.setImageResource(resId);
    }

    public final void bindActionViewHolder(@NonNull ActionViewHolder viewHolder, int position) {
        CcodesDataBean codesDataBean = codes.get(position);
        String sectionTxt = codesDataBean.getSectionType();
        if (!TextUtils.isEmpty(sectionTxt)) {
            viewHolder.actionNameTextView.setText(sectionTxt);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
