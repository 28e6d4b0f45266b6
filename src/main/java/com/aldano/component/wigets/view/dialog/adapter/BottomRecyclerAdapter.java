/*
 * Shows a list of MenusArrayBean entries as menu rows, one title per row. The constructor
 * registers MenuViewHolder under view type 0, and getDataItemViewType returns 0 for every
 * position, so every row uses that holder. The holder names its layout, looks up its views once,
 * then fills them for each item.
 */
package com.aldano.component.wigets.view.dialog.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class BottomRecyclerAdapter extends BaseRecycleAdapter<MenusArrayBean>{


    public Activity activity;

    public BottomRecyclerAdapter(Activity activity){
        this.activity=activity;
        registerViewHolder(0,this, MenuViewHolder.class);
    }


    public class MenuViewHolder extends BaseViewHolder<MenusArrayBean>{
        private TextView menuTitle;

        private RelativeLayout itemLayout;

        private MenuViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bottom_dialog_recycler_item;
        }

        @Override
        public void customInit(View itemView) {
            // menuTitle and itemLayout stay null until this runs, and showData writes to both.
            super.customInit(itemView);
            menuTitle=itemView.findViewById(R.id.menu_name);
            itemLayout=itemView.findViewById(R.id.menu_item_layout);
        }

        @Override
        public void showData(int position, MenusArrayBean bean) {
            // A null bean leaves the row's views as they were.
            if (bean!=null){
                menuTitle.setText(bean.getTitle());
                itemLayout.setTag("menu_item");
            }
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }


}
