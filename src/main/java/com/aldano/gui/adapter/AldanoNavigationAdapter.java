/*
 * Fills a navigation list with one row per item bean, reusing rows through a ViewHolder kept in
 * each row's tag. The title font follows the bean's selected flag, a red dot depends on the login
 * cache's notification status, and the two reservation rows show a points line built from the
 * cached token and points. The cache is read on every getView call, so notifyDataSetChanged
 * redraws the dot and points after the cache changes.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoNavigationItemBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoNavigationAdapter extends BaseAdapter{
	private Context	context;
	/**
	 * Kept by reference, so changes the owner makes to this list show after notifyDataSetChanged;
	 * getCount and getView read it directly.
	 */
	private List<AldanoNavigationItemBean> dataSource;
	private AldanoUserLoginCache loginCache;

	public AldanoNavigationAdapter(Context context, List<AldanoNavigationItemBean> dataSource) {
		this.context = context;
		this.dataSource = dataSource;
		loginCache = new AldanoUserLoginCache(context);
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public AldanoNavigationItemBean getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.navigation_listview_item, null);
			holder.navigationTitle = (TextView) convertView.findViewById(R.id.main_nav_item_title_textview);
			holder.aldanoDollar = (TextView) convertView.findViewById(R.id.main_nav_aldano_dollar_textview);
			// This font is set once per inflated row because it never changes; the title font is
			// set on every bind because it depends on selection.
			AldanoUtils.applyFont(context, holder.aldanoDollar, "Montserrat-Medium.ttf");
			holder.redDotImageView = (ImageView) convertView.findViewById(R.id.main_nav_item_red_dot_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AldanoNavigationItemBean bean = dataSource.get(position);
		if (bean.isSelected()) {
			AldanoUtils.applyFont(context, holder.navigationTitle, "Montserrat-Bold.ttf");
		} else {
			AldanoUtils.applyFont(context, holder.navigationTitle, "Montserrat-Light.ttf");
		}
		String navigationTitle = bean.getTitle();

		holder.navigationTitle.setText(navigationTitle);
		// Matching compares the displayed title with a string resource, ignoring case, so editing
		// either text breaks the match; a null title throws here.
		if (navigationTitle.equalsIgnoreCase(context.getString(R.string.main_left_navigation_whats_happening))) {
			// Status 1 shows the dot; any other status, and every other row, hides it, which also
			// clears a dot left on a recycled row.
			if (loginCache.getNotificationStatus() == 1) {
				holder.redDotImageView.setVisibility(View.VISIBLE);
			} else {
				holder.redDotImageView.setVisibility(View.GONE);
			}
		} else {
			holder.redDotImageView.setVisibility(View.GONE);
		}
		String myReservations = context.getString(R.string.main_left_navigation_my_reservation);
		String myReservationsWithoutPayment = context.getString(R.string.main_left_navigation_my_reservation_without_voucher);

		if (navigationTitle.equalsIgnoreCase(myReservations) || navigationTitle.equalsIgnoreCase(myReservationsWithoutPayment)) {
			holder.aldanoDollar.setVisibility(View.VISIBLE);
			// With a login token the line fills the resource format with the cached points, or
			// with "0" when they are null or empty; without a token it shows the not-logged-in
			// text.
			if (!TextUtils.isEmpty(loginCache.getLoginToken())) {
				String strFormat = context.getString(R.string.my_reservations_aldano_dollar);
				String strPoints = loginCache.getPoints();
				String strFinalValue = null;
				if (!TextUtils.isEmpty(strPoints)) {
					strFinalValue = String.format(strFormat, strPoints);
				} else {
					strFinalValue = String.format(strFormat, "0");
				}
				holder.aldanoDollar.setText(strFinalValue);
			} else {
				holder.aldanoDollar.setText(context.getString(R.string.main_left_navigation_no_login_text)); 
			}
		} else {
			// Hidden on all other rows so a recycled reservation row does not carry its points
			// line over.
			holder.aldanoDollar.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView	navigationTitle;
		TextView	aldanoDollar;
		ImageView	redDotImageView;		
	}
}
