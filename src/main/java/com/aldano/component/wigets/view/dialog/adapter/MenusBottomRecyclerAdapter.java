/*
 * Renders MenusArrayBean items as titled menu rows and takes a BaseActivity rather than a plain
 * Activity. The constructor registers MenuViewHolder for view type 0, and getDataItemViewType
 * returns 0 for all positions, so that holder serves every row. It names its layout, caches the
 * title and container views in customInit, and writes them in showData.
 */
package com.aldano.component.wigets.view.dialog.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class MenusBottomRecyclerAdapter extends BaseRecycleAdapter<MenusArrayBean>{


    public BaseActivity activity;

    public MenusBottomRecyclerAdapter(BaseActivity activity){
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
            super.customInit(itemView);
            menuTitle=itemView.findViewById(R.id.menu_name);
            itemLayout=itemView.findViewById(R.id.menu_item_layout);
        }

        @Override
        public void showData(int position, MenusArrayBean bean) {
            // With a null bean nothing is written, so the holder keeps whatever title and tag it
            // showed before.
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
