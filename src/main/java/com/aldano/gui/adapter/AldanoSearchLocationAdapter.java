/*
 * Lists location search items in a ListView, reusing row views through a ViewHolder stored in each
 * row's tag. Every bind writes the item's title and picks an icon from its numeric icon type.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoSearchItemBean;

import java.util.List;

/**
 * Same row layout as AldanoSearchAdapter but shows the title as plain text without highlighting.
 */
public class AldanoSearchLocationAdapter extends BaseAdapter {
	/**
	 * Used as given, not copied, so changes the caller makes to this list show up after the
	 * adapter is notified.
	 */
	private List<AldanoSearchItemBean> searchList;
	private Context context;

	public AldanoSearchLocationAdapter(Context context,
			List<AldanoSearchItemBean> mList) {
		super();
		this.context = context;
		this.searchList = mList;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null; unlike AldanoSearchAdapter there is
		// no null check here.
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Rows are inflated only when none can be recycled; the holder in the tag avoids repeated
		// findViewById on reused rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_searchlistview_item, null);
			holder.iconView = convertView.findViewById(R.id.search_icon_iv);
			holder.searchTitle = convertView
					.findViewById(R.id.search_searchTitle_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AldanoSearchItemBean model = searchList.get(position);
		// Set on every bind, so a recycled row never keeps the previous item's title.
		holder.searchTitle.setText(model.getSearchTitle());

		// 1 is location, 2 voucher, 3 meal, 4 store; other values leave the icon view unchanged.
		switch (model.getIconType()) {
		case 1:
			holder.iconView.setImageResource(R.drawable.location_gray);
			break;

		case 2:
			holder.iconView.setImageResource(R.drawable.vouchers_grey);
			break;

		case 3:
			holder.iconView.setImageResource(R.drawable.meal_grey);
			break;

		case 4:
			holder.iconView.setImageResource(R.drawable.store_gray);
			break;
		default:
			break;
		}
		return convertView;
	}

	private final class ViewHolder {
		ImageView iconView;
		TextView searchTitle;
	}
}
