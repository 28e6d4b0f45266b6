/*
 * Builds the rows of a restaurant list: name, cuisine, logo, a marker for staff picks and one
 * button per promotion title. Rows can carry a section header. In A–Z mode the header shows the
 * first letter of the name, converted from Chinese to spelling when the cached language is not
 * en_US. Otherwise it shows a distance band. A header is shown only when it differs from the one
 * worked out for the row above. Because of that, the list handed to the constructor or to
 * updateList must already be sorted in the same order.
 */
package com.aldano.gui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoAzItemBean;
import com.aldano.gui.bean.PromotionDescription;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class AldanoBzAdapter extends BaseAdapter {

	/**
	 * The adapter's own copy; the constructor and updateList copy entries into it, so later
	 * changes to the caller's list are not seen.
	 */
	public List<AldanoAzItemBean> list = new ArrayList<AldanoAzItemBean>();
	private AldanoBaseActivity context;
	private LayoutInflater inflater;
	/**
	 * Never changed in this class, so section headers are always worked out.
	 */
	private boolean isShowSection = true;
	private boolean isAZChecked = true;
	private AldanoCache aldanoCache;
	/**
	 * Kept as a field across getView calls; a row whose distance text is empty is banded with the
	 * last distance parsed, from whichever row was bound before it.
	 */
	private float distance;

	/**
	 * Clears and refills the existing list rather than replacing it, then redraws; isAZ picks
	 * letter headers (true) or distance bands (false).
	 */
	public void updateList(List<AldanoAzItemBean> list, boolean isAZ) {
		this.list.clear();
		this.list.addAll(list);
		isAZChecked = isAZ;
		this.notifyDataSetChanged();
	}

	public AldanoBzAdapter(AldanoBaseActivity context,
	                      List<AldanoAzItemBean> list, boolean isChecked) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list.addAll(list);
		this.isAZChecked = isChecked;
		aldanoCache = AldanoCache.getInstance(context);
	}

	private class ViewHolder {
		TextView alpha, name, cuisine;
		ImageView icon;
		LinearLayout promotionDescriptionLayout;
		ImageView imageViewNew;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private class SectionViewHolder {
		TextView sectionName;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row looks up its child views once and stores them in a ViewHolder tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.aztivity_az_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.alpha = (TextView) convertView
					.findViewById(R.id.alpha);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.fragment_my_wishlist_restaurant_name);
			viewHolder.cuisine = (TextView) convertView.findViewById(R.id.fragment_my_wishlist_restaurant_cuisine);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.fragment_my_wishlist_image_view);
			viewHolder.promotionDescriptionLayout = (LinearLayout) convertView.findViewById(R.id.fragment_my_wishlist_promotion_description_layout);
			viewHolder.imageViewNew = (ImageView) convertView.findViewById(R.id.fragment_my_wishlist_new_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (null != list && list.size() > position) {
			AldanoAzItemBean item = list.get(position);

			if (!TextUtils.isEmpty(item.getRestaurantName())) {
				viewHolder.name.setText(item.getRestaurantName());
			}
			if (!TextUtils.isEmpty(item.getCuisine())) {
				viewHolder.cuisine.setText(item.getCuisine());
			} else {
				viewHolder.cuisine.setText("");
			}
			// INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not
			// a row is a staff pick.
			if (!TextUtils.isEmpty(item.getStaffpicks())) {
				if ("1".equals(item.getStaffpicks())) {
					viewHolder.imageViewNew.setImageResource(R.drawable.new_icon);
					viewHolder.imageViewNew.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageViewNew.setImageResource(R.drawable.new_icon);
					viewHolder.imageViewNew.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.imageViewNew.setImageResource(R.drawable.new_icon);
				viewHolder.imageViewNew.setVisibility(View.INVISIBLE);
			}
			// Float.parseFloat throws NumberFormatException for text that is not a number, and
			// nothing here catches it.
			if (!TextUtils.isEmpty(item.getDistance())) distance = Float.parseFloat(item.getDistance());

			ImageLoader.with(context).load(item.getLogo_url()).placeholder(R.drawable.grid_placeholder).into(viewHolder.icon);
			if (isShowSection) {
				if (isAZChecked) {
					String name = item.getRestaurantName();
					if (!TextUtils.isEmpty(name)) {
						// get the current section
						String section = name.substring(0, 1);
						// get the previous section
						String previousItemSection = "";
						// For the first row the previous section stays empty, so the header is
						// shown unless the current letter also comes out empty.
						if (position - 1 >= 0) {
							previousItemSection = list.get(position - 1)
									.getRestaurantName();
						}
						// stays null when the section letter cannot be computed
						String sectionAlpha = null;
						// If the conversion throws, the error is only logged and sectionAlpha
						// stays null, so the comparison below usually shows a header.
						try {
							if (aldanoCache.getI18Language().equals("en_US")) {
								sectionAlpha = AldanoUtils.getAlpha(section);
								if (!TextUtils.isEmpty(previousItemSection)) {
									previousItemSection = AldanoUtils
											.getAlpha(previousItemSection.substring(0,
													1));
								}
							} else {
								// Non-English names are first turned into their spelling, and the
								// first character of that spelling is used as the letter.
								sectionAlpha = AldanoUtils.getAlpha(AldanoUtils.chineneToSpell(section).substring(0, 1));
								if (!TextUtils.isEmpty(previousItemSection)) {
									previousItemSection = previousItemSection.substring(0, 1);
									previousItemSection = AldanoUtils.chineneToSpell(previousItemSection).substring(0, 1);
									previousItemSection = AldanoUtils
											.getAlpha(previousItemSection);
								}
							}

						} catch (Exception e) {
							LogUtils.exception(e);
						}
						if (!TextUtils.equals(previousItemSection, sectionAlpha)) {
							viewHolder.alpha.setVisibility(View.VISIBLE);
							viewHolder.alpha.setText(sectionAlpha);
						} else {
							viewHolder.alpha.setVisibility(View.GONE);
						}
					}
				} else {
					// The previous row's preview string is compared with this row's band; the
					// first row gets "1", which matches no band, so it always shows a header.
					String section;
					if (position - 1 >= 0) {
						section = list.get(position - 1).getPreviewString();
						// An empty preview on the row above is treated as the farthest band.
						if (TextUtils.isEmpty(section)){
							section = "> 25 km";
						}
					} else {
						section = "1";
					}
					String currentSection = "< 500m";
					// Bands are upper bounds in km, checked in ascending order; for example, 3.2
					// fails the 0.5 and 1 checks and lands in "< 5 km".
					if (distance <= (float) 0.5) {
						currentSection = "< 500m";
					} else if (distance <= 1) {
						currentSection = "< 1 km";
					} else if (distance <= 5) {
						currentSection = "< 5 km";
					} else if (distance <= 10) {
						currentSection = "< 10 km";
					} else if (distance <= 15) {
						currentSection = "< 15 km";
					} else if (distance <= 20) {
						currentSection = "< 20 km";
					} else if (distance <= 25) {
						currentSection = "< 25 km";
					} else if (distance > 25) {
						currentSection = "> 25 km";
					}
					if (!TextUtils.equals(section, currentSection)) {
						viewHolder.alpha.setVisibility(View.VISIBLE);
						viewHolder.alpha.setText(currentSection);
					} else {
						viewHolder.alpha.setVisibility(View.GONE);
					}
				}
			}
			RealmList<PromotionDescription> promotionDescriptionList = item.getPromotion_description();
			if(promotionDescriptionList!=null && !promotionDescriptionList.isEmpty()){
				viewHolder.promotionDescriptionLayout.setVisibility(View.VISIBLE);
				// Recycled rows still hold the previous item's buttons, so they are removed before
				// new ones are added.
				viewHolder.promotionDescriptionLayout.removeAllViews();
				for(int i=0;i<promotionDescriptionList.size();i++){
					PromotionDescription tempBean = promotionDescriptionList.get(i);
					if (null != tempBean){
						String title = tempBean.getTitle();
						// Null entries and entries with empty titles add no button.
						if (!TextUtils.isEmpty(title)) {
							Button button = (Button) inflater.inflate(R.layout.activity_az_simple_promotion_item, null);
							AldanoUtils.applyFont(context, button, R.font.opensans_semibold);
							button.setSingleLine();
							button.setEllipsize(TextUtils.TruncateAt.END);
							button.setText(title);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// setMargins takes pixels: 3 on top and 10 to the right of each
							// button.
							layoutParams.setMargins(0, 3, 10, 0);
							viewHolder.promotionDescriptionLayout.addView(button, layoutParams);
						}
					}
				}
			} else {
				viewHolder.promotionDescriptionLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
