/*
 * Shows a list of search sort options in a dialog pinned to the bottom of the screen at full
 * width. The constructor only stores the items, the click listener and the cancel flags. The list
 * view and adapter are built in onCreate, and setSortItems pushes new items into that adapter once
 * it exists, so items may be set before or after the dialog is first shown.
 */
package app.search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoNewSortAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.List;

import app.config.R;

public class SortBottomDialog extends Dialog {

    public Context context;
    public CubeRecyclerViewAdapter.OnItemClickListener itemClickListener;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public AldanoNewSortAdapter sortAdapter;
    public List<AldanoSearchResultSortItemBean> sortItems;


    public SortBottomDialog(Context context, List<AldanoSearchResultSortItemBean> sortItems, CubeRecyclerViewAdapter.OnItemClickListener itemClickListener,
                            boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.sortItems = sortItems;
    }

    /**
     * Before onCreate the adapter is null, so the list is only stored here and picked up when the
     * adapter is created; after that, the whole list is redrawn.
     */
    public void setSortItems(List<AldanoSearchResultSortItemBean> sortItems) {
        this.sortItems = sortItems;
        if(sortAdapter != null) {
            sortAdapter.setItems(sortItems);
            sortAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_dialog_bottom_sort_dialog);

        RecyclerView recyclerView = findViewById(R.id.dialog_sort_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        sortAdapter = new AldanoNewSortAdapter(itemClickListener);
        sortAdapter.setItems(sortItems);
        recyclerView.setAdapter(sortAdapter);

        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The window can be null, in which case the default placement and size stay. Otherwise it
        // is anchored to the bottom, spans the screen width and grows to fit its content.
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            // Changes to the attributes object take effect only once they are written back with
            // setAttributes.
            window.setAttributes(layoutParams);
        }
    }
}
