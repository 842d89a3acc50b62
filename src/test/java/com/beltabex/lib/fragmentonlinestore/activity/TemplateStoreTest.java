/*
 * Robolectric tests of the store screens that need no server. They check the toast shown when no
 * network is active, and that the manager grid lists packs laid out on disk and deletes all or
 * some of them. They also check that a pack stays offered when its download or its unpacking
 * fails. Packs are faked by writing the files a finished download leaves under files/fragment, and
 * LayerLoader and LayerManager read them back to check what the template bar would offer.
 */
package com.beltabex.lib.fragmentonlinestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.beltabex.lib.fragmentonlinestore.widget.GroupListAdapter;
import com.beltabex.lib.fragmentonlinestore.widget.OnlineMaterialGroupView;
import com.beltabex.lib.fragmentonlinestore.widget.OnlineMaterialView;
import com.beltabex.lib.fragmentonlinestore.widget.StoreManagerView;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.ui.adapter.LayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.obvivex.lib.onlinestore.widget.view.DownloadView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.widget.TextView;
import store.lib.online.res.material.source.GroupDataSource;

import appbase.lib.res.online.material.LayerData;
import appbase.lib.res.online.material.LayerLoader;

@RunWith(RobolectricTestRunner.class)
public class TemplateStoreTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Gives background threads such as a download about half a second, in 50 steps of 10 ms,
	 * running main-looper posts after each step.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A pack as a download leaves it: a template folder and the downloaded mark. */
	private File downloadedPack(String name) throws Exception {
		// Builds files/fragment/<name>/1/PuzzleInfo.xml, empty, and the marker file
		// files/fragment/<name>/.downloaded. It returns the pack folder, the parent of template 1.
		File template = new File(app.getFilesDir(), "fragment/" + name + "/1");
		template.mkdirs();
		new FileOutputStream(new File(template, "PuzzleInfo.xml")).close();
		new FileOutputStream(new File(app.getFilesDir(), "fragment/" + name + "/.downloaded")).close();
		return template.getParentFile();
	}

	@Test
	public void withoutNetworkTheStoreSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the group screen show the network error during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(OnlineGroupActivity.class).setup();
		assertEquals(app.getString(R.string.error_network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadedPackIsOfferedByTheTemplateBarAndDeletedFromTheManager() throws Exception {
		File pack = downloadedPack("pack_a");
		List<LayerData> available = LayerLoader.load(app);
		// The pack's folder name is expected to serve as its group name.
		assertEquals(1, new LayerManager(app, available).getLayersByGroup("pack_a").size());

		StoreManagerActivity manager = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
		GridView grid = manager.findViewById(R.id.id_manager_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getView(0, null, grid) instanceof StoreManagerView);

		manager.findViewById(R.id.id_item_selectall).performClick();
		manager.findViewById(R.id.id_item_delete).performClick();
		assertFalse(pack.exists());
		// With no pack left, the empty-grid tip is shown.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.id_empty_tip).getVisibility());
		assertEquals(0, new LayerManager(app, LayerLoader.load(app)).getLayersByGroup("pack_a").size());
	}

	@Test
	public void aPackUncheckedAfterSelectAllIsKeptAndTheDeletedOneLeavesTheGrid() throws Exception {
		File kept = downloadedPack("pack_a");
		File deleted = downloadedPack("pack_c");
		StoreManagerActivity manager = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
		GridView grid = manager.findViewById(R.id.id_manager_gridView);
		// Both faked packs are listed.
		assertEquals(2, grid.getCount());

		// Taps item 0, selects all, then taps item 0 again. The test expects item 0 to be pack_a
		// and the last tap to uncheck it, so only pack_c is deleted.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		manager.findViewById(R.id.id_item_selectall).performClick();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		manager.findViewById(R.id.id_item_delete).performClick();
		assertTrue(kept.exists());
		assertFalse(deleted.exists());
		// The grid reloads after deletion and keeps only the remaining pack.
		assertEquals(1, grid.getCount());
	}

	@Test
	public void aFailedDownloadLeavesThePackOffered() throws Exception {
		List<LayerData> offered = new ArrayList<LayerData>();
		// The test expects the download from this local address to fail.
		LayerData pack = LayerData.online(app, "pack_b", "group_b", "http://127.0.0.1:9/pack_b.zip");
		offered.add(pack);

		// the group list draws a group with its name and pack count
		GroupDataSource groups = new GroupDataSource(app);
		groups.setGroups(LayerLoader.buildGroups(offered));
		GroupListAdapter groupAdapter = new GroupListAdapter(app);
		groupAdapter.setDataSource(groups);
		OnlineMaterialGroupView groupView = (OnlineMaterialGroupView) groupAdapter.getView(0, null, null);
		assertEquals("group_b", ((TextView) groupView.findViewById(R.id.title)).getText().toString());
		// One pack in the group is expected to show as +1.
		assertEquals("+1", ((TextView) groupView.findViewById(R.id.count_text)).getText().toString());

		// Sets the packs the store activity's grid is expected to show.
		MaterialStore.setMaterials(offered);
		OnlineStoreActivity store = Robolectric.buildActivity(OnlineStoreActivity.class).setup().get();
		GridView grid = store.findViewById(R.id.id_material_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getView(0, null, grid) instanceof OnlineMaterialView);

		store.onMaterialClicked(pack);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.download_view) instanceof DownloadView);
		// Lets the download thread fail and its posted result run before the checks.
		idle();
		assertFalse(pack.isDownloaded());
		assertEquals(1, grid.getAdapter().getCount());
		assertFalse(store.progressDialog.isShowing());
		assertEquals(app.getString(R.string.store_unavailable), ShadowToast.getTextOfLatestToast());

		// a download whose archive cannot be unpacked fails the same way
		ShadowToast.reset();
		// The toast was reset just before, so the toast checked below comes from this second
		// attempt.
		File zip = new File(app.getFilesDir(), "fragment/pack_b.zip");
		zip.getParentFile().mkdirs();
		// An empty file has no zip entries, and Downloader.unzip throws ZipException on such a
		// file.
		new FileOutputStream(zip).close();
		// Shown again so the check below proves that the callback dismisses it.
		store.progressDialog.show();
		// Reports a successful download directly, with no network involved.
		store.new MaterialDownloadCallback(pack).onDownloadFinished(Boolean.TRUE);
		assertFalse(pack.isDownloaded());
		assertEquals(1, grid.getAdapter().getCount());
		assertFalse(store.progressDialog.isShowing());
		assertEquals(app.getString(R.string.store_unavailable), ShadowToast.getTextOfLatestToast());
	}
}
