/*
 * Tests the two lists of StorySelectorActivity: stories found as .qsr files under /sdcard/jallavel
 * and stories offered by a server on port 8642. Each test writes what it needs, builds the
 * selector through its lifecycle, and then checks list rows, files and the result intent. The
 * server side is played either by StoryServer over a temporary folder or by a JDK HttpServer. The
 * HttpServer's /stories handler answers a getStoriesList query with a serialized StoryList and any
 * other query with fixed bytes, which lets the tests produce names that climb out of the folder
 * and downloads that are cut short. tearDown stops StoryServer and deletes both story files,
 * whatever a test left behind.
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.jallavel.server.StoryServer;
import de.jallavel.server.model.Story;
import de.jallavel.server.model.StoryList;
import de.jallavel.utils.Utility;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StorySelectorActivityTest {

	/** A 3x2 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");

	/**
	 * The nanosecond suffix keeps file names distinct between test instances, so a file left by
	 * one test cannot satisfy another.
	 */
	private final String id = "selector" + System.nanoTime();
	private final File device = new File("/sdcard/jallavel/" + id + "dev.qsr");
	private final File downloaded = new File("/sdcard/jallavel/" + id + "srv.qsr");
	private StoryServer server;

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		device.delete();
		downloaded.delete();
	}

	/**
	 * Writes a one-station quest whose abstract holds the given text in bold together with the
	 * PNG, then copies it to qsr; Files.copy throws if qsr already exists.
	 */
	private static File story(File qsr, String text) throws Exception {
		qsr.getParentFile().mkdirs();
		File zip = StoryFixture.write("selector", StoryFixture.quest(1, ""), "abstract.html", "<b>" + text + "</b>",
				"abstract.png", PNG);
		return Files.copy(zip.toPath(), qsr.toPath()).toFile();
	}

	/** The device tab's row for the story, checked to show the text and the image. */
	private void assertDeviceRow(StorySelectorActivity selector) {
		ListAdapter local = ((ListView) selector.findViewById(R.id.locallist)).getAdapter();
		View row = null;
		// Keeps the row whose entry url is the device file, since other stories may sit in the
		// same folder.
		for (int i = 0; i < local.getCount(); i++)
			if (((StorySelectorActivity.QSREntry) local.getItem(i)).url.equals("file:" + device.getPath()))
				row = local.getView(i, null, null);
		assertRow(row, "On the device");
	}

	private static void assertRow(View row, String text) {
		assertEquals(text, ((TextView) row.findViewById(R.id.gametext)).getText().toString());
		// A width of 3 matches the PNG, which shows the icon was decoded from the story's image.
		assertEquals(3, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.gameicon)).getDrawable()).getBitmap().getWidth());
	}

	/** Both tabs list their stories with text and image; a server pick is downloaded and returned. */
	@Test
	public void listsDeviceAndServerStoriesAndDownloadsTheServerPick() throws Exception {
		story(device, "On the device");
		File folder = Files.createTempDirectory("stories").toFile();
		File served = story(new File(folder, id + "srv.qsr"), "From the server");
		server = new StoryServer(folder, 8642);
		server.start();

		StorySelectorActivity selector = Robolectric.buildActivity(StorySelectorActivity.class).setup().get();
		assertDeviceRow(selector);
		ListView network = selector.findViewById(R.id.networklist);
		View row = network.getAdapter().getView(0, null, network);
		ImageView icon = row.findViewById(R.id.gameicon);
		// The server icon arrives asynchronously, so this waits up to 200 × 20 ms (about 4 s) and
		// idles the main looper each time so that posted updates reach the row.
		for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertRow(row, "From the server");

		// The click downloads the story as id + "srv.qsr" next to the device file; its bytes must
		// equal the served file, and its file: url must be returned.
		network.performItemClick(row, 0, 0);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded.toPath()));
		assertEquals("file:" + downloaded.getPath(),
				shadowOf(selector).getResultIntent().getStringExtra(StorySelectorActivity.EXTRA_URL_STRING));
		assertTrue(selector.isFinishing());
		served.delete();
		folder.delete();
	}

	@Test
	public void withoutServerTheDeviceTabWorksAndANameLeavingTheFolderIsRefused() throws Exception {
		story(device, "On the device");
		StorySelectorActivity selector = Robolectric.buildActivity(StorySelectorActivity.class).setup().get();
		assertDeviceRow(selector);
		ListView network = selector.findViewById(R.id.networklist);
		// Without a server, the network list gets no adapter.
		assertNull(network.getAdapter());

		StoryList list = new StoryList();
		Story story = new Story();
		story.setId("x");
		// A file named from this would resolve to /sdcard/jallavel/../id.qsr, which is
		// /sdcard/id.qsr; the assertion below checks that nothing was written there.
		story.setName("../" + id);
		list.getStories().add(story);
		HttpServer evil = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
		evil.createContext("/stories", exchange -> {
			byte[] body = exchange.getRequestURI().getQuery().contains("getStoriesList")
					? Utility.serializableToByteArray(list) : PNG;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		evil.start();
		try {
			// Called directly with position 0 because the network list has no adapter; the finally
			// block stops the server even if the click throws.
			selector.onItemClick(network, null, 0, 0);
		} finally {
			evil.stop(0);
		}
		// delete returning false means no file was written one folder up, and the selector must
		// not finish with a result.
		assertFalse(new File("/sdcard/" + id + ".qsr").delete());
		assertFalse(selector.isFinishing());
	}

	/** A card scan that fails leaves the device tab empty instead of crashing it. */
	@Test
	public void aFailedCardScanShowsAnEmptyDeviceList() throws Exception {
		File folder = new File("/sdcard/jallavel"), aside = new File("/sdcard/jallavel-" + id);
		boolean existed = folder.isDirectory();
		// Moves any existing folder aside and puts a plain file at its path so scanning it fails;
		// the finally block restores the folder, or removes the empty one made here.
		assertTrue((existed || folder.mkdirs()) && folder.renameTo(aside) && folder.createNewFile());
		try {
			StorySelectorActivity selector = Robolectric.buildActivity(StorySelectorActivity.class).setup().get();
			assertEquals(0, selector.<ListView>findViewById(R.id.locallist).getAdapter().getCount());
		} finally {
			folder.delete();
			if (existed)
				aside.renameTo(folder);
			else
				aside.delete();
		}
	}

	/** A download cut off midway leaves no story file in the folder. */
	@Test
	public void cutOffDownloadLeavesNoStoryFile() throws Exception {
		StorySelectorActivity selector = Robolectric.buildActivity(StorySelectorActivity.class).setup().get();
		StoryList list = new StoryList();
		Story story = new Story();
		story.setId("x");
		story.setName(id + "srv");
		list.getStories().add(story);
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
		cut.createContext("/stories", exchange -> {
			boolean qsr = exchange.getRequestURI().getQuery().contains("getQsr");
			byte[] body = qsr ? PNG : Utility.serializableToByteArray(list);
			// For getQsr the header announces four times the bytes actually written, so the client
			// reaches the end of the stream early.
			exchange.sendResponseHeaders(200, qsr ? 4 * body.length : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		cut.start();
		try {
			selector.onItemClick(selector.findViewById(R.id.networklist), null, 0, 0);
		} finally {
			cut.stop(0);
		}
		// Removes any partial file the download left behind; the check that matters is on the
		// final file name.
		new File(downloaded + ".part").delete();
		assertFalse(downloaded.exists());
		assertFalse(selector.isFinishing());
	}
}
