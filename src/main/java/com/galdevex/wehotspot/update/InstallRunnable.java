/*
 * Posted to the main thread after a finished download; hides the progress dialog, then launches
 * the installer.
 */
package com.galdevex.wehotspot.update;

class InstallRunnable implements Runnable {
	final UpdateActivity activity;

	InstallRunnable(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressDialog.cancel();
		activity.installApk();
	}
}
