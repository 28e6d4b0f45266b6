/*
 * Fills a ListView of search suggestions, reusing each row's views through a ViewHolder kept in
 * the row's tag. For each row it shows the item's title and, when the item carries a query, bolds
 * and slightly enlarges the first case-insensitive match of that query inside the title. It then
 * picks a grey icon from the item's numeric icon type.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoSearchItemBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索Adapter
 */

public class AldanoSearchAdapter extends BaseAdapter {

	private List<AldanoSearchItemBean> searchList;
	
	private Context context;
	
	public AldanoSearchAdapter(Context context, List<AldanoSearchItemBean> mList) {
        super();
        this.context = context;
        this.searchList = mList;
    }
	
	@Override
	public int getCount() {
		return (searchList == null) ? 0 : searchList.size();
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
        // A new row is inflated only when the list has none to recycle; recycled rows carry their
        // holder in the tag, so findViewById runs once per row view.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_searchlistview_item, null);
            holder.iconView = convertView.findViewById(R.id.search_icon_iv);
            holder.searchTitle = convertView.findViewById(R.id.search_searchTitle_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        AldanoSearchItemBean model = searchList.get(position);
        String searchTitle = model.getSearchTitle();
        if (!TextUtils.isEmpty(searchTitle)) {
        	SpannableString spannableString = new SpannableString(searchTitle);
        	String searchContent = model.getSearchContent();
        	if (!TextUtils.isEmpty(searchContent)) {
        		// Pattern.quote makes the query match literally, so characters such as "." or "("
        		// in user input are not read as regex syntax.
        		Matcher matcher = Pattern.compile(Pattern.quote(searchContent), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(searchTitle);
        		int start = matcher.find() ? matcher.start() : -1;
        		if (start > -1) {
        			StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                    // Example: title "Pizza Place" with query "pla" gives start 6, so "Pla"
                    // (indices 6 to 9) is bolded; the end index uses the query's own length.
                    spannableString.setSpan(boldSpan, start, start + searchContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Draws the matched text at 110% of the row's text size.
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1F);
                    spannableString.setSpan(relativeSizeSpan, start, start + searchContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        		}
        	}
        	holder.searchTitle.setText(spannableString);
        }

        // Types 1 to 4 map to location, voucher, meal and store icons; any other value leaves the
        // icon view as it is.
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

	private final class  ViewHolder {
		ImageView iconView;
		TextView searchTitle;
	}
}
