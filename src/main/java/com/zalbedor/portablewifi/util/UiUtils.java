/*
 * Stateless helpers for screens: dp to pixel conversion, sharing text, sizing lists and dialogs,
 * formatting dates, durations and byte counts, scaling bitmaps and reading the mobile data state.
 */
package com.zalbedor.portablewifi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtils {

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Offers the text to the apps that take plain text, through the system chooser.
	 */
	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null title leaves the chooser its default title.
		context.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Sets the list's height to its rows' heights summed, so the whole list shows inside a
	 * ScrollView.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height
			// whatever the list's width.
			row.measure(0, 0);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so n rows add n - 1 divider heights; Math.max keeps an empty
		// adapter at 0 instead of minus one divider.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Widens the dialog to nine tenths of the screen.
	 */
	public static void setDialogWidth(Context context, AlertDialog dialog) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Multiplying before dividing keeps integer precision: 1080 * 9 / 10 = 972, whereas 9 / 10
		// alone would be 0.
		params.width = context.getResources().getDisplayMetrics().widthPixels * 9 / 10;
		dialog.getWindow().setAttributes(params);
	}

	public static String formatDate(long millis) {
		// Locale.US keeps the digits ASCII; the time zone is the default one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * Hours, minutes and seconds: 330000 gives 00:05:30.
	 */
	public static String formatDurationMillis(long millis) {
		long seconds = millis / 1000;
		// Hours don't roll over into days: 90061000 ms gives 25:01:01.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
				seconds % 60);
	}

	public static String formatBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = bytes / 1024.0;
		int unit = 0;
		// The loop stops at GB: 1536 gives 1.50 KB, and 5 * 1024^4 bytes gives 5120.00 GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f %s", value, units[unit]);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// true turns on bilinear filtering for a smoother result.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static int getMobileDataState(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// One of TelephonyManager's DATA_* state constants.
		return tm.getDataState();
	}
}
