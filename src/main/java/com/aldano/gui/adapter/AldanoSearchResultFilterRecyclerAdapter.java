/*
 * Drives a filter list for search results in a RecyclerView. Adapter position 0 is a submit row
 * with reset-all and apply buttons, and each later position p shows filterList entry p - 1. A row
 * named "location" gets an eight-step distance seek bar. Other rows with one to five options show
 * them as inline toggle chips, and the remaining rows show a summary text and an arrow. Chip taps
 * flip the option bean's selected flag and rebind every row, row taps open a location or
 * multi-select activity through the fragment, and the submit buttons call back into the fragment,
 * while all seek bar listeners share the one distance field.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoSearchResultFiltersSelectActivity;
import com.aldano.gui.activity.AldanoSearchResultLocationFilterActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.fragment.AldanoSearchResultFilterFragment;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.bizsearch.view.HorizontalFlowLayout;

import java.util.List;

/**
 * Serves as its own chip click listener and as the row click listener handed to each item view
 * holder, so both kinds of tap end up in this class.
 */
public class AldanoSearchResultFilterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener, RecyclerViewItemClickListener {

	/**
	 * View type codes: position 0 uses the submit type and positions 1 to filterList.size() use
	 * the item type, as decided in getItemViewType.
	 */
	private final int VIEWHOLDER_TYPE_ITEM = 1;
	private final int VIEWHOLDER_TYPE_SUBMIT = 2;

	private AldanoSearchResultFilterFragment searchResultFilterFragment;

	private List<AldanoSearchResultFilterBean> filterList;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Distance picked by the most recent onProgressChanged of any row's seek bar, read when a drag
	 * stops. 0 is the value paired with the "all" label. It is a single field for the whole
	 * adapter, not one per row.
	 */
	private int distance;

	/**
	 * Keeps the given list itself, not a copy, so index stamps, distance values and selection
	 * changes made here land in the caller's bean objects. The context comes from the fragment and
	 * is also used by the inner view holders for fonts and colors.
	 */
	public AldanoSearchResultFilterRecyclerAdapter(AldanoSearchResultFilterFragment searchResultFilterFragment,
			List<AldanoSearchResultFilterBean> sortList) {
		this.searchResultFilterFragment = searchResultFilterFragment;
		context = searchResultFilterFragment.getAldanoBaseContext();

		layoutInflater = LayoutInflater.from(context);
		this.filterList = sortList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder contactView = null;

		View view;
		switch (viewType) {
		case VIEWHOLDER_TYPE_ITEM:
			view = layoutInflater.inflate(R.layout.activity_search_result_filter_item, parent, false);
			contactView = new SearchResultFilterItemViewHolder(view, this);
			break;

		case VIEWHOLDER_TYPE_SUBMIT:
			view = layoutInflater.inflate(R.layout.activity_search_result_filter_submit_item, parent, false);
			contactView = new SearchResultFilterSubmitViewHolder(view);
			break;
		}
		return contactView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof SearchResultFilterItemViewHolder) {
			final SearchResultFilterItemViewHolder filterViewHolder = (SearchResultFilterItemViewHolder) holder;

			if (position > 0 && position <= filterList.size()) {
				int listItemPosition = position - 1;
				final AldanoSearchResultFilterBean aldanoSearchResultFilterBean = filterList.get(listItemPosition);
				//设置标记
				aldanoSearchResultFilterBean.setIndex(listItemPosition);

				// The index stamped on the bean just above is what onStopTrackingTouch later uses
				// to write the bean back into filterList. Only a nonempty name updates the section
				// title and the visibility of the distance block.
				String name = aldanoSearchResultFilterBean.getName();
				if (!TextUtils.isEmpty(name)) {
					filterViewHolder.sectionTextView.setText(name);
					if (name.equalsIgnoreCase("location")) {
						filterViewHolder.distanceRadiusRelativeLayout.setVisibility(View.VISIBLE);

						// The bean rides on the seek bar's tag so onStopTrackingTouch can find
						// which bean this bar belongs to.
						filterViewHolder.radiusSeekBar.setTag(aldanoSearchResultFilterBean);
						filterViewHolder.radiusSeekBar.setProgress(0);
						//设置最大值
						filterViewHolder.radiusSeekBar.setMax(7);
						// Turns the stored distance back into a step: 500 through 25000 map to
						// steps 0 through 6, and 0 maps to step 7, the "all" end. For example
						// 10000 gives step 3 and the fourth distance label. A value outside these
						// eight matches no case, so the bar stays at the step 0 set above.
						int filterDistance = aldanoSearchResultFilterBean.getFilterDistance();
						switch (filterDistance) {
						case 500:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance1));
							filterViewHolder.radiusSeekBar.setProgress(0);
							break;

						case 1000:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance2));
							filterViewHolder.radiusSeekBar.setProgress(1);
							break;

						case 5000:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance3));
							filterViewHolder.radiusSeekBar.setProgress(2);
							break;

						case 10000:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance4));
							filterViewHolder.radiusSeekBar.setProgress(3);
							break;

						case 15000:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance5));
							filterViewHolder.radiusSeekBar.setProgress(4);
							break;

						case 20000:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance6));
							filterViewHolder.radiusSeekBar.setProgress(5);
							break;

						case 25000:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance7));
							filterViewHolder.radiusSeekBar.setProgress(6);
							break;

						case 0:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_all));
							filterViewHolder.radiusSeekBar.setProgress(7);
							break;
						}

					}else{
						// Non-location rows hide the distance block, which matters when a recycled
						// holder last showed the location row.
						filterViewHolder.distanceRadiusRelativeLayout.setVisibility(View.GONE);
					}
				}

				/**
				 * 滑动的监听
				 */
				filterViewHolder.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Runs once a drag ends and saves the adapter-wide distance, last set by
						// onProgressChanged, into the bean on the tag. A bar with no bean tag is
						// skipped.
						Object tag = seekBar.getTag();
						if (tag != null) {
							if (tag instanceof AldanoSearchResultFilterBean) {
								AldanoSearchResultFilterBean searchResultFilterBean = (AldanoSearchResultFilterBean) tag;
								searchResultFilterBean.setFilterDistance(distance);

								//设置标记
								int index = searchResultFilterBean.getIndex();
								// Puts the same bean back at the index stamped during binding, so
								// that list slot holds the bean with its new distance.
								filterList.set(index, searchResultFilterBean);
							}
						}
					}

					// Nothing happens when a drag starts; the value is only committed when the
					// drag stops.
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					/**
					 * 进度改变是调用的方法
					 * @param seekBar 当前对象
					 * @param progress 滑动的进度
					 * @param fromUser 进度改变的根源
					 */
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						//计算滑块当前的X偏移
						int val = (seekBar.getWidth() - 2 * seekBar.getThumbOffset()) * progress / seekBar.getMax();
						// Maps the current progress to a horizontal pixel offset for the distance
						// label. With a 700px bar, a 20px thumb offset, progress 3 and max 7, val
						// = (700 - 40) * 3 / 7 = 282 by integer division. The label's X is then
						// the bar's X plus 282 plus 10, so it moves in step with the thumb.
						float xTag = seekBar.getX() + val + seekBar.getThumbOffset() / 2;
						//重新设置X的坐标
						filterViewHolder.distanceTextView.setX(xTag);

						// Maps the step to its label and distance, the reverse of the table used
						// while binding: step 2 shows the third label and sets distance to 5000,
						// and step 7 shows the "all" label and sets 0. fromUser is not checked, so
						// progress set from code also changes distance whenever this listener is
						// attached.
						switch (progress) {
						case 0:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance1));
							distance = 500;
							break;

						case 1:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance2));
							distance = 1000;
							break;

						case 2:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance3));
							distance = 5000;
							break;

						case 3:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance4));
							distance = 10000;
							break;

						case 4:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance5));
							distance = 15000;
							break;

						case 5:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance6));
							distance = 20000;
							break;

						case 6:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_distance7));
							distance = 25000;
							break;

						case 7:
							filterViewHolder.distanceTextView.setText(context
									.getString(R.string.search_result_filter_all));
							distance = 0;
							break;
						}

						// The "all" step shows both the moving label and the radius caption in
						// light grey with the regular font. Any real distance shows them in black
						// semibold.
						if (progress == 7) {
							filterViewHolder.distanceTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoLightGrey));
							AldanoUtils.applyFont(context, filterViewHolder.distanceTextView,
									"OpenSans-Regular.ttf");
							filterViewHolder.distanceRadiusTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoLightGrey));
							AldanoUtils.applyFont(context, filterViewHolder.distanceRadiusTextView,
									"OpenSans-Regular.ttf");
						} else {
							filterViewHolder.distanceTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoBlack));
							AldanoUtils.applyFont(context, filterViewHolder.distanceTextView,
									"OpenSans-Semibold.ttf");
							filterViewHolder.distanceRadiusTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoBlack));
							AldanoUtils.applyFont(context, filterViewHolder.distanceRadiusTextView,
									"OpenSans-Semibold.ttf");
						}

					}
				});

				List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = aldanoSearchResultFilterBean
						.getList();
				// A null option list leaves both the chip layout and the summary as they were.
				if (list != null) {
					/**
					 * 当list的长度 <= 5的时候 显示5个直接挤过来
					 * 当list的长度 > 5 的时候会跳转界面，显示更多的Item(所有的Item)
					 */
					if (list.size() > 0 && list.size() <= 5 && (!name.equalsIgnoreCase("location"))) {
						/**
						 * 当前显示的item的子view
						 */
						filterViewHolder.itemTextView1.setVisibility(View.GONE);
						filterViewHolder.itemTextView2.setVisibility(View.GONE);
						filterViewHolder.itemTextView3.setVisibility(View.GONE);
						filterViewHolder.itemTextView4.setVisibility(View.GONE);
						filterViewHolder.itemTextView5.setVisibility(View.GONE);

						// All five chips were hidden just above, so a recycled row never keeps
						// chips from an earlier group. Each option below turns its chip back on
						// only if its name is nonempty, and each shown option receives the group
						// name as its track name.
						AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean = list
								.get(0);
						aldanoSearchResultFilterItemBean.setTrackName(aldanoSearchResultFilterBean.getName());
						String name1 = aldanoSearchResultFilterItemBean.getName();
						if (!TextUtils.isEmpty(name1)) {
							filterViewHolder.itemTextView1.setText(name1);
							filterViewHolder.itemTextView1.setVisibility(View.VISIBLE);
						}

						// Selected options get yellow text and the selected border, the others the
						// plain text color and border. Tapping the chip flips this through
						// onClick.
						if (aldanoSearchResultFilterItemBean.isSelected()) {
							filterViewHolder.itemTextView1.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoYellow));
							filterViewHolder.itemTextView1.setBackgroundResource(R.drawable.text_view_border_select);
						} else {
							filterViewHolder.itemTextView1.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoTextColor));
							filterViewHolder.itemTextView1.setBackgroundResource(R.drawable.text_view_border);
						}

						// The option bean on the tag is what onClick toggles. The adapter, not the
						// row holder, handles chip taps.
						filterViewHolder.itemTextView1.setTag(aldanoSearchResultFilterItemBean);
						filterViewHolder.itemTextView1.setOnClickListener(this);

						// Chips two to five repeat the first chip's steps, each guarded by the
						// list size, so a list of three fills only the first three chips.
						if (list.size() > 1) {
							AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean1 = list
									.get(1);
							aldanoSearchResultFilterItemBean1.setTrackName(aldanoSearchResultFilterBean.getName());
							String name2 = aldanoSearchResultFilterItemBean1.getName();
							if (!TextUtils.isEmpty(name2)) {
								filterViewHolder.itemTextView2.setText(name2);
								filterViewHolder.itemTextView2.setVisibility(View.VISIBLE);
							}

							if (aldanoSearchResultFilterItemBean1.isSelected()) {
								filterViewHolder.itemTextView2.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoYellow));
								filterViewHolder.itemTextView2.setBackgroundResource(R.drawable.text_view_border_select);
							} else {
								filterViewHolder.itemTextView2.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoTextColor));
								filterViewHolder.itemTextView2.setBackgroundResource(R.drawable.text_view_border);
							}

							filterViewHolder.itemTextView2.setTag(aldanoSearchResultFilterItemBean1);
							filterViewHolder.itemTextView2.setOnClickListener(this);
						}

						if (list.size() > 2) {
							AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean1 = list
									.get(2);
							aldanoSearchResultFilterItemBean1.setTrackName(aldanoSearchResultFilterBean.getName());
							String name3 = aldanoSearchResultFilterItemBean1.getName();
							if (!TextUtils.isEmpty(name3)) {
								filterViewHolder.itemTextView3.setText(name3);
								filterViewHolder.itemTextView3.setVisibility(View.VISIBLE);
							}

							if (aldanoSearchResultFilterItemBean1.isSelected()) {
								filterViewHolder.itemTextView3.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoYellow));
								filterViewHolder.itemTextView3.setBackgroundResource(R.drawable.text_view_border_select);
							} else {
								filterViewHolder.itemTextView3.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoTextColor));
								filterViewHolder.itemTextView3.setBackgroundResource(R.drawable.text_view_border);
							}

							filterViewHolder.itemTextView3.setTag(aldanoSearchResultFilterItemBean1);
							filterViewHolder.itemTextView3.setOnClickListener(this);
						}

						if (list.size() > 3) {
							AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean1 = list
									.get(3);
							aldanoSearchResultFilterItemBean1.setTrackName(aldanoSearchResultFilterBean.getName());
							String name4 = aldanoSearchResultFilterItemBean1.getName();
							if (!TextUtils.isEmpty(name4)) {
								filterViewHolder.itemTextView4.setText(name4);
								filterViewHolder.itemTextView4.setVisibility(View.VISIBLE);
							}

							if (aldanoSearchResultFilterItemBean1.isSelected()) {
								filterViewHolder.itemTextView4.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoYellow));
								filterViewHolder.itemTextView4.setBackgroundResource(R.drawable.text_view_border_select);
							} else {
								filterViewHolder.itemTextView4.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoTextColor));
								filterViewHolder.itemTextView4.setBackgroundResource(R.drawable.text_view_border);
							}

							filterViewHolder.itemTextView4.setTag(aldanoSearchResultFilterItemBean1);
							filterViewHolder.itemTextView4.setOnClickListener(this);
						}

						if (list.size() > 4) {
							AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aldanoSearchResultFilterItemBean1 = list
									.get(4);
							aldanoSearchResultFilterItemBean1.setTrackName(aldanoSearchResultFilterBean.getName());
							String name5 = aldanoSearchResultFilterItemBean1.getName();
							if (!TextUtils.isEmpty(name5)) {
								filterViewHolder.itemTextView5.setText(name5);
								filterViewHolder.itemTextView5.setVisibility(View.VISIBLE);
							}

							if (aldanoSearchResultFilterItemBean1.isSelected()) {
								filterViewHolder.itemTextView5.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoYellow));
								filterViewHolder.itemTextView5.setBackgroundResource(R.drawable.text_view_border_select);
							} else {
								filterViewHolder.itemTextView5.setTextColor(ContextCompat.getColor(context,
										R.color.aldanoTextColor));
								filterViewHolder.itemTextView5.setBackgroundResource(R.drawable.text_view_border);
							}

							filterViewHolder.itemTextView5.setTag(aldanoSearchResultFilterItemBean1);
							filterViewHolder.itemTextView5.setOnClickListener(this);
						}

						// For these small groups the inline chips take the place of the arrow and
						// the summary text.
						filterViewHolder.horizontalFlowLayout.setVisibility(View.VISIBLE);
						filterViewHolder.rightArrowImageView.setVisibility(View.GONE);
						filterViewHolder.selectDetailsTextView.setVisibility(View.GONE);

					} else {
						// Reached for empty lists, lists of more than five options, and the
						// location row. These rows show an arrow and a one-line summary instead of
						// chips.
						filterViewHolder.horizontalFlowLayout.setVisibility(View.GONE);
						filterViewHolder.rightArrowImageView.setVisibility(View.VISIBLE);

						// Collects the names of the selected options, each followed by ", ". With
						// A and B selected the builder holds "A, B, ", and the trailing separator
						// is cut further down.
						StringBuilder builder = new StringBuilder();
						for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : list) {
							if (filterItemBean.isSelected()) {
								String selectedName = filterItemBean.getName();
								builder.append(selectedName);
								builder.append(", ");
							}
						}

						// The flag picks blue bold or middle grey regular text for the summary. A
						// location name, checked next, overrides this with blue bold.
						if(aldanoSearchResultFilterBean.isSelectedOtherItems()){
							filterViewHolder.selectDetailsTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoBlue));
							AldanoUtils.applyFont(context, filterViewHolder.selectDetailsTextView,
									"OpenSans-Bold.ttf");
						}else{
							filterViewHolder.selectDetailsTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoMiddleGray));
							AldanoUtils.applyFont(context, filterViewHolder.selectDetailsTextView,
									"OpenSans-Regular.ttf");
						}

						// A nonempty location name wins over the selected option names. With
						// neither, the summary is cleared so a recycled row does not keep old
						// text.
						String locationName = aldanoSearchResultFilterBean.getLocationName();
						if(!TextUtils.isEmpty(locationName)){
							filterViewHolder.selectDetailsTextView.setText(locationName);
							filterViewHolder.selectDetailsTextView.setTextColor(ContextCompat.getColor(context,
									R.color.aldanoBlue));
							AldanoUtils.applyFont(context, filterViewHolder.selectDetailsTextView,
									"OpenSans-Bold.ttf");
						}else if (builder.length() > 0) {
							// Drops the final ", " added by the loop, so "A, B, " becomes "A, B".
							String selectedString = builder.substring(0, builder.length() - 2);
							filterViewHolder.selectDetailsTextView.setText(selectedString);
						} else {
							filterViewHolder.selectDetailsTextView.setText("");
						}

						filterViewHolder.selectDetailsTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public int getItemViewType(final int position) {
		// Position 0 is the submit row and positions 1 to size are filter rows. getItemCount
		// returns size + 1, so the layout asks for no position above size while the list keeps its
		// length.
		if (position <= filterList.size()) {
			if (position == 0) {
				return VIEWHOLDER_TYPE_SUBMIT;
			} else {
				return VIEWHOLDER_TYPE_ITEM;
			}
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		// One extra slot holds the submit row at position 0. A null list yields no rows at all,
		// not even the submit row.
		return filterList == null ? 0 : filterList.size() + 1;
	}

	@Override
	public void onRecyclerViewItemClickListener(View view, int position) {
		// Handles taps on a whole filter row, using the layout position passed in by the item
		// holder. Position 0 and positions past the list are ignored, and every other position
		// maps to filterList index position - 1.
		if (position > 0) {
			if (filterList.size() >= position) {
				int listItemPosition = position - 1;

				final AldanoSearchResultFilterBean aldanoSearchResultFilterBean = filterList.get(listItemPosition);
				String name = aldanoSearchResultFilterBean.getName();

				// The location row always opens the location screen with request code 1212,
				// passing the bean as an intent extra, whatever its option count.
				if(!TextUtils.isEmpty(name) && name.equalsIgnoreCase("location")){
					Intent intent = new Intent(context,AldanoSearchResultLocationFilterActivity.class);
					intent.putExtra("aldanoSearchResultFilterBean", aldanoSearchResultFilterBean);
					searchResultFilterFragment.startActivityForResult(intent, 1212);
				}else{
					List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = aldanoSearchResultFilterBean
							.getList();
					// Only groups with more than five options open the multi-select screen, using
					// request code 1211. Smaller groups are handled through the inline chips. A
					// null list opens nothing.
					if (list != null && list.size() > 5) {
						Intent intent = new Intent(context, AldanoSearchResultFiltersSelectActivity.class);
						intent.putExtra("aldanoSearchResultFilterBean", aldanoSearchResultFilterBean);
						searchResultFilterFragment.startActivityForResult(intent, 1211);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Chip tap handler: the tag set during binding is an option bean, and its selected flag is
		// flipped in place. notifyDataSetChanged then rebinds every row, so chip colors and
		// summaries show the change.
		Object tag = view.getTag();
		if (tag != null) {
			AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean = (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean) tag;
			if (filterItemBean.isSelected()) {
				filterItemBean.setSelected(false);
			} else {
				filterItemBean.setSelected(true);
			}
			notifyDataSetChanged();
		}
	}


	/**
	 * Holds the views of one filter row. The constructor looks up the views and applies their
	 * fixed fonts once per holder, and taps on the row itself are forwarded to the row listener.
	 */
	private class SearchResultFilterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView sectionTextView;
		TextView selectDetailsTextView;
		HorizontalFlowLayout horizontalFlowLayout;
		TextView itemTextView1;
		TextView itemTextView2;
		TextView itemTextView3;
		TextView itemTextView4;
		TextView itemTextView5;
		ImageView rightArrowImageView;
		RelativeLayout distanceRadiusRelativeLayout;

		TextView distanceRadiusTextView;
		SeekBar radiusSeekBar;
		TextView distanceTextView;

		private RecyclerViewItemClickListener recyclerViewItemClickListener;

		SearchResultFilterItemViewHolder(View itemView, RecyclerViewItemClickListener recyclerViewItemClickListener) {
			super(itemView);
			itemView.setOnClickListener(this);


			this.recyclerViewItemClickListener = recyclerViewItemClickListener;

			sectionTextView = (TextView) itemView.findViewById(R.id.activity_search_result_filter_item_section_textview);
			AldanoUtils.applyFont(context, sectionTextView, "OpenSans-Bold.ttf");

			selectDetailsTextView = (TextView) itemView
					.findViewById(R.id.activity_search_result_filter_item_select_details_textview);

			horizontalFlowLayout = (HorizontalFlowLayout) itemView
					.findViewById(R.id.activity_search_result_filter_item_horizontal_flowlayout);
			itemTextView1 = (TextView) itemView.findViewById(R.id.activity_search_result_filter_item_textview1);
			AldanoUtils.applyFont(context, itemTextView1, "OpenSans-Light.ttf");
			itemTextView2 = (TextView) itemView.findViewById(R.id.activity_search_result_filter_item_textview2);
			AldanoUtils.applyFont(context, itemTextView2, "OpenSans-Light.ttf");
			itemTextView3 = (TextView) itemView.findViewById(R.id.activity_search_result_filter_item_textview3);
			AldanoUtils.applyFont(context, itemTextView3, "OpenSans-Light.ttf");
			itemTextView4 = (TextView) itemView.findViewById(R.id.activity_search_result_filter_item_textview4);
			AldanoUtils.applyFont(context, itemTextView4, "OpenSans-Light.ttf");
			itemTextView5 = (TextView) itemView.findViewById(R.id.activity_search_result_filter_item_textview5);
			AldanoUtils.applyFont(context, itemTextView5, "OpenSans-Light.ttf");

			rightArrowImageView = (ImageView) itemView
					.findViewById(R.id.activity_search_result_filter_item_right_arrow_imageview);

			distanceRadiusRelativeLayout = (RelativeLayout) itemView
					.findViewById(R.id.activity_search_result_filter_item_distance_radius_relativelayout);
			distanceRadiusTextView = (TextView) itemView
					.findViewById(R.id.activity_search_result_filter_item_distance_radius_textview);
			radiusSeekBar = (SeekBar) itemView.findViewById(R.id.activity_search_result_filter_item_distance_radius_seekbar);
			distanceTextView = (TextView) itemView
					.findViewById(R.id.activity_search_result_filter_item_distance_textview);
		}



		@Override
		public void onClick(View v) {
			// The layout position counts the submit row at 0, and the adapter subtracts one from
			// it to get the list index.
			final int layoutPosition = getLayoutPosition();
			if (recyclerViewItemClickListener != null) {
				recyclerViewItemClickListener.onRecyclerViewItemClickListener(v, layoutPosition);
			}
		}
	}

	/**
	 * Holds the reset-all and apply buttons of row 0 and forwards each tap to the fragment, chosen
	 * by the id of the tapped view.
	 */
	private class SearchResultFilterSubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		final TextView itemSubmitResetAll;
		final TextView itemSubmitApply;

		SearchResultFilterSubmitViewHolder(View itemView) {
			super(itemView);

			itemSubmitResetAll = (TextView) itemView
					.findViewById(R.id.activity_search_result_filter_reset_all_textview);
			AldanoUtils.applyFont(context, itemSubmitResetAll, "Montserrat-Regular.ttf");
			itemSubmitResetAll.setOnClickListener(this);

			itemSubmitApply = (TextView) itemView.findViewById(R.id.activity_search_result_filter_apply_textview);
			AldanoUtils.applyFont(context, itemSubmitApply, "Montserrat-Medium.ttf");
			itemSubmitApply.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Only these two views are given this listener in the constructor, so each tap calls
			// exactly one fragment method.
			switch (view.getId()) {
			case R.id.activity_search_result_filter_reset_all_textview:
				searchResultFilterFragment.searchResultFilterResetAllClick();
				break;

			case R.id.activity_search_result_filter_apply_textview:
				searchResultFilterFragment.searchResultFilterApplyClick();
				break;
			}
		}
	}
}
