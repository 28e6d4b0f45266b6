/*
 * Base for offline map pages. Subclasses bind their views, load data, refresh and supply a root
 * layout. The base holds the owning activity given through setActivity and offers dp conversion
 * and a call to show the screen.
 */
package app.map.offline;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

/**
 * MapPageBase
 */
public abstract class MapPageBase {

	public OfflineMapActivity activity = null;

	public final void setActivity(OfflineMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Defaults to available; subclasses may override this.
	 */
	public boolean isAvailable(){
		return true;
	}

	public abstract void bindView(View currentPage);

	public abstract void initData();

	public abstract void refresh();

	public abstract RelativeLayout getRootLayout();

	/**
	 * Converts dp to px with the activity's screen density; without an activity the value is only truncated.
	 */
	public final int dpToPx(float dp) {
		if (null != this.activity) {
			DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
			// Example: 10 dp at densityDpi 480 gives 10 × 3 + 0.5 = 30.5, truncated to 30 px.
			return (int) (dp * (metrics.densityDpi / 160.0F) + 0.5F);
		} else {
			return (int) dp;
		}
	}

	public final void showScreen() {
		// setActivity must be called first, or this throws a NullPointerException.
		this.activity.showScr();
	}

}
