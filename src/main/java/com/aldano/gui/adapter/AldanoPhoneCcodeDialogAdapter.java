/*
 * Backs a country dialling-code picker in which one list mixes section header rows with country
 * rows, told apart by whether an entry has a non-empty section type. Country rows show the name,
 * the dial code with a leading plus sign and a flag drawable looked up by the country code as a
 * resource name; header rows show only the section name. Taps on country rows go to an
 * OnItemClickListener handed to each holder when it is created, and updateRecyclerView swaps in a
 * new list and rebinds every row.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoPhoneCcodeBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoPhoneCcodeDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An entry with a non-empty section type is a header (SECTION_TYPE); any other entry is a
     * country row (NORMAL_TYPE).
     */
    private int NORMAL_TYPE = 0;
    private int SECTION_TYPE = 1;

    private Context context;
    private List<AldanoPhoneCcodeBean.CcodesDataBean> dataList;
    private OnItemClickListener mClickListener;

    public AldanoPhoneCcodeDialogAdapter(Context context, List<AldanoPhoneCcodeBean.CcodesDataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.phone_ccode_item_layout, parent, false);
            // The current click listener is passed into the holder here, so setOnItemClickListener
            // must be called before rows are first created; holders made earlier keep the listener
            // they were given.
            return new NormalItemViewHolder(v, mClickListener);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.phone_ccode_action_layout, parent, false);
            return new SectionItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (dataList.size() > 0) {
            if (holder instanceof NormalItemViewHolder) {
                AldanoPhoneCcodeBean.CcodesDataBean ccodesDataBean = dataList.get(position);
                if (!TextUtils.isEmpty(ccodesDataBean.getName()))
                    ((NormalItemViewHolder) holder).countryName.setText(ccodesDataBean.getName());

                if (!TextUtils.isEmpty(ccodesDataBean.getDial_code()))
                    ((NormalItemViewHolder) holder).countryCode.setText("+" + ccodesDataBean.getDial_code());

                // getCode() must not be null. "do" is a Java keyword and so cannot be an Android
                // resource name, hence its flag drawable is named "d_o"; getIdentifier returns 0
                // when no drawable has the name.
                String temp = ccodesDataBean.getCode().toLowerCase();
                if ("do".equals(ccodesDataBean.getCode().toLowerCase()))
                    temp = "d_o";
                ((NormalItemViewHolder) holder).countryLogo.setImageResource(context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName));

            } else {
                // Header rows take only the section name from the entry.
                String sectionName = dataList.get(position).getSectionType();
                if (!TextUtils.isEmpty(sectionName))
                    ((SectionItemViewHolder) holder).sectionName.setText(sectionName);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided per entry, so headers can sit anywhere in the list.
        AldanoPhoneCcodeBean.CcodesDataBean ccodesDataBean = dataList.get(position);
        if (!TextUtils.isEmpty(ccodesDataBean.getSectionType())) {
            return SECTION_TYPE;
        } else {
            return NORMAL_TYPE;
        }
    }

    class NormalItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView countryName;
        private TextView countryCode;
        private ImageView countryLogo;
        private RelativeLayout rootView;

        private OnItemClickListener mListener;

        public NormalItemViewHolder(View itemView, OnItemClickListener mListener) {
            super(itemView);
            countryName = itemView.findViewById(R.id.country_code_item_country_name);
            countryCode = itemView.findViewById(R.id.country_code_item_country_code);
            countryLogo = itemView.findViewById(R.id.country_code_item_country_logo);
            rootView = itemView.findViewById(R.id.country_code_item_layout);
            AldanoUtils.applyFont(context, R.font.opensans_regular, countryName, countryCode);
            itemView.setOnClickListener(this);
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's position at tap time; the listener must be non-null by then or
            // the tap throws.
            mListener.onItemClick(v, getPosition());
        }
    }

    class SectionItemViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionName;

        public SectionItemViewHolder(View itemView) {
            super(itemView);
            sectionName = itemView.findViewById(R.id.country_code_item_action_name);
            AldanoUtils.applyFont(context, R.font.opensans_semibold, sectionName);

        }
    }

    /**
     * Replaces the list reference and rebinds every row; the new list must not be null, since
     * getItemCount reads its size.
     */
    public void updateRecyclerView(List<AldanoPhoneCcodeBean.CcodesDataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
