/*
 * Callbacks for the four attach buttons, each receiving the tapped button view.
 */
package com.brarorel.core.chat.view;

import android.view.View;

public interface AttachDelegate {
	   void onCameraClicked(View v);
	   void onPhotosClicked(View v);
	   void onTimelineClicked(View v);
	   void onEditorClicked(View v);

}
