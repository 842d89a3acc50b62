/*
 * Fetches a file over HTTP into a target file on a background thread, and unpacks zip archives
 * into a folder. download calls onDownloadStart on the caller's thread. It then starts a new
 * thread that copies the response in 8 KB chunks. That thread posts each progress value and the
 * final result through a Handler on the main looper, so every listener callback after the start
 * runs on the main thread. unzip runs synchronously on the calling thread and works on an archive
 * file that already exists.
 */
package store.lib.online.res.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Downloads a file on a worker thread; the listener hears start, progress (0..100) and the end.
 * unzip unpacks a downloaded pack.
 */
public class Downloader {
	public interface DownloadListener {
		void onDownloadStart();

		void onDownloadProgress(Integer... progress);

		/** Boolean.TRUE when the file was written whole. */
		void onDownloadFinished(Object result);
	}

	public static void download(final String address, final File target, final DownloadListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		listener.onDownloadStart();
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setConnectTimeout(3000);
					connection.setReadTimeout(10000);
					try {
						// Any status other than 200 skips the copy, so ok stays false and the
						// listener gets FALSE.
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							int length = connection.getContentLength();
							target.getParentFile().mkdirs();
							InputStream in = connection.getInputStream();
							OutputStream out = new FileOutputStream(target);
							try {
								byte[] buffer = new byte[8192];
								int n;
								int total = 0;
								// read returns -1 at end of stream, which ends the loop. ok
								// becomes true only after the whole body is copied; a read or
								// write failure jumps to the catch and reports FALSE.
								while ((n = in.read(buffer)) > 0) {
									out.write(buffer, 0, n);
									total += n;
									// getContentLength gives -1 when the server sends no length,
									// and then no progress is posted at all.
									if (length > 0) {
										// 100L keeps the product in long, because with int, 100 *
										// total overflows past about 21 MB. Example: length 20000
										// and total 8192 give 819200 / 20000 = 40.
										final int percent = (int) (100L * total / length);
										main.post(new Runnable() {
											public void run() {
												listener.onDownloadProgress(percent);
											}
										});
									}
								}
								ok = true;
							} finally {
								out.close();
								in.close();
							}
						}
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					ok = false;
				} catch (RuntimeException e) {
					ok = false;
				}
				// Copied into a final local so the posted Runnable can capture it.
				final boolean result = ok;
				main.post(new Runnable() {
					public void run() {
						listener.onDownloadFinished(Boolean.valueOf(result));
					}
				});
			}
		}).start();
	}

	/**
	 * Unpacks zip into folder (entries that would land outside it are skipped). A file that holds
	 * no entry (not a zip) throws ZipException.
	 */
	public static void unzip(File zip, File folder) throws IOException {
		folder.mkdirs();
		// The trailing separator stops a sibling folder such as out2 from passing the prefix check
		// for folder out.
		String root = folder.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		int count = 0;
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				// Counted before the outside-folder check, so an archive whose entries are all
				// skipped still does not throw below.
				count++;
				File out = new File(folder, entry.getName());
				// An entry name like ../x resolves, once canonical, outside folder and is dropped.
				if (!out.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					// ZipInputStream.read stops at the end of the current entry, so this loop
					// copies one entry only.
					while ((n = in.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
		if (count == 0) {
			throw new ZipException("not a zip: " + zip.getName());
		}
	}
}
