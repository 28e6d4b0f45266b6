/*
 * Builds the path-to-activity table for the bradetia host. initMap first lets the superclass
 * initialize, then adds thirty-three entries, each pairing a slash-prefixed simple class name with
 * that class, and getHost returns the fixed string "bradetia". The two methods share only the
 * inherited routeMapper, which this class writes to but never reads. The entries follow no
 * alphabetical or grouped order, so checking whether a class is already registered means scanning
 * the whole method.
 */
package com.luojilab.gen.router;

import com.aldano.bradetia.activity.AldanoAddCreditCardActivity;
import com.aldano.bradetia.activity.AldanoCardDealDetailsActivity;
import com.aldano.bradetia.activity.AldanoFlutterShopFilter;
import com.aldano.bradetia.activity.AldanoFlutterVendorSearchActivity;
import com.aldano.bradetia.activity.AldanoMyVoucherRedeemActivity;
import com.aldano.bradetia.activity.AldanoMyVoucherRedeemResultActivity;
import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.AldanoNewPDPOptionListActivity;
import com.aldano.bradetia.activity.AldanoNewPaymentInfoActivity;
import com.aldano.bradetia.activity.AldanoNewProductDetailActivity;
import com.aldano.bradetia.activity.AldanoNewTermsActivity;
import com.aldano.bradetia.activity.AldanoOrderListActivity;
import com.aldano.bradetia.activity.AldanoPastVouchersActivity;
import com.aldano.bradetia.activity.AldanoProductListActivity;
import com.aldano.bradetia.activity.AldanoSelectPaymentMethodActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionFilterActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionSearchActivity;
import com.aldano.bradetia.activity.AldanoShopProductDetailValueItemSelectorActivity;
import com.aldano.bradetia.activity.AldanoShopProductSpecialDetailActivity;
import com.aldano.bradetia.activity.AldanoShopRedemptionFormActivity;
import com.aldano.bradetia.activity.AldanoShopSpecialDetailVariantActivity;
import com.aldano.bradetia.activity.AldanoShopSpecialProductDetailActivity;
import com.aldano.bradetia.activity.AldanoShoppingBagInputActivity;
import com.aldano.bradetia.activity.AldanoShoppingCartActivity;
import com.aldano.bradetia.activity.DealsMyVoucherActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.activity.DealsVoucherOrderDetailActivity;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.activity.ProductVariantDetailActivity;
import com.aldano.bradetia.activity.ProductVariantsListActivity;
import com.aldano.bradetia.activity.ShopHomeActivity;

import routing.BaseCompRouter;

/**
 * Route table for the "bradetia" host, mapping a path string to an activity class in the bradetia
 * package.
 */
public class BradetiaUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        // Runs the base initialization before any bradetia entry is added, so the superclass's
        // work always precedes these puts.
        super.initMap();
        routeMapper.put("/AldanoFlutterVendorSearchActivity", AldanoFlutterVendorSearchActivity.class);
        routeMapper.put("/AldanoShopSpecialDetailVariantActivity", AldanoShopSpecialDetailVariantActivity.class);
        routeMapper.put("/AldanoShopSpecialProductDetailActivity", AldanoShopSpecialProductDetailActivity.class);
        routeMapper.put("/AldanoNewPDPOptionListActivity", AldanoNewPDPOptionListActivity.class);
        routeMapper.put("/AldanoSelectPaymentMethodActivity", AldanoSelectPaymentMethodActivity.class);
        routeMapper.put("/AldanoShopProductSpecialDetailActivity", AldanoShopProductSpecialDetailActivity.class);
        routeMapper.put("/AldanoShoppingCartActivity", AldanoShoppingCartActivity.class);
        routeMapper.put("/AldanoMyVoucherRedeemResultActivity", AldanoMyVoucherRedeemResultActivity.class);
        routeMapper.put("/AldanoShopCollectionSearchActivity", AldanoShopCollectionSearchActivity.class);
        routeMapper.put("/AldanoNewProductDetailActivity", AldanoNewProductDetailActivity.class);
        routeMapper.put("/AldanoAddCreditCardActivity", AldanoAddCreditCardActivity.class);
        routeMapper.put("/AldanoMyVoucherRedeemActivity", AldanoMyVoucherRedeemActivity.class);
        // ProductVariantsListActivity and ProductVariantDetailActivity, further down, differ in
        // the plural and in List versus Detail, so their keys stay distinct despite the similar
        // names.
        routeMapper.put("/ProductVariantsListActivity", ProductVariantsListActivity.class);
        routeMapper.put("/AldanoPastVouchersActivity", AldanoPastVouchersActivity.class);
        routeMapper.put("/AldanoShopRedemptionFormActivity", AldanoShopRedemptionFormActivity.class);
        // This class lacks the Activity suffix the others carry, and its key follows the class
        // name as it stands, so the path is /AldanoFlutterShopFilter with no suffix.
        routeMapper.put("/AldanoFlutterShopFilter", AldanoFlutterShopFilter.class);
        // ShopHomeActivity has no Aldano prefix, and its key keeps that form rather than adding
        // one.
        routeMapper.put("/ShopHomeActivity", ShopHomeActivity.class);
        routeMapper.put("/AldanoNewMyVoucherActivity", AldanoNewMyVoucherActivity.class);
        // The Deals-prefixed classes, here and at the DealsVoucherOrderDetailActivity and
        // DealsMyVoucherActivity lines, are keyed without an Aldano prefix, matching their class
        // names.
        routeMapper.put("/DealsProductDetailActivity", DealsProductDetailActivity.class);
        routeMapper.put("/AldanoShopProductDetailValueItemSelectorActivity", AldanoShopProductDetailValueItemSelectorActivity.class);
        routeMapper.put("/AldanoProductListActivity", AldanoProductListActivity.class);
        routeMapper.put("/AldanoNewTermsActivity", AldanoNewTermsActivity.class);
        routeMapper.put("/AldanoShoppingBagInputActivity", AldanoShoppingBagInputActivity.class);
        routeMapper.put("/AldanoOrderListActivity", AldanoOrderListActivity.class);
        routeMapper.put("/AldanoMyVouchersActivity", AldanoMyVouchersActivity.class);
        routeMapper.put("/DealsVoucherOrderDetailActivity", DealsVoucherOrderDetailActivity.class);
        routeMapper.put("/AldanoCardDealDetailsActivity", AldanoCardDealDetailsActivity.class);
        routeMapper.put("/DealsMyVoucherActivity", DealsMyVoucherActivity.class);
        routeMapper.put("/AldanoShopCollectionFilterActivity", AldanoShopCollectionFilterActivity.class);
        routeMapper.put("/ProductVariantDetailActivity", ProductVariantDetailActivity.class);
        routeMapper.put("/AldanoShopCollectionActivity", AldanoShopCollectionActivity.class);
        routeMapper.put("/AldanoNewPaymentInfoActivity", AldanoNewPaymentInfoActivity.class);
        // Each new bradetia activity that should be reachable by path needs its own put here, with
        // a key that does not clash with an existing one.
        routeMapper.put("/NewCheckoutActivity", NewCheckoutActivity.class);
    }

    @Override
    public String getHost() {
        // The host string is lowercase and equals the bradetia segment of the
        // com.aldano.bradetia.activity package the activities are imported from.
        return "bradetia";
    }
}
