package com.beltabex.lib.fragmentonlinestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.widget.ViewSelectorGroupLayer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import appbase.lib.res.online.material.LayerData;
import puzzle.lib.core.model.PuzzleInfoParser;

/** Needs the store server (stubs/storeserver, started by .ci/run); skipped when it is not running. */
@RunWith(RobolectricTestRunner.class)
public class StoreServerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Skips the test unless a TCP connection to the port opens within 300 ms. With STORE_SERVER
	 * set the test runs anyway, so an unreachable server then makes it fail instead of skip.
	 */
	static void assumeStoreServer() {
		boolean up;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 8765), 300);
			up = true;
		} catch (Exception e) {
			up = false;
		}
		Assume.assumeTrue("the store server is not running", up || System.getenv("STORE_SERVER") != null);
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time so main-thread
	 * posts such as download results run. The last idle and the assert make a timeout fail the
	 * test.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aGroupsMaterialDownloadsShowsInTheTemplateBarAndIsDeletedFromTheManager() throws Exception {
		assumeStoreServer();
		OnlineGroupActivity groupScreen = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
		ListView groups = groupScreen.findViewById(R.id.id_group_listView);
		// The server is expected to list two groups, the first named Hearts.
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		Intent opened = shadowOf(groupScreen).getNextStartedActivity();
		assertEquals(OnlineStoreActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Hearts", opened.getStringExtra("group_name"));

		OnlineStoreActivity store = Robolectric.buildActivity(OnlineStoreActivity.class, opened).setup().get();
		GridView grid = store.findViewById(R.id.id_material_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The test uses this object only for isDownloaded and getDownloadFolder.
		LayerData pack = LayerData.online(app, "store_hearts", "Hearts", null);
		waitFor(pack::isDownloaded);
		// Once downloaded, the pack leaves the store grid.
		assertEquals(0, grid.getAdapter().getCount());
		File info = new File(pack.getDownloadFolder(), "1/PuzzleInfo.xml");
		assertNotNull(PuzzleInfoParser.parse(new FileInputStream(info)));
		assertEquals(1, new ViewSelectorGroupLayer(store, null).getLayerManager().getLayersByGroup("Hearts").size());

		StoreManagerActivity manager = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
		assertEquals(1, ((GridView) manager.findViewById(R.id.id_manager_gridView)).getAdapter().getCount());
		// Select-all followed by delete is expected to remove the downloaded pack's folder.
		manager.findViewById(R.id.id_item_selectall).performClick();
		manager.findViewById(R.id.id_item_delete).performClick();
		assertFalse(pack.getDownloadFolder().exists());
		assertEquals(0, new ViewSelectorGroupLayer(manager, null).getLayerManager().getLayersByGroup("Hearts").size());
	}
}
