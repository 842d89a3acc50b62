/*
 * Lists the store's packages and installs the one tapped. onCreate builds the views and starts
 * reading the list. When the list arrives on the main thread, showList fills packs and calls
 * refresh, which rebuilds the adapter rows in the same order, so a row's position is also its
 * index in packs. download fetches the pack's zip into the cache folder, unpacks it with
 * OnlineResManager and refreshes the rows so the pack shows as downloaded.
 */
package org.obvivex.lib.onlinestore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.NetworkHelper;

import org.obvivex.lib.net.AsyncDataLoader;
import org.obvivex.lib.onlinestore.res.OnlineResManager;
import org.obvivex.lib.onlinestore.widget.DownloadProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import store.lib.online.res.download.Downloader;

/**
 * The background store: lists the background packages that the store offers (one a line,
 * "name,group,zip address", read for the type BG_RES_TYPE); a tap downloads one and saves it on
 * the device (OnlineResManager, type BG_RES_TYPE), where the background bar finds it. With no
 * store the screen says so. The result is 256 once something was downloaded.
 */
public class OnlineBgStoreActivity extends Activity {
	public static final String BG_RES_TYPE = "background";
	public static final int RESULT_DOWNLOADED = 256;

	/**
	 * Each entry holds the three fields of one list line: name, group and zip address, in the same
	 * order as the rows.
	 */
	private final List<String[]> packs = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;
	private TextView tipView;
	private DownloadProgressDialog progressDialog;

	/** The type of package this store offers. */
	protected String getResType() {
		// The type goes into the list address, the install folder and the zip's file name, so an
		// override of this and getTitleId serves another package type.
		return BG_RES_TYPE;
	}

	protected int getTitleId() {
		return R.string.store_bg_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_online_res);
		((TextView) findViewById(R.id.store_title)).setText(getTitleId());
		tipView = (TextView) findViewById(R.id.store_tip);
		findViewById(R.id.store_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.store_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download(packs.get(position));
			}
		});
		progressDialog = new DownloadProgressDialog(this, R.style.dialog_common);
		String address = NetworkHelper.getStoreUrl() + "?package=" + NetworkHelper.getStorePackageName() + "&type=" + getResType();
		AsyncDataLoader.load(address, new AsyncDataLoader.DataLoadListener() {
			public void onDataLoaded(String data) {
				showList(data);
			}
		});
	}

	/**
	 * With null, packs stays empty and only the tip text changes.
	 */
	void showList(String data) {
		packs.clear();
		if (data == null) {
			tipView.setText(R.string.store_unavailable);
		} else {
			for (String line : data.split("\n")) {
				String[] fields = line.trim().split(",");
				// Lines that do not split into exactly three fields, or that have an empty name,
				// are skipped; "a,b,c,d" gives four fields and is dropped.
				if (fields.length == 3 && fields[0].length() > 0) {
					packs.add(fields);
				}
			}
			tipView.setText(packs.isEmpty() ? R.string.fragment_store_empty : R.string.store_pick);
		}
		refresh();
	}

	/** One row a pack: its name, marked once it is on the device. */
	private void refresh() {
		adapter.clear();
		for (String[] pack : packs) {
			boolean saved = OnlineResManager.isInstalled(this, getResType(), pack[0]);
			adapter.add(saved ? getString(R.string.store_downloaded_mark, pack[0]) : pack[0]);
		}
	}

	private void download(final String[] pack) {
		// A pack already on the device is not fetched again, so tapping a marked row does nothing.
		if (OnlineResManager.isInstalled(this, getResType(), pack[0])) {
			return;
		}
		// A pack named sky of type background gives background_sky.zip; install deletes this file
		// whether unpacking works or fails.
		final File zip = new File(getCacheDir(), getResType() + "_" + pack[0] + ".zip");
		progressDialog.show();
		Downloader.download(pack[2], zip, new Downloader.DownloadListener() {
			public void onDownloadStart() {
			}

			public void onDownloadProgress(Integer... progress) {
				progressDialog.updateProgress(progress[0]);
			}

			public void onDownloadFinished(Object result) {
				progressDialog.dismiss();
				boolean saved = false;
				// Only a result equal to Boolean.TRUE counts as a finished download; any other
				// value skips the install.
				if (Boolean.TRUE.equals(result)) {
					try {
						OnlineResManager.install(OnlineBgStoreActivity.this, getResType(), pack[0], zip);
						saved = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (saved) {
					// Once set, the result stays for the caller even if the user leaves later with
					// the back button.
					setResult(RESULT_DOWNLOADED);
					refresh();
					Toast.makeText(OnlineBgStoreActivity.this, R.string.message_successfully_downloaded, Toast.LENGTH_SHORT).show();
				} else {
					// After a failed install the zip is already gone; this removes what a failed
					// download left.
					zip.delete();
					Toast.makeText(OnlineBgStoreActivity.this, R.string.store_unavailable, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
