package order;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.bizreservation.bean.AldanoHomeOrderStatusBean;

/**
 * Shows the latest order status in the home tab's bottom container: the merchant's name and the
 * status message; the bean stays as the container's tag.
 */
public class OrderStatusPopup {
    public static OrderStatusPopup instance;
    public final Context context;

    public OrderStatusPopup(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OrderStatusPopup getInstance(Context context) {
        if (instance == null) {
            instance = new OrderStatusPopup(context);
        }
        return instance;
    }

    public void show(AldanoHomeOrderStatusBean bean, LinearLayout container) {
        if (container == null || bean == null) {
            return;
        }
        container.removeAllViews();
        TextView text = new TextView(container.getContext());
        String merchant = bean.getMerchant() == null ? null : bean.getMerchant().getName();
        text.setText(merchant == null ? bean.getStatus_msg() : merchant + "\n" + bean.getStatus_msg());
        container.addView(text);
        container.setTag(bean);
        container.setVisibility(View.VISIBLE);
    }
}
