package com.app.smartplayer.interfaces;

import com.app.smartplayer.ui.MediaModel;

/**
 * Callbacks for filling the media flipper and showing or hiding its empty and progress views.
 */
public interface IMediaLoader {
	void changeFlipStatus();
	void addMedia(MediaModel FlipMediaModel, boolean bAtFirst);
	void startFillFlipper(boolean isDownward, boolean bInit);
	void showNoImageVideo(boolean bAnimation);
	void hideNoImageVideo(boolean bAnimation);
	void showProgress(boolean bAnimation);
	void hideProgress(boolean bAnimation);
}
