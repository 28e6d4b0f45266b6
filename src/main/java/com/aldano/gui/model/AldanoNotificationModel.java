/*
 * Routes a notification or link, given as a numeric index string plus optional content, to the
 * matching app screen. The main entry records a push open when the bean came from a push, parses
 * the index, and switches on it. Each branch builds an Intent whose extras come from the content,
 * the bean's other fields and the city, app and login caches. Most branches start an activity; a
 * few send a tab-switch broadcast, and several cast the Context to Activity so they can start for
 * a result. The password branch hands off to a helper that opens either an in-app screen or a web
 * page.
 */
package com.aldano.gui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBZActivity;
import com.aldano.gui.activity.AldanoBookingConfirmActivity;
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bradetia.activity.AldanoCardDealDetailsActivity;
import com.aldano.zenrira.activity.AldanoAldanoDollarsActivity;
import com.aldano.zenrira.activity.AldanoCuisinePreferenceActivity;
import com.aldano.zenrira.activity.AldanoEditPasswordActivity;
import com.aldano.zenrira.activity.AldanoEditProfileActivity;
import com.aldano.bizlogin.activity.AldanoForgetPasswordActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.activity.AldanoMyReservationActivity;
import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.gui.activity.AldanoNotificationsActivity;
import com.aldano.gui.activity.AldanoPaymentInfoActivity;
import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.gui.activity.AldanoPrivacyActivity;
import com.aldano.zenrira.activity.AldanoProfileInfoActivity;
import com.aldano.zenrira.activity.AldanoReferActivity;
import com.aldano.bizlogin.activity.AldanoRegisterActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantCollectionActivity;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultActivity;
import com.aldano.zenrira.activity.AldanoSelectCityActivity;
import com.aldano.zenrira.activity.AldanoSettingsActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.activity.AldanoShopProductSpecialDetailActivity;
import com.aldano.gui.activity.AldanoShoppingBagActivity;
import com.aldano.gui.activity.AldanoSocialFeedDetailsActivity;
import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.gui.activity.AldanoWhatsHappeningActivity;
import com.aldano.gui.activity.AldanoWishListActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import java.util.List;

/**
 * Holds only static methods and no fields, so every call reads what it needs from the caches
 * reached through the given Context.
 */
public class AldanoNotificationModel {

	/**
	 * Convenience overload that wraps the raw index and content in a new bean, so all fields other
	 * than these two are left at the bean's defaults.
	 */
	public static boolean handleNotification(Context context, String index, String content) {
		return handleNotification(context , new SocialNotificationBean(index , content));
	}
	
	// Returns true for every known index, false for unknown ones or on failure
	public static boolean handleNotification(Context context, SocialNotificationBean bean) {
		// Stays false on every early return; it is set to true only after a case leaves the switch
		// through break.
		boolean isNotification = false;
		if (bean == null) {
			return isNotification;
		}

		// The source is cleared after tracking, so later branches that read getSourceFrom see null
		// for push opens. Cases 4 and 5 then fall back to the deep-link or "Notification Model"
		// source, and case 23 sends isNotification as false.
		if(TextUtils.equals(bean.getSourceFrom(), "pushMessage")){
			Tracking.trackPushOpen(bean.getMixpanelMessageId(), bean.getMixpanelCampaignId());
			bean.setSourceFrom(null);
		}

		String index = bean.getIndex();
		String content = bean.getContent();
		
		// An empty index returns false before anything is parsed or started.
		if (TextUtils.isEmpty(index)) {
			return isNotification;
		}

		try {
			// A non-numeric index such as "abc" makes Integer.valueOf throw NumberFormatException;
			// the outer catch logs it with the bean and the method returns false.
			Integer indexValue = Integer.valueOf(index);
			AldanoCityCache cityCache = AldanoCityCache.getInstance(context);

			switch (indexValue) {

			case 63: {
				// To Whats Happening 首页
				Intent intent = new Intent(context, AldanoWhatsHappeningActivity.class);
				context.startActivity(intent);
				break;
			}

			case 60: {// 首页 圈圈 Current Location
				// Opens search results around the cached coordinates, preselecting the distance
				// sort title together with sort index 2 and category type "1".
				Intent intent = new Intent(context, AldanoSearchResultActivity.class);
				AldanoCache aldanoCache = AldanoCache.getInstance(context);
				intent.putExtra("aldano_selected_latitude_of", aldanoCache.getLatitude());
				intent.putExtra("aldano_selected_longitude_of", aldanoCache.getLongitude());
				intent.putExtra("aldano_sort_selected_title_of",
						context.getString(R.string.search_result_sort_item_distance_title));
				intent.putExtra("aldano_selected_sort_selected_index_of", 2);
				intent.putExtra("aldano_selected_category_type_of", "1");
				intent.putExtra(
						"aldano_selected_category_title_of",
						context.getResources().getString(R.string.filter_current_location));
				context.startActivity(intent);
				break;
			}

			case 59: { // Feedback
				Intent intent = new Intent(context, AldanoWebViewActivity.class);
				AldanoShareBean shareBean = new AldanoShareBean();
				String feedBackURL = cityCache.getCityFeedBackURL();
				// With no feedback URL nothing is started, yet the case still breaks, so the
				// method returns true.
				if (!TextUtils.isEmpty(feedBackURL)) {
					// The cached language is appended as a lang query parameter, giving for
					// example feedBackURL + "?lang=en".
					shareBean.setShareURLString(feedBackURL + "?lang=" + AldanoCache.getInstance(context).getI18Language());
					intent.putExtra("share_bean", shareBean);
					context.startActivity(intent);
				}
				break;
			}

			case 58: { // 切换城市
				Intent intent = new Intent(context, AldanoSelectCityActivity.class);
				context.startActivity(intent);
				break;
			}

			case 57: { // 更新selfProfile
				Intent intent = new Intent(context, AldanoEditProfileActivity.class);
				context.startActivity(intent);
				break;
			}

			case 55: { // FAQ
				Intent intent = new Intent(context, AldanoWebViewActivity.class);
				AldanoShareBean shareBean = new AldanoShareBean();
				String FAQURL = cityCache.getCityFaqURL();
				// As with feedback, an empty FAQ URL opens nothing but still counts as handled.
				if (!TextUtils.isEmpty(FAQURL)) {
					shareBean.setShareURLString(FAQURL + "?lang="
							+ AldanoCache.getInstance(context).getI18Language());
					intent.putExtra("share_bean", shareBean);
					context.startActivity(intent);
				}
				break;
			}

			case 56: { // Cuisine preference
				Intent intent = new Intent(context, AldanoCuisinePreferenceActivity.class);
				context.startActivity(intent);
				break;
			}

			// Recognised but performs no action; it still makes the method return true.
			case 54:
				break;

			case 18: // About page
			case 53: {
				AldanoCache cache = AldanoCache.getInstance(context);

				String appVersionInfo = AldanoUtils.getVersionName(context);
				String cityCode = cityCache.getCityCode();
				String deviceInfo = AldanoUtils.getDeviceId(context);
				String language = cache.getI18Language();

				// All four values must be non-empty; if any is missing the case breaks without
				// opening the page and the method still returns true.
				if (TextUtils.isEmpty(appVersionInfo) ||
						TextUtils.isEmpty(cityCode) ||
						TextUtils.isEmpty(deviceInfo) ||
						TextUtils.isEmpty(language)) {
					break;
				}

				String cityCountryCode = cityCache.getCityCountryURL();
				// If getCityCountryURL returns null, toLowerCase throws, the outer catch logs it,
				// and the method returns false. The city code placeholder is filled with the
				// country_code query parameter.
				String shareURL = String.format(
						"http://www.dining-app.example/%s/about?country_code=%s&appVersionInfo=%s&deviceInfo=%s&source=android&lang=%s",
						cityCountryCode.toLowerCase(), cityCache.getCityCode(), appVersionInfo, deviceInfo, language);

				Intent intent = new Intent(context, AldanoWebViewActivity.class);
				AldanoShareBean bean_bean = new AldanoShareBean();
				bean_bean.setShareURLString(shareURL);
				bean_bean.setShareContentTitleString(context.getString(R.string.activity_about_title));
				intent.putExtra("share_bean", bean_bean);
				context.startActivity(intent);
				break;
			}

			case 52: { // Privacy page
				Intent intent = new Intent(context, AldanoPrivacyActivity.class);
				context.startActivity(intent);
				break;
			}

			case 51: {// 支付方式
				Intent intent = new Intent(context, AldanoPaymentInfoActivity.class);
				context.startActivity(intent);
				break;
			}

			case 66: {// shopping bag
				// Casts the Context to Activity; a non-Activity Context throws ClassCastException,
				// which the outer catch turns into a false result.
				AldanoShoppingBagActivity.enterShoppingBag((Activity) context);
				break;
			}

			case 65: {// 忘记密码
				Intent intent = new Intent(context, AldanoForgetPasswordActivity.class);
				context.startActivity(intent);
				break;
			}

			case 64: { // 注册
				// The register screen opens only for a logged-out user, but the case returns true
				// either way.
				if (!AldanoUserLoginCache.getInstance(context).isLogin()) {
					Intent intent = new Intent(context, AldanoRegisterActivity.class);
					context.startActivity(intent);
				}

				break;
			}

			case 62: { // Terms & conditions
				AldanoCache cache = AldanoCache.getInstance(context);

				String appVersionInfo = AldanoUtils.getVersionName(context);
				String cityCode = cityCache.getCityCode();
				String deviceInfo = AldanoUtils.getDeviceId(context);
				String language = cache.getI18Language();

				// Same four-value guard as the About page; a missing value skips the launch but
				// still returns true.
				if (TextUtils.isEmpty(appVersionInfo) ||
						TextUtils.isEmpty(cityCode) ||
						TextUtils.isEmpty(deviceInfo) ||
						TextUtils.isEmpty(language)) {
					break;
				}

				String cityCountryCode = cityCache.getCityCountryURL();
				// Builds the same URL shape as the About page with the tc path; the language is
				// read from the cache again instead of reusing the local value.
				String shareURL = String.format(
						"http://www.dining-app.example/%s/tc?country_code=%s&appVersionInfo=%s&deviceInfo=%s&source=android&lang=%s",
						cityCountryCode.toLowerCase(),
						cityCache.getCityCode(),
						appVersionInfo,
						deviceInfo,
						AldanoCache.getInstance(context).getI18Language());

				Intent intent = new Intent(context, AldanoWebViewActivity.class);
				AldanoShareBean bean_bean = new AldanoShareBean();
				bean_bean.setShareURLString(shareURL);
				bean_bean.setShareContentTitleString(context.getString(R.string.activity_about_new_terms_conditions));
				intent.putExtra("share_bean", bean_bean);
				context.startActivity(intent);
				break;
			}

			case 61: { // 通过事件推送的Deal内容用来进入Detail 页面
				// Empty content returns false at once, unlike the breaks above, which report
				// success.
				if (TextUtils.isEmpty(content)) {
					return false;
				}

				// Content is split on commas into promotion code, restaurant UID and data id, each
				// trimmed. For example "P10, R77, 5" gives "P10", "R77" and "5"; any missing part
				// becomes an empty string.
				String[] datas = content.split(",");

				Intent intent = new Intent(context, AldanoCardDealDetailsActivity.class);
				BookingDealsBean.BookingDealsResult dealsResult = new BookingDealsBean.BookingDealsResult();

				AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
				aldanoBookingDetailsBean.setPromotionCode(datas.length > 0 ? datas[0].trim() : "");
				aldanoBookingDetailsBean.setRestaurantUID(datas.length > 1 ? datas[1].trim() : "");
				aldanoBookingDetailsBean.setData_id(datas.length > 2 ? datas[2].trim() : "");

				// The deal card item copies the same three values, so both extras carry identical
				// identifiers.
				dealsResult.setData_id(aldanoBookingDetailsBean.getData_id());
				dealsResult.setPromo_code(aldanoBookingDetailsBean.getPromotionCode());
				dealsResult.setRuid(aldanoBookingDetailsBean.getRestaurantUID());

				intent.putExtra(AldanoCardDealDetailsActivity.EXTRA_DATA_OF_CARD_ITEM, dealsResult);
				intent.putExtra("booking_details_bean", aldanoBookingDetailsBean);
				context.startActivity(intent);
				break;
			}

			case 37: { // Search with the cached cuisine list
				Intent intent = new Intent(context, AldanoSearchResultActivity.class);
				intent.putExtra("from_activity", AldanoNotificationModel.class.getSimpleName());

				// The cuisine list is keyed by the current city code; a null list leaves the
				// search without a cuisine extra.
				List<String> cuisineList = AldanoCache.getInstance(context).getCuisineList(cityCache.getCityCode());

				if (cuisineList != null) {
					StringBuilder selectCuisine = new StringBuilder();
					int index2 = 0;
					for (int count = cuisineList.size(); index2 < count; index2++) {
						selectCuisine.append(cuisineList.get(index2)).append("-");
					}
					// Each entry is followed by "-", and the trailing one is cut off. ["A","B"]
					// becomes "A-" then "A-B-" and finally "A-B"; an empty list adds no extra.
					if (selectCuisine.length() > 0) {
						selectCuisine.setLength(selectCuisine.length() - 1);
						intent.putExtra("aldano_selected_cuisine_of", selectCuisine.toString());
					}
				}

				((Activity) context).startActivityForResult(intent, 1119);
				break;
			}

			case 40: { // Go to Shop
				// Sends an implicit broadcast with a tab-switch action instead of starting an
				// activity; cases 38, 39, 12 and 41 do the same with their own action strings.
				Intent intent = new Intent("switch_home_shop");
				context.sendBroadcast(intent);
				break;
			}

			case 33:// 1 个 商品合集 Campaign
			{
				// Empty content returns false; otherwise the content is passed unchanged as the
				// productParent extra.
				if (TextUtils.isEmpty(content)) {
					return false;
				}

				Intent intent = new Intent(context, AldanoShopCollectionActivity.class);
				intent.putExtra("productParent", content);
				context.startActivity(intent);
				break;
			}

			case 20: {// wishlist
				Intent intent = new Intent(context, AldanoWishListActivity.class);
				context.startActivity(intent);
				break;
			}

			case 38: { // Go to Home
				// Index 38 and index 12 send the same switch_home_home broadcast.
				Intent intent = new Intent("switch_home_home");
				context.sendBroadcast(intent);
				break;
			}

			case 39: { // Go to Book
				Intent intent = new Intent("switch_home_book");
				context.sendBroadcast(intent);
				break;
			}

			case 12: { // Go to Home
				Intent intent = new Intent("switch_home_home");
				context.sendBroadcast(intent);
				break;
			}

			case 41: { // Go to Profile
				Intent intent = new Intent("switch_home_profile");
				context.sendBroadcast(intent);
				break;
			}

			case 7: {// Go to Login
				// Like registration, the login screen opens only when no user is logged in, and
				// the case reports success either way.
				if (!AldanoUserLoginCache.getInstance(context).isLogin()) {
					Intent intent = new Intent(context, AldanoLoginActivity.class);
					context.startActivity(intent);
				}

				break;
			}

			case 15: {// Go to Settings
				Intent intent = new Intent(context, AldanoSettingsActivity.class);
				context.startActivity(intent);
				break;
			}

			case 2: {// Go to BZ page
				Intent intent = new Intent(context, AldanoBZActivity.class);
				context.startActivity(intent);
				break;
			}

			case 1: {// Go to Mainpage
				Intent intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);
				break;
			}

			case 35: {// Search results with cuisine and filter from the content
				if (TextUtils.isEmpty(content)) {
					isNotification = false;
					return isNotification;
				}

				Intent intent = new Intent(context, AldanoSearchResultActivity.class);
				intent.putExtra("from_activity", AldanoNotificationModel.class.getSimpleName());

				// Content is split on "|" as a regex-escaped literal. The first part becomes the
				// cuisine with commas turned into dashes, and the second becomes the filter.
				// "Thai,Indian|abc" gives cuisine "Thai-Indian" and filtershow "abc".
				String[] extraStrings = content.split("\\|");

				if (extraStrings.length > 0) {
					intent.putExtra("aldano_selected_cuisine_of", extraStrings[0].replaceAll(",", "-").trim());
				}

				if (extraStrings.length > 1) {
					intent.putExtra("filtershow", extraStrings[1].trim());
				}

				// 查看是否携带Time 参数
				if (!TextUtils.isEmpty(bean.getTime())) {
					// Time 为秒
					try {
						// The bean time is in seconds and is converted to milliseconds; an
						// unparsable value is logged and the start-date extra is left unset.
						long time = Long.parseLong(bean.getTime()) * 1000;
						intent.putExtra("aldano_selected_start_date", time);
					} catch (Exception e) {
						LogUtils.exception(bean.toString(), e);
					}
				}

				// 15 分钟后, 向上取整到下一个 15 分钟
				if (TextUtils.equals("1", bean.getT())) {
					// When t is "1", this start date overwrites any date taken from getTime,
					// because both use the same extra key.
					final long MILLIS_PER_MINUTE = 60 * 1000;
					final long MILLIS_PER_15_MINUTE = 15 * MILLIS_PER_MINUTE;

					long millis = System.currentTimeMillis();
					millis += MILLIS_PER_15_MINUTE;// 加15分钟

					// The time is rounded up to a multiple of 15 minutes counted from the epoch.
					// Now plus 15 minutes at 10:22:30 leaves a remainder of 7.5 minutes, so 7.5
					// minutes are added, giving 10:30:00. An exact multiple is left as it is. The
					// remainder is below 900000, so the int cast cannot overflow.
					if ((millis % MILLIS_PER_15_MINUTE) != 0) {
						int remainder = (int) (millis % MILLIS_PER_15_MINUTE);

						millis += (MILLIS_PER_15_MINUTE - remainder);
					}

					intent.putExtra("aldano_selected_start_date", millis);
					// The quick-book path also presets two adults; the other path leaves the party
					// size to the search screen.
					intent.putExtra("aldano_selected_adult_number_of", 2);
				}

				((Activity) context).startActivityForResult(intent, 1119);
				break;
			}

			case 16: { // Go to profile info
				Intent intent = new Intent(context, AldanoProfileInfoActivity.class);
				context.startActivity(intent);
				break;
			}

			case 4:
			case 5: {// Go to Restaurant Detail page
				if (TextUtils.isEmpty(content)) {
					return false;
				}

				Intent intent = new Intent(context, AldanoRestaurantDetailActivity.class);
				AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
				// The content is taken as the restaurant UID, and the promo code comes from the
				// bean.
				aldanoBookingDetailsBean.setRestaurantUID(content);
				aldanoBookingDetailsBean.setPromotionCode(bean.getPromo_code());

				String sourceFrom = bean.getSourceFrom();
				// An explicit source wins. Otherwise the deep-link flag picks "Deeplink" and marks
				// the booking bean, and anything else is tagged "Notification Model".
				if(!TextUtils.isEmpty(sourceFrom)){
					intent.putExtra("source" , sourceFrom);
				}else{
					if(bean.isDeepLink()){
						intent.putExtra("source", "Deeplink");
						aldanoBookingDetailsBean.setDeepLink(bean.isDeepLink());
					}else{
						intent.putExtra("source", "Notification Model");
					}
				}
				intent.putExtra("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
				context.startActivity(intent);
				break;
			}

			case 11:
			case 10: {// Go to Booking confirm
				if (TextUtils.isEmpty(content)) {
					return false;
				}
				Intent intent = new Intent(context, AldanoBookingConfirmActivity.class);
				Bundle bundle = new Bundle();
				AldanoReservationDetailsBean rBean = new AldanoReservationDetailsBean();
				// The content is used as the reservation id; the bean is passed serialized inside
				// a Bundle.
				rBean.setId(content);
				bundle.putSerializable("reservation_details_bean", rBean);

				String sourceFrom = bean.getSourceFrom();// 来自预订流程时显示分享对话框
				// The share dialog flag is set only when the source equals the booking process
				// activity's simple name, compared without case.
				if(!TextUtils.isEmpty(sourceFrom) && sourceFrom.equalsIgnoreCase(AldanoBookingProcessActivity.class.getSimpleName())){
					intent.putExtra("is_show_share_dialog" , true);
				}

				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 0);
				break;
			}

			case 13: {// SaveSearch 进入搜索结果列表页
				if (TextUtils.isEmpty(content)) {
					return false;
				}

				Intent intent = new Intent(context, AldanoSearchResultActivity.class);

				// Content is split on "+" as a regex-escaped literal into start seconds, adults,
				// children, cuisine and option. "1700000000+2+0+A&B+X" gives 1700000000000 ms, 2,
				// 0, "A-B" and "X".
				String[] arr = content.split("\\+");
				// A short or malformed content throws inside this try. The extras set before the
				// failure stay, the error is logged, and the search still opens.
				try {
					intent.putExtra("aldano_selected_start_date", Long.parseLong(arr[0]) * 1000);
					intent.putExtra("aldano_selected_adult_number_of", Integer.parseInt(arr[1]));
					intent.putExtra("aldano_selected_child_number_of", Integer.parseInt(arr[2]));
					intent.putExtra("aldano_selected_cuisine_of", arr[3].replace("&", "-"));
					intent.putExtra("aldano_selected_option_of", arr[4].replace("&", "-"));
				} catch (Exception e) {
					LogUtils.exception(bean.toString(), e);
				}

				intent.putExtra("from_activity", AldanoNotificationModel.class.getSimpleName());

				((Activity) context).startActivityForResult(intent, 1119);
				break;
			}

			case 19: {// 显示收藏餐厅列表
				String nativeUrl = bean.getNative_url();

				// 没有 Native_url 时按网页打开 content
				if (TextUtils.isEmpty(nativeUrl)) {
					if (!TextUtils.isEmpty(content)) {
						Intent intent = new Intent(context, AldanoWebViewActivity.class);
						AldanoShareBean bean_bean = new AldanoShareBean();
						bean_bean.setShareURLString(content);
						intent.putExtra("share_bean", bean_bean);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, AldanoRestaurantCollectionActivity.class);
					intent.putExtra("nativeUrl", bean.getNative_url());
					context.startActivity(intent);
				}
				break;
			}

			case 21: {// 打开通知列表
				Intent intent = new Intent(context, AldanoNotificationsActivity.class);
				context.startActivity(intent);
				break;
			}

			case 22: {// 跳转到社交 feed 详情
				Intent intent = new Intent(context, AldanoSocialFeedDetailsActivity.class);
				// The content is passed as the feed id without an emptiness check, so null or
				// empty content still opens the details screen.
				intent.putExtra("feedID", content);
				context.startActivity(intent);

				break;
			}

			case 25: {// refer a friend
				Intent intent = new Intent(context, AldanoReferActivity.class);
				context.startActivity(intent);
				break;
			}

			case 26: {// my Vouchers
				Intent intent = new Intent(context, AldanoMyVouchersActivity.class);
				context.startActivity(intent);
				break;
			}

			case 31:// 商品详情页 index
			case 32:// special 商品详情页
			case 34: {// 商品详情页
				// Empty content returns false. Index 32 opens the special product screen, while 31
				// and 34 open the regular product detail screen.
				if (TextUtils.isEmpty(content)) {
					return false;
				}

				Intent intent;

				if (indexValue == 32) {
					intent = new Intent(context, AldanoShopProductSpecialDetailActivity.class);
				} else {
					intent = new Intent(context, DealsProductDetailActivity.class);
				}

				String goodCategory = bean.getType();
				intent.putExtra("Product_ID", content);

				// The type "Aldano Dollars" sets origin_src to 2. Types that
				// AldanoProductShoppingModel.isPayableProduct accepts set 1, and any other type
				// sets no origin_src.
				if (TextUtils.equals(goodCategory, "Aldano Dollars")) {
					intent.putExtra("origin_src", 2);
				} else if (AldanoProductShoppingModel.isPayableProduct(goodCategory)) {
					intent.putExtra("origin_src", 1);
				}

				intent.putExtra("useAzFromSaveSearch", bean.getDescription());
				// The original index is forwarded, so the detail screen can tell which of the
				// three cases opened it.
				intent.putExtra("linker_index", indexValue);
				intent.putExtra("source", bean.getSourceFrom());
				((Activity) context).startActivityForResult(intent, 32);
				break;
			}

			case 17: {// Modify password
				// With Facebook unavailable, only cities with WeChat go on to the helper, and the
				// flag is true when the stored WeChat binding equals "1" ignoring case. With
				// neither service, nothing happens and the case still returns true.
				if (!cityCache.isCityFacebookAvailable()) {
					if (cityCache.isCityWechatAvailable()) {
						AldanoUserLoginCache aldanoUserLoginCache = AldanoUserLoginCache.getInstance(context);
						String bindWechatString = aldanoUserLoginCache.getBindWechat();

						boolean isBindWeChat = false;
						if (!TextUtils.isEmpty(bindWechatString) && bindWechatString.equalsIgnoreCase("1")) {
							isBindWeChat = true;
						}
						goModifyPwdActivity(context, isBindWeChat);
					}
				} else {
					AldanoUserLoginCache loginCache = AldanoUserLoginCache.getInstance(context);
					String faceBookIDString = loginCache.getFacebookID();

					boolean isBindFacebook = false;
					// In the Facebook branch the flag passed to the helper is true when the stored
					// Facebook ID is empty.
					if (TextUtils.isEmpty(faceBookIDString)) {
						isBindFacebook = true;
					}
					goModifyPwdActivity(context, isBindFacebook);
				}

				break;
			}

			case 36: { // My Reservations
				Intent intent = new Intent(context, AldanoMyReservationActivity.class);
				context.startActivity(intent);
				break;
			}

			case 23: {// Loyalty dollars or points
				Intent intent;
				// Cities with loyalty enabled open the dollars screen, and all others open the
				// points screen.
				if (cityCache.isCityLoyaltyAvailable()) {
					intent = new Intent(context, AldanoAldanoDollarsActivity.class);
				} else {
					intent = new Intent(context, AldanoPointsActivity.class);
				}
				// This flag is true only when a source is still set, and push opens have already
				// had theirs cleared above.
				intent.putExtra("isNotification", !TextUtils.isEmpty(bean.getSourceFrom()));
				((Activity) context).startActivityForResult(intent, 102);
				break;
			}

			default:
				// Unknown indexes return false without starting anything.
				return isNotification;

			}
			isNotification = true;

		} catch (Exception e) {
			LogUtils.exception(bean.toString(), e);
		}
		return isNotification;
	}

	/**
	 * 忘记密码、修改密码
	 */
	private static void goModifyPwdActivity(Context context, boolean isBindSNS) {
		if (isBindSNS && AldanoUserLoginCache.getInstance(context).isLogin()) {
			Intent intent = new Intent(context, AldanoEditPasswordActivity.class);
			context.startActivity(intent);
		} else {
			String cityCode = AldanoCityCache.getInstance(context).getCityCode();
			// An empty city code falls back to the literal "sg" so the country_code query
			// parameter is never blank.
			if (TextUtils.isEmpty(cityCode)) {
				cityCode = "sg";
			}
			String forgetURL;
			// The debug flag of the HTTP helper picks the staging host instead of the production
			// host.
			if (AldanoHTTPRequestHelper.isDebug) {
				forgetURL = "https://book.dining-app-staging.example/user/forgot_pw?country_code=" + cityCode;
			}else {
				forgetURL = "https://book.dining-app.example/user/forgot_pw?country_code=" + cityCode;
			}
			Intent intent = new Intent(context, AldanoWebViewActivity.class);
			AldanoShareBean bean = new AldanoShareBean();
			bean.setShareURLString(forgetURL);
			bean.setShareContentTitleString(context.getString(R.string.login_forget_password));
			intent.putExtra("share_bean", bean);
			context.startActivity(intent);
		}

	}

	public static String removeActionLinker(String actionlinker) {

		if (TextUtils.isEmpty(actionlinker)) {
			return "";
		}

		return actionlinker.replace("action:", "");
	}
}
