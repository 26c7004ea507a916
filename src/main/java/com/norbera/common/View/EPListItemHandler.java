package com.norbera.common.View;

import android.app.Activity;

/** Callbacks of list rows: their images and their clicks. */
public interface EPListItemHandler {

	void OnListItemImageUpdate(String imagePath);

	void OnListItemImageUpdateFailed(String imagePath);

	void OnListItemImageClick();

	void OnListItemClick(Activity activity, String tid);
}
