/*
 * Answers method calls routed from Flutter for the favourites feature. onMethodCall dispatches on
 * the method name: some names show a snackbar on the main thread after a delay, gated by
 * getFavouriteFlag; others record or read user state in UserCache, open a bottom sheet, post an
 * EventBus message or start sharing. Each of the five private show*Snackbar helpers calls
 * showFavouriteSnackbar with exactly one flag set, and that method builds a custom row and adds it
 * to a transparent snackbar over the current FlutterBoost activity. Only show_create_collection,
 * show_action_sheet and get_user_id reply through the result.
 */
package app.favourite;

import com.aldano.bizreservation.R;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.SnackBarUtils;
import com.aldano.framework.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import app.cache.CityCache;
import app.cache.UserCache;

import app.abtest.RemoteConfigManager;

import share.ShareHelper;

import app.util.DisplayUtils;
import app.util.DateUtils;

/**
 * Holds no fields, so each call reads its state from the UserCache, CityCache and
 * RemoteConfigManager singletons.
 */
public class FavouriteMethodHandler implements IMethodHandler {

    /**
     * Returns false only when the user chose ask-me-later and the stored timestamp falls on today
     * in the city's timezone. For example, a choice stored this morning gives false, while one
     * stored yesterday gives true again.
     */
    public final boolean shouldShowCreateCollection() {
        boolean isUserClickedAskMeLater = UserCache.getInstance().isUserClickedFavouriteAskMeLater();
        boolean askMeLaterToday = DateUtils.isToday(UserCache.getInstance().getUserClickedFavouriteAskMeLaterTimestamp(), CityCache.getInstance().getTimezone());
        return !(isUserClickedAskMeLater && askMeLaterToday);
    }

    @Override
    public void onMethodCall(@NonNull @NotNull RoutedMethodCall methodCall, @NonNull @NotNull MethodChannel.Result result) {
        // Each snackbar branch checks the same flag, and any value other than "1" makes the call a
        // no-op. The runnable is posted to the main looper to run 500 ms later, so the view work
        // happens on the UI thread whatever thread delivered the call.
        if ("favourite_create".equals(methodCall.getMethod())) { //点击收藏
            if (getFavouriteFlag().equalsIgnoreCase("1")) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showSavedSnackbar, 500);
            }
        } else if ("favourite_save".equals(methodCall.getMethod())) { //新建收藏，保存列表snackbar
            if (getFavouriteFlag().equalsIgnoreCase("1")) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showSaveSnackbar, 500);
            }
        } else if ("favourite_unsave".equals(methodCall.getMethod())) {
            if (getFavouriteFlag().equalsIgnoreCase("1")) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showUnsavedSnackbar, 500);
            }
        } else if ("favourite_complete_management".equals(methodCall.getMethod())) {
            if (getFavouriteFlag().equalsIgnoreCase("1")) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showCollectionUpdateSnackbar, 500);
            }
        } else if ("favourite_unsave_all".equals(methodCall.getMethod())) {
            if (getFavouriteFlag().equalsIgnoreCase("1")) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showUnsaveAllSnackbar, 500);
            }
        } else if ("ask_me_later".equals(methodCall.getMethod())) {
            // Both the flag and the time are stored, because shouldShowCreateCollection needs the
            // pair to suppress the prompt for the rest of that day.
            UserCache.getInstance().setUserClickedFavouriteAskMeLater(true);
            UserCache.getInstance().setUserClickedFavouriteAskMeLaterTimestamp(System.currentTimeMillis());
        } else if ("show_create_collection".equals(methodCall.getMethod())) {
            // Replies with a boolean.
            result.success(shouldShowCreateCollection());
        } else if ("show_action_sheet".equals(methodCall.getMethod())) {
            // The reply is deferred until the user taps one of the sheet's two options.
            showActionSheet(result);
        } else if ("update_collection_count".equals(methodCall.getMethod())) {
            // The message's tag is the same string as the method name; subscribers on the default
            // bus receive it.
            EventBus.getDefault().post(new EventBusMessageEvent("update_collection_count"));
        } else if ("show_share_dialog".equals(methodCall.getMethod())) {
            // Nothing is shared unless the raw call exists and title, url and content are all
            // non-empty. The share text and the email body both append the url after a space, so
            // content "See this" with url "x" gives "See this x".
            if (methodCall.getMethodCall() != null) {
                String title = methodCall.getMethodCall().argument("title");
                String url = methodCall.getMethodCall().argument("url");
                String content = methodCall.getMethodCall().argument("content");
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(content)) {
                    AldanoShareBean shareBean = new AldanoShareBean();
                    shareBean.setShareURLString(url);
                    shareBean.setShareContentString(content + " " + url);
                    shareBean.setShareContentTitleString(title);
                    shareBean.setShareToEmailTitle(title);
                    shareBean.setShareToEmailContent(content + " " + url);
                    // Sharing runs against whichever activity FlutterBoost reports as current at
                    // call time.
                    ShareHelper.share(shareBean, FlutterBoost.instance().currentActivity());
                }
            }
        } else if ("get_user_id".equals(methodCall.getMethod())) {
            // Replies with the uid as it is currently held in UserCache.
            result.success(UserCache.getInstance().getUid());
        }
    }

    /**
     * The five flags are tested in the order saved, save, collection update, unsave, unsave all,
     * and the first true one wins. The saved, save and collection update cases swap in the saved
     * layout, so the icon and text looked up below belong to the default layout and are used only
     * by the two unsave cases.
     */
    public final void showFavouriteSnackbar(boolean showSavedSnackbar, boolean showSaveSnackbar, boolean showUnSaveSnackbar, boolean showCollectionUpdateSnackbar, boolean showUnSaveAllSnackbar) {
        View rootView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.bizreservation_favorite_snackbar_view, null);
        ImageView iconImageView = rootView.findViewById(R.id.iv_save_icon);
        TextView textView = rootView.findViewById(R.id.tv_save_content);

        if (showSavedSnackbar) {
            // Sets the favourite icon and the saved text, and a click dispatches index "20" to the
            // current activity.
            rootView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.bizreservation_favorite_snackbar_saved_view, null);
            ImageView savedIconImageView = rootView.findViewById(R.id.iv_saved_save_icon);
            TextView savedTextView = rootView.findViewById(R.id.tv_saved_content);
            savedIconImageView.setImageResource(R.drawable.bizreservation_icon_favorite);
            savedTextView.setText(Utils.getContext().getString(R.string.bizreservation_saved_to_collections));
            rootView.setOnClickListener(FavouriteMethodHandler::onSavedSnackbarClick);
        } else if (showSaveSnackbar) {
            // Uses the saved layout as inflated, without changing its icon or text.
            rootView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.bizreservation_favorite_snackbar_saved_view, null);
            rootView.setOnClickListener(FavouriteMethodHandler::onSaveSnackbarClick);
        } else if (showCollectionUpdateSnackbar) {
            rootView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.bizreservation_favorite_snackbar_saved_view, null);
            // The icon is hidden so that only the update text shows.
            rootView.findViewById(R.id.iv_saved_save_icon).setVisibility(View.GONE);
            TextView savedTextView = rootView.findViewById(R.id.tv_saved_content);
            savedTextView.setText(Utils.getContext().getString(R.string.bizreservation_collection_update));
            rootView.setOnClickListener(FavouriteMethodHandler::onCollectionUpdateClick);
        } else if (showUnSaveSnackbar) {
            // The unsave and unsave-all cases reuse the default layout and differ only in their
            // text; neither gets a click listener.
            iconImageView.setImageResource(R.drawable.bizreservation_icon_un_favorite);
            textView.setText(Utils.getContext().getString(R.string.bizreservation_unsaved));
        } else if (showUnSaveAllSnackbar) {
            iconImageView.setImageResource(R.drawable.bizreservation_icon_un_favorite);
            textView.setText(Utils.getContext().getString(R.string.bizreservation_unsaved_all));
        }


        // The row is full width and 52 dp tall, and it sits 80 dp above the bottom; dpToPx
        // converts both values for the device density.
        FrameLayout.LayoutParams layoutParams = new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(Utils.getContext(), 52.0f));
        layoutParams.bottomMargin = DisplayUtils.dpToPx(Utils.getContext(), 80.0f);
        // The snackbar is anchored to the root of the current activity's decor view and given a
        // transparent background. show() is called before the row is added with these layout
        // params.
        SnackBarUtils snackbarUtils = SnackBarUtils.with(FlutterBoost.instance().currentActivity().getWindow().getDecorView().getRootView());
        snackbarUtils.setBgColor(Utils.getContext().getResources().getColor(R.color.aldanoTransparent));
        snackbarUtils.show();
        SnackBarUtils.addView(rootView, layoutParams);
    }

    /**
     * Opens a bottom sheet with two options. Each option dismisses the sheet and replies on
     * result; touching outside dismisses it without either listener running.
     */
    public final void showActionSheet(MethodChannel.Result result) {
        BottomSheetDialog phoneCodeBottomDialog = new BottomSheetDialog(FlutterBoost.instance().currentActivity(), R.style.phoneCcodeBottomDialog);
        phoneCodeBottomDialog.setCanceledOnTouchOutside(true);
        phoneCodeBottomDialog.setContentView(R.layout.bizreservation_unfavorite_management_android_style_view);
        phoneCodeBottomDialog.show();

        // The views are looked up on the dialog after setContentView and show(), so they already
        // exist when the listeners are attached.
        phoneCodeBottomDialog.findViewById(R.id.tv_unfavourite_management_manage_content).setOnClickListener((v) -> {
            onManageCollectionClick(phoneCodeBottomDialog, result, v);
        });

        phoneCodeBottomDialog.findViewById(R.id.tv_unfavourite_management_unsave_all).setOnClickListener((v) -> {
            onUnsaveAllClick(phoneCodeBottomDialog, result, v);
        });
    }

    /**
     * Replies "manage_collection" after dismissing the sheet.
     */
    public static void onManageCollectionClick(BottomSheetDialog phoneCodeBottomDialog, MethodChannel.Result result, View v) {
        phoneCodeBottomDialog.dismiss();
        result.success("manage_collection");
    }

    /**
     * Replies "unsave_from_all" after dismissing the sheet.
     */
    public static void onUnsaveAllClick(BottomSheetDialog phoneCodeBottomDialog, MethodChannel.Result result, View v) {
        phoneCodeBottomDialog.dismiss();
        result.success("unsave_from_all");
    }

    /**
     * Each helper takes no arguments, so it can be passed as a method reference to postDelayed.
     */
    private void showSavedSnackbar() {
        showFavouriteSnackbar(true, false, false, false, false);
    }

    private void showSaveSnackbar() {
        showFavouriteSnackbar(false, true, false, false, false);
    }

    private void showUnsavedSnackbar() {
        showFavouriteSnackbar(false, false, true, false, false);
    }

    private void showCollectionUpdateSnackbar() {
        showFavouriteSnackbar(false, false, false, true, false);
    }

    private void showUnsaveAllSnackbar() {
        showFavouriteSnackbar(false, false, false, false, true);
    }

    /**
     * Returns "1" when the remote config value for Homepage_Lists_v1_String equals "1" or the city
     * code is SHANGHAI or BEIJING, and "0" otherwise. TextUtils.equals and the constant-first
     * equals both tolerate null, so for example city BEIJING with the config unset gives "1".
     */
    public final String getFavouriteFlag() {
        String city = CityCache.getInstance().getCityCode();
        boolean isShanghai = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") || "SHANGHAI".equals(city) || "BEIJING".equals(city);
        return isShanghai ? "1" : "0";
    }

    /**
     * Dispatches index "20" on the current activity; onCollectionUpdateClick dispatches the same
     * index.
     */
    public static void onSavedSnackbarClick(View view) {
        AldanoNotificationModel.dispatchIndex(FlutterBoost.instance().currentActivity(), "20");
    }

    /**
     * Unlike the other two click handlers, dispatches index "92" with content "0".
     */
    public static void onSaveSnackbarClick(View view) {
        AldanoNotificationModel.dispatchIndexWithContent(FlutterBoost.instance().currentActivity(), "92", "0");
    }

    public static void onCollectionUpdateClick(View view) {
        AldanoNotificationModel.dispatchIndex(FlutterBoost.instance().currentActivity(), "20");
    }
}
