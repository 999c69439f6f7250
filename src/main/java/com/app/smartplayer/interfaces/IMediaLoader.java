/*
 * Declares callbacks that add media models to a list, fill a flipper, and show or hide empty-state
 * and progress views, with a boolean choosing the image or video side.
 */
package com.app.smartplayer.interfaces;

import com.app.smartplayer.ui.MediaModel;

public interface IMediaLoader {
	void changeFlipStatus();
	void addMedia(MediaModel model, boolean isImageModel);
	void startFillFlipper(boolean isMediaPresent, boolean isImage);
	void showNoImageVideo(boolean isImage);
	void hideNoImageVideo(boolean isImage);
	void showProgress(boolean isImage);
	void hideProgress(boolean isImage);
}
