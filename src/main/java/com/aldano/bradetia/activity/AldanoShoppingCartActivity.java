/*
 * Shopping cart screen that loads line items from one of three sources, shows them in a swipeable
 * list, and keeps the totals, count labels and checkout button in step with which items are
 * checked. Logged-in users' carts come from the "commerce_cart_query" request, guests' carts from
 * a local cache, and group-buy carts from an intent extra; all three meet in applyCartItems. Every
 * network reply comes back through onSuccess or onFailure and is routed by request code to a parse
 * method. Checkout runs onCheckoutClick, then submitCart, then parseCartResponse, then
 * launchCheckout. The flags checkoutRequested and isSubmitting decide whether a priced cart only
 * refreshes the screen or goes on to open NewCheckoutActivity. Item and discount flags are the
 * strings "1" and "0", not booleans.
 */
package com.aldano.bradetia.activity;

import com.aldano.bizreservation.activity.LoadTimer;
import app.abtest.RemoteConfigManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.AldanoShoppingCartAdapter;
import com.aldano.bradetia.adapter.DealsRecommendRecyclerAdapter;
import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.gui.bean.response.ShoppingCartDataBean;
import com.aldano.bradetia.bean.ProductRecommendResponse;
import com.aldano.bradetia.fragment.DealsRecommendDialog;
import com.aldano.bradetia.payment_tools.AldanoNETSPaymentProvider;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.IActivityResult;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.ScrollListenerScrollView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonParseException;

import resources.R;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.SpannableBuilder;
import app.util.ToastUtils;

import router.Router;

import tracking.TrackingEvents;

import branch.AnalyticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class is its own listener for view clicks, adapter item clicks, recommendation clicks,
 * network callbacks and dialog results. Each callback below therefore branches on a view id or a
 * request code.
 */
@RouteNode(path = "/AldanoShoppingCartActivity", desc = "新购物车")
public class AldanoShoppingCartActivity extends AldanoBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AldanoHTTPRequestListener, IActivityResult, CubeRecyclerViewAdapter.OnItemClickListener, ScrollListenerScrollView.OnScrollListener {
	private static final String TAG = "AldanoShoppingCartActivity";
	public SwipeRecyclerView cartListView;

	public TextView totalLabelView;

	public TextView totalValueView;

	/**
	 * Shows the local sum of checked items at their regular price, struck through, and only when
	 * it differs from the figure in totalValueView.
	 */
	public TextView originValueView;

	public Button checkoutButton;

	public ImageView emptyImageView;

	public TextView emptyNoticeView;

	public TextView addCardTextView;

	public LinearLayout emptyPaymentView;

	public View confirmLayout;

	public ScrollListenerScrollView scrollView;

	/**
	 * Masking code of the selected discount, or "" after clearDiscountCode. submitCart always
	 * sends it, but it goes to checkout only while hasVoucherCode holds.
	 */
	public String discountCode;

	/**
	 * Written only while empty, by updateDiscountFlag, so it keeps the "1" or "0" decided by the
	 * first cart response for the life of the screen.
	 */
	public String highLightDiscount;

	public TextView titleView;

	/**
	 * Holds the list last loaded from the group-buy extra, a query or a sync. loadLocalCart does
	 * not assign it, and collectProductIds reads this field rather than the adapter's list.
	 */
	public List<LineItems> cartItems;

	/**
	 * Both values come from the launching intent and pass through unchanged to the checkout
	 * intent.
	 */
	public int originSrc;

	public String bookingId;

	/**
	 * onClick sets this false on every click, and only the checkout branch sets it back to true.
	 * While it is true, submitCart adds is_comfirmed=1 and showDiscountMessage offers to continue
	 * to checkout.
	 */
	public boolean checkoutRequested;

	/**
	 * Recomputed from each cart response. It is true when the server returned a discount message,
	 * and while it is true hasVoucherCode reports no usable code.
	 */
	public boolean discountMessageShown;

	/**
	 * Guards against a second checkout submit while one is in flight. launchCheckout starts the
	 * next screen only while this is true, so cart submits made in the background never navigate.
	 */
	public boolean isSubmitting = false;

	public AldanoShoppingCartAdapter cartAdapter;

	public List<AldanoShoppingCartAnalycisBean.DiscountListBean> discountList;

	/**
	 * Token from the latest commerce_Cart reply. syncCart sends it, so it may still be null on a
	 * sync made before any cart has been priced.
	 */
	public String cartToken;

	/**
	 * Variant currency of the first voucher or campaign item. It is prefixed to every displayed
	 * price and passed to normalizeAmount when parsing prices.
	 */
	public String currency = "";

	/**
	 * Inserted between the currency and the amount. setupContent sets it to one space for language
	 * codes starting with "id"; otherwise it stays empty.
	 */
	public String currencySpacer = "";

	/**
	 * Entries of the form "[productId,variantId]" for checked items. It is filled only by the
	 * first trackCheckoutSummary call and sent to checkout with spaces removed.
	 */
	public ArrayList<String> mixpanelVariants = new ArrayList<>();

	/**
	 * Installed only by setupNormalUi; it adds one delete item to the right-hand menu of each row.
	 */
	public SwipeMenuCreator menuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> buildSwipeMenu(swipeLeftMenu,swipeRightMenu,viewType);

	public OnItemMenuClickListener menuItemClickListener = (menuBridge, adapterPosition) -> onSwipeItemClick(menuBridge,adapterPosition);

	/**
	 * Tip bar that scrolls to the recommendations. It is hidden once the recommendation block
	 * comes into view, and each hide also logs an exposure event.
	 */
	public LinearLayout dynamicTipLayout;

	public TextView discountNameView;

	public TextView discountDescriptionView;

	public ImageView discountCheckBox;

	public View discountRecommendLayout;

	public TextView spendMoreView;

	public TextView recommendTitleView;

	public LinearLayout recommendLayout;

	public LinearLayout scrollBody;

	public boolean fromShare;

	public DealsRecommendRecyclerAdapter recommendAdapter;

	public List<AldanoCollectionProduct> recommendProducts;

	/**
	 * Carries the pvid and the ranking fields that the recommendation click and exposure events
	 * attach.
	 */
	public ProductRecommendResponse.Args recommendArgs;

	/**
	 * Built by initiateCheckoutTracking only in non-debug builds. In debug builds it stays null
	 * and the checkout intent gets no appsflyerParameterMapJson extra.
	 */
	public Map<String, Object> appsFlyerParams;

	/**
	 * Set by showCartItems. showRecommendList uses it to choose between the list in the empty view
	 * and the add-ons list.
	 */
	public boolean cartEmpty;

	public String groupBuyFlag;

	public String groupBuyId;

	/**
	 * cartQueried and recommendLoaded must both be true before checkRecommendVisibility posts its
	 * check. cartQueried is set only after a commerce_cart_query reply.
	 */
	public boolean cartQueried;

	public boolean recommendLoaded;

	/**
	 * The first entry of the latest discount list, shown in the discount card; toggleDiscount
	 * flips its is_selected flag.
	 */
	public AldanoShoppingCartAnalycisBean.DiscountListBean selectedDiscount;

	/**
	 * Opens DealsRecommendDialog for one product id. An empty id does nothing, and any exception
	 * from show is logged instead of crashing the screen.
	 */
	public final void showSimilarProducts(String productId) {
		if (TextUtils.isEmpty(productId)) return;
		var fragment = new DealsRecommendDialog();
		Bundle arguments = new Bundle();
		arguments.putString("product_id", productId);
		fragment.setArguments(arguments);
		try {
			fragment.show(getSupportFragmentManager(), "shopping cart");
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}
	}

	/**
	 * productPrices and the four lists below are parallel. sumCheckedPrice clears and refills them
	 * with one entry per checked voucher or campaign item, in list order, and trackCheckoutSummary
	 * reads them through toString.
	 */
	public final ArrayList<String> productPrices;

	public final ArrayList<String> productIds;

	public final ArrayList<String> productTitles;

	public final ArrayList<String> variationIds;

	public final ArrayList<String> vendorNames;

	@Override
	public void onCancel(String reqCode, AldanoNetworkError error) {
		ErrorNotifier.notifyError(this, reqCode, error);
	}

	/**
	 * Results delivered through the dialog interface are handed to this activity's own
	 * onActivityResult.
	 */
	@Override
	public void onDialogActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * Example: discountCode "SAVE5" gives true, but false once a response carried a discount
	 * message or after clearDiscountCode sets the code to "".
	 */
	public final boolean hasVoucherCode() {
		return !TextUtils.isEmpty(discountCode) && !discountMessageShown;
	}

	@Override
	public void onBackPressed() {
		// Plays a slide-to-bottom exit animation after the activity finishes.
		super.onBackPressed();
		this.overridePendingTransition(0, R.anim.activity_top_to_bottom);
	}

	/**
	 * The order matters here. bindViews must run before setupContent, because setupContent writes
	 * to those views and starts loading the cart. The bus is registered last and unregistered in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);

		setContentView(R.layout.bradetia_activity_shope_shoppingcart);

		bindViews();

		setupContent();

		registerEventBus();

		AldanoNETSPaymentProvider.initSdk(this, null);
	}

	public final void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	/**
	 * Static so that other screens can post it. Receivers reload their cart unless they are the
	 * activity in front.
	 */
	public static void postAddToBagEvent() {
		EventBus.getDefault().post(new EventBusMessageEvent("action_add_to_bag"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public static void dismissVoucherError(DialogInterface dialogInterface, int i) {
		DialogUtils.dismissDialog(dialogInterface);
	}

	public static void dismissNotice(DialogInterface dialogInterface, int i) {
		DialogUtils.dismissDialog(dialogInterface);
	}

	/**
	 * Delivered on the main thread, so every branch may touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)

	public void onEventMessage(EventBusMessageEvent event) {
		if ("paysuccessfull".equals(event.getMessageAction())
				|| "gift_card_pay_fail".equalsIgnoreCase(event.getMessageAction())
				|| "action_add_to_bag".equals(event.getMessageAction())) {
			// The screen in front skips the reload, so an instance that posts the add-to-bag event
			// itself does not reload its own edits.
			if(ActivityStack.getInstance().currentActivity() == this) return;
			loadCartData();
		} else if ("gift_card_pay_successful".equalsIgnoreCase(event.getMessageAction())) {
			finish();
		} else if ("login_success".equals(event.getMessageAction())) {
			syncAfterLogin();
		} else if ("discount_code_changed".equals(event.getMessageAction())) {
			clearDiscountSelection();
			submitCart();
		}
	}

	public static void dismissCheckoutError(DialogInterface dialogInterface, int i) {
		DialogUtils.dismissDialog(dialogInterface);
	}

	public static void dismissStripeError(DialogInterface dialogInterface, int i) {
		DialogUtils.dismissDialog(dialogInterface);
	}

	public final boolean hasLocalCartItems() {
		var items = ShopSettingsCache.getInstance().getNoLoginCart();
		return items != null && !items.isEmpty();
	}

	/**
	 * Uploads guest items after login using "add" mode. When the local cart is null or empty,
	 * nothing is sent.
	 */
	public final void syncAfterLogin() {
		if (!hasLocalCartItems()) return;

		syncCart("add");
	}

	public final boolean isGroupBuy() {
		return "1".equalsIgnoreCase(groupBuyFlag);
	}

	/**
	 * Logged-in users get an asynchronous server query whose reply lands in onSuccess. Guests are
	 * loaded synchronously from the local cache.
	 */
	public final void loadCart() {
		if (UserCache.getInstance().isLoggedIn()) {
			queryCart();
		} else {
			loadLocalCart();
		}


	}

	/**
	 * Group-buy carts are parsed from the "group_buy_voucher_info" JSON extra and are neither
	 * cached nor fetched. Other carts go through loadCart.
	 */
	public final void loadCartData() {
		LoadTimer.reset();
		if (isGroupBuy()) {
			cartItems = JsonUtils.parseJsonList
					(getIntent().getStringExtra("group_buy_voucher_info"), LineItems.class);
			applyCartItems(cartItems);
		} else {
			loadCart();
		}
	}

	/**
	 * Reads the launch extras first, because setupNormalUi, setupGroupBuyUi and loadCartData all
	 * depend on groupBuyFlag.
	 */
	public final void setupContent() {
		emptyNoticeView.setText(getString(R.string.shopping_cart_empty_notice));
		addCardTextView.setText(getString(R.string.shopping_cart_empty_click_text));
		emptyImageView.setImageDrawable(ContextCompat.getDrawable
				(getContext(), R.drawable.shop_cart_empty_image));

		Intent intent = getIntent();
		originSrc = intent.getIntExtra("origin_src", 0);
		bookingId = intent.getStringExtra("Booking_ID");
		groupBuyFlag = intent.getStringExtra("is_group_buy");
		groupBuyId = intent.getStringExtra("group_buy_id");
		fromShare = intent.getBooleanExtra("group_buy_from_share", false);

		// The normal UI is always set up first, and group-buy mode then overrides the button text
		// and hides the notice. The swipe menu set by setupNormalUi stays in place.
		setupNormalUi();
		if ("1".equalsIgnoreCase(groupBuyFlag)) {
			setupGroupBuyUi();
		}
		cartListView.setOnItemMenuClickListener(menuItemClickListener);


		cartAdapter = new AldanoShoppingCartAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
		// 设置布局管理器
		cartListView.setLayoutManager(layoutManager);
		cartListView.setAdapter(cartAdapter);
		// Strike-through marks originValueView as the price before discount.
		originValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		loadCartData();

		var spacer = ConfigurationCache.getInstance().getLanguageCode();
		if (spacer != null && spacer.startsWith("id")) {
			currencySpacer = " ";
		}
	}

	/**
	 * Swaps the checkout label for the group-buy wording, hides the first-order notice and reports
	 * a share view for the items known so far.
	 */
	public final void setupGroupBuyUi() {
		checkoutButton.setText(getString(R.string.checkout_with_group_buy_price));
		findViewById(R.id.shopping_cart_first_notice_text).setVisibility(View.GONE);
		trackGroupBuyShare(cartItems);
	}

	public final void setupNormalUi() {
		findViewById(R.id.shopping_cart_first_notice_text).setVisibility(View.VISIBLE);
		cartListView.setSwipeMenuCreator(menuCreator);
		findViewById(R.id.shoping_cart_space_widget).setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.activity_shoppingbag_title));
	}

	/**
	 * Only the first line item is reported. product_variant is a two-element list of its product
	 * id and variant id. An empty list or missing details sends nothing.
	 */
	public final void trackGroupBuyShare(List<LineItems> items) {
		if (items == null || items.size() < 1) return;
		var first = items.get(0);
		if (first == null || first.getDetails() == null) return;

		var map = new HashMap<String, Object>();
		map.put("restaurantuid", first.getDetails().getRestaurant_uid());
		map.put("vendor_code", first.getDetails().getVendor());

		List<String> products = new ArrayList<>(2);
		products.add(first.getDetails().getProduct_id());
		products.add(first.getVariant_id());
		map.put("product_variant", products);

		map.put("product_id", first.getDetails().getProduct_id());
		map.put("from_share", fromShare ? "Yes" : "No");
		AnalyticsTracker.addLocationToMap(map);
		AnalyticsTracker.trackEvent("Group_Buy_View_From_Share", map);
	}

	/**
	 * True when at least one adapter item has whether_checked "1"; a null result from
	 * getCheckedItems counts as no items.
	 */
	public final boolean hasCartItems() {
		var items = getCheckedItems();
		return items != null && !items.isEmpty();
	}

	/**
	 * A negative position changes nothing but still refreshes the screen. Totals are recomputed
	 * locally (null result), and setCheckoutEnabled(false) enables the button only if something is
	 * still checked.
	 */
	public void setItemChecked(int position, String checked) {
		if (position < 0) return;
		var listItems = cartAdapter.getItemList();
		if (listItems.get(position) != null) {
			listItems.get(position).setWhether_checked(checked);

		}
		updateTotalPrice(null);

		updateCountLabels();
		setCheckoutEnabled(false);
	}

	/**
	 * A negative position skips the edit and only refreshes totals, labels and the button;
	 * removeItem relies on this with -2. Any quantity change also checks the item.
	 */
	public void updateQuantity(int position, int count) {
		var listItems = cartAdapter.getItemList();

		if (position >= 0) {
			listItems.get(position).setQuantity(count);
			// 当 quantity 发生变化的时候，也要将 checker 设置为 “1“
			listItems.get(position).setWhether_checked("1");
		}
		updateTotalPrice(null);
		updateCountLabels();
		setCheckoutEnabled(false);
	}

	/**
	 * Sums price × quantity over checked voucher or campaign items that have details. It uses the
	 * regular price even in group-buy mode. Example: checked items at "10.50"×2 and "5"×1 give
	 * 26.0. Each price string goes through normalizeAmount with the current currency before
	 * parsing.
	 */
	public final float sumSelectedPrice() {
		float price = 0f;
		var items = cartAdapter.getItemList();

		if (items == null || items.isEmpty()) return price;

		for (var item : items) {
			if (!"1".equals(item.getWhether_checked()) || item.getDetails() == null) continue;
			if (AldanoCommonUtils.isVoucherOrCampaign
					(item.getDetails().getProduct_type())) {
				String priceStr = item.getDetails().getPrice();
				int quantity = item.getQuantity();
				float unitPrice = NumberUtils.parseFloat(NumberUtils.normalizeAmount(priceStr, currency));
				price += unitPrice * quantity;
			}
		}
		return price;
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cleared before branching so that only the checkout branch leaves a checkout request
		// pending.
		checkoutRequested = false;
		if (id == R.id.variantlist_redeem) {
			onCheckoutClick();
		} else if (id == R.id.app_bar_simple_navigation_imageview) {
			onBackPressed();
		} else if (id == R.id.payment_info_add_card_text) {
			AldanoNotificationModel.dispatchIndex(this, "40");
		} else if (id == R.id.select_discount_code_check_box) {
			toggleDiscount();
		} else if (id == R.id.shopping_cart_dynamic_tip_layout) {
			onDynamicTipClicked();
		}
	}

	/**
	 * Flips the first discount between selected and not selected, then resubmits so that the
	 * server reprices with or without the code. Analytics are sent only when a discount is
	 * selected.
	 */
	public final void toggleDiscount() {
		if (selectedDiscount == null) return;

		if ("1".equals(selectedDiscount.getIs_selected())) {
			clearDiscountSelection();
		} else {
			selectDiscount();
			trackVoucherSelected(selectedDiscount);
		}
		submitCart();
	}

	/**
	 * selectedDiscount may still be null, for example on a discount_code_changed event before any
	 * discount card has loaded.
	 */
	public final void clearDiscountSelection() {
		if (selectedDiscount != null) selectedDiscount.setIs_selected("0");
		clearDiscountCode();
		setDiscountChecked(false);
	}

	/**
	 * selectedDiscount must be non-null; toggleDiscount checks this before calling. The masking
	 * code becomes the discount code that submitCart sends.
	 */
	public final void selectDiscount(){
		selectedDiscount.setIs_selected("1");
		setDiscountCode(selectedDiscount);
		setDiscountChecked(true);
	}

	/**
	 * Scrolls to the top edge of the recommendation block, hides the tip if it is showing, and
	 * logs an add-ons click event.
	 */
	public final void onDynamicTipClicked() {
		scrollView.smoothScrollTo(0, recommendLayout.getTop());
		if (dynamicTipLayout != null && dynamicTipLayout.getVisibility() == View.VISIBLE) {
			dynamicTipLayout.setVisibility(View.GONE);
		}
		trackPageView();
	}

	/**
	 * Stores an edited cart: a logged-in user gets a server "update" sync, a guest gets the local
	 * cache written. Group-buy carts are stored nowhere.
	 */
	public void scheduleCartSync() {
		var list = cartAdapter.getItemList();
		if (!"1".equalsIgnoreCase(groupBuyFlag)) {
			if (UserCache.getInstance().isLoggedIn()) {
				syncCart("update");
			} else {
				ShopSettingsCache.getInstance().setNoLoginCart(list);
			}
		}
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler.postDelayed(()-> postAddToBagEvent(),1000);
		scheduleSubmit(true);
	}

	/**
	 * With delay, every pending callback and message on uiHandler is removed, not only earlier
	 * submits, and submitCart is posted 2 s later. A burst of edits therefore sends one request 2
	 * s after the last edit.
	 */
	public final void scheduleSubmit(boolean delay) {
		if (delay) {
			uiHandler.removeCallbacksAndMessages(null);
			// 添加 2s 延迟
			uiHandler.postDelayed(() -> submitCart(), 2000);
		} else {
			submitCart();
		}
	}

	/**
	 * Out-of-range positions and items without details send nothing. For "Removed from Cart" the
	 * Quantity key is left out.
	 */
	public void trackItemEvent(int removedAt, String eventName) {
		var listItems = cartAdapter.getItemList();
		if (removedAt < 0 || removedAt >= listItems.size()) return;

		var currency = CityCache.getInstance().getCurrentCity().getShop_currency();
		var item = listItems.get(removedAt);

		if (item == null || item.getDetails() == null) return;

		LineItems.DetailsBean details = item.getDetails();

		Map<String, Object> event = new HashMap<>();
		event.put("af_currency", currency);
		event.put("Image URL", details.getProduct_image());
		event.put("Product ID", details.getProduct_id());
		event.put("ProductType", details.getProduct_type());
		event.put("Product Price", details.getPrice());
		if (!"Removed from Cart".equals(eventName)) {
			event.put("Quantity", details.getPrice());
		}
		event.put("Product Title", details.getProduct_title());
		event.put("Vendor name", details.getRestaurant_name());
		event.put("Source", "Shopify");
		event.put("Variation ID", item.getVariant_id());
		event.put("Variation Title", details.getVariant_title());
		AnalyticsTracker.trackMoEngageEvent(eventName, event);
	}

	/**
	 * Builds the initiated-checkout payload from every item, checked or not. The sets' toString
	 * output has its brackets cut off, so {"p1","p2"} becomes "p1, p2" in HashSet order, and an
	 * empty set becomes "". If the sum is 0 or less, an empty map is returned instead.
	 */
	public final Map<String, Object> buildAnalyticsParams() {
		Map<String, Object> params = new HashMap<>();
		if (cartAdapter == null) return params;
		var items = cartAdapter.getItemList();
		if (items == null || items.isEmpty()) {
			return params;
		}

		float[] price = {0.0f};
		Set<String> productIds = new HashSet<>();
		Set<String> currencies = new HashSet<>();

		price[0] = sumPricesAndCollect(items, productIds, currencies);
		String productIdStr = productIds.toString();
		String currency = currencies.toString();

		params.put("af_content_type", "product_group");
		if (productIdStr.length() > 1) {
			params.put("af_content_id", productIdStr.substring(
					1, productIdStr.length() - 1));
		}

		if (currency.length() > 1) {
			params.put("af_currency", currency.substring(1, currency.length() - 1));
		}

		params.put("af_content_source", "commerce");
		if (price[0] > 0.0f) {
			params.put("af_revenue", price[0]);
			params.put("af_price", price[0]);
		} else {
			params = new HashMap<>();
		}
		return params;
	}

	/**
	 * Skips aldano_dollars items and any quantity of 0 or less. A price that fails to parse is
	 * logged and adds nothing.
	 */
	public final float sumPricesAndCollect(List<LineItems> lineItems,
	                                  Set<String> productIds, Set<String> currencies) {
		// Counts every item, checked or not, and expects every item to have details. The currency
		// set gets the current city's shop currency, so it holds at most that one value.
		float total = 0.0f;
		for (LineItems item : lineItems) {
			String productType = item.getDetails().getProduct_type();
			int quantity = item.getQuantity();
			if (TextUtils.isEmpty(productType) || productType.equalsIgnoreCase("aldano_dollars") || quantity <= 0) {
				continue;
			}

			String productId = item.getDetails().getProduct_id();
			if (!TextUtils.isEmpty(productId)) {
				productIds.add(productId);
			}

			String shopCurrency = getCityCache().getCurrentCity().getShop_currency();
			if (!TextUtils.isEmpty(shopCurrency)) {
				currencies.add(shopCurrency);
			}

			String priceStr = item.getDetails().getPrice();
			if (!TextUtils.isEmpty(priceStr)) {
				try {
					float unitPrice = NumberUtils.parseFloat(NumberUtils.normalizeAmount(priceStr, currency));
					total += unitPrice * quantity;
				} catch (Exception e) {
					LogUtils.logError(priceStr, e);
				}
			}
		}
		return total;
	}

	/**
	 * Guest cart load, timed by LoadTimer; applyCartItems runs inside the traced section.
	 */
	public final void loadLocalCart() {
		var items = ShopSettingsCache.getInstance().getNoLoginCart();
		LoadTimer.beginTrace();
		LoadTimer.beginSection();
		applyCartItems(items);
		LoadTimer.endSection();
		LoadTimer.endTrace();
	}

	/**
	 * Guests return at once. The reply goes to onSuccess under "commerce_cart_query", which also
	 * prices the cart by calling submitCart.
	 */
	public final void queryCart() {
		if (!UserCache.getInstance().isLoggedIn()) return;
		LoadingDialogs.showDefaultLoading(currentActivity);
		HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
		ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_cart_query", params, this);
	}

	/**
	 * When mode is "add" and there are local items, those items are uploaded. The local cart is
	 * emptied only once the sync succeeds.
	 */
	public final void syncCart(final String mode) {
		if (!UserCache.getInstance().isLoggedIn()) return;
		LoadingDialogs.showDefaultLoading(currentActivity);
		HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
		List<LineItems> items;

		// "add" with guest items uploads the guest cart so it merges on login. Other modes send
		// the adapter's current list.
		if ("add".equals(mode) && hasLocalCartItems()) {
			items = ShopSettingsCache.getInstance().getNoLoginCart();
		} else {
			items = cartAdapter.getItemList();
		}

		params.put("cart_token", cartToken);
		params.put("act", mode);
		params.put("line_items", JsonUtils.toJson(items));

		ApiRequestHelper.getInstance().postRequest(currentActivity,
				"commerce_cart_sync", params, this);
	}

	/**
	 * Saves the list to the user cache or the guest cache, except for group buys. Then the adapter
	 * list is replaced before the currency, totals, labels and button are derived from it, so the
	 * order matters.
	 */
	public final void applyCartItems(List<LineItems> items) {
		if (!isGroupBuy()) {
			if (UserCache.getInstance().isLoggedIn()) {
				ShopSettingsCache.getInstance().setUserCart(items);
			} else {
				ShopSettingsCache.getInstance().setNoLoginCart(items);
			}
		}
		showCartItems(items);
		setCurrencyFromItems();
		updateTotalPriceDefault();
		updateCountLabels();
		if ("1".equalsIgnoreCase(groupBuyFlag)) {
			trackGroupBuyShare(items);
		}
		setCheckoutEnabled(false);
	}

	/**
	 * Null or empty input shows the empty state with an empty adapter list. setEmptyState also
	 * asks for voucher recommendations, so each load refetches them.
	 */
	public final void showCartItems(List<LineItems> items) {
		if (items == null || items.isEmpty()) {
			cartEmpty = true;
			setEmptyState(true);
			cartAdapter.replaceItems(new ArrayList<>());
		} else {
			cartEmpty = false;
			setEmptyState(false);
			cartAdapter.replaceItems(items);
		}
		cartAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes the variant currency of the first voucher or campaign item and stops there. If there
	 * is none, the previous currency stays. Every item needs details, since they are read without
	 * a null check.
	 */
	public final void setCurrencyFromItems() {
		var items = cartAdapter.getItemList();
		if (items == null || items.isEmpty()) return;
		for (var item : items) {
			if (!AldanoCommonUtils.isVoucherOrCampaign(item.getDetails().getProduct_type()))
				continue;
			currency = item.getDetails().getVariant_currency();
			break;
		}
	}

	public final void updateTotalPriceDefault() {
		updateTotalPrice(null);
	}

	/**
	 * A null result makes the total the local sum of checked items, at group-buy prices when they
	 * apply. A result makes it the server's payment_due, or "0" when that is missing. Example:
	 * payment_due "80" with checked items worth 100 shows 80 and a struck-through 100; when the
	 * two are equal, the struck-through text is cleared.
	 */
	public void updateTotalPrice(AldanoShoppingCartAnalycisBean.Result result) {
		float checked = 0.0f;
		float total = 0.0f;
		if (result == null) {
			total = sumCheckedPrice();
		} else {
			total = NumberUtils.parseFloat(AppUtils.orDefault(result.getPayment_due(), "0"));
		}

		checked = sumSelectedPrice();

		String valueStr;

		updateCountLabels();
		try {
			valueStr = NumberUtils.valueToString(total);
			valueStr = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, currency, valueStr);
			totalValueView.setText(String.format("%s%s%s", currency, currencySpacer, valueStr));

			if (total == checked) {
				originValueView.setText(null);
			} else {
				valueStr = NumberUtils.valueToString(checked);
				valueStr = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, currency, valueStr);
				originValueView.setText(String.format("%s%s%s", currency, currencySpacer, valueStr));
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, e);
		}

	}

	/**
	 * Besides returning the sum, this refills the five parallel product lists. Only checked
	 * voucher or campaign items count, each priced through getItemPrice.
	 */
	public final float sumCheckedPrice() {
		float price = 0f;

		productPrices.clear();
		productIds.clear();
		productTitles.clear();
		variationIds.clear();
		vendorNames.clear();

		var items = cartAdapter.getItemList();

		if (items == null || items.isEmpty()) return price;

		for (var item : items) {
			if (!"1".equals(item.getWhether_checked()) || !AldanoCommonUtils.isVoucherOrCampaign
					(item.getDetails().getProduct_type())) continue;
			String priceStr = getItemPrice(item);

			int quantity = item.getQuantity();
			float unitPrice = NumberUtils.parseFloat
					(NumberUtils.normalizeAmount(priceStr, currency));

			price += unitPrice * quantity;

			productPrices.add( priceStr );
			productIds.add(item.getDetails().getProduct_id());
			productTitles.add(item.getDetails().getProduct_title());
			variationIds.add(item.getVariant_id());
			vendorNames.add(item.getDetails().getRestaurant_name());
		}
		return price;
	}

	/**
	 * Group-buy mode uses the group-buy price when details exist. Otherwise the regular price is
	 * used, and details must then be non-null.
	 */
	public final String getItemPrice(LineItems item) {
		if ("1".equals(groupBuyFlag) && item.getDetails() != null) {
			return item.getDetails().getGroup_buy_price();
		}
		return item.getDetails().getPrice();
	}

	/**
	 * Colours the total label with the second colour whenever a discount code is set.
	 */
	public final void updateTotalLabelColor() {
		if (TextUtils.isEmpty(discountCode)) {
			totalLabelView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoNightBlue));
		} else {
			totalLabelView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldano_3aa165));
		}
	}

	/**
	 * Shows the summed quantity, not the number of rows. Checked items with quantities 2 and 1
	 * give "(3)", and 0 shows the plain titles.
	 */
	public final void updateCountLabels() {
		int n = countCheckedQuantity();
		if (n == 0) {
			titleView.setText(R.string.activity_shoppingbag_title);
			totalLabelView.setText(R.string.total);
		} else {
			titleView.setText(String.format("%s (%d)", getString(R.string.activity_shoppingbag_title), n));
			totalLabelView.setText(String.format("%s (%d)", getString(R.string.total), n));
		}
		updateTotalLabelColor();
	}

	public final int countCheckedQuantity() {
		var items = cartAdapter.getItemList();
		int count = 0;
		if (items == null || items.isEmpty()) return count;
		for (var item : items) {
			if (!"1".equals(item.getWhether_checked()) || item.getDetails() == null || !AldanoCommonUtils.isVoucherOrCampaign
					(item.getDetails().getProduct_type())) continue;
			count += item.getQuantity();
		}
		return count;
	}

	/**
	 * true forces the button off. false enables it exactly when at least one item is checked; for
	 * example, one checked item enables it.
	 */
	public final void setCheckoutEnabled(boolean always) {
		if (always || !hasCartItems()) {
			checkoutButton.setEnabled(false);
		} else {
			checkoutButton.setEnabled(true);
		}
	}

	/**
	 * Switches between the empty view and the confirm layout, and renames the recommendation
	 * heading. Each call sends a new voucher recommendation request.
	 */
	public final void setEmptyState(boolean empty) {
		if (empty) {
			emptyPaymentView.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			dynamicTipLayout.setVisibility(View.GONE);
			recommendTitleView.setText(getString(R.string.shopping_cart_recommend_title));
		} else {
			emptyPaymentView.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			recommendTitleView.setText(R.string.bradetia_add_ons);
		}
		requestVoucherRecommendation();
	}

	/**
	 * Out-of-range indexes are ignored. The index is captured now and used when the positive
	 * button is pressed.
	 */
	public void confirmRemoveItem(int index) {
		var items = cartAdapter.getItemList();
		if (index < 0 || index >= items.size()) return;
		showConfirm(getString(R.string.activity_shoppingbag_delitem_dialog_title),
				getString(R.string.activity_shoppingbag_delitem_dialog_content),
				getString(R.string.activity_diner_details_positive_button_title),
				getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
				(dialogInterface, i) -> {
					removeItem(index);
					DialogUtils.dismissDialog(dialogInterface);
				},
				(dialogInterface, i) -> dismissNotice(dialogInterface, i)
		);
	}

	/**
	 * Analytics errors are caught so that removal still goes ahead. The item is removed from the
	 * adapter's own list, then the screen is refreshed, the empty state updated and the edit
	 * stored.
	 */
	public final void removeItem(int index) {
		var items = cartAdapter.getItemList();
		if (index >= 0 && index < items.size()) {
			try {
				trackDeleteItem(items.get(index));
				trackItemEvent(index, "Removed from Cart");
			} catch (Exception e) {
				LogUtils.logErrorMessage(e);
			}

			items.remove(index);
			// a negative position only refreshes totals, labels and the checkout button
			updateQuantity(-2, 0);
			cartAdapter.notifyDataSetChanged();
			setEmptyState(items.isEmpty());
			scheduleCartSync();
		}
	}


	/**
	 * Each value is a one-element list turned into text with spaces removed, e.g. "[v1]", and
	 * quantity_total is fixed at "1".
	 */
	public final void trackDeleteItem(LineItems item) {
		List<String> vendors = new ArrayList<>(1);
		List<String> restaurants = new ArrayList<>(1);
		List<String> variants = new ArrayList<>(1);

		vendors.add(item.getDetails().getVendor());
		restaurants.add(item.getDetails().getRestaurant_uid());
		variants.add(item.getVariant_id());

		Map<String, Object> params = new HashMap<>();
		params.put("quantity_total", "1");
		params.put("vendor_code", vendors.toString().replace(" ", ""));
		params.put("restaurantuid", restaurants.toString().replace(" ", ""));
		params.put("variant_id", variants.toString().replace(" ", ""));
		AnalyticsTracker.trackEvent("Checkout_Page_Delete_Items", params);
	}

	/**
	 * Runs only on the first call for this screen instance. One params map feeds three events and
	 * is changed between them. Check_Out gets product_variant. Shopping_Cart gets the vendor,
	 * restaurant, variant and per-item quantity lists instead. Checkout_Summary_Page adds the
	 * email when the user is logged in.
	 */
	public final void trackCheckoutSummary(AldanoShoppingCartAnalycisBean bean) {
		if (!firstCheckoutTrack) return;
		firstCheckoutTrack = false;

		Map<String, Object> params = new HashMap<>();


		var items = cartAdapter.getItemList();
		mixpanelVariants.clear();
		ArrayList<String> vendors = new ArrayList<>();
		ArrayList<String> restaurants = new ArrayList<>();
		ArrayList<String> variants = new ArrayList<>();
		ArrayList<String> qualities = new ArrayList<>();
		int qualitiesTotal = 0;


		for (var item : items) {
			// Every checked item counts here, whatever its type, while sumCheckedPrice counts only
			// voucher or campaign items.
			if (!"1".equals(item.getWhether_checked())) continue;
			mixpanelVariants.add(String.format("[%s,%s]",
					item.getDetails().getProduct_id(), item.getVariant_id()));
			vendors.add(item.getDetails().getVendor());
			restaurants.add(item.getDetails().getRestaurant_uid());
			variants.add(item.getVariant_id());
			qualities.add(NumberUtils.valueToString(item.getQuantity()));
			qualitiesTotal += item.getQuantity();
		}

		if (bean != null && bean.getResult() != null) {
			var result = bean.getResult();
			params.put("payable_amount",
					currency + result.getPayment_due());
		}
		// Calling this also refills the parallel lists just before the moengage map reads them.
		// order_value is built by string concatenation, so "$" with 26.0 gives "$26.0".
		var orderValue = sumCheckedPrice();
		params.put("order_value",
				currency + orderValue);
		params.put("quantity", NumberUtils.valueToString(qualitiesTotal));

		Map<String, Object> moengage = new HashMap<>();
		moengage.put("Product quantity", qualitiesTotal);
		moengage.put("currency", currency);
		moengage.put("Total Price", orderValue);
		moengage.put("Product Price", productPrices.toString());
		moengage.put("Product ID", productIds.toString());
		moengage.put("Product Title", productTitles.toString());
		moengage.put("Variation ID", variationIds.toString());
		moengage.put("Vendor name", vendorNames.toString());
		moengage.put("Source", "Shopify");

		params.put("product_variant", mixpanelVariants.toString().replace(" ", ""));

		AnalyticsTracker.trackEvent("Check_Out", params);

		params.remove("product_variant");
		params.put("vendor_code", vendors.toString().replace(" ", ""));
		params.put("restaurantuid", restaurants.toString().replace(" ", ""));
		params.put("variant_id", variants.toString().replace(" ", ""));
		params.put("quantity", qualities.toString().replace(" ", ""));
		params.put("quantity_total",  NumberUtils.valueToString(qualitiesTotal));

		AnalyticsTracker.trackEvent("Shopping_Cart", params);
		AnalyticsTracker.trackMoEngageEvent("Checkout Started", moengage);
		AnalyticsReporter.getInstance().trackEvent("Checkout Started", moengage);

		if (getUserCache().isLoggedIn()) {
			params.put("email", getUserCache().getEmail());
		}
		AnalyticsTracker.trackEvent("Checkout_Summary_Page", params);
	}


	/**
	 * Returns false only for status "0" with a result. Codes 101 and 508 show their own dialogs.
	 * Every other outcome, including a missing response or status, resets isSubmitting and the
	 * button.
	 */
	public final boolean handleCartStatus(AldanoShoppingCartAnalycisBean bean) {
		if (bean == null || bean.getStatus() == null) {
			isSubmitting = false;
			checkoutButton.setEnabled(true);
			return true;
		}

		AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();
		// Code 101 shows the server's own title and message, while 508 shows fixed local error
		// strings.
		if (TextUtils.equals(status.getCode(), "101")) {
			showConfirm(status.getTitle(), status.getMsg(), getString(R.string.activity_checkout_okay)
					, null, (dialogInterface, i) -> dismissCheckoutError(dialogInterface, i), null);
			isSubmitting = false;
			checkoutButton.setEnabled(true);
			return true;
		}

		if (TextUtils.equals(status.getCode(), "508")) {
			showConfirm(getString(R.string.error), getString(R.string.stripe_pay_error)
					, getString(R.string.activity_checkout_okay), null
					, (dialogInterface, i) -> dismissStripeError(dialogInterface, i), null);
			isSubmitting = false;
			checkoutButton.setEnabled(true);
			return true;
		}

		// Only here does parseCartResponse go on, and isSubmitting is left as it was so that
		// launchCheckout can act on it.
		if (bean.getResult() != null && "0".equalsIgnoreCase(status.getCode())) {
			return false;
		}

		isSubmitting = false;
		checkoutButton.setEnabled(true);
		return true;
	}

	/**
	 * Line-item and cd-line-item errors are merged so that one pass applies both.
	 */
	public final boolean mergeVariantErrors(AldanoShoppingCartAnalycisBean.Result result) {
		List<AldanoShoppingCartAnalycisBean.VariantError> errors = new ArrayList<>();
		if (result.getLine_items() != null) errors.addAll(result.getLine_items());
		if (result.getCd_line_items() != null) errors.addAll(result.getCd_line_items());
		return applyVariantErrors(errors);
	}

	/**
	 * Each error's error, quantity, remaining quantity and status are copied onto every item with
	 * the same variant id. The result is true if any error text is non-empty, even when no item
	 * matched. If either list is empty, it returns false without refreshing.
	 */
	public final boolean applyVariantErrors(List<AldanoShoppingCartAnalycisBean.VariantError> errors) {
		var items = cartAdapter.getItemList();
		boolean hasError = false;
		if (errors.isEmpty() || items.isEmpty()) return hasError;
		for (var error : errors) {
			for (var item : items) {
				if (item.getVariant_id().equals(error.getVariant_id())) {
					item.setError(error.getError());
					item.setQuantity(error.getQuantity());
					item.setRemaining_quantity(error.getRemaining_quantity());
					item.setStatus(error.getStatus());
				}
			}
			if (!TextUtils.isEmpty(error.getError())) hasError = true;
		}
		cartAdapter.notifyDataSetChanged();
		return hasError;
	}

	public final boolean hasDiscountMessage(AldanoShoppingCartAnalycisBean.Result result) {
		return !TextUtils.isEmpty(result.getDiscount_msg());
	}

	/**
	 * Does nothing unless a checkout submit is in progress. It returns true only when the token is
	 * missing, after showing a toast and clearing isSubmitting. rawCart is the commerce_Cart
	 * response body and is passed on as the "cart" extra.
	 */
	public final boolean launchCheckout(String rawCart, AldanoShoppingCartAnalycisBean.Result result) {
		if (isSubmitting) {
			if (TextUtils.isEmpty(result.getCart_token())) {
				ToastUtils.showShortToast("Something error,Please checkout again.");
				isSubmitting = false;
				return true;
			}

			var i = new Intent(currentActivity, NewCheckoutActivity.class);

			if (appsFlyerParams != null)
				i.putExtra("appsflyerParameterMapJson", JsonUtils.toJson(appsFlyerParams));
			i.putExtra("mixpanelProductVariant", mixpanelVariants.toString().replace(" ", ""));
			i.putExtra("cart", rawCart);
			i.putExtra("discount", hasVoucherCode() ? discountCode : null);

			i.putExtra("origin_src", originSrc);
			i.putExtra("Booking_ID", bookingId);
			if ("1".equals(groupBuyFlag)) {
				i.putExtra("is_group_buy", "1");
				i.putExtra("group_buy_id", groupBuyId);
			}

			i.putExtra("shopping_cart_products", JsonUtils.toJson(getCheckedItems()));
			i.putExtra("source", "shopping_cart");

			i.putExtra("has_high_light_discount", highLightDiscount);
			if (discountList != null) i.putExtra("discount_code_list", JsonUtils.toJson(discountList));

			startActivity(i);
		}
		return false;
	}

	/**
	 * Sends the checked items and the current discount code for server pricing. is_comfirmed is
	 * added only for a checkout tap. The highlight fields are sent only after a response has set
	 * highLightDiscount. The loading dialog is dismissed in onSuccess or onFailure.
	 */
	public final void submitCart() {
		var rawCart = AldanoCommonUtils.buildCartParamJson(getCheckedItems(), discountCode);

		HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
		params.put("cart_details", rawCart);
		params.put("new_ui", "1");
		params.put("verify_payment", "0");
		if (checkoutRequested) {
			params.put("is_comfirmed", "1");
		}
		if ("1".equals(groupBuyFlag)) {
			params.put("is_group_buy", "1");
			params.put("group_buy_id", groupBuyId);
		}
		params.put("purchase_flow", "shopping_cart");

		if (!TextUtils.isEmpty(highLightDiscount)) {
			params.put("has_high_light_discount", highLightDiscount);
			if (discountList != null) {
				params.put("discount_code_list", JsonUtils.toJson(discountList));
			}
		}
		LoadingDialogs.showDefaultLoading(currentActivity);
		ApiRequestHelper.getInstance().postRequest(currentActivity,
				"commerce_Cart", params, this);
	}

	/**
	 * Guests are routed to login. For users, isSubmitting blocks repeat taps until the reply
	 * resets it, and the button is disabled right after the request is sent.
	 */
	public final void onCheckoutClick() {
		if (!getUserCache().isLoggedIn()) {
			Router.getInstance().openUri(this,
					"DDComp://bizlogin/AldanoLoginActivity", null);
		} else {
			checkoutRequested = true;
			if (!isSubmitting) {
				isSubmitting = true;
				submitCart();
				checkoutButton.setEnabled(false);
				initiateCheckoutTracking();
			}
		}
	}

	public final void initiateCheckoutTracking() {
		// Debug builds skip this event, which leaves appsFlyerParams null.
		if (!LogUtils.isDebug()) {
			appsFlyerParams = buildAnalyticsParams();
			AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.INITIATED_CHECKOUT",
					appsFlyerParams);
		}
	}

	public boolean firstCheckoutTrack = true;

	/**
	 * Clears isSubmitting first. Without a checkout request there is a single OK that drops the
	 * discount and recomputes the local total. During checkout, cancel drops the discount, and OK
	 * drops it and continues to checkout with the response already received. discountCode has just
	 * been cleared there, so the discount extra is null.
	 */
	public final void showDiscountMessage(AldanoShoppingCartAnalycisBean.Result result, String rawCart) {
		isSubmitting = false;
		if (!checkoutRequested) {
			DialogUtils.showDialog(currentActivity, result.getError_msg_title(),
					result.getDiscount_msg(), "",
					currentActivity.getString(R.string.ok), null, (dialogInterface, i) -> {
						clearDiscountSelection();
						updateTotalPriceDefault();
						DialogUtils.dismissDialog(dialogInterface);
					});
		} else {
			checkoutRequested = false;
			DialogUtils.showDialog(currentActivity,
					result.getError_msg_title(), result.getDiscount_msg(),
					currentActivity.getString(R.string.cancel),
					currentActivity.getString(R.string.ok),
					(dialogInterface, i) -> {
						clearDiscountSelection();
						updateTotalPriceDefault();
						DialogUtils.dismissDialog(dialogInterface);
					}, (dialogInterface, i) -> {
						clearDiscountSelection();
						updateTotalPriceDefault();
						// isSubmitting was cleared above, so it is set again for this launch.
						isSubmitting = true;
						launchCheckout(rawCart, result);
						isSubmitting = false;
						DialogUtils.dismissDialog(dialogInterface);
					});
		}
	}

	/**
	 * cart_amount is the local checked sum, and computing it also refills the parallel lists.
	 */
	public final void trackVoucherSelected(AldanoShoppingCartAnalycisBean.DiscountListBean bean) {
		if (bean == null) return;
		Map<String, Object> params = new HashMap<>();
		params.put("masked_voucher_code", bean.getMasking_code());
		params.put("cart_amount", sumCheckedPrice());
		params.put("voucher_minimum_spend", bean.getNeed_minimum_spend());
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.discountCodeHighlightCartEvent, params);
	}

	public final void trackPageView() {
		Map<String, Object> params = new HashMap<>();
		params.put("Page", "shopping cart");
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickAddOnsEvent, params);
	}

	/**
	 * Asks for vouchers related to the cart's product ids, sent as a JSON array such as
	 * ["p1","p2"]. Guests are marked with uid "nil".
	 */
	public final void requestVoucherRecommendation() {
		HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
		params.put("type", "1");
		if (!getUserCache().isLoggedIn()) {
			params.put("uid", "nil");
		}
		List<String> items = collectProductIds();
		params.put("content", JsonUtils.toJson(items));
		ApiRequestHelper.getInstance().requestWithParams(currentActivity,
				"commerce_voucher_recommendation", params, this);
	}

	/**
	 * Reads cartItems, not the adapter list, and skips null items and items without a product id.
	 */
	public final List<String> collectProductIds() {
		List<String> items = new ArrayList<>();
		if (cartItems == null || cartItems.isEmpty()) return items;
		for (var item : cartItems) {
			if (item == null || item.getDetails() == null
					|| TextUtils.isEmpty(item.getDetails().getProduct_id())) {
				continue;
			}
			items.add(item.getDetails().getProduct_id());
		}
		return items;
	}

	/**
	 * An empty cart always fills the list in the empty view. A non-empty cart fills the add-ons
	 * list only when the remote config value is "1"; otherwise the tip is hidden and nothing is
	 * shown. A new adapter is created on every call.
	 */
	public final void showRecommendList(List<AldanoCollectionProduct> list) {
		RecyclerView rv = null;
		if (cartEmpty) {
			var layout = findViewById(R.id.empty_view_recommend_list);
			layout.setVisibility(View.VISIBLE);
			recommendLayout.setVisibility(View.GONE);
			rv = findViewById(R.id.empty_view_recommend_recycler_view);
		} else {
			if ("1".equals(RemoteConfigManager.getInstance().getConfigValue("Deals_Shopping_Cart_Recommend_v1"))) {
				var layout = findViewById(R.id.empty_view_recommend_list);
				layout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.VISIBLE);
				rv = findViewById(R.id.cart_recommend_recycler_view);
			} else {
				rv = null;
			}
		}

		if (rv != null) {
			LinearLayoutManager ll = new LinearLayoutManager(currentActivity);
			ll.setOrientation(RecyclerView.HORIZONTAL);
			rv.setLayoutManager(ll);
			recommendAdapter = new DealsRecommendRecyclerAdapter();
			rv.setAdapter(recommendAdapter);
			recommendAdapter.setOnItemClickListener(this);
			recommendAdapter.setItems(list);
			recommendAdapter.notifyDataSetChanged();
			trackRecommendEmpty(cartEmpty);
			dynamicTipLayout.setVisibility(View.VISIBLE);
			checkRecommendVisibility();
		} else {
			dynamicTipLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * The call site passes cartEmpty as the value of shopping_cart_empty.
	 */
	public final void trackRecommendEmpty(boolean inShoppingCart) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("shopping_cart_empty", inShoppingCart);
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.viewRecommendVoucherInCartEvent, params);
	}

	public final void trackRecommendClick(AldanoCollectionProduct product, int position) {
		if (product == null) return;
		HashMap<String, Object> params = new HashMap<>();
		params.put("restaurantuid", product.getRestaurant_uid());
		params.put("product_name", product.getTitle());
		params.put("vendor_code", product.getVendor());

		if (product.getVariant() != null) {
			params.put("variant_name", product.getVariant().getVariant_name());
			params.put("variant_id", product.getVariant().getVariant_id());
			params.put("price", product.getVariant().getPrice());
			params.put("product_id", product.getVariant().getProduct_id());
		}

		if (recommendArgs != null) {
			params.put("pvid", recommendArgs.getPvid());
		}
		// Ranks are 1-based, so the first card (position 0) is reported as rank 1.
		params.put("rank", position + 1);
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickRecommendedAddOnsEvent, params);
	}

	public final void trackLinkOpen(String link) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("link", link);
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickRecommendVoucherInCartEvent, params);
	}

	/**
	 * Scrolls up so the flagged rows are seen. The dialog appears only while a checkout submit is
	 * in flight; parseCartResponse calls this before clearing isSubmitting.
	 */
	public final void scrollToTopWithWarning() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		if(isSubmitting){
			DialogUtils.showMessageDialog(currentActivity, null, getString(R.string.bradetia_voucher_error_notice), (dialog, id) -> dismissVoucherError(dialog, id), null);
		}
	}

	/**
	 * An empty body shows the empty cart. A parse failure, a missing status or a code other than
	 * "0" leaves the screen as it was.
	 */
	public final void parseCartQueryResponse(String json) {
		if (TextUtils.isEmpty(json)) {
			showCartItems(null);
			return;
		}

		ShoppingCartDataBean info = null;
		try {
			info = JsonUtils.fromJson(json, ShoppingCartDataBean.class);
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}

		if (info == null || info.getStatus() == null) return;

		if (!"0".equals(info.getStatus().getCode())) return;

		cartItems = info.getResult();
		applyCartItems(cartItems);
	}

	/**
	 * A successful sync empties the guest cache, since its items are now on the server, and shows
	 * the server's list. Failures and empty bodies change nothing.
	 */
	public final void parseCartSyncResponse(String json) {
		if (TextUtils.isEmpty(json)) return;

		ShoppingCartDataBean info = null;
		try {
			info = JsonUtils.parseJson(json, ShoppingCartDataBean.class);
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}

		if (info == null || info.getStatus() == null) return;

		if (!"0".equals(info.getStatus().getCode())) return;

		ShopSettingsCache.getInstance().setNoLoginCart(new ArrayList<>());

		cartItems = info.getResult();
		applyCartItems(cartItems);
	}

	/**
	 * A missing result or recommend list hides the tip. recommendLoaded becomes true once a
	 * recommend list arrives, even an empty one. Any exception is logged with the raw body.
	 */
	public final void parseRecommendResponse(String json) {
		try {
			ProductRecommendResponse response = JsonUtils.parseJson(json, ProductRecommendResponse.class);
			if (response == null || response.getResult() == null || response.getResult().getRecommend() == null) {
				dynamicTipLayout.setVisibility(View.GONE);
				return;
			}

			recommendLoaded = true;
			recommendArgs = response.getResult().getArgs();
			recommendProducts = response.getResult().getRecommend();
			if (recommendProducts == null || recommendProducts.isEmpty()) {
				dynamicTipLayout.setVisibility(View.GONE);
				return;
			}

			markProductsStyled(recommendProducts);
			showRecommendList(recommendProducts);
		} catch (Exception e) {
			LogUtils.logError(json, e);
		}
	}

	/**
	 * Only a JsonParseException is caught. A bean that is still null then makes handleCartStatus
	 * return true, so the method stops there.
	 */
	public final void parseCartResponse(String rawCart) {
		AldanoShoppingCartAnalycisBean bean = null;
		try {
			bean = JsonUtils.fromJson(rawCart, AldanoShoppingCartAnalycisBean.class);
		} catch (JsonParseException e) {
			LogUtils.logError(rawCart, e);
		}

		if (handleCartStatus(bean)) {
			return;
		}

		var result = bean.getResult();
		// Token, item errors, the discount message flag, the discount list and the discount card
		// are updated before deciding whether to stop or continue to checkout.
		cartToken = result.getCart_token();
		boolean hasVariantError = mergeVariantErrors(result);
		discountMessageShown = hasDiscountMessage(result);
		// This assigns discountList as well as passing it, so launchCheckout and submitCart later
		// send this list.
		updateDiscountFlag(discountList = result.getDiscount_list());
		showDiscountCard(discountList);

		if (hasVariantError || discountMessageShown) {
			if (hasVariantError) {
				scrollToTopWithWarning();
				isSubmitting = false;
				// true disables the button, so checkout stays off after a variant error until the
				// selection changes.
				setCheckoutEnabled(true);
			}

			if (discountMessageShown) {
				showDiscountMessage(result, rawCart);
				setCheckoutEnabled(false);
			}
			return;
		}

		// Reaching this point means the cart priced cleanly. The button follows the checked items,
		// and the total switches to the server's payment_due.
		setCheckoutEnabled(false);
		updateTotalPrice(result);
		trackCheckoutSummary(bean);
		// launchCheckout returns true only when the cart token is missing, and in that case
		// it clears isSubmitting itself. Every other path clears it here.
		if (launchCheckout(rawCart, result)) return;

		isSubmitting = false;
	}

	/**
	 * Writes only while the flag is empty. For example, a first list of two discounts sets "1" and
	 * later lists are ignored.
	 */
	public final void updateDiscountFlag(List<AldanoShoppingCartAnalycisBean.DiscountListBean> discountList) {
		if (TextUtils.isEmpty(highLightDiscount)) {
			if (discountList != null && !discountList.isEmpty()) {
				highLightDiscount = "1";
			} else {
				highLightDiscount = "0";
			}
		}
	}

	public final void setDiscountChecked(boolean checked) {
		if (checked) {
			discountCheckBox.setImageResource(R.drawable.checkbox_checked);
		} else {
			discountCheckBox.setImageResource(R.drawable.checkbox_unchecked);
		}
	}

	/**
	 * "" rather than null; TextUtils.isEmpty treats the two alike everywhere this is read.
	 */
	public final void clearDiscountCode() {
		discountCode = "";
	}

	public final void setDiscountCode(AldanoShoppingCartAnalycisBean.DiscountListBean discount) {
		if (discount == null) return;
		this.discountCode = discount.getMasking_code();
	}

	/**
	 * Every product gets style 1 before being handed to the recommendation adapter.
	 */
	public final void markProductsStyled(List<AldanoCollectionProduct> products) {
		if (products == null || products.isEmpty()) return;
		for (AldanoCollectionProduct product : products) {
			product.setStyle(1);
		}
	}

	/**
	 * Creates the final parallel lists and starts discountList empty. It runs before onCreate, so
	 * the lists exist before any view code uses them.
	 */
	public AldanoShoppingCartActivity() {
		productPrices = new ArrayList<>();
		productIds = new ArrayList<>();
		productTitles = new ArrayList<>();
		variationIds = new ArrayList<>();
		vendorNames = new ArrayList<>();
		firstCheckoutTrack = true;
		fromShare = false;
		cartEmpty = false;
		cartQueried = false;
		recommendLoaded = false;
		discountList = new ArrayList<>();
	}

	/**
	 * Only the first discount is shown. An empty or null list leaves the card as it was. A
	 * discount needing more spend gets no checkbox, and its selection and code are cleared. The
	 * spend text is deals_spend, then currency plus amount in bold, then deals_more; for example,
	 * "$" and "5" give the bold part "$5".
	 */
	public final void showDiscountCard(List<AldanoShoppingCartAnalycisBean.DiscountListBean> discountList) {
		if (discountList == null || discountList.isEmpty()) {
			return;
		}
		selectedDiscount = discountList.get(0);
		var discount = selectedDiscount;
		if (discount == null) {
			return;
		}

		discountRecommendLayout.setVisibility(View.VISIBLE);

		discountNameView.setText(discount.getMasking_code() + ":");

		discountDescriptionView.setText(Html.fromHtml(discount.getDescription()));

		if ("0".equals(discount.getNeed_minimum_spend())) {
			discountCheckBox.setVisibility(View.VISIBLE);
			spendMoreView.setVisibility(View.GONE);
			boolean selected = "1".equals(discount.getIs_selected());
			setDiscountChecked(selected);
		} else {
			clearDiscountSelection();
			discountCheckBox.setVisibility(View.GONE);
			spendMoreView.setVisibility(View.VISIBLE);

			var builder = SpannableBuilder.text(getString(R.string.deals_spend) + " ");
			SpannableStringBuilder spendText = builder.setFont(AldanoConstant.opensansRegularFont)
					.append(discount.getCurrency() + discount.getNeed_minimum_spend())
					.setFont(AldanoConstant.opensansBoldFont)
					.append(" " + getString(R.string.deals_more))
					.setFont(AldanoConstant.opensansRegularFont)
					.build();
			spendMoreView.setText(spendText);
		}
	}

	/**
	 * Returns null when the adapter list is null or empty, but an empty list when items exist and
	 * none is checked; callers must handle both.
	 */
	public final List<LineItems> getCheckedItems() {
		var items = cartAdapter.getItemList();
		if (items == null || items.isEmpty()) return null;
		List<LineItems> list = new ArrayList<>();
		for (var item : items) {
			if ("1".equals(item.getWhether_checked())) list.add(item);
		}
		return list;
	}

	public final void initToolbar() {
		ImageView backButton = findViewById(R.id.app_bar_simple_navigation_imageview);
		titleView = findViewById(R.id.app_bar_simple_title_textview);
		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.activity_shoppingbag_title));
	}

	/**
	 * Must run after setContentView, since every view here is looked up by id.
	 */
	public final void bindViews() {
		cartListView = findViewById(R.id.activity_shoppingbag_listview);
		totalLabelView = findViewById(R.id.activity_shoppngbag_total);
		totalValueView = findViewById(R.id.variantlist_totalvalue);
		originValueView = findViewById(R.id.activity_shoppingbag_originvaluetextview);
		scrollView = findViewById(R.id.activity_shopping_cart_scroll_view);
		checkoutButton = findViewById(R.id.variantlist_redeem);

		initToolbar();
		checkoutButton.setOnClickListener(this);
		emptyNoticeView = findViewById(R.id.empty_view_notice_text);
		addCardTextView = findViewById(R.id.payment_info_add_card_text);
		addCardTextView.setOnClickListener(this);
		emptyImageView = findViewById(R.id.empty_image);
		emptyPaymentView = findViewById(R.id.payment_info_empty_view);
		confirmLayout = findViewById(R.id.shopping_cart_confirm_layout);
		dynamicTipLayout = findViewById(R.id.shopping_cart_dynamic_tip_layout);
		dynamicTipLayout.setOnClickListener(this);
		discountRecommendLayout = findViewById(R.id.discount_code_recommend_layout);
		discountNameView = findViewById(R.id.discount_code_name);
		discountDescriptionView = findViewById(R.id.discount_code_description);
		spendMoreView = findViewById(R.id.spend_more);
		discountCheckBox = findViewById(R.id.select_discount_code_check_box);
		discountCheckBox.setOnClickListener(this);
		recommendTitleView = findViewById(R.id.cart_recommend_title);
		recommendLayout = findViewById(R.id.cart_recommend_layout);
		scrollBody = findViewById(R.id.activity_shopping_cart_scroll_body);
		// Runs after the first layout. If the scroll view's height already reaches the top of the
		// recommendation block, the block is on screen without scrolling, so the tip is hidden and
		// an exposure is logged.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				if (scrollView.getHeight() >= recommendLayout.getTop()) {
					if (dynamicTipLayout != null && dynamicTipLayout.getVisibility() == View.VISIBLE) {
						dynamicTipLayout.setVisibility(View.GONE);
						trackRecommendView();
					}
				}
			}
		});
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			// The visible bottom edge is scrollY plus the height. With height 1200 and scrollY
			// 400, the edge is at 1600, which lies inside a block spanning 1500 to 2000, so the
			// tip is hidden. Checking visibility first logs one exposure per time the tip is
			// shown.
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (dynamicTipLayout.getVisibility() != View.VISIBLE) return;
				int viewH = scrollView.getHeight();
				int viewT = scrollY;
				int viewB = viewT + viewH;
				if (recommendLayout == null) return;
				if (viewB >= recommendLayout.getTop() && viewB <= recommendLayout.getBottom()) {
					if (dynamicTipLayout != null && dynamicTipLayout.getVisibility() == View.VISIBLE) {
						dynamicTipLayout.setVisibility(View.GONE);
						trackRecommendView();
					}
				}
			}
		});
	}


	public final void trackRecommendView() {
		HashMap<String, Object> params = new HashMap<>();
		params = putRecommendParams(params);
		if (recommendArgs != null) {
			params.put("pvid", recommendArgs.getPvid());
			params.put("ab", recommendArgs.getAb());
			params.put("mt", recommendArgs.getMt());
			params.put("rank", recommendArgs.getRank());
		}
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.recommendedAddOnsExposeEvent, params);
	}

	/**
	 * Returns the same map it was given. Products without a variant add a name and a restaurant
	 * but no ids, so the lists can differ in length. If recommendProducts is null, the map is
	 * returned unchanged.
	 */
	public final HashMap<String, Object> putRecommendParams(HashMap<String, Object> params) {
		List<String> productNames = new ArrayList<>();
		List<String> variantNames = new ArrayList<>();
		List<String> productIds = new ArrayList<>();
		List<String> variantIds = new ArrayList<>();
		List<String> restaurantIds = new ArrayList<>();

		if (recommendProducts == null) return params;
		for (AldanoCollectionProduct product : recommendProducts) {
			if (product == null) continue;
			productNames.add(product.getTitle());
			restaurantIds.add(product.getRestaurant_uid());

			var variant = product.getVariant();
			if (variant != null) {
				productIds.add(variant.getProduct_id());
				variantNames.add(variant.getVariant_name());
				variantIds.add(variant.getVariant_id());
			}
		}

		params.put("restaurantuid", restaurantIds);
		params.put("product_name", productNames);
		params.put("variant_name", variantNames);
		params.put("product_id", productIds);
		params.put("variant_id", variantIds);
		return params;
	}

	@Override
	public void onScroll(int y) {

	}

	/**
	 * Branches on the id of the tapped child view. A plain row tap opens the item's link only when
	 * the item exists and has no error. The link JSON is parsed, or an empty bean is used, and its
	 * type, id and source are then overwritten.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewId = view.getId();
		var items = cartAdapter.getItemList();
		var item = items.get(position);
		if (viewId == R.id.shopping_cart_item_remove_btn) {
			confirmRemoveItem(position);
		} else if (viewId == R.id.shopping_cart_item_similar_btn) {
			if (item == null || item.getDetails() == null
					|| TextUtils.isEmpty(item.getDetails().getProduct_id())) {
				return;
			}
			showSimilarProducts(item.getDetails().getProduct_id());
			trackSimilarClick(item);
		} else {
			var link = (item == null || !TextUtils.isEmpty(item.getError())
					? new SocialNotificationBean() : null);

			if (link == null) {
				if (item.getDetails() == null)
					return;
				var s = item.getDetails().getLink();
				link = TextUtils.isEmpty(s) ? new SocialNotificationBean()
						: JsonUtils.fromJson(s, SocialNotificationBean.class);
				link.setType(item.getDetails().getProduct_type());
				link.setId(item.getVariant_id());
				link.setSourceFrom("Shopping Cart Page");
				AldanoNotificationModel.dispatchBean(currentActivity, link);
			}
		}
	}

	public final void trackSimilarClick(LineItems item) {
		if (item == null || item.getDetails() == null) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("restaurantuid", item.getDetails().getRestaurant_uid());
		params.put("product_name", item.getDetails().getProduct_title());
		params.put("variant_name", item.getDetails().getVariant_name());
		params.put("variant_id", item.getVariant_id());
		params.put("price", item.getDetails().getPrice());
		params.put("product_id", item.getDetails().getProduct_id());
		params.put("vendor_code", item.getDetails().getVendor());
		AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickSeeSimilarDealsEvent, params);
	}

	/**
	 * The loading dialog is dismissed for every request code before routing.
	 */
	@Override
	public void onSuccess(String requestCode, String response) {
		LoadingDialogs.dismissLoading(currentActivity);
		if (requestCode.equalsIgnoreCase("commerce_Cart")) {
			parseCartResponse(response);
		} else if (requestCode.equalsIgnoreCase("commerce_voucher_recommendation")) {
			parseRecommendResponse(response);
		} else if ("commerce_cart_query".equalsIgnoreCase(requestCode)) {
			LoadTimer.beginTrace();
			LoadTimer.beginSection();
			parseCartQueryResponse(response);
			// The queried cart is priced at once. checkoutRequested is false here, so the reply
			// only refreshes totals and discounts unless a checkout submit is already in flight.
			submitCart();
			cartQueried = true;
			checkRecommendVisibility();
			LoadTimer.endSection();
			LoadTimer.endTrace();
		} else if ("commerce_cart_sync".equals(requestCode)) {
			parseCartSyncResponse(response);
		}
	}


	/**
	 * Repeats the after-layout check from bindViews once both the cart and the recommendations
	 * have loaded.
	 */
	public final void checkRecommendVisibility() {
		if (cartQueried && recommendLoaded) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					if (scrollView.getHeight() >= recommendLayout.getTop()) {
						if (dynamicTipLayout != null && dynamicTipLayout.getVisibility() == View.VISIBLE) {
							dynamicTipLayout.setVisibility(View.GONE);
							trackRecommendView();
						}
					}
				}
			});
		}
	}


	/**
	 * Any failed request clears isSubmitting. Only a failed commerce_Cart re-enables the button
	 * and redraws the rows.
	 */
	@Override
	public void onFailure(String requestCode, AldanoNetworkError error) {
		showNetworkError(error);
		LoadingDialogs.dismissLoading(currentActivity);
		isSubmitting = false;
		if ("commerce_Cart".equalsIgnoreCase(requestCode)) {
			checkoutButton.setEnabled(true);
			cartAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * A recommendation card tap: the link is parsed and dispatched first, then tracked. A parse or
	 * dispatch failure is logged and nothing is tracked.
	 */
	@Override
	public void onClick(View view, int position) {
		var product = recommendAdapter.getItem(position);
		try {
			SocialNotificationBean bean = JsonUtils.fromJson(product.getLink(), SocialNotificationBean.class);
			AldanoNotificationModel.dispatchBean(currentActivity, bean);
			trackLinkOpen(product.getLink());
			trackRecommendClick(product, position);
		} catch (Exception e) {
			LogUtils.logErrorMessage(e);
		}
	}

	/**
	 * One 80 dp delete item with a dark red background. The radii are set in (x, y) pairs for the
	 * top-left, top-right, bottom-right and bottom-left corners, so only the right-hand corners
	 * round, by 20 px. With one row, viewType 0 is both first and last, so both right corners are
	 * rounded.
	 */
	private void buildSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
		int itemWidth = DisplayUtils.dpToPx(currentActivity,80);

		int deleteColor = ContextCompat.getColor(currentActivity,R.color.aldanoDarkRed);

		GradientDrawable deleteBackground = new GradientDrawable();
		deleteBackground.setColor(deleteColor);

		// the first and last rows get rounded corners on the menu's outer edge
		boolean isFirst = viewType == 0;
		boolean isLast = cartAdapter != null && !cartAdapter.getItemList().isEmpty() &&
				viewType == cartAdapter.getItemList().size() - 1;

		deleteBackground.setCornerRadii(new float[]{
				0, 0, isFirst?20:0, isFirst?20:0,
				isLast?20:0 , isLast?20:0, 0, 0
		});


		SwipeMenuItem deleteItem = new SwipeMenuItem(currentActivity)
				.setBackground(deleteBackground)
				.setImage(R.drawable.delete1)
				.setWidth(itemWidth)
				.setTextColor(Color.WHITE);
		rightMenu.addMenuItem(deleteItem);
	}

	private void onSwipeItemClick(SwipeMenuBridge menuBridge, int position) {
		// The menu closes first, so the row is back in place before the confirm dialog appears.
		menuBridge.closeMenu();
		// The direction is -1 (SwipeRecyclerView.RIGHT_DIRECTION) for the right-side menu.
		if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
			confirmRemoveItem(position);
		}
	}

}
