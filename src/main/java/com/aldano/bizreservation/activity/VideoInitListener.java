/*
 * Handles YouTube player initialization for a merchant detail screen. On a fresh player it stores
 * the player on the activity, cues the video without playing it, and attaches a fullscreen
 * listener and a PlaybackEventListener. That listener later reads this object's activity and
 * videoId. An initialization failure is ignored.
 */
package com.aldano.bizreservation.activity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class VideoInitListener implements YouTubePlayer.OnInitializedListener
{
    public final AldanoMerchantDetailActivity merchantDetailActivity;
    public final String videoId;

    public VideoInitListener(AldanoMerchantDetailActivity merchantDetailActivity, String videoLink)
    {
        this.merchantDetailActivity = merchantDetailActivity;
        // The constructor's videoLink is stored as given and later passed to cueVideo, which
        // expects a video id.
        this.videoId = videoLink;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored)
    {
        // a restored player keeps its previous setup
        if (!wasRestored)
        {
            AldanoMerchantDetailActivity.setYouTubePlayer(merchantDetailActivity, youTubePlayer);
            // cueVideo prepares the video but does not start it, so
            // PlaybackEventListener.onPlaying fires only once playback begins.
            youTubePlayer.cueVideo(videoId);

            youTubePlayer.setOnFullscreenListener(VideoInitListener.this::setFullscreen);
            youTubePlayer.setPlaybackEventListener(new PlaybackEventListener(VideoInitListener.this));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
    {

    }

    /**
     * Forwards the player's fullscreen changes to the merchant activity.
     */
    private void setFullscreen(boolean fullscreen)
    {
        AldanoMerchantDetailActivity.setVideoFullscreen(merchantDetailActivity, fullscreen);
    }
}
