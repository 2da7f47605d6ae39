/*
 * Background check for a newer release. It fetches a small JSON text, pulls three fields out by
 * plain string search and compares the code with the installed one. When updates are open and the
 * remote code is higher, it sends message 889 with the code in arg1 and the name in obj; otherwise
 * nothing is sent.
 */
package com.galdevex.wehotspot.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class VersionChecker implements Runnable {

	private Context context;
	private Handler handler;

	private int latestVersionCode = 0;

	private String latestVersionName = "";

	private boolean updateOpen = false;

	public VersionChecker(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Takes the text from the field name up to the next comma, then everything after the first
	 * colon. For {"updateOpen":true,"verCode":5,"verName":"1.2"}, verCode gives 5. verName has no
	 * comma after it and gives "1.2"}, which the cleanup reduces to 1.2. A name that is absent or
	 * at index 0 yields the first field's value instead.
	 */
	private String extractJsonValue(String json, String fieldName) {
		String fieldValue;
		String fieldStartJson = json;
		int fieldStartIndex = json.indexOf(fieldName);
		if (fieldStartIndex > 0) {
			fieldStartJson = json.substring(fieldStartIndex);
			fieldStartIndex = fieldStartJson.indexOf(",");
			if (fieldStartIndex > 0) {
				fieldStartJson = fieldStartJson
						.substring(0, fieldStartIndex);
			}

			fieldStartIndex = fieldStartJson.indexOf(":");

			fieldValue = fieldStartJson.substring(fieldStartIndex + 1);

		} else {
			fieldStartIndex = json.indexOf(",");
			if (fieldStartIndex > 0) {
				fieldStartJson = json.substring(0, fieldStartIndex);
			}

			fieldStartIndex = fieldStartJson.indexOf(":");
			fieldValue = fieldStartJson.substring(fieldStartIndex + 1);
		}
		// A last field keeps the closing brace, and a string value its quotes: both go, with
		// the spaces around the value.
		return fieldValue.replace("}", "").trim().replace("\"", "");
	}

	/**
	 * return true if success fetched
	 */
	private boolean fetchVersionInfo() {
		boolean ret = false;
		try {
			String json = HttpHelper
					.get("http://updates.example:8080/wehotspot/ver.json");

			// An empty reply skips parsing and still counts as success; updateOpen stays false, so
			// no message goes out.
			if (json.length() > 0) {
				try {
					String updateOpenStr = extractJsonValue(json, "updateOpen");
					String latestVersionCodeStr = extractJsonValue(json, "verCode");
					String latestVersionNameStr = extractJsonValue(json, "verName");
					// Anything but true, in any case, reads as false. A non-numeric code throws
					// and lands in the catch below.
					updateOpen = Boolean.parseBoolean(updateOpenStr);
					latestVersionCode = Integer.parseInt(latestVersionCodeStr);
					latestVersionName = latestVersionNameStr;

				} catch (Exception e) {
					latestVersionCode = -1;
					latestVersionName = "";

					return ret;
				}
			}

			ret = true;

		} catch (Exception e) {
		}

		// Stays false when the fetch or the length check threw.
		return ret;
	}

	@Override
	public void run() {
		boolean success = fetchVersionInfo();
		if (success) {
			final int currentVersionCode = AppVersion
					.getVersionCode(context);

			// The installed code is -1 when the package lookup fails, so any positive remote code
			// then counts as newer. For example, remote 5 against installed 4 sends the message.
			if (updateOpen && (latestVersionCode > currentVersionCode)) {
				Message msg = new Message();
				msg.what = 889;
				msg.arg1 = latestVersionCode;
				msg.obj = latestVersionName;
				handler.sendMessage(msg);
			}
		}
	}
}
