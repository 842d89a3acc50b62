package appbase.lib.res.online.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import store.lib.online.res.download.Downloader;

/**
 * A pack of fragment templates (a "material"): a folder whose sub-folders are templates, shipped
 * in the assets (fragment/&lt;name&gt;) or offered by the store (a zip at an address) and then
 * downloaded and unpacked into the app's folder (files/fragment/&lt;name&gt;). Its group name is the
 * store group it is listed under.
 */
public class LayerData {
	/** Told with the cover picture once it is read (null when there is none). */
	public interface CoverListener {
		void onCoverLoaded(Bitmap bitmap);
	}

	public static final String ASSET_ROOT = "fragment";
	/**
	 * Presence of this empty file in the download folder is the only sign that a pack is unpacked
	 * and usable.
	 */
	static final String DOWNLOADED_MARK = ".downloaded";

	private final Context context;
	private final String name;
	private final String groupName;
	private final String url;
	private final boolean shipped;
	private String coverPath;
	private Bitmap bitmap;

	/** A pack shipped in the assets (fragment/name), listed under its own name. */
	public static LayerData shipped(Context context, String name) {
		return new LayerData(context, name, name, null, true);
	}

	/** A pack the store offers as a zip at url, or that was downloaded from it. */
	public static LayerData online(Context context, String name, String groupName, String url) {
		return new LayerData(context, name, groupName, url, false);
	}

	private LayerData(Context context, String name, String groupName, String url, boolean shipped) {
		// Keeps the application context, so packs held in lists or static holders do not pin an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.name = name;
		this.groupName = groupName;
		this.url = url;
		this.shipped = shipped;
	}

	public String getName() {
		return name;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getUrl() {
		return url;
	}

	/** Where the templates are: "fragment/name" in the assets, or the download folder. */
	public String getFolder() {
		// For shipped packs this is an asset path, not a file path, so it has to be opened through
		// the AssetManager.
		return shipped ? ASSET_ROOT + "/" + name : getDownloadFolder().getPath();
	}

	public boolean isShipped() {
		return shipped;
	}

	public File getDownloadFolder() {
		return new File(new File(context.getFilesDir(), ASSET_ROOT), name);
	}

	File getZipFile() {
		return new File(new File(context.getFilesDir(), ASSET_ROOT), name + ".zip");
	}

	/** Templates can be used: shipped ones always, store ones once downloaded. */
	public boolean isAvailable() {
		return shipped || isDownloaded();
	}

	/** Downloaded from the store and unpacked (shipped packs are not downloads). */
	public boolean isDownloaded() {
		// Always false for shipped packs, even if a folder of the same name exists in the files
		// dir.
		return !shipped && new File(getDownloadFolder(), DOWNLOADED_MARK).exists();
	}

	/** Fetches the pack's zip; the listener hears Boolean.TRUE once it is on the device. */
	public void download(Context context, Downloader.DownloadListener listener) {
		Downloader.download(url, getZipFile(), listener);
	}

	/** Unpacks the downloaded zip into the download folder; a bad zip throws ZipException. */
	public void unzip() throws IOException {
		Downloader.unzip(getZipFile(), getDownloadFolder());
	}

	/** Marks the pack downloaded, so the store stops offering it and the Template bar shows it. */
	public void save() {
		// Runs after unzip: the mark is what isDownloaded and LayerLoader look for.
		File folder = getDownloadFolder();
		// The folder may not exist yet if the zip was empty.
		folder.mkdirs();
		try {
			new FileOutputStream(new File(folder, DOWNLOADED_MARK)).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The zip is removed only after the mark exists.
		getZipFile().delete();
	}

	/** Removes a downloaded pack from the device. */
	public void delete() {
		if (!shipped) {
			deleteTree(getDownloadFolder());
			getZipFile().delete();
		}
	}

	/**
	 * Deletes children first, because File.delete fails on a directory that is not empty.
	 */
	private static void deleteTree(File file) {
		// Null for a plain file or an unreadable folder, which is then deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/** The cover as last read by loadCover, or null. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Reads the cover (the first template's icon) on a worker thread. */
	public void loadCover(final Context context, final CoverListener listener) {
		// Posts to the main thread whatever thread loadCover is called on.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Bitmap cover = readCover();
				main.post(new Runnable() {
					public void run() {
						// Set on the main thread, so getBitmap callers there see the new cover.
						bitmap = cover;
						if (listener != null) {
							listener.onCoverLoaded(cover);
						}
					}
				});
			}
		}).start();
	}

	Bitmap readCover() {
		if (coverPath == null) {
			return null;
		}
		try {
			// A shipped cover path is an asset path; a downloaded one is a file path.
			InputStream in = shipped ? context.getAssets().open(coverPath) : new FileInputStream(coverPath);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LayerData)) {
			return false;
		}
		LayerData other = (LayerData) o;
		// Only the name and shipped count. A store entry and its downloaded copy are equal even
		// when the url or group differ, which loadMaterials' contains relies on.
		return name.equals(other.name) && shipped == other.shipped;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals.
		return name.hashCode() * 31 + (shipped ? 1 : 0);
	}
}
