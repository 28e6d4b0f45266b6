/*
 * Lists the TextBean entries of a bottom sheet as single text rows. Every position maps to view
 * type 0, which the constructor registers to ItemViewHolder.
 */
package com.aldano.component.wigets.view.dialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.TextBean;

import app.font.ViewBinder;

public class DSLBottomSheetAdapter extends BaseRecycleAdapter<TextBean> {

  public DSLBottomSheetAdapter() {
    registerViewHolder(0, this, ItemViewHolder.class);
  }

  public class ItemViewHolder extends BaseViewHolder<TextBean> {

    private TextView tvItem;

    private ItemViewHolder() {}

    @Override
    public int createLayoutXml() {
      return R.layout.common_bottom_sheet_item_view;
    }

    @Override
    public void customInit(View itemView) {
      super.customInit(itemView);
      // The inflated item view itself is cast, so the root of common_bottom_sheet_item_view must
      // be a TextView or this throws ClassCastException.
      tvItem = (TextView) itemView;
    }

    @Override
    public void showData(int position, TextBean textBean) {
      ViewBinder.bindTextSimple(tvItem, textBean, 0);
    }
  }

  @Override
  public int getDataItemViewType(int position) {
    return 0;
  }


}
