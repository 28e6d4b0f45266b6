/*
 * Handles the "item_click" call from a Flutter voucher list. The "vendorSearchModel" argument is a
 * map of JSON strings. openVoucherRedeem parses four of them into beans, passes them in a Bundle
 * to the native voucher redeem screen, then tracks the proceed event. sendItemClick tracks the
 * click itself with the whole map. The result callback is not answered.
 */
package flutter.handlers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsTracker;
import app.json.JsonUtils;
import app.util.LogUtils;

import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.VendorsBean;
import com.aldano.component.basiclib.bean.VendorsForFlutter;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.idlefish.flutterboost.FlutterBoost;

import router.Router;
import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

import tracking.TrackingEvents;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherRedeemHandler implements IMethodHandler {
    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.getMethod()) {
            case "item_click":
                // Unchecked cast: the argument is expected to map keys to JSON strings.
                Map<String, String> vendorSearchModel = (Map<String, String>) call.getMethodCall().argument("vendorSearchModel");
                openVoucherRedeem(vendorSearchModel);
                // Runs even when openVoucherRedeem failed and logged, so the click is tracked
                // either way.
                sendItemClick(vendorSearchModel);
                break;
            default:
                break;
        }
    }

    public final void openVoucherRedeem(Map<String, String> vendorSearchModel) {
        // Any failure, such as a null map or JSON that does not parse, is logged below and skips
        // both the screen and the proceed event.
        try {
            String restaurant_info = vendorSearchModel.get("restaurant_info");
            String vendor = vendorSearchModel.get("vendor");
            String variantlist = vendorSearchModel.get("variantlist");
            String vendor_list = vendorSearchModel.get("vendor_list");

            Bundle bundle = new Bundle();
            VendorsBean.SubRestaurantsBean restaurantInfoBean = JsonUtils.fromJson(restaurant_info, VendorsBean.SubRestaurantsBean.class);
            AvaliableVouchersResponseBean.Res vendorBean = JsonUtils.fromJson(vendor, AvaliableVouchersResponseBean.Res.class);
            VendorsForFlutter vendorsForFlutter = JsonUtils.fromJson(vendor_list, VendorsForFlutter.class);
            List<AvaliableVouchersResponseBean.Variant> variantList = JsonUtils.fromJsonList(variantlist, AvaliableVouchersResponseBean.Variant.class);
            bundle.putSerializable("restaurant_info", restaurantInfoBean);
            bundle.putSerializable("vendor", vendorBean);
            bundle.putSerializable("vendor_list", vendorsForFlutter);
            // The list returned by fromJsonList must itself be Serializable for this cast; a
            // ClassCastException is caught like any other failure.
            bundle.putSerializable("variantlist", (Serializable) variantList);
            Router.getInstance().openUri(FlutterBoost.instance().currentActivity(), "DDComp://bradetia/AldanoMyVoucherRedeemActivity", bundle);
            // Tracked only after openUri returned without throwing, and with the raw JSON strings
            // rather than the parsed beans.
            sendVendorVariantInfo(restaurant_info, vendor, variantlist, vendor_list);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void sendVendorVariantInfo(String restaurant_info, String vendor, String variantlist, String vendor_list) {
        Map<String, Object> param = new HashMap<>();
        param.put("restaurant_info", restaurant_info);
        param.put("vendor", vendor);
        param.put("variantlist", variantlist);
        param.put("vendor_list", vendor_list);
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickProceedVoucherRedeemEvent, param);
    }

    public final void sendItemClick(Map<String, String> vendorSearchModel) {
        // A null or empty map sends no click event.
        if (vendorSearchModel == null || vendorSearchModel.isEmpty()) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.putAll(vendorSearchModel);
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickProceedChooseRestaurantBackEvent, param);
    }
}
