package recycling;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the pages a pager has let go, by view type, so they can be bound again instead of inflated:
 * the page last shown at a position is preferred, else any scrap page of that type.
 */
public class ViewRecycler {
    private SparseArray<View>[] scrapViews = newScrap(1);

    @SuppressWarnings("unchecked")
    private static SparseArray<View>[] newScrap(int count) {
        SparseArray<View>[] scrap = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            scrap[i] = new SparseArray<>();
        }
        return scrap;
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        scrapViews = newScrap(viewTypeCount);
    }

    public View getScrapView(int position, int viewType) {
        if (viewType < 0 || viewType >= scrapViews.length) {
            return null;
        }
        SparseArray<View> scrap = scrapViews[viewType];
        if (scrap.size() == 0) {
            return null;
        }
        int index = scrap.indexOfKey(position);
        if (index < 0) {
            index = scrap.size() - 1;
        }
        View view = scrap.valueAt(index);
        scrap.removeAt(index);
        return view;
    }

    public void addScrapView(View view, int position, int viewType) {
        if (viewType >= 0 && viewType < scrapViews.length) {
            scrapViews[viewType].put(position, view);
        }
    }

    public void clear() {
        for (SparseArray<View> scrap : scrapViews) {
            scrap.clear();
        }
    }
}
