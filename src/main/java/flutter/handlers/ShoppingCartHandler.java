/*
 * Answers two Flutter calls from a shopping page. "switch_to_cart" stores the cart JSON the page
 * sends when its status code is "0", then always opens the native shopping cart screen from
 * FlutterBoost's current activity. "change_background" recolors the status bar. Neither branch
 * answers result, and other method names are ignored.
 */
package flutter.handlers;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cache.ShopSettingsCache;
import app.json.JsonUtils;
import app.util.LogUtils;
import app.util.StatusBarUtils;

import com.aldano.gui.bean.response.ShoppingCartDataBean;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.idlefish.flutterboost.FlutterBoost;

import router.Router;
import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartHandler implements IMethodHandler {
    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.getMethod()) {
            case "switch_to_cart":
                String data = (String) call.getMethodCall().argument("data");
                addToCart(data);
                openShoppingCart();
                break;

            case "change_background":
                changeBackgroundColor((String) call.getMethodCall().argument("background_color"));
                break;
        }
    }

    public final void changeBackgroundColor(String colorHex) {
        // colorHex must be a string Color.parseColor accepts, such as "#FF5500"; otherwise
        // Color.parseColor throws IllegalArgumentException.
        StatusBarUtils.setStatusBarColor(FlutterBoost.instance().currentActivity(), Color.parseColor(colorHex), true);
    }

    public final void openShoppingCart() {
        Router.getInstance().openUri(FlutterBoost.instance().currentActivity(), "DDComp://bradetia/AldanoShoppingCartActivity", null);
    }

    public final void addToCart(String data) {
        // Empty, unparseable, status-less or non-"0" responses leave the cached cart unchanged and
        // post no event.
        if (TextUtils.isEmpty(data)) return;
        ShoppingCartDataBean dataBean = null;
        try {
            dataBean = JsonUtils.fromJson(data, ShoppingCartDataBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (dataBean == null) return;
        if (dataBean.getStatus() == null) return;
        if (!"0".equals(dataBean.getStatus().getCode())) return;

        ShopSettingsCache.getInstance().setUserCart(dataBean.getResult());
        // Listeners of "action_add_to_bag" are told only after the cart cache holds the new
        // result.
        EventBus.getDefault().post(new EventBusMessageEvent("action_add_to_bag"));
    }
}
