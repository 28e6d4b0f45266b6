/*
 * Static per-event hooks, one for each ExoPlayer analytics callback, each taking an
 * AnalyticsListener, the event's EventTime and the event's data. Every hook except
 * onLoadingChanged has an empty body and drops its arguments, so calling it has no effect.
 * onLoadingChanged alone forwards to the listener's own onLoadingChanged. The class keeps no
 * state, so the hooks can be called in any order.
 */
package app.player;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

/**
 * Utility methods for {@link AnalyticsListener}s.
 */
public final class AnalyticsListeners {
    /**
     * Receives the LoadEventInfo and MediaLoadData for a starting load but reads neither.
     */
    public static void onLoadStarted(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {}

    /**
     * This deprecated variant of onLoadingChanged does not forward isLoading to the listener.
     */
    @Deprecated
    public static void onLoadingChangedLegacy(
            AnalyticsListener listener, EventTime eventTime, boolean isLoading) {}

    /**
     * The MediaItem may be null, and reason is an int code passed through unchecked; neither is
     * read.
     */
    public static void onMediaItemTransition(
            AnalyticsListener listener,
            EventTime eventTime,
            @Nullable MediaItem mediaItem,
            int reason) {}

    /**
     * The Metadata is accepted but neither inspected nor forwarded.
     */
    public static void onMetadata(
            AnalyticsListener listener, EventTime eventTime, Metadata metadata) {}

    /**
     * Both playWhenReady and its reason code are dropped.
     */
    public static void onPlayWhenReadyChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            boolean playWhenReady,
            int reason) {}

    public static void onPlaybackParametersChanged(
            AnalyticsListener listener, EventTime eventTime, PlaybackParameters playbackParameters) {}

    /**
     * state is an int code, and it is never range-checked because the value is never used.
     */
    public static void onPlaybackStateChanged(
            AnalyticsListener listener, EventTime eventTime, int state) {}

    public static void onRepeatModeChanged(
            AnalyticsListener listener, EventTime eventTime, int repeatMode) {}

    public static void onPlayerError(
            AnalyticsListener listener, EventTime eventTime, ExoPlaybackException error) {}

    /**
     * Takes in one call the values that onPlayWhenReadyChanged and onPlaybackStateChanged receive
     * separately, and it also does nothing.
     */
    @Deprecated
    public static void onPlayerStateChangedLegacy(
            AnalyticsListener listener, EventTime eventTime, boolean playWhenReady, int playbackState) {}

    public static void onPlaybackSuppressionReasonChanged(
            AnalyticsListener listener, EventTime eventTime, int playbackSuppressionReason) {}

    /**
     * surface is nullable, so a cleared video output can be reported without a null check; the
     * body is empty either way.
     */
    public static void onVideoSurfaceChanged(
            AnalyticsListener listener, EventTime eventTime, @Nullable Surface surface) {}

    public static void onPositionDiscontinuity(
            AnalyticsListener listener, EventTime eventTime, int reason) {}

    /**
     * The deprecated and current seek-start hooks take only the EventTime and both do nothing, so
     * calling both for one seek has no effect.
     */
    @Deprecated
    public static void onSeekStartedLegacy(AnalyticsListener listener, EventTime eventTime) {}

    public static void onSeekStarted(AnalyticsListener listener, EventTime eventTime) {}

    /**
     * isPlaying is dropped.
     */
    public static void onIsPlayingChanged(
            AnalyticsListener listener, EventTime eventTime, boolean isPlaying) {}

    public static void onShuffleModeEnabledChanged(
            AnalyticsListener listener, EventTime eventTime, boolean shuffleModeEnabled) {}

    /**
     * width and height are not validated, so zero or negative values pass through silently.
     */
    public static void onDimensionsChanged(
            AnalyticsListener listener, EventTime eventTime, int width, int height) {}

    public static void onAudioSessionIdChanged(
            AnalyticsListener listener, EventTime eventTime, int audioSessionId) {}

    /**
     * Track groups and selections are ignored, so no per-track work happens when tracks change.
     */
    public static void onTracksChanged(
            AnalyticsListener listener,
            EventTime eventTime,
            TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {}

    public static void onUpstreamDiscarded(
            AnalyticsListener listener, EventTime eventTime, MediaLoadData mediaLoadData) {}

    /**
     * The decoder name and initialization time are dropped; the video counterpart below has the
     * same shape and also does nothing.
     */
    public static void onAudioDecoderInitialized(
            AnalyticsListener listener,
            EventTime eventTime,
            String decoderName,
            long initializationDurationMs) {}

    /**
     * The audio and video enable and disable hooks all ignore the DecoderCounters they receive.
     */
    public static void onAudioDisabled(
            AnalyticsListener listener, EventTime eventTime, DecoderCounters decoderCounters) {}

    public static void onAudioEnabled(
            AnalyticsListener listener, EventTime eventTime, DecoderCounters decoderCounters) {}

    /**
     * droppedFrames is a long while elapsedMs is an int; neither is used.
     */
    public static void onDroppedVideoFrames(
            AnalyticsListener listener, EventTime eventTime, long droppedFrames, int elapsedMs) {}

    /**
     * Input format changes for audio and video are ignored alike.
     */
    public static void onAudioInputFormatChanged(
            AnalyticsListener listener, EventTime eventTime, Format format) {}

    public static void onAudioAttributesChanged(
            AnalyticsListener listener, EventTime eventTime, AudioAttributes audioAttributes) {}

    /**
     * Unlike onDimensionsChanged, this hook carries the unapplied rotation and pixel aspect ratio
     * alongside the size, and it discards all of them.
     */
    public static void onVideoSizeChangedWithPixelRatio(
            AnalyticsListener listener,
            EventTime eventTime,
            int width,
            int height,
            int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {}

    public static void onVideoDecoderInitialized(
            AnalyticsListener listener,
            EventTime eventTime,
            String decoderName,
            long initializationDurationMs) {}

    /**
     * The volume is neither clamped nor stored.
     */
    public static void onVolumeChanged(
            AnalyticsListener listener, EventTime eventTime, float volume) {}

    public static void onVideoDisabled(
            AnalyticsListener listener, EventTime eventTime, DecoderCounters decoderCounters) {}

    public static void onVideoEnabled(
            AnalyticsListener listener, EventTime eventTime, DecoderCounters decoderCounters) {}

    public static void onVideoInputFormatChanged(
            AnalyticsListener listener, EventTime eventTime, Format format) {}

    /**
     * presentationTimeMs is not used.
     */
    public static void onRenderedFirstFrame(
            AnalyticsListener listener, EventTime eventTime, long presentationTimeMs) {}

    /**
     * state is an int here too, and nothing is done with it.
     */
    public static void onDrmSessionAcquired(
            AnalyticsListener listener, EventTime eventTime, int state) {}

    /**
     * The three bandwidth figures arrive in mixed types: load time as int milliseconds, and bytes
     * and bitrate as long; none is kept.
     */
    public static void onBandwidthEstimate(
            AnalyticsListener listener, EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
            long bitrateEstimate) {}

    /**
     * Underrun details are ignored, so no buffer-size or feed-gap data is recorded.
     */
    public static void onAudioUnderrun(
            AnalyticsListener listener,
            EventTime eventTime,
            int bufferSize,
            long bufferSizeMs,
            long elapsedSinceLastFeedMs) {}

    /**
     * The four Legacy-suffixed decoder hooks from here on take a trackType int in place of
     * separate audio and video methods, and all four are empty.
     */
    @Deprecated
    public static void onAudioDecoderInitializedLegacy(
            AnalyticsListener listener,
            EventTime eventTime,
            int trackType,
            DecoderCounters decoderCounters) {}

    @Deprecated
    public static void onVideoDecoderInitializedLegacy(
            AnalyticsListener listener,
            EventTime eventTime,
            int trackType,
            DecoderCounters decoderCounters) {}

    @Deprecated
    public static void onDecoderInitializedLegacy(
            AnalyticsListener listener,
            EventTime eventTime,
            int trackType,
            String decoderName,
            long initializationDurationMs) {}

    @Deprecated
    public static void onDecoderInputFormatChangedLegacy(
            AnalyticsListener listener, EventTime eventTime, int trackType, Format format) {}

    public static void onDownstreamFormatChanged(
            AnalyticsListener listener, EventTime eventTime, MediaLoadData mediaLoadData) {}

    /**
     * The four DRM key and session hooks take only the EventTime and do nothing.
     */
    public static void onDrmKeysRemoved(AnalyticsListener listener, EventTime eventTime) {}

    public static void onDrmKeysLoaded(AnalyticsListener listener, EventTime eventTime) {}

    public static void onDrmKeysRestored(AnalyticsListener listener, EventTime eventTime) {}

    public static void onDrmSessionReleased(AnalyticsListener listener, EventTime eventTime) {}

    /**
     * The Exception is neither rethrown nor handed to the listener, so calling this has no effect
     * on error handling.
     */
    public static void onDrmSessionManagerError(
            AnalyticsListener listener, EventTime eventTime, Exception error) {}

    public static void onPlaybackSuppressed(AnalyticsListener listener, EventTime eventTime) {}

    /**
     * The buffer size and its duration are dropped.
     */
    public static void onAudioPositionAdvancing(
            AnalyticsListener listener, EventTime eventTime, int bufferSize, long bufferSizeMs) {}

    /**
     * This is the only hook with a body: it forwards isLoading unchanged to the listener's
     * onLoadingChanged, so a null listener throws NullPointerException here, while every other
     * hook accepts a null listener.
     */
    public static void onLoadingChanged(
            AnalyticsListener listener, EventTime eventTime, boolean isLoading) {
        listener.onLoadingChanged(eventTime, isLoading);
    }

    /**
     * skipSilenceEnabled is dropped.
     */
    public static void onSkipSilenceEnabledChanged(
            AnalyticsListener listener, EventTime eventTime, boolean skipSilenceEnabled) {}

    /**
     * The completion, cancellation and error hooks for loads do nothing with the load details.
     */
    public static void onLoadCompleted(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {}

    public static void onLoadCanceled(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {}

    /**
     * The IOException and the wasCanceled flag are both ignored, and the error is not rethrown.
     */
    public static void onLoadError(
            AnalyticsListener listener,
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {}
}
