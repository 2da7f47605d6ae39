/*
 * Ends UpdateActivity when the prompt's decline button is pressed, so nothing is downloaded.
 */
package com.galdevex.wehotspot.update;

import android.content.DialogInterface;

/**
 * 提示更新
 * 
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateActivity activity;

	CancelClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
