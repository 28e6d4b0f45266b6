/*
 * A RecyclerView adapter for home video cards, with one view type, 0, for every position. For each
 * item, the view holder stores the position on the bean and sizes the views from the card's screen
 * scale. It then loads the cover, sets the title, and sets the status icon's activated state from
 * ConfigurationCache for the content in the parsed link.
 */
package com.aldano.bizreservation.home;

import com.aldano.bizreservation.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.framework.utils.Utils;


import app.glide.ImageViewLoader;
import app.cache.ConfigurationCache;

import app.util.DisplayUtils;

import app.json.JsonUtils;
import app.json.ScreenUtil;

import app.font.ViewBinder;

public class AldanoHomeVideoAdapter extends BaseRecycleAdapter<ComponentBean.ItemBean> {

    public AldanoHomeVideoAdapter() {
        registerViewHolder(0, this, VideoItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public static class VideoItemViewHolder extends BaseRecycleAdapter.BaseViewHolder<ComponentBean.ItemBean> {

        private ImageView ivVideoCover;
        private ImageView ivViewStatus;
        private TextView tvVideoTitle;

        private VideoItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_recycle_item_home_video;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            ivVideoCover = view.findViewById(R.id.iv_video_cover);
            ivViewStatus = view.findViewById(R.id.iv_view_status);
            tvVideoTitle = view.findViewById(R.id.tv_video_title);
        }

        @Override
        public void showData(int position, ComponentBean.ItemBean data) {
            // The position is written onto the data bean itself, so the bean records where it was
            // last shown.
            data.setPosition(position);
            adjustStyle(data.getCard_scale_screen());
            ImageBean image = data.getImage();
            if (image != null) {
                ImageViewLoader.loadImage(ivVideoCover.getContext(), image.getUrl(), ivVideoCover, image.getRadius(), null, null, null);
            }
            ViewBinder.bindTextSimple(tvVideoTitle, data.getTitle(), R.style.textStyleGrey5_Body2);

            SocialNotificationBean bean = JsonUtils.fromJsonOrNull(data.getLink(), SocialNotificationBean.class);
            if (bean != null) {
                // The activated state is set only when the link parses into a
                // SocialNotificationBean.
                ivViewStatus.setActivated(ConfigurationCache.getInstance().isShownForUser(bean.getContent()));
            }
        }

        /**
         * Makes the status icon a square of screen width times scale, and the cover a square 8 dp
         * smaller. Example: a 1080 px screen at scale 0.4 gives 432 px; at density 3, 8 dp is 24
         * px, so the cover is 408 px.
         */
        private void adjustStyle(float scale) {
            ViewGroup.LayoutParams params = ivViewStatus.getLayoutParams();
            int width = (int) (ScreenUtil.getScreenWidth() * scale);
            params.width = width;
            params.height = width;
            ivViewStatus.setLayoutParams(params);

            params = ivVideoCover.getLayoutParams();
            width -= DisplayUtils.dpToPx(Utils.getAppContext(), 8.0f);
            params.width = width;
            params.height = width;
            ivVideoCover.setLayoutParams(params);
        }
    }
}
