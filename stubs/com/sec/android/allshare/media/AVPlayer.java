/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: a TV's video
 * player. It plays on the main looper's clock, answers positions in seconds, takes the duration
 * from the file, and answers every call through the listeners the app set, after the call has
 * returned. An image shown on the same TV ends its video (STOPPED, with no stop response).
 */
package com.sec.android.allshare.media;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class AVPlayer extends Device {

    public enum AVPlayerState {
        BUFFERING,
        PLAYING,
        PAUSED,
        STOPPED
    }

    public interface IAVPlayerEventListener {
        void onDeviceChanged(AVPlayerState state, ERROR error);
    }

    public interface IAVPlayerPlaybackResponseListener {
        void onGetStateResponseReceived(AVPlayerState state, ERROR error);

        void onStopResponseReceived(ERROR error);

        void onSeekResponseReceived(long requestedPosition, ERROR error);

        void onResumeResponseReceived(ERROR error);

        void onPlayResponseReceived(Item item, ContentInfo contentInfo, ERROR error);

        void onPauseResponseReceived(ERROR error);

        void onGetPlayPositionResponseReceived(long position, ERROR error);

        void onGetMediaInfoResponseReceived(MediaInfo mediaInfo, ERROR error);
    }

    public interface IAVPlayerVolumeResponseListener {
        void onSetVolumeResponseReceived(int level, ERROR error);

        void onSetMuteResponseReceived(boolean onoff, ERROR error);

        void onGetVolumeResponseReceived(int level, ERROR error);

        void onGetMuteResponseReceived(boolean onoff, ERROR error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = this::end;
    private IAVPlayerEventListener mEventListener;
    private IAVPlayerPlaybackResponseListener mPlaybackListener;
    private IAVPlayerVolumeResponseListener mVolumeListener;
    private AVPlayerState mState = AVPlayerState.STOPPED;
    private Item mItem;
    /** In ms; -1 when the file gives none. */
    private long mDuration = -1;
    /** Ms played when the clock last started or stopped. */
    private long mPosition;
    private long mStartedAt;
    private int mVolume = 50;
    private boolean mMute;

    public AVPlayer(String id, String name, String modelName, String ipAddress) {
        super(id, name, modelName, ipAddress);
    }

    public void setEventListener(IAVPlayerEventListener listener) {
        mEventListener = listener;
    }

    public void setResponseListener(IAVPlayerPlaybackResponseListener listener) {
        mPlaybackListener = listener;
    }

    public void setResponseListener(IAVPlayerVolumeResponseListener listener) {
        mVolumeListener = listener;
    }

    public void play(Item item, ContentInfo contentInfo) {
        Log.i(getName(), "play " + item);
        stopClock();
        mItem = item;
        mDuration = readDuration(item.getFilePath());
        mPosition = contentInfo.getStartingPosition() * 1000;
        setState(AVPlayerState.BUFFERING);
        mHandler.post(() -> {
            startClock();
            answer(() -> mPlaybackListener, l -> l.onPlayResponseReceived(item, contentInfo, ERROR.SUCCESS));
        });
    }

    public void pause() {
        boolean playing = mState == AVPlayerState.PLAYING;
        if (playing) {
            stopClock();
            setState(AVPlayerState.PAUSED);
        }
        answer(() -> mPlaybackListener, l -> l.onPauseResponseReceived(playing ? ERROR.SUCCESS : ERROR.FAIL));
    }

    public void resume() {
        boolean paused = mState == AVPlayerState.PAUSED;
        if (paused) {
            startClock();
        }
        answer(() -> mPlaybackListener, l -> l.onResumeResponseReceived(paused ? ERROR.SUCCESS : ERROR.FAIL));
    }

    public void stop() {
        stopClock();
        mPosition = 0;
        setState(AVPlayerState.STOPPED);
        answer(() -> mPlaybackListener, l -> l.onStopResponseReceived(ERROR.SUCCESS));
    }

    public void seek(long position) {
        boolean playing = mState == AVPlayerState.PLAYING;
        if (mItem != null) {
            stopClock();
            mPosition = (mDuration >= 0) ? Math.min(position * 1000, mDuration) : position * 1000;
            if (playing) {
                startClock();
            }
        }
        answer(() -> mPlaybackListener,
                l -> l.onSeekResponseReceived(position, (mItem != null) ? ERROR.SUCCESS : ERROR.FAIL));
    }

    public void getPlayPosition() {
        answer(() -> mPlaybackListener, l -> l.onGetPlayPositionResponseReceived(position() / 1000, ERROR.SUCCESS));
    }

    /** No MediaInfo where the file gives no duration. */
    public void getMediaInfo() {
        MediaInfo info = (mDuration >= 0) ? new MediaInfo(mDuration / 1000) : null;
        answer(() -> mPlaybackListener, l -> l.onGetMediaInfoResponseReceived(info, ERROR.SUCCESS));
    }

    public void getVolume() {
        answer(() -> mVolumeListener, l -> l.onGetVolumeResponseReceived(mVolume, ERROR.SUCCESS));
    }

    public void setVolume(int level) {
        mVolume = level;
        answer(() -> mVolumeListener, l -> l.onSetVolumeResponseReceived(level, ERROR.SUCCESS));
    }

    public void setMute(boolean onoff) {
        mMute = onoff;
        answer(() -> mVolumeListener, l -> l.onSetMuteResponseReceived(mMute, ERROR.SUCCESS));
    }

    private long position() {
        return (mState == AVPlayerState.PLAYING) ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    /** Plays on from mPosition; the end comes when the duration is reached. */
    private void startClock() {
        mStartedAt = SystemClock.uptimeMillis();
        setState(AVPlayerState.PLAYING);
        if (mDuration >= 0) {
            mHandler.postDelayed(mEnd, mDuration - mPosition);
        }
    }

    /** The same TV shows an image: the video playing or paused ends, with no stop response. */
    void endVideo() {
        if (mState != AVPlayerState.STOPPED) {
            stopClock();
            setState(AVPlayerState.STOPPED);
        }
    }

    /** The end of the video. */
    private void end() {
        mPosition = mDuration;
        setState(AVPlayerState.STOPPED);
    }

    private void stopClock() {
        mPosition = position();
        mHandler.removeCallbacks(mEnd);
    }

    private void setState(AVPlayerState state) {
        mState = state;
        answer(() -> mEventListener, l -> l.onDeviceChanged(state, ERROR.SUCCESS));
    }

    /** Posted, so that the answer comes after the call has returned, to the listener set by then. */
    private <L> void answer(Supplier<L> listener, Consumer<L> call) {
        mHandler.post(() -> {
            if (listener.get() != null) {
                call.accept(listener.get());
            }
        });
    }

    private static long readDuration(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return (duration != null) ? Long.parseLong(duration) : -1;
        } catch (RuntimeException | IOException e) {
            return -1;
        }
    }
}
