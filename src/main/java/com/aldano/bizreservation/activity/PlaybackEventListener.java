/*
 * Sends a restaurant-detail "video" click event each time the YouTube player reports that it is
 * playing. The video id and merchant activity come from the VideoInitListener that created this
 * listener. The merchant's uid, data, review count and primary rating are read through static
 * accessors of AldanoMerchantDetailActivity. The other playback callbacks do nothing.
 */
package com.aldano.bizreservation.activity;

import com.google.android.youtube.player.YouTubePlayer;

import app.order.RestaurantTracking;

public class PlaybackEventListener implements YouTubePlayer.PlaybackEventListener
{
    public final VideoInitListener videoInitListener;

    public PlaybackEventListener(VideoInitListener videoInitListener)
    {
        this.videoInitListener = videoInitListener;
    }

    @Override
    public void onPlaying()
    {
        // Runs on every onPlaying call, so resuming after a pause sends another event.
        RestaurantTracking.sendRestaurantDetailClick(
                "video", videoInitListener.videoId, AldanoMerchantDetailActivity.getMerchantUidOf(videoInitListener.merchantDetailActivity),
                AldanoMerchantDetailActivity.getMerchantData(videoInitListener.merchantDetailActivity).getIs_mr(),
                AldanoMerchantDetailActivity.getReviewCountOf(videoInitListener.merchantDetailActivity),
                AldanoMerchantDetailActivity.getPrimaryRatingOf(videoInitListener.merchantDetailActivity), null);
    }

    @Override
    public void onPaused()
    {

    }

    @Override
    public void onStopped()
    {

    }

    @Override
    public void onBuffering(boolean b)
    {

    }

    @Override
    public void onSeekTo(int i)
    {

    }
}
