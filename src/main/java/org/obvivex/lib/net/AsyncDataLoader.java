package org.obvivex.lib.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads a text from an address on a worker thread; the listener hears it on the main thread. */
public class AsyncDataLoader {
	/** The text read, or null when the address could not be read. */
	public interface DataLoadListener {
		void onDataLoaded(String data);
	}

	public static void load(final String address, final DataLoadListener listener) {
		// Bound to the main looper, so load may be called from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final String data = read(address);
				main.post(new Runnable() {
					public void run() {
						listener.onDataLoaded(data);
					}
				});
			}
		}).start();
	}

	static String read(String address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			// 3 s to connect and 5 s between reads; a timeout gives null.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(5000);
			try {
				// Any answer other than 200 is treated like a failure.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				// The body is read as UTF-8.
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
