package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.aldano.component.basiclib.bean.SearchFiltersBean;

import java.util.List;

/**
 * The general party size/date/time page's filter list: one row per filter item, ticked while the
 * item is selected. The list is the page's own, so its edits show on the next notifyDataSetChanged.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final List<SearchFiltersBean.FilterBean.FilterItemBean> items;

    public FilterAdapter(Context context, List<SearchFiltersBean.FilterBean.FilterItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchFiltersBean.FilterBean.FilterItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        SearchFiltersBean.FilterBean.FilterItemBean item = getItem(position);
        row.setText(item.getName());
        row.setChecked(item.isSelected());
        return row;
    }
}
