/*
 * Closes the system info screen when the header back area it is attached to is clicked.
 */
package com.galdevex.wehotspot.systeminfo;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final SystemInfoActivity activity;

	BackClickListener(SystemInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}
}
