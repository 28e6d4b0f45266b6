/* Stand-in for the YouTube Android Player API (not served by any registry): no YouTube service runs here, so a player never starts and the listener hears SERVICE_MISSING. */
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    /** The player's area, a plain placeholder: no player starts in it. */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
        android.view.View area = new android.widget.FrameLayout(inflater.getContext());
        area.setBackgroundColor(0xFFE4E6EB);
        return area;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
