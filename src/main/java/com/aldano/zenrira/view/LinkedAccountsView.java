/*
 * A vertical LinearLayout that shows a bold title above one row per linked third-party account
 * entry. init adds the title and a list container. setLinkedAccountsData rebuilds the title and
 * appends an inflated LinkedAccountItemView for each entry. Each row shows a logo, title and
 * subtitle, plus either the member value when bound or an add icon when not. Tapping the add icon
 * hands the entry to OnItemClickListener. The listener is read while rows are built, so it has to
 * be set before data arrives.
 */
package com.aldano.zenrira.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aldano.component.basiclib.bean.AldanoLoginBean;

import app.glide.ImageViewLoader;
import app.json.DensityUtil;

import resources.R;

public class LinkedAccountsView extends LinearLayout {
    public Context context;
    public LinearLayout listContainer;
    public TextView titleView;
    /**
     * Receives a row's entry when that row's add icon is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(AldanoLoginBean.ThirdBindData.ListResult result);
    }

    /**
     * Must be set before setLinkedAccountsData, because each row reads it when bound and attaches
     * no click handler while it is null.
     */
    public OnItemClickListener onItemClickListener;

    public LinkedAccountsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LinkedAccountsView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The title view is added first so it sits above the list container.
     */
    public final void init(){
        setOrientation(LinearLayout.VERTICAL);
        addTitleView(this);
        addListContainer(this);

    }

    public final void addTitleView(LinearLayout linearLayout){
        titleView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        // Horizontal padding is 8dp converted to pixels; the vertical 16 is passed as raw pixels.
        titleView.setPadding(DensityUtil.dp2px(8f), 16, DensityUtil.dp2px(8f), 16);
        titleView.setTextSize(16f);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(context.getResources().getColor(R.color.aldanoNightBlue));
        linearLayout.addView(titleView);
    }

    public final void addListContainer(LinearLayout linearLayout){
        listContainer = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listContainer.setLayoutParams(params);

        listContainer.setOrientation(LinearLayout.VERTICAL);

        linearLayout.addView(listContainer);
    }

    public void setTitle(String title){
        if (titleView!=null){
            titleView.setText(title);
        }
    }

    /**
     * A null or empty list keeps the current content. Otherwise all children, including the list
     * container, are removed and a fresh title is added with data's title. Each entry then gets
     * its own row, appended directly to this view in list order.
     */
    public void setLinkedAccountsData(AldanoLoginBean.ThirdBindData data){
        if (data==null|| data.getList()==null||data.getList().isEmpty()){
            return;
        }
        if (listContainer!=null){
            removeAllViews();
            addTitleView(this);
            setTitle(data.getTitle());
            listContainer.removeAllViews();

            for (int i=0;i<data.getList().size();i++) {
                LinkedAccountsView.LinkedAccountItemView itemView = new LinkedAccountsView.LinkedAccountItemView(context);
                itemView.bindData(data.getList().get(i));
                this.addView(itemView);
            }

        }


    }

    /**
     * Inner class, so rows read the outer view's onItemClickListener.
     */
    public class LinkedAccountItemView extends LinearLayout{
        public Context context;

        public LinkedAccountItemView(Context context) {
            super(context);
            this.context = context;
            setOrientation(LinearLayout.VERTICAL);
        }

        public LinkedAccountItemView(Context context, @Nullable AttributeSet attrs) {
            super(context,attrs);
            this.context = context;
            setOrientation(LinearLayout.VERTICAL);
        }

        public final void bindData(AldanoLoginBean.ThirdBindData.ListResult bindData){
            if (bindData==null){
                return;
            }
            // Inflates the row layout into this view itself, so the lookups below search only this
            // row.
            View.inflate(context, R.layout.zenrira_list_item_linked_account,this);
            ImageView logoIv = findViewById(R.id.linked_account_logo_iv);
            TextView titleTv = findViewById(R.id.linked_account_title_tv);
            TextView desTv = findViewById(R.id.linked_account_des_tv);
            TextView countTv = findViewById(R.id.linked_account_count_tv);
            ImageView editIv = findViewById(R.id.linked_account_edit_iv);
            ImageViewLoader.loadImage(context, bindData.getImage(), logoIv);
            ImageViewLoader.loadImage(context, bindData.getAdd_icon(), editIv);


            titleTv.setText(bindData.getTitle());
            desTv.setText(bindData.getSub_title());
            // Bound accounts show the member value and hide the add icon with GONE; unbound ones
            // hide the count with INVISIBLE, keeping its space, and show the add icon.
            countTv.setVisibility(bindData.getIs_bind()?View.VISIBLE:View.INVISIBLE);
            countTv.setText(bindData.getMember_value());
            editIv.setVisibility(bindData.getIs_bind()?View.GONE:View.VISIBLE);
            if (onItemClickListener!=null){
                editIv.setOnClickListener(view -> {
                    onAccountClick(bindData, view);
                });
            }

        }

        /**
         * Only reachable when onItemClickListener was non-null at bind time.
         */
        private void onAccountClick(AldanoLoginBean.ThirdBindData.ListResult result, View view){
            onItemClickListener.onItemClick(result);
        }



    }
}
