/*
 * A bottom-anchored dialog fragment that shows one advertisement image taken from its arguments
 * and reports view and click events. onAttach keeps the context, onCreateDialog builds the dialog
 * from a layout, and onActivityCreated then binds the views and starts the image load. The image
 * is first fetched as a Drawable so its size is known. Once it arrives, the window height is set
 * from that size, the image is shown and a view event is logged. Tapping the image opens the ad
 * link, logs a click and dismisses; the close icon only dismisses.
 */
package com.aldano.component.wigets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AdvertisementBean;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.HashMap;

import app.glide.ImageLoader;
import app.util.DisplayUtils;
import app.util.AppUtils;

import app.analytics2.AnalyticsTracker;

import app.json.DensityUtil;

public class AdvertisingBottomDialog extends RxDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach; used to build the dialog, load images, read the screen width and open the
     * link.
     */
    public Context context;
    /**
     * Created in onCreateDialog; bindViews, setDialogHeight and applyWindowStyle all rely on it
     * being non-null.
     */
    public Dialog dialog;
    public ImageView contentImage;
    /**
     * Stays null unless the arguments hold a ResultBean under "advertisement_data".
     */
    public AdvertisementBean.ResultBean advertisement = null;
    public String source;

    /**
     * If a normal dismiss throws, such as after the host's state is saved, it falls back to
     * dismissing without keeping state.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Returns without loading when there are no arguments or no ResultBean payload. The "source"
     * string is still read in the second case.
     */
    public final void loadAdvertisement() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Serializable serializable = bundle.getSerializable("advertisement_data");
        if (serializable instanceof AdvertisementBean.ResultBean) {
            advertisement = (AdvertisementBean.ResultBean) serializable;
        }
        source = bundle.getString("source");
        if (advertisement == null) {
            return;
        }
        ImageLoader.with(context)
                .load(advertisement.getImage_url())
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Example: a 500x250 image on a 1080px-wide screen gives 250*1080/500 =
                        // 540px, then 36dp is added. Multiplying before dividing keeps integer
                        // precision.
                        int height = resource.getIntrinsicHeight();
                        int width = resource.getIntrinsicWidth();
                        // Scale the image to the screen width and keep its aspect ratio, plus a fixed 36dp
                        height = height * DisplayUtils.getScreenWidth(context) / width;
                        height += DensityUtil.dpToPx(36);
                        setDialogHeight(height);
                        // The decoded drawable is loaded again into contentImage with centerCrop
                        // so it fills the resized view.
                        RequestOptions options = new RequestOptions()
                                .centerCrop();
                        ImageLoader.with(context)
                                .load(resource)
                                .apply(options)
                                .into(contentImage);

                        // The view event fires only once the image is ready, so an image that
                        // never loads is never counted.
                        trackView();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * bindViews must run before loadAdvertisement because the load callback writes to contentImage
     * and the window. The dialog already exists at this point, since onCreateDialog runs earlier.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        loadAdvertisement();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * For the image, the order is open link, then log click, then dismiss, so the event still
     * carries the ad data.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.advertising_close_icon) {
            dismiss();
        } else if (id == R.id.advertising_image_content) {
            AppUtils.openUrlInBrowser(context, advertisement.getLink());
            trackClick();
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Tapping outside the dialog cancels it, just like the close icon.
        dialog = new Dialog(context, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.basic_res_advertising_layout);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The height starts at 0 so the window stays collapsed until the image size is known.
     */
    public final void bindViews() {
        ImageView closeIcon = dialog.findViewById(R.id.advertising_close_icon);
        contentImage = dialog.findViewById(R.id.advertising_image_content);
        closeIcon.setOnClickListener(this);
        contentImage.setOnClickListener(this);

        setDialogHeight(0);
        applyWindowStyle();
    }

    public final void setDialogHeight(int height) {
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for the width; the height is in pixels, and gravity pins the
            // window to the screen bottom.
            window.setLayout(-1, height);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public final void applyWindowStyle() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            // Dims the content behind the dialog to 40%.
            window.setDimAmount(0.4f);
        }
    }

    /**
     * Sends the same six parameters as trackView under a different event name; a change to one set
     * should be made in both.
     */
    public final void trackClick() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("banner_id", advertisement.getId());
        param.put("page_source", source);
        param.put("banner_type", advertisement.getShow_on_page());
        param.put("ranking", advertisement.getPosition());
        param.put("Url", advertisement.getLink());
        param.put("Group", advertisement.getGroup_name());
        AnalyticsTracker.trackEvent("click_advertising_object", param);
    }

    public final void trackView() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("banner_id", advertisement.getId());
        param.put("page_source", source);
        param.put("banner_type", advertisement.getShow_on_page());
        param.put("ranking", advertisement.getPosition());
        param.put("Url", advertisement.getLink());
        param.put("Group", advertisement.getGroup_name());
        AnalyticsTracker.trackEvent("view_advertising_object", param);
    }
}
