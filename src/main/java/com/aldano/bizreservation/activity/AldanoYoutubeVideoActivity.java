/*
 * Plays YouTube videos full screen, stepping through an optional playlist passed in the intent.
 * initPlayer works out the start index, shows the current video's action button, starts the player
 * and starts a ticker every 800 ms. Once a video is within one second of its end, the ticker cues
 * and plays the next one, wrapping to the start. Each video shown is reported as a view for
 * logged-in users and marked as shown in ConfigurationCache. When the source is "HomePage" and the
 * user is logged in, a "refresh_video_list" event with the current index is posted. youTubePlayer,
 * currentIndex and handler are shared by the init callback, the ticker and the action click, and
 * are released in onDestroy.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.YoutubeReservationInfoBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;


import app.network.RequestParams;
import app.network.ApiRequestHelper;

import app.cache.ConfigurationCache;
import app.cache.CityCache;
import app.cache.UserCache;

import app.util.StatusBarUtils;

import app.analytics2.AnalyticsTracker;

@RouteNode(path = "/AldanoYoutubeVideoActivity", desc = "youtube video full page")
public class AldanoYoutubeVideoActivity extends YouTubeBaseActivity {

    public YouTubePlayerView playerView;
    /**
     * Null until initialization succeeds and again after onDestroy; the ticker does nothing while
     * it is null.
     */
    public YouTubePlayer youTubePlayer;
    public Handler handler;
    /**
     * Index into videoList of the video now cued; it stays 0 when there is no list.
     */
    public int currentIndex;
    /**
     * Caller tag; only "HomePage" leads to a refresh event.
     */
    public String source;
    public ArrayList<YoutubeReservationInfoBean> videoList = new ArrayList<>();
    public TextView videoActionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoBlack2), false);
        setContentView(R.layout.bizreservation_activity_youtube_full);
        bindViews();
        initPlayer();
    }

    public void bindViews() {
        View backView = findViewById(R.id.iv_back);
        videoActionView = findViewById(R.id.tv_mdp);
        backView.setOnClickListener(this::onBackClicked);
        playerView = findViewById(R.id.youtube_video_view);
    }

    public final void initPlayer() {
        String youtubeVideoId = getIntent().getStringExtra("youtubeVideoId");
        source = getIntent().getStringExtra("source");
        Serializable serializable = getIntent().getSerializableExtra("videoList");
        // Only the container type is checked here; the elements are cast as
        // YoutubeReservationInfoBean.
        if (serializable instanceof ArrayList<?>) {
            videoList = (ArrayList<YoutubeReservationInfoBean>) serializable;
            // indexOf compares with equals against a bean built from the starting id; -1 (not
            // found) is turned into 0.
            currentIndex = videoList.indexOf(new YoutubeReservationInfoBean(youtubeVideoId));
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        // Runs before the player starts, so the action button appears right away.
        setupActionButton();
        playerView.initialize(
                CityCache.getInstance().getGoogleApiKey(),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // On a restored player nothing is cued, reported or marked again, but
                        // youTubePlayer is still assigned so the ticker can do its work.
                        youTubePlayer = player;
                        if (!wasRestored) {
                            // The first video is only cued, not started, unlike later videos,
                            // which the ticker plays.
                            player.cueVideo(youtubeVideoId);
                            reportVideoView(youtubeVideoId);
                            player.setFullscreen(false);
                            player.setShowFullscreenButton(false);
                            ConfigurationCache.getInstance().markShownForUser(youtubeVideoId);
                            broadcastRefreshEvent();
                        }
                    }

                    // With a failed initialization youTubePlayer stays null, and the ticker keeps
                    // rescheduling without doing anything.
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                    }
                }
        );

        /**
         * 添加轮询查询
         */
        handler = new Handler();
        // The first tick runs 800 ms after setup; each tick then posts the next one.
        handler.postDelayed(playbackTicker, 800);
    }

    public final void setupActionButton() {
        // With no playlist the action view keeps its layout default and no click handler.
        if (videoList.isEmpty()) {
            return;
        }
        YoutubeReservationInfoBean currentVideo = videoList.get(currentIndex);
        YoutubeReservationInfoBean.VideoActionBean actionBean = currentVideo.getVideo_action();
        if (null != actionBean) {
            videoActionView.setVisibility(View.VISIBLE);
            videoActionView.setText(actionBean.getName());
            videoActionView.setOnClickListener(this::handleActionClick);
        }
    }

    public Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so polling goes on even when a tick returns early; it only
            // stops when onDestroy clears the handler.
            handler.postDelayed(playbackTicker, 800);
            if (youTubePlayer == null) {
                return;
            }
            int currentPosition = youTubePlayer.getCurrentTimeMillis();
            int duration = youTubePlayer.getDurationMillis();
            // -1 means the time is not known yet. For example, with a duration of 60000 and a
            // position of 59200, 59200 + 1000 ≥ 60000, so playback moves on. Without a playlist
            // the video simply stays.
            if (currentPosition != -1 && duration != -1
                    && (currentPosition + 1000) >= duration
                    && !videoList.isEmpty()) {
                /**
                 * 集合播放完成，跳到下一个
                 */
                currentIndex++;
                // Wraps around; with three videos, index 2 becomes 3 and then 0.
                if (currentIndex >= videoList.size()) {
                    currentIndex = 0;
                }
                YoutubeReservationInfoBean videoBean = videoList.get(currentIndex);
                if (null != videoBean) {
                    YoutubeReservationInfoBean.VideoActionBean actionBean = videoBean.getVideo_action();
                    // When the next video has no action, the view is hidden.
                    if (null != actionBean) {
                        videoActionView.setVisibility(View.VISIBLE);
                        videoActionView.setText(actionBean.getName());
                        videoActionView.setOnClickListener(AldanoYoutubeVideoActivity.this::handleActionClick);
                    } else {
                        videoActionView.setVisibility(View.GONE);
                    }
                    // The bean's content is used as the YouTube video id.
                    String videoId = videoBean.getContent();
                    youTubePlayer.cueVideo(videoId);
                    ConfigurationCache.getInstance().markShownForUser(videoId);
                    reportVideoView(videoId);
                    // Unlike the first video, each later one is played straight after cueing.
                    youTubePlayer.play();
                    ConfigurationCache.getInstance().markShownForUser(videoId);
                    broadcastRefreshEvent();
                }
            }
        }
    };

    public final void broadcastRefreshEvent() {
        // Both conditions are needed: the source must be "HomePage" and the user must be logged
        // in.
        if (TextUtils.equals("HomePage", source) && UserCache.getInstance().isLoggedIn()) {
            Bundle bundleEvent = new Bundle();
            // Sends the index of the video just cued, so the listening list can match it.
            bundleEvent.putInt("position", currentIndex);
            EventBus.getDefault().post(
                    new EventBusMessageEvent(
                            "refresh_video_list",
                            bundleEvent
                    ));
        }
    }

    /**
     * 更新视频观看次数
     *
     * @param videoId 视频ID
     */
    public final void reportVideoView(String videoId) {
        // Nothing is sent for an empty id or a logged-out user.
        if (TextUtils.isEmpty(videoId) || !UserCache.getInstance().isLoggedIn()) {
            return;
        }
        HashMap<String, String> platformParams = RequestParams.getCommonParams(this);
        platformParams.put("video_url", videoId);
        // No listener is given, so the server's reply is not handled.
        ApiRequestHelper.getInstance().requestWithParams(null, "api_Video_Update_Views", platformParams, null);
    }

    private void handleActionClick(View v) {
        // This handler is only attached from a playlist entry, so the list is not empty when it
        // runs.
        YoutubeReservationInfoBean videoInfo = videoList.get(currentIndex);
        if (null != videoInfo) {
            YoutubeReservationInfoBean.VideoActionBean bean = videoInfo.getVideo_action();
            HashMap<String, Object> analyticsData = new HashMap<>();
            if (null != bean) {
                // Dispatches the action's index and content to the navigation model.
                AldanoNotificationModel.dispatchIndexWithContent(
                        this,
                        bean.getIndex(),
                        bean.getContent()
                );
                // The action content is logged under "restaurantuid".
                analyticsData.put("restaurantuid", bean.getContent());
            }
            // The video title is tracked even when the entry has no action.
            analyticsData.put("video_title", videoInfo.getTitle());
            AnalyticsTracker.trackEvent("Video_Link_Click", analyticsData);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != youTubePlayer) {
            // Frees the player, which the YouTube player API requires.
            youTubePlayer.release();
            youTubePlayer = null;
        }
        if (null != handler) {
            // A null token removes every pending ticker post, which ends the polling loop; without
            // it the ticker would keep firing after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
