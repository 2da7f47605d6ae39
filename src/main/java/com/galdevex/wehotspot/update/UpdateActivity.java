/*
 * Prompts the user to update and carries out the download and install. onCreate reads the new
 * version from the launching intent and shows a dialog beside the installed version name.
 * Accepting goes to DownloadClickListener and declining to CancelClickListener. The download runs
 * in ApkDownloadThread, which reports back through scheduleInstall or scheduleFailure. Both post
 * to the handler, so dialog and activity work happen on the main thread.
 */
package com.galdevex.wehotspot.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.galdevex.wehotspot.R;

public class UpdateActivity extends Activity {

	/**
	 * Created with the activity, so it is bound to the main thread's looper; posts from the
	 * download thread run there.
	 */
	private Handler handler = new Handler();

	public ProgressDialog progressDialog;
	private int newVersionCode = 0;
	private String newVersionName = "";

	private void showUpdateDialog() {
		// Empty when the package is not found, which leaves the current version blank.
		String currentVersionName = AppVersion.getVersionName(this);

		StringBuffer sb = new StringBuffer();
		sb.append(getResources()
				.getString(R.string.updateOnline_Crurrent_virsion))
				.append(currentVersionName + "\n")
				.append(getResources().getString(
						R.string.updateOnline_Find_new_virsion))
				.append(newVersionName)
				.append(getResources().getString(
						R.string.updateOnline_update_or_not));
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.updateOnline_software_update))
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton(
						getResources().getString(
								R.string.updateOnline_updating),// 设置确定按钮
						new DownloadClickListener(this))
				.setNegativeButton(
						getResources().getString(
								R.string.updateOnline_tempararily_not),
						new CancelClickListener(this)).create();// 创建
		// 显示对话框
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Falls back to 4 when the extra is absent.
		newVersionCode = intent.getIntExtra("new_ver_Code", 4);
		// Null when the extra is absent; StringBuffer then appends the text null to the dialog
		// message.
		newVersionName = intent.getStringExtra("new_ver_Name");

		showUpdateDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	void scheduleInstall() {
		handler.post(new InstallRunnable(this));
	}

	/**
	 * After a failed download: the progress dialog goes and the prompt closes.
	 */
	void scheduleFailure() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				finish();
			}
		});
	}

	void downloadApk(String url) {
		// progressDialog must already be set, as DownloadClickListener does.
		progressDialog.show();
		new ApkDownloadThread(this, url).start();
	}

	void installApk() {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 执行动作
		intent.setDataAndType(
				Uri.fromFile(getFileStreamPath("wehotspot.apk")),
				"application/vnd.android.package-archive");
		// 执行的数据类型
		startActivity(intent);
		finish();
	}
}
