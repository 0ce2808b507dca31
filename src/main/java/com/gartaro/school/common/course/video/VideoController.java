/*
 * MediaController subclass that only hands the context to the platform's standard play controls.
 */
package com.gartaro.school.common.course.video;

import android.content.Context;
import android.widget.MediaController;

/**
 * Play controls of VideoActivity.
 */
public class VideoController extends MediaController {

	public VideoController(Context context) {
		super(context);
	}
}
