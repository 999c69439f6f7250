package com.app.smartplayer.interfaces;

import com.app.smartplayer.ui.MediaModel;

public interface IPlayerController {
	
	/**
	 * The boolean picks the bar: MediaPlayer passes true for playback position and false for
	 * volume.
	 */
	void setSeekBar(int i, boolean isfixed);
	void mediaFinishedPlay(boolean isFixed);
	void setSeekBarMax(int i, boolean isduration);
	int getSeekBar(boolean isduration);
	void setSeekVisible(boolean isduration, boolean isParent);
	void setPlayingDuration(String time);
	void setTotalDuration(String time);
	void setVideoBufferProgress(boolean bBuffering);
	void setVolumeMute(boolean bMute);
	void addSelectedMedia(MediaModel mMediaModel);
}
