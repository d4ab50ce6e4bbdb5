// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry):
// a dark placeholder box whose stand-in player records the cued video id and the fullscreen
// state, and shows the cued id as text.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The stand-in player handed to the listener; tests read what it was asked to do. */
    public class Player implements YouTubePlayer {
        private String cuedVideoId;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            label.setText(videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        public String getCuedVideoId() {
            return cuedVideoId;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }
    }

    private final TextView label;
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText("\u25B6");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Builds the stand-in player and reports it to the listener at once (never restored). */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    /** The stand-in player, or null before initialize. */
    public Player getPlayer() {
        return player;
    }
}
