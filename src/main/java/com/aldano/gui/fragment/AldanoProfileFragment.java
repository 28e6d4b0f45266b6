/*
 * Builds the profile screen: it inflates the layout, rebuilds the user-info bean from the login
 * cache, finds every view and wires clicks, then shows or hides sections based on login state and
 * city settings. initView finds the views and ends by calling setViewStyle, which makes every
 * visibility and text decision from the login cache, the city cache and the bean. Network
 * callbacks, the Observer update method and the inner broadcast receiver react to named actions
 * such as login, logout, city change or a profile edit, and re-run all or part of that binding.
 * The view field must be inflated before initView runs, and setViewStyle needs every field that
 * initView assigns.
 */
package com.aldano.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoAldanoDollarsActivity;
import com.aldano.gui.activity.AldanoDinerDetailsActivity;
import com.aldano.gui.activity.AldanoLoginActivity;
import com.aldano.gui.activity.AldanoMyReservationActivity;
import com.aldano.gui.activity.AldanoMyVouchersActivity;
import com.aldano.gui.activity.AldanoNotificationsActivity;
import com.aldano.gui.activity.AldanoPointsActivity;
import com.aldano.gui.activity.AldanoProfileInfoActivity;
import com.aldano.gui.activity.AldanoReferActivity;
import com.aldano.gui.activity.AldanoSelectCityActivity;
import com.aldano.gui.activity.AldanoSettingsActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.activity.AldanoWishListActivity;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.bean.AldanoUserInfoBean;
import com.aldano.gui.interfaces.Observer;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ArrowTextView;
import com.aldano.gui.view.GlideCircleTransform;

/**
 * Acts as the click listener for every tappable row, as the HTTP listener that receives responses
 * keyed by request code, and as an Observer that gets action strings with an Intent.
 */
public class AldanoProfileFragment extends AldanoBaseFragment implements
		View.OnClickListener, AldanoHTTPRequestListener, Observer {

	/**
	 * These views belong to two alternative headers: the plain header (loginLayout, userPic,
	 * userName) and the loyalty header (newLoginLayout, newUserPic, newUserName, balance card).
	 * setViewStyle shows only one of them at a time.
	 */
	private ImageView notificationImage, userPic, balanceUserLevelIcon, newUserPic;
	private LinearLayout logoutLayout, loginLayout, guideLayout;
	private RelativeLayout newLoginLayout, balanceLayout,reservationBottomLine, wishBottomLine;
	private LinearLayout myVoucherLayout;
	private TextView balanceUserLevel, titleUserLevelTextView;
	/**
	 * Root view inflated in onCreateView. Every findViewById in initView runs against it, so it
	 * must be set before initView is called.
	 */
	private View view;
	private TextView reservationsNumOfYear, aldanoDollarsNum, upcomingReservationsNum,
			currentCity, referNewDiner,myVouchersNum, userName, userEmailTextView,
			faqTextView, feedback, dollarsNum, expiredDollarsNotice, newUserName, newEmail;
	private View selectCityDeviderView, dividerView,faqLine,feedbackLine;
	private ArrowTextView arrowTextView;
	/**
	 * The last parsed user info, taken from the login cache or a user-info response. setViewStyle
	 * reads loyalty level, points and expiry from it. It may be null, in which case those labels
	 * keep their current text.
	 */
	private AldanoUserInfoBean aldanoUserInfoBean;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The bean is parsed before initView because initView ends in setViewStyle, which reads
		// the bean for the loyalty header.
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_profile, container, false);
		parserUserInfo();
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible, so the activity reloads its configuration
		// on every return to this screen.
		getAldanoBaseActivity().updateAldanoConfiguration();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The support action bar can be absent, so it is re-shown only when it exists.
		if (getAldanoBaseActivity().getSupportActionBar() != null) {
			getAldanoBaseActivity().getSupportActionBar().show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Routes each click by view id. The two reservation rows open the same screen, and so do
		// the two dollars rows.
		switch (v.getId()) {
			case R.id.profile_selectcity_layout:
				startSelectCityActivity();
				break;

			case R.id.profile_wishlist_layout:
				startMyWishlistActivity();
				break;

			case R.id.profile_myreservations_layout:
			case R.id.profile_aldano_year_reservations_layout:
				startMyReservationActivity();
				break;

			case R.id.profile_myvoucher_layout:
				startMyVouchersActivity();
				break;

			case R.id.profile_notification_layout:
				startNotificationActivity();
				break;

			case R.id.profile_aldano_dollars_balance_layout:
			case R.id.profile_aldano_dollars_layout:
				startAldanoDollarsActivity();
				break;

			case R.id.profile_settings_textview:
				startSettingsActivity();
				break;

			case R.id.profile_refer_new_diner_textview:
				startReferActivity();
				break;
			case R.id.profile_user_info_layout:
				intent = new Intent(mContext,AldanoProfileInfoActivity.class);
				startActivity(intent);
				break;
				
			case R.id.profile_login_button:
				startLoginActivity();
				break;

			case R.id.profile_faq_textview:
				startFaqActivity();
				break;

			case R.id.profile_new_feedbck_textview:
				startFeedbackActivity();
				break;

			case R.id.profile_diner_management_textview:
				startDinerManagement();
				break;
			
			// Tapping the overlay hides the one-time tooltip that setViewStyle shows in loyalty
			// cities.
			case R.id.profile_tooltip_layout:
				guideLayout.setVisibility(View.GONE);
				break;
			
			// The edit icon opens the same profile info screen as the user-info row.
			case R.id.fragment_profile_edit_user_info_icon:
				intent = new Intent(mContext,AldanoProfileInfoActivity.class);
				startActivity(intent);

			default:
				break;
		}
	}

	@Override
	public void onSuccess(String requestCode, String result) {
		// The progress dialog is dismissed before the isAdded check, so it closes even when the
		// fragment has detached.
		dismissBaseProgressDialog();
		if (!isAdded()) {
			return;
		}
		// Only the user-info request is handled; responses for other request codes are ignored.
		if (requestCode.equalsIgnoreCase("api_User_User_info")) {
			try {
				// The parsed bean is kept in the field even when its CODE is not "A120". In that
				// case it is still shown by setViewStyle but not written to the user model cache.
				aldanoUserInfoBean = JsonUtils.fromJson(result, AldanoUserInfoBean.class);
				if (aldanoUserInfoBean != null
						&& "A120".equalsIgnoreCase(aldanoUserInfoBean.getCODE())) {
					AldanoUserModel.getInstance(mContext).cacheUserInfo(aldanoUserInfoBean);
				}
			} catch (Exception e) {
				// If parsing throws, the raw response is logged and the previous bean stays in
				// place. initView still runs below, so the screen is redrawn from the caches
				// either way.
				LogUtils.exception(result, e);
			}
			initView();
		}
	}

	@Override
	public void onFailure(String requestCode, VolleyError error) {
		// When detached, this returns before touching the dialog or any view.
		if (!isAdded()) {
			return;
		}
		dismissBaseProgressDialog();
		handleRequestFailure(error);
		// After the failure is handled, the screen is rebuilt from whatever the caches currently
		// hold.
		initView();
	}

	/**
	 * Rebuilds aldanoUserInfoBean from the login cache's stored JSON. With empty cached data the
	 * previous bean is kept, and a null parse result leaves the field null, which setViewStyle
	 * tolerates.
	 */
	private void parserUserInfo() {
		String loginResultData = getUserLoginCache().getUserInfoData();
		if (!TextUtils.isEmpty(loginResultData)) {
			aldanoUserInfoBean = JsonUtils.fromJson(loginResultData, AldanoUserInfoBean.class);
			if (aldanoUserInfoBean != null && "A120".equalsIgnoreCase(aldanoUserInfoBean.getCODE())) {
				AldanoUserModel.getInstance(mContext).cacheUserInfo(aldanoUserInfoBean);
			}
		}
	}

	/**
	 * Safe to call repeatedly: onCreateView, both network callbacks, the update method and the
	 * receiver all call it. Each call looks the views up again, reapplies fonts and re-registers
	 * this as the listener, which replaces the previous one.
	 */
	private void initView() {
		newUserName = view.findViewById(R.id.fragment_profile_user_name);
		AldanoUtils.applyFont(mContext, newUserName, R.font.opensans_bold);
		newEmail= view.findViewById(R.id.fragment_profile_user_email);
		AldanoUtils.applyFont(mContext, newEmail, R.font.opensans_regular);
		titleUserLevelTextView = view.findViewById(R.id.fragment_profile_user_level);
		AldanoUtils.applyFont(mContext, titleUserLevelTextView, R.font.opensans_bold);
		newUserPic = view.findViewById(R.id.fragment_profile_user_photo);
		// The edit icon is kept only as a local because nothing else touches it after its listener
		// is set.
		ImageView icon = view.findViewById(R.id.fragment_profile_edit_user_info_icon);
		icon.setOnClickListener(this);

		balanceUserLevelIcon = view.findViewById(R.id.profile_user_level_icon);
		balanceUserLevel = view.findViewById(R.id.profile_user_level_name);
		AldanoUtils.applyFont(mContext, balanceUserLevel, R.font.opensans_bold);
		TextView balanceTitle = view.findViewById(R.id.profile_balance_title);
		AldanoUtils.applyFont(mContext, balanceTitle, R.font.opensans_semibold);
		dollarsNum = view.findViewById(R.id.profile_balance_aldano_dollars_num);
		AldanoUtils.applyFont(mContext, dollarsNum, R.font.opensans_semibold);
		expiredDollarsNotice = view.findViewById(R.id.profile_balance_expiration_time);
		AldanoUtils.applyFont(mContext, expiredDollarsNotice, R.font.opensans_regular);

		newLoginLayout = view.findViewById(R.id.profile_user_info_new_header);
		balanceLayout = view.findViewById(R.id.profile_aldano_dollars_balance_layout);
		// The balance card is clickable and shares its destination with the dollars counter row.
		balanceLayout.setOnClickListener(this);

		notificationImage = view.findViewById(R.id.profile_notification_imageview);
		userPic = view.findViewById(R.id.profile_user_pic_imageview);

		userName = view.findViewById(R.id.profile_user_name);
		AldanoUtils.applyFont(mContext, userName, R.font.opensans_bold);
		TextView loginTitle = view.findViewById(R.id.profile_login_title);
		AldanoUtils.applyFont(mContext, loginTitle, R.font.opensans_bold);
		logoutLayout = view.findViewById(R.id.profile_logout_header);
		loginLayout = view.findViewById(R.id.profile_user_info_header);
		myVoucherLayout = view.findViewById(R.id.profile_myvoucher_layout);
		myVoucherLayout.setOnClickListener(this);

		LinearLayout wishlistLayout = view.findViewById(R.id.profile_wishlist_layout);
		wishlistLayout.setOnClickListener(this);
		LinearLayout notificationLayout = view.findViewById(R.id.profile_notification_layout);
		notificationLayout.setOnClickListener(this);
		LinearLayout userInfoLayout = view.findViewById(R.id.profile_user_info_layout);
		userInfoLayout.setOnClickListener(this);
		// guideLayout gets its click listener at the end of initView, just before setViewStyle
		// decides whether to show it.
		guideLayout = view.findViewById(R.id.profile_tooltip_layout);
		
		
		TextView dinerManagementTextView = view.findViewById(R.id.profile_diner_management_textview);
		AldanoUtils.applyFont(mContext, dinerManagementTextView, R.font.opensans_semibold);

		dinerManagementTextView.setOnClickListener(this);
		userEmailTextView = view.findViewById(R.id.profile_user_email);
		AldanoUtils.applyFont(mContext, userEmailTextView, R.font.opensans_regular);
		TextView editUserInfoText = view.findViewById(R.id.profile_edit_userinfo_text);
		AldanoUtils.applyFont(mContext, editUserInfoText, R.font.opensans_semibold);
		TextView logoutNotification = view.findViewById(R.id.profile_logout_notification);
		AldanoUtils.applyFont(mContext, logoutNotification, R.font.opensans_regular);
		TextView loginButton = view.findViewById(R.id.profile_login_button);
		AldanoUtils.applyFont(mContext, loginButton, R.font.opensans_semibold);

		loginButton.setOnClickListener(this);

		reservationsNumOfYear = view.findViewById(R.id.profile_reservations_year_num);
		AldanoUtils.applyFont(mContext, reservationsNumOfYear, R.font.opensans_regular);
		TextView reservationsYearContent = view.findViewById(R.id.profile_reservations_year_content);
		AldanoUtils.applyFont(mContext, reservationsYearContent, R.font.opensans_semibold);
		aldanoDollarsNum = view.findViewById(R.id.profile_aldano_dollars_num);
		AldanoUtils.applyFont(mContext, aldanoDollarsNum, R.font.opensans_regular);
		TextView aldanoDollarsContent = view.findViewById(R.id.profile_aldano_dollars_content);
		AldanoUtils.applyFont(mContext, aldanoDollarsContent, R.font.opensans_regular);

		TextView notificationsTitle = view.findViewById(R.id.profile_notifications_title);
		AldanoUtils.applyFont(mContext, notificationsTitle, R.font.opensans_semibold);

		TextView myReservationsTitle = view.findViewById(R.id.profile_myreservations_title);
		AldanoUtils.applyFont(mContext, myReservationsTitle, R.font.opensans_semibold);

		upcomingReservationsNum = view.findViewById(R.id.profile_myreservations_upcoming_num);
		AldanoUtils.applyFont(mContext, upcomingReservationsNum, R.font.opensans_regular);

		TextView myVouchersTextView = view.findViewById(R.id.profile_myvouchers_textview);
		AldanoUtils.applyFont(mContext, myVouchersTextView, R.font.opensans_semibold);
		TextView settingsTextView = view.findViewById(R.id.profile_settings_textview);
		AldanoUtils.applyFont(mContext, settingsTextView, R.font.opensans_semibold);

		settingsTextView.setOnClickListener(this);

		TextView wishlistTextView = view.findViewById(R.id.profile_wishlist_textview);
		AldanoUtils.applyFont(mContext, wishlistTextView, R.font.opensans_semibold);
		currentCity = view.findViewById(R.id.profile_selectcity_current_city);
		AldanoUtils.applyFont(mContext, currentCity, R.font.opensans_regular);
		// Called right after currentCity is found, because setCityName writes into that view.
		setCityName();
		TextView selectCityTextView = view.findViewById(R.id.profile_selectcity_txtview);
		AldanoUtils.applyFont(mContext, selectCityTextView, R.font.opensans_semibold);

		referNewDiner = view.findViewById(R.id.profile_refer_new_diner_textview);
		AldanoUtils.applyFont(mContext, referNewDiner, R.font.opensans_semibold);

		referNewDiner.setOnClickListener(this);
		// dividerView is always shown and hidden together with the refer row.
		dividerView =view.findViewById(R.id.profile_refer_new_diner_half_divider_view);

		faqTextView = view.findViewById(R.id.profile_faq_textview);
		AldanoUtils.applyFont(mContext, faqTextView, R.font.opensans_semibold);
		faqTextView.setOnClickListener(this);
		faqLine =view.findViewById(R.id.profile_faq_gray_line);

		feedback = view.findViewById(R.id.profile_new_feedbck_textview);
		AldanoUtils.applyFont(mContext, feedback, R.font.opensans_semibold);
		feedback.setOnClickListener(this);
		feedbackLine =view.findViewById(R.id.profile_feedback_gray_line);

		LinearLayout dollarsLayout = view.findViewById(R.id.profile_aldano_dollars_layout);
		dollarsLayout.setOnClickListener(this);
		LinearLayout yearReservationsLayout = view.findViewById(R.id.profile_aldano_year_reservations_layout);
		yearReservationsLayout.setOnClickListener(this);
		RelativeLayout upcomingReservationsLayout = view.findViewById(R.id.profile_myreservations_layout);
		upcomingReservationsLayout.setOnClickListener(this);
		RelativeLayout selectCityLayout= view.findViewById(R.id.profile_selectcity_layout);
		selectCityLayout.setOnClickListener(this);
		myVouchersNum = view.findViewById(R.id.profile_myvouochers_num_textview);
		AldanoUtils.applyFont(mContext, myVouchersNum, R.font.opensans_semibold);
		wishBottomLine= view.findViewById(R.id.profile_wish_bottom_bold_line);
		reservationBottomLine= view.findViewById(R.id.profile_reservation_bottom_bold_line);
		selectCityDeviderView=view.findViewById(R.id.select_city_top_gray_line);
		arrowTextView = view.findViewById(R.id.arrow_textView);
		// setViewStyle must run last, because it uses every field assigned above.
		guideLayout.setOnClickListener(this);
		setViewStyle();
	}

	/**
	 * Makes the decisions in three layers: city URLs for FAQ and feedback, then login state, then
	 * (when logged in) whether the city has loyalty. Each layer sets visibility explicitly in both
	 * branches, so a repeated call correctly undoes an earlier state.
	 */
	private void setViewStyle() {
		//FAQ由City Configuration控制
		if (!TextUtils.isEmpty(getAldanoCityCache().getCityFaqURL())) {
			faqTextView.setVisibility(View.VISIBLE);
			faqLine.setVisibility(View.VISIBLE);
		} else {
			faqTextView.setVisibility(View.GONE);
			faqLine.setVisibility(View.GONE);
		}
		// Voucher row visibility comes from a static model flag and does not depend on login
		// state.
		boolean isVoucherAvalible = AldanoProductShoppingModel.isVoucherAvalible();
		myVoucherLayout.setVisibility(isVoucherAvalible ? View.VISIBLE : View.GONE);

		// The feedback row and its line are shown only when the city has a feedback URL, matching
		// the empty-URL guard in startFeedbackActivity.
		if (!TextUtils.isEmpty(getAldanoCityCache().getCityFeedBackURL())) {
			feedback.setVisibility(View.VISIBLE);
			feedbackLine.setVisibility(View.VISIBLE);
		} else {
			feedback.setVisibility(View.GONE);
			feedbackLine.setVisibility(View.GONE);
		}
		
		
		// In the logged-in branch, the refer row, one of the two headers, the voucher badge, the
		// notification dot and the upcoming-reservation count are all set from the login cache.
		if (getUserLoginCache().isLogin()) {
			logoutLayout.setVisibility(View.GONE);

			// The referral row is shown only for cities that offer referrals.
			if (!getAldanoCityCache().isCityReferralAvailable()) {
				referNewDiner.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
			} else {
				referNewDiner.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			}
			
			//检测城市是否开Loyalty
			if (!getAldanoCityCache().isCityLoyaltyAvailable()) {
				
				// A city without loyalty shows the plain header, hides the balance card and bold
				// lines, and shows the gray divider above the city row.
				newLoginLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
				balanceLayout.setVisibility(View.GONE);

				wishBottomLine.setVisibility(View.GONE);
				reservationBottomLine.setVisibility(View.GONE);
				selectCityDeviderView.setVisibility(View.VISIBLE);
				
				String foreName = getUserLoginCache().getForeName();
				String surName = getUserLoginCache().getSurName();
				// Name fallback. If both names are empty, the email goes in the name slot and a
				// "no name" notice in the email slot. If only one name is set, that name is shown.
				// Otherwise both are joined with a space, e.g. "Ann" and "Lee" become "Ann Lee".
				if (TextUtils.isEmpty(foreName) && TextUtils.isEmpty(surName)) {
					userName.setText(getUserLoginCache().getEmail());
					userEmailTextView
							.setText(getResources().getString(R.string.fragment_profile_no_name_notice));
				} else {
					if (TextUtils.isEmpty(foreName) && !TextUtils.isEmpty(surName)) {
						userName.setText(surName);
					} else if (TextUtils.isEmpty(surName) && !TextUtils.isEmpty(foreName)) {

						userName.setText(foreName);
					} else {
						String fullName = foreName + " " + surName;
						userName.setText(fullName);
					}
					userEmailTextView.setText(getUserLoginCache().getEmail());
				}
				String url = getUserLoginCache().getUserPicUrl();
				if (!TextUtils.isEmpty(url)) {
					// Memory and disk caching are both turned off, so the photo is fetched again
					// on every bind and an updated photo at the same URL appears. The default
					// picture shows while loading and on error, and the result is cropped to a
					// circle.
					ImageLoader.with(getAldanoBaseActivity())
							.load(url).skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.default_user_pic)
							.error(R.drawable.default_user_pic).transform(new GlideCircleTransform(mContext))
							.into( userPic);

				}
				reservationsNumOfYear.setText(getUserLoginCache().getYearReservations());
				// Empty points show as "0". Any other value is shown exactly as cached.
				if (TextUtils.isEmpty(getUserLoginCache().getPoints())) {
					aldanoDollarsNum.setText("0");
				} else {
					aldanoDollarsNum.setText(getUserLoginCache().getPoints());
				}
			}
			else {
				// The tooltip is shown only while the cache flag is unset, and the flag is then
				// set to "yes". This makes it appear once, on the first bind in a loyalty city;
				// later binds skip it until the user dismisses it.
				if (!getAldanoCache().isShowProfileAldanoBalanceGuidance(mContext)) {
					guideLayout.setVisibility(View.VISIBLE);
					arrowTextView.setCircularTriangle(true);
					// dp2Px converts the margins and padding from dp to pixels, so the arrow
					// bubble keeps the same physical placement on every screen density.
					setMargins(arrowTextView, ViewUtils.dp2Px(mContext, 21), ViewUtils.dp2Px(mContext, 315),
							ViewUtils.dp2Px(mContext, 21), 0);
					arrowTextView.setPadding(ViewUtils.dp2Px(mContext, 16), ViewUtils.dp2Px(mContext, 8),
							ViewUtils.dp2Px(mContext, 16), ViewUtils.dp2Px(mContext, 8));
					arrowTextView.setText(getResources().getString(R.string.fragment_profile_tooltip_text));
					getAldanoCache().setShowProfileAldanoBalanceGuidance("yes");
				}
				// A loyalty city shows the new header with the balance card and bold lines, and
				// hides the gray city divider. faqLine is set visible here regardless of the FAQ
				// URL check above.
				faqLine.setVisibility(View.VISIBLE);
				newLoginLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				balanceLayout.setVisibility(View.VISIBLE);
				
				wishBottomLine.setVisibility(View.VISIBLE);
				reservationBottomLine.setVisibility(View.VISIBLE);
				selectCityDeviderView.setVisibility(View.GONE);
				
				String foreName = getUserLoginCache().getForeName();
				String surName = getUserLoginCache().getSurName();
				// Same name fallback as the plain header. Here the email view is made INVISIBLE
				// rather than given a notice, so it keeps its space in the layout.
				if (TextUtils.isEmpty(foreName) && TextUtils.isEmpty(surName)) {
					newUserName.setText(getUserLoginCache().getEmail());
					newEmail.setVisibility(View.INVISIBLE);
				} else {
					if (TextUtils.isEmpty(foreName) && !TextUtils.isEmpty(surName)) {
						newUserName.setText(surName);
					} else if (TextUtils.isEmpty(surName) && !TextUtils.isEmpty(foreName)) {

						newUserName.setText(foreName);
					} else {
						String fullName = foreName + " " + surName;
						newUserName.setText(fullName);
					}
					newEmail.setVisibility(View.VISIBLE);
					newEmail.setText(getUserLoginCache().getEmail());
				}
				String url = getUserLoginCache().getUserPicUrl();
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.with(getAldanoBaseActivity())
							.load(url).skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.default_user_pic)
							.error(R.drawable.default_user_pic).transform(new GlideCircleTransform(mContext))
							.into( newUserPic);

				}
				// Each nested part is checked before use. If any part is missing, the level,
				// balance, icon and expiry notice keep whatever they showed before.
				if (aldanoUserInfoBean != null) {
					if (aldanoUserInfoBean.getDATA() != null) {
						if (aldanoUserInfoBean.getDATA().getInfo() != null) {
							if (aldanoUserInfoBean.getDATA().getInfo().getLoyalty() != null) {
								AldanoUserInfoBean.UserInfoData.Info.LoyaltyBean loyaltyBean = aldanoUserInfoBean.getDATA().getInfo().getLoyalty();
								if (loyaltyBean != null) {

									String levelTitle = loyaltyBean.getLevel_title();
									// The level title goes to both the balance card and the
									// header.
									if (!TextUtils.isEmpty(levelTitle)) {
										balanceUserLevel.setText(levelTitle);
										titleUserLevelTextView.setText(levelTitle);
									}

									if (!TextUtils.isEmpty(loyaltyBean.getPoints())) {
										// Points are only formatted when present; an empty value
										// leaves the previous balance text.
										dollarsNum.setText(AldanoUtils.formatStringToNumber(loyaltyBean.getPoints()));
									}

									String icon = loyaltyBean.getLevel_logo();
									if (!TextUtils.isEmpty(icon)) {
										// The level logo uses the loader's default caching, unlike
										// the user photo.
										ImageLoader.with(getAldanoBaseActivity())
												.load(icon).into(balanceUserLevelIcon);
									}

									// This runs only when the loyalty and expiry blocks exist. The expiry
									// notice is driven by the count of points about to expire, not
									// by the date.
									if (loyaltyBean.getExpire_info() != null) {
									int toExpiredDollars = loyaltyBean.getExpire_info().getTo_expire_points();

									// Zero points about to expire hide the notice. A non-zero
									// count with a date of 0 leaves the notice exactly as it was.
									if (toExpiredDollars == 0) {
										expiredDollarsNotice.setVisibility(View.INVISIBLE);
									} else {
										long time = loyaltyBean.getExpire_info().getExpire_date();

										// For example, 3 points with an expiry of 1500 seconds
										// become a date from 1500000 ms, formatted as "dd MMM
										// yyyy" in the city's timezone and inserted with the count
										// into the string resource.
										if (time != 0) {
											// expire_date is in seconds
											String notice = String.format(getResources().getString(R.string.profile_aldano_dollars_balance_expire_dollars),
													String.valueOf(toExpiredDollars),
													DateTimeUtils.formatToDateString(getAldanoBaseActivity(),
															time * 1000L,
															"dd MMM yyyy",
															getAldanoCityCache().getCityTimezone()));
											expiredDollarsNotice.setVisibility(View.VISIBLE);
											expiredDollarsNotice.setText(notice);
										}

									}
									}

								}
							}

						}
					}
				}

			}//city is Loyalty enabled or not
			// The voucher badge appears only for a non-empty count other than "0".
			String voucherNum = getUserLoginCache().getVoucherNums();
			if (!TextUtils.isEmpty(voucherNum) && !"0".equals(voucherNum)) {
				myVouchersNum.setVisibility(View.VISIBLE);
				myVouchersNum.setText(voucherNum);
			} else {
				myVouchersNum.setVisibility(View.GONE);
			}
			if (getUserLoginCache().isHaveNotifications()) {
				// The dot icon signals unread notifications. Otherwise the plain icon is shown.
				notificationImage.setImageDrawable(getResources().getDrawable(R.drawable.notification_icon_dot));

			} else {
				notificationImage.setImageDrawable(getResources().getDrawable(R.drawable.fragment_profile_notification_icon));
			}
			// Only the exact string "0" clears the count. Every other value is passed into the
			// reservations format string.
			if ("0".equals(getUserLoginCache().getUpcomingReservationsNum())) {
				upcomingReservationsNum.setText("");
			} else {
				String notice = String.format(getResources().getString(R.string.fragment_profile_reservations_text), getUserLoginCache().getUpcomingReservationsNum());
				upcomingReservationsNum.setText(notice);
			}
		}//未登录
		else {
			// Logged out: shows the login prompt, hides both user headers, the balance card,
			// badges, referral row and bold lines, and blanks the three counters.
			logoutLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);

			newLoginLayout.setVisibility(View.GONE);
			balanceLayout.setVisibility(View.GONE);
			myVouchersNum.setVisibility(View.GONE);

			notificationImage.setImageDrawable(getResources().getDrawable(R.drawable.fragment_profile_notification_icon));
			referNewDiner.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			wishBottomLine.setVisibility(View.GONE);
			reservationBottomLine.setVisibility(View.GONE);
			selectCityDeviderView.setVisibility(View.VISIBLE);
			reservationsNumOfYear.setText("");
			aldanoDollarsNum.setText("");
			upcomingReservationsNum.setText("");
		}
		

	}

	private void startSettingsActivity() {
		Intent myStartActivity = new Intent(getActivity(), AldanoSettingsActivity.class);
		startActivity(myStartActivity);
	}

	private void startSelectCityActivity() {
		Intent intent = new Intent(getActivity(), AldanoSelectCityActivity.class);
		// Started for a result with request code 1.
		startActivityForResult(intent, 1);
	}

	private void startMyWishlistActivity() {
		Intent intent = new Intent(getActivity(), AldanoWishListActivity.class);
		startActivity(intent);
	}

	private void startReferActivity() {
		Intent intent = new Intent(getActivity(), AldanoReferActivity.class);

		startActivity(intent);
	}

	private void startMyVouchersActivity() {
		Intent intent = new Intent(getActivity(), AldanoMyVouchersActivity.class);
		startActivity(intent);
	}

	private void startMyReservationActivity() {
		Intent intent = new Intent(getActivity(), AldanoMyReservationActivity.class);
		startActivity(intent);
	}

	private void startNotificationActivity() {
		Intent intent = new Intent(getActivity(), AldanoNotificationsActivity.class);

		startActivity(intent);
	}

	/**
	 * The dollars screen depends on the city: loyalty cities open AldanoAldanoDollarsActivity, and
	 * others open the points screen.
	 */
	private void startAldanoDollarsActivity() {
		Intent intent;
		if (getAldanoCityCache().isCityLoyaltyAvailable()) {
			intent = new Intent(mContext, AldanoAldanoDollarsActivity.class);
		} else {
			 intent = new Intent(mContext, AldanoPointsActivity.class);
		}

		startActivity(intent);
	}

	private void startLoginActivity() {
		Intent intent = new Intent(mContext, AldanoLoginActivity.class);
		startActivity(intent);
	}

	private void startFaqActivity() {
		Intent loginIntent = new Intent(
				mContext,
				AldanoWebViewActivity.class);
		AldanoShareBean webViewBean = new AldanoShareBean();
		String faqUrl = getAldanoCityCache().getCityFaqURL();
		if (!TextUtils.isEmpty(faqUrl)) {
			// The city's FAQ URL gets "?lang=" plus the current language code appended. With an
			// empty URL nothing opens, but the row is already hidden in that case.
			webViewBean.setShareURLString(faqUrl + "?lang=" + getAldanoCache().getI18Language());
			loginIntent.putExtra("share_bean", webViewBean);
			startActivity(loginIntent);
		}
	}

	private void startFeedbackActivity() {
		Intent intent = new Intent(
				mContext,
				AldanoWebViewActivity.class);
		AldanoShareBean webViewBean = new AldanoShareBean();
		String feedbackUrl = getAldanoCityCache().getCityFeedBackURL();
		if (!TextUtils.isEmpty(feedbackUrl)) {
			// Builds the web view request the same way as the FAQ, using the feedback URL.
			webViewBean.setShareURLString(feedbackUrl + "?lang=" + getAldanoCache().getI18Language());
			intent.putExtra("share_bean", webViewBean);
			startActivity(intent);
		}
	}

	private void startDinerManagement() {
		//判断是否登陆
		if (TextUtils.isEmpty(getUserLoginCache().getLoginToken())) {
			Intent intent = new Intent(mContext, AldanoLoginActivity.class);
			startActivityForResult(intent, 0);

		} else {
			Intent intent = new Intent(mContext, AldanoDinerDetailsActivity.class);
			intent.putExtra("isSelectDiner", false);

			startActivity(intent);
		}


	}

	/**
	 * Shows the city name in upper case, or blank when the cache has none.
	 */
	private void setCityName() {
		String cityName = getAldanoCityCache().getCityName();

		if (!TextUtils.isEmpty(cityName) && !"".equals(cityName)) {
			currentCity.setText(cityName.toUpperCase());
		} else {
			currentCity.setText("");
		}
	}

	private void setMargins (View v, int l, int t, int r, int b) {
		// Margins apply only when the view's layout params support them; otherwise this does
		// nothing. requestLayout makes the new margins take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	@Override
	public void update(String action, Intent intent) {
		switch (action) {
			case "selected_city":
				setCityName();
				// initView calls setCityName again, so the line above only updates the label
				// earlier.
				initView();
				break;
			case "clear_unread_notification_status":
				notificationImage.setImageDrawable(getResources().getDrawable(R.drawable.fragment_profile_notification_icon));
				break;
			case "logout":
				initView();
				break;
			case "login_success":
				initView();
				break;
			case "city_cache_updated":
				setCityName();
				break;
			case "edit_profile_success":
				// Uses the same cache-free photo load as setViewStyle, so the edited photo
				// replaces the old one even at the same URL.
				String url = getUserLoginCache().getUserPicUrl();
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.with(getAldanoBaseActivity())
							.load(url).skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.default_user_pic)
							.error(R.drawable.default_user_pic).transform(new GlideCircleTransform(getAldanoBaseContext()))
							.into(userPic);

				}
				String foreName = getUserLoginCache().getForeName();
				String surName = getUserLoginCache().getSurName();
				if (TextUtils.isEmpty(foreName) && TextUtils.isEmpty(surName)) {
					userName.setText(getUserLoginCache().getEmail());
					userEmailTextView
							.setText(getResources().getString(R.string.fragment_profile_no_name_notice));
				} else {
					if (TextUtils.isEmpty(foreName) && !TextUtils.isEmpty(surName)) {
						userName.setText(surName);
					} else if (TextUtils.isEmpty(surName) && !TextUtils.isEmpty(foreName)) {

						userName.setText(foreName);
					} else {
						String fullName = foreName + " " + surName;
						userName.setText(fullName);
					}
					userEmailTextView.setText(getUserLoginCache().getEmail());
				}
				break;
			case "user_info_request_success":
				parserUserInfo();
				initView();
				break;
			case "reservation_cancel":

				break;
		}
	}

	/**
	 * Handles the same action names as update, with some different responses. An Intent without an
	 * action is ignored.
	 */
	private class ProfileBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				switch (action) {
					case "selected_city":
						setCityName();
						// Without a user id the whole screen is rebuilt. Otherwise only
						// setViewStyle runs, which is enough because the views are already found.
						if (TextUtils.isEmpty(getUserLoginCache().getUID())) {
							initView();
						} else {
							setViewStyle();
						}
						break;

					case "clear_unread_notification_status":
						// This sets a different drawable from the one update uses for the same
						// action.
						notificationImage.setImageDrawable(getResources().getDrawable(R.drawable.food_violet));
						break;

					case "logout":
						initView();
						break;
					case "login_success":
						// Login and cancelled reservations only re-run setViewStyle. It rereads
						// the login cache, so the header, badges and upcoming-reservation count
						// pick up the new values.
						setViewStyle();
						break;
					case "city_cache_updated":
						setCityName();
						break;
					case "reservation_cancel":
						setViewStyle();
						break;
					case "edit_profile_success": {
						String url = getUserLoginCache().getUserPicUrl();
						if (!TextUtils.isEmpty(url)) {
							// Same photo refresh as in update, with a different drawable as the
							// placeholder and error image.
							ImageLoader.with(getAldanoBaseActivity())
									.load(url).skipMemoryCache(true)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.placeholder(R.drawable.cw)
									.error(R.drawable.cw).transform(new GlideCircleTransform(getAldanoBaseContext()))
									.into(userPic);

						}
						String foreName = getUserLoginCache().getForeName();
						String surName = getUserLoginCache().getSurName();
						if (TextUtils.isEmpty(foreName) && TextUtils.isEmpty(surName)) {
							userName.setText(getUserLoginCache().getEmail());
							userEmailTextView
									.setText(getResources().getString(R.string.fragment_profile_no_name_notice));
						} else {
							if (TextUtils.isEmpty(foreName) && !TextUtils.isEmpty(surName)) {
								userName.setText(surName);
							} else if (TextUtils.isEmpty(surName) && !TextUtils.isEmpty(foreName)) {

								userName.setText(foreName);
							} else {
								String fullName = foreName + " " + surName;
								userName.setText(fullName);
							}
							userEmailTextView.setText(getUserLoginCache().getEmail());
						}
						break;
					}
					case "user_info_request_success": {
						// Cached points go raw into the plain counter for non-loyalty cities, or
						// formatted into the balance card for loyalty cities.
						String points = getUserLoginCache().getPoints();
						if (!getAldanoCityCache().isCityLoyaltyAvailable()) {
							aldanoDollarsNum.setText(points);

						} else {
							dollarsNum.setText(AldanoUtils.formatStringToNumber(points));

						}
						try {
							// The points are also written into the bean so a later setViewStyle
							// shows the same value. If the bean or any nested part is null, the
							// exception is caught and printed, and the labels already set stay as
							// they are.
							aldanoUserInfoBean.getDATA().getInfo().setPoints(points);
							aldanoUserInfoBean.getDATA().getInfo().getLoyalty().setPoints(points);

						} catch (NullPointerException e) {
							e.printStackTrace();

						}
						break;
					}
					default:
						break;
				}
			}

		}
	}
}
