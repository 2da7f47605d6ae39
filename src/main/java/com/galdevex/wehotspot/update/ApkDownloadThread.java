/*
 * Downloads the update package on its own thread with one HTTP GET to the given URL. The body is
 * streamed into a private app file, then UpdateActivity.scheduleInstall hands the rest to the main
 * thread. A non-200 status is turned into an IOException, so it follows the same path as network
 * errors and ends in scheduleFailure. The finally block shuts the client down and closes the file
 * on every exit path.
 */
package com.galdevex.wehotspot.update;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ApkDownloadThread extends Thread  {
	final UpdateActivity activity;
	private final String url;

	ApkDownloadThread(UpdateActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run(){

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response;
			FileOutputStream fileOutputStream = null;
			
			try {
				response = client.execute(get);
				// Only an answer of 200 carries the package.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("Download failed: " + response.getStatusLine());
				}
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				if (is != null) {
					// In the app's own folder, where no other app can write; the installer may
					// only read it.
					fileOutputStream = activity.openFileOutput("wehotspot.apk",
							Context.MODE_WORLD_READABLE);
					// Copies in 1024-byte chunks, writing only the count each read returned. A
					// 3,000-byte body goes out as 1024, 1024 and 952.
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
					}
				}
				// Flushed and closed before scheduleInstall, so the installer sees the complete
				// file.
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}

				activity.scheduleInstall();
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				activity.scheduleFailure();
			} catch (IOException e1) {
				e1.printStackTrace();
				activity.scheduleFailure();
			} finally {
				// Closes the connection, and with it the download's input stream.
				client.getConnectionManager().shutdown();
				try {
					// Closes the file when an exception skipped the close above; errors from this
					// close are dropped.
					if (fileOutputStream != null) fileOutputStream.close();
				} catch (IOException e) {
				}
			}

	}
}
