/*
 * Handles accepting the update: builds a spinner progress dialog in the activity's shared field,
 * then starts the download.
 */
package com.galdevex.wehotspot.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galdevex.wehotspot.R;

/**
 * 提示更新
 * 
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
	final UpdateActivity activity;

	DownloadClickListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 弹出进度条
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getResources().getString(
				R.string.updateOnline_downloading));
		activity.progressDialog.setMessage(activity.getResources().getString(
				R.string.updateOnline_watting_a_moment));
		activity.progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog must be assigned first, because downloadApk shows it and InstallRunnable or
		// scheduleFailure later cancel that same instance.
		activity.downloadApk("http://updates.example:8080/wehotspot/wehotspot.apk");
	}

}
