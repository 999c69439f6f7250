/*
 * Declares the display callbacks MediaPlayer calls: isVideoSeek true picks the video-position bar
 * and false the volume bar, and times arrive as formatted strings.
 */
package com.app.smartplayer.interfaces;

import com.app.smartplayer.ui.MediaModel;

public interface IPlayerController {
	
	void setSeekBar(int progress, boolean isVideoSeek);
	void mediaFinishedPlay(boolean isImage);
	void setSeekBarMax(int value, boolean isVideoSeek);
	int getSeekBar(boolean isVideoSeek);
	void setSeekVisible(boolean value, boolean isVideoSeek);
	void setPlayingDuration(String time);
	void setTotalDuration(String time);
	void setVideoBufferProgress(boolean bBuffering);
	void setVolumeMute(boolean isMuted);
	void addSelectedMedia(MediaModel media);
}
