/*
 * Tests MapActivityJallavel and holds helpers the compass tests share. open() loads and starts a
 * story, fix() feeds a GPS reading and runs the main looper, and target() and follow() read a
 * station's choice or carry it on to the next station. Map stations are built from marker() and
 * map(), with POIs, markers and crime scenes given as XML, and overlays are read from the MapView
 * inside map_root_container. Chase tests start a chase from station 3 and then watch the chase
 * marker move by wall-clock time, polling with await().
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.ui.ChaseActivity;
import de.sollanix.code42.hbnoire.ui.NotebookActivity;
import de.sollanix.code42.hbnoire.utils.ChaseJavaScript;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.nodetypes.MapStation;
import de.sollanix.code42.ui.nodetypes.MapStoryView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MapActivityJallavelTest {

	/**
	 * Names the player image; each marker built by marker() also carries this block.
	 */
	static final String IMG = "<multimedia><media src=\"qsr:/p.png\" type=\"image/jpeg\" name=\"player\"/></multimedia>";

	/**
	 * Replaces the closing tag of IMG so a poi image is added before the block closes.
	 */
	static final String POI = "<media src=\"qsr:/p.png\" type=\"image/jpeg\" name=\"poi\"/></multimedia>";

	/**
	 * Builds a marker at lon 8.0 with a 30 m trigger radius. lat is in millionths of a degree, and
	 * more holds inner XML such as a choice or a path.
	 */
	static String marker(int id, String type, int lat, boolean active, String more) {
		return "<marker type=\"" + type + "\" name=\"m\" id=\"" + id + "\" lat=\"" + lat
				+ "\" lon=\"8000000\" triggerRadius=\"30\" active=\"" + active + "\">" + IMG + more + "</marker>";
	}

	static String map(String code, String pois) {
		// Map station 1 with the player and poi images, the given condition script and POIs, plus
		// HTML station 2 as the usual target.
		return "<map stationid=\"1\" zoom=\"15\">" + IMG.replace("</multimedia>", POI) + "<condition><code>" + code + "</code></condition>" + pois
				+ "</map><html stationid=\"2\"><content><qhtml>two</qhtml></content></html>";
	}

	/** Loads and starts the story; story[0] gets StoryActivity, the station activity it opened is returned. */
	static <T extends Activity> T open(int start, String xml, Activity[] story) throws Exception {
		// p.png is read from the story folder under the working directory; Files.readAllBytes
		// throws if it is missing.
		StoryFixture.load(StoryFixture.write("map", StoryFixture.quest(start, xml), "p.png",
				Files.readAllBytes(Paths.get("story/code42/abstract.png"))));
		// story is an out parameter, because callers need the story activity to pass results back.
		story[0] = StoryFixture.startStory();
		return StoryFixture.next(story[0]);
	}

	static Location location(String provider, double lat, double lon, float accuracy, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		l.setTime(time);
		return l;
	}

	static void fix(double lat, double lon, long time) {
		// The reading reports accuracy 5. Idling the main looper then runs the callbacks it posted
		// before the caller checks anything.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location(LocationManager.GPS_PROVIDER, lat, lon, 5, time));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int target(Activity station) {
		// Reads the Choice the station put into its result; there must be a result intent.
		return ((Choice) shadowOf(station).getResultIntent().getSerializableExtra("choice")).getTargetId();
	}

	/** Hands the station's result to StoryActivity and returns the station it went on to. */
	static int follow(Activity story, Activity station) {
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(),
				shadowOf(station).getResultIntent());
		return Jallavel.getCurrentGame().getCurrentStation().getId();
	}

	static List<Overlay> overlays(Activity map) {
		// The MapView is the first child of map_root_container.
		return ((MapView) ((ViewGroup) map.findViewById(R.id.map_root_container)).getChildAt(0)).getOverlays();
	}

	/** The map script runs, active markers, POIs and the own position are drawn, a fix at a POI moves on. */
	@Test
	public void mapRunsItsScriptDrawsMarkersAndAFixAtAPoiMovesTheStoryOn() throws Exception {
		Activity[] story = new Activity[1];
		// Marker 5 is active and marker 6 is not. The script's property shows the objects it sees:
		// player name Sam, 0 items and the map activity's class.
		MapActivityJallavel map = open(1, "<markers>" + marker(5, "Choice", 54000000, true, "<choice target=\"2\"/>")
				+ marker(6, "Choice", 54000000, false, "") + "</markers>"
				+ map("game.setProperty(\"seen\", player.getName() + items.size() + map.getClass().getSimpleName());",
						"<poi name=\"p\" lat=\"53000000\" lon=\"8000000\" target=\"2\"/>"), story);
		assertEquals("Sam0MapActivityJallavel", Jallavel.getCurrentGame().getProperty("seen", ""));
		List<Overlay> overlays = overlays(map);
		// Before any location there are two overlays, and the POI at 53.0 is at index 1.
		assertEquals(2, overlays.size());
		assertEquals(53000000, ((ItemizedOverlay<?>) overlays.get(1)).getItem(0).getPoint().getLatitudeE6());

		// 53.0001 is about 11 m north of the POI. The own position appears as a third overlay at
		// 53000100.
		fix(53.0001, 8.0, 1000);
		assertEquals(53000100, ((ItemizedOverlay<?>) overlays.get(2)).getItem(0).getPoint().getLatitudeE6());
		assertEquals(2, follow(story[0], map));
	}

	@Test
	public void aMarkerFiresInsideItsRadiusAndACrimeScenesOnceVisitedFiresItsAlternative() throws Exception {
		// Marker 5 at 55.0 leads to 4. Tatort marker 6 at 54.0 belongs to crime scene 1, with
		// target 2 and alttarget 3.
		MapActivityJallavel map = open(1, "<crimeScenes><crimeScene id=\"1\" markerId=\"6\" name=\"c\"><hint x=\"0\" y=\"0\">"
				+ "<item id=\"1\"/></hint></crimeScene></crimeScenes><markers>"
				+ marker(5, "Choice", 55000000, true, "<choice target=\"4\"/>")
				+ marker(6, "Tatort", 54000000, true, "<choice target=\"2\" alttarget=\"3\"/>") + "</markers>" + map("", ""),
				new Activity[1]);
		assertEquals(2, overlays(map).size());
		// 0.0001° of latitude is about 11 m, inside the 30 m radius.
		fix(55.0001, 8.0, 1000);
		assertEquals(4, target(map));
		// 0.0003° is about 33 m, outside the radius, so the result from marker 5 stays.
		fix(54.0003, 8.0, 2000);
		assertEquals(4, target(map));
		// 0.0002° is about 22 m, inside the radius, so marker 6 fires its target 2 while the scene
		// is unvisited.
		fix(54.0002, 8.0, 3000);
		assertEquals(2, target(map));
		// Once the scene is marked visited, the same marker fires alttarget 3.
		Jallavel.getCurrentGame().getCurrentQuest().getCrimeSceneManager().findByMarkerId(6).setVisited(true);
		fix(54.0001, 8.0, 4000);
		assertEquals(3, target(map));
	}

	/** A map station without a condition plays: its POIs are drawn and a fix at one moves on. */
	@Test
	public void aMapWithoutConditionPlays() throws Exception {
		MapActivityJallavel map = open(1, map("", "<poi name=\"p\" lat=\"53000000\" lon=\"8000000\" target=\"2\"/>")
				.replace("<condition><code></code></condition>", ""), new Activity[1]);
		assertEquals(1, overlays(map).size());
		fix(53.0001, 8.0, 1000);
		assertEquals(2, target(map));
	}

	/** A visited crime scene whose choice has no alttarget fires nothing. */
	@Test
	public void aVisitedCrimeSceneWithoutAlternativeFiresNothing() throws Exception {
		MapActivityJallavel map = open(1, "<crimeScenes><crimeScene id=\"1\" markerId=\"6\" name=\"c\"><hint x=\"0\" y=\"0\">"
				+ "<item id=\"1\"/></hint></crimeScene></crimeScenes><markers>"
				+ marker(6, "Tatort", 54000000, true, "<choice target=\"2\"/>") + "</markers>" + map("", ""), new Activity[1]);
		// The location is inside the radius, yet with no alttarget the activity does not finish.
		Jallavel.getCurrentGame().getCurrentQuest().getCrimeSceneManager().findByMarkerId(6).setVisited(true);
		fix(54.0001, 8.0, 1000);
		assertFalse(map.isFinishing());
	}

	/** Without a player image the own position is drawn with the default icon. */
	@Test
	public void aMapWithoutAPlayerImagePlays() throws Exception {
		MapActivityJallavel map = open(1, map("", "<poi name=\"p\" lat=\"53000000\" lon=\"8000000\" target=\"2\"/>")
				.replace("\"player\"", "\"x\""), new Activity[1]);
		fix(53.0001, 8.0, 1000);
		assertEquals(2, target(map));
	}

	/** Set up again, the map keeps one location listener, which onPause stops. */
	@Test
	public void aMapSetUpAgainKeepsOneLocationListener() throws Exception {
		MapActivityJallavel map = open(1, map("", "<poi name=\"p\" lat=\"53000000\" lon=\"8000000\" target=\"2\"/>"), new Activity[1]);
		// initForStation runs a second time, then updates are stopped once. A location at the POI
		// no longer finishes the map, so no listener was left behind.
		MapStoryView view = (MapStoryView) ((ViewGroup) map.findViewById(R.id.map_root_container)).getChildAt(0);
		view.initForStation((MapStation) map.getIntent().getSerializableExtra("station"));
		view.stopLocationUpdates();
		fix(53.0001, 8.0, 1000);
		assertFalse(map.isFinishing());
	}

	@Test
	public void theNotebookButtonOpensTheNotebookAndADelayedStartMovesOnAfterItsDelay() throws Exception {
		// The script schedules station 2 after 5000 ms.
		MapActivityJallavel map = open(1, map("map.startStationDelayed(2, 5000);", ""), new Activity[1]);
		map.findViewById(R.id.map_notebookButton).performClick();
		assertEquals(NotebookActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// At 4500 ms of looper time nothing has fired; after 600 ms more, past 5000, the target is
		// 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertFalse(map.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(2, target(map));
	}

	@Test
	public void theBetterLocationRulesKeepTheBestFix() {
		// Best is a GPS reading with accuracy 50 at time 200000. The cases sit on either side of a
		// 120000 ms age gap and a 200 accuracy margin.
		String gps = LocationManager.GPS_PROVIDER, net = LocationManager.NETWORK_PROVIDER;
		Location best = location(gps, 0, 0, 50, 200000);
		// Any reading beats having none.
		assertTrue(better(location(gps, 0, 0, 50, 0), null));
		// Newer by 120001 ms wins despite accuracy 900; older by 120001 ms loses despite accuracy
		// 1.
		assertTrue(better(location(net, 0, 0, 900, 320001), best));
		assertFalse(better(location(gps, 0, 0, 1, 79999), best));
		// Slightly older but more accurate wins; slightly older and equally accurate loses.
		assertTrue(better(location(net, 0, 0, 49, 100000), best));
		assertFalse(better(location(gps, 0, 0, 50, 199999), best));
		// Newer and just as accurate wins, even from another provider.
		assertTrue(better(location(net, 0, 0, 50, 200001), best));
		// Newer but 200 worse wins only from the same provider; 201 worse loses even then.
		assertTrue(better(location(gps, 0, 0, 250, 200001), best));
		assertFalse(better(location(net, 0, 0, 250, 200001), best));
		assertFalse(better(location(gps, 0, 0, 251, 200001), best));
	}

	private static boolean better(Location l, Location best) {
		return MapStoryView.GeoUpdateHandler.isBetterLocation(l, best);
	}

	/** A chase (speed in km/h) along marker 7's waypoints from 1.000000 to endLat; caught -> 2, ended -> 6. */
	private static MapActivityJallavel chase(int speed, int endLat, Activity[] story) throws Exception {
		// Chase marker 7 runs from latitude 1.000000 to endLat at lon 8.0. Station 3 starts the
		// chase and leads to map station 1; chaseCompleted station 5 sends success to 2 and
		// failure to 6. At 36 km/h, 10 m/s, the marker covers about 90 millionths of a degree per
		// second.
		ChaseActivity start = open(3, "<chases><chase id=\"1\" time=\"60\" distance=\"1\" npcId=\"1\" speed=\"" + speed
				+ "\" targetMarkerId=\"7\"/></chases><markers>" + marker(7, "Choice", 1000000, false,
						"<path><wayPoint lat=\"1000000\" lon=\"8000000\" time=\"0\"/><wayPoint lat=\"" + endLat
								+ "\" lon=\"8000000\" time=\"0\"/></path><choice target=\"5\"/>")
				+ "</markers><chaseStart stationid=\"3\" chaseId=\"1\" targetStationId=\"1\"><content><qhtml>run</qhtml>"
				+ "</content></chaseStart><chaseCompleted stationid=\"5\" chaseId=\"1\" successStationId=\"2\" "
				+ "failedStationId=\"6\"/>" + map("", ""), story);
		WebView page = (WebView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
		((ChaseJavaScript) shadowOf(page).getJavascriptInterface("chase")).startChase();
		// The start station's result leads to map station 1, which next opens.
		assertEquals(1, follow(story[0], start));
		return StoryFixture.next(story[0]);
	}

	private static void await(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms until done holds or the time runs out, idling the main looper each
		// round so posted marker moves are applied. It returns without failing on timeout.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !done.getAsBoolean();) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** On the map, the chase marker moves along the waypoints at the chase's speed; caught -> success. */
	@Test
	public void theChaseMarkerMovesAlongItsWayPointsAndCatchingItSucceeds() throws Exception {
		Activity[] story = new Activity[1];
		// endLat 1000540 is 540 units away, about 6 s at 90 units per second.
		MapActivityJallavel map = chase(36, 1000540, story);
		ChaseManager cm = Jallavel.getCurrentGame().getCurrentQuest().getChaseManager();
		List<Overlay> overlays = overlays(map);
		await(5000, () -> !overlays.isEmpty());
		int lat = ((ItemizedOverlay<?>) overlays.get(0)).getItem(0).getPoint().getLatitudeE6();
		// Expected latitude from wall-clock time since the chase began, at 90 units per 1000 ms.
		long expected = 1000000 + (System.currentTimeMillis() - cm.getStartTime().getTime()) * 90 / 1000;
		// The marker may lag by up to one second of movement, or lead by 2 units.
		assertTrue(lat + " for " + expected, lat > expected - 90 && lat <= expected + 2);

		// A location on the marker's position catches it and finishes the map.
		fix(lat / 1e6, 8.0, 1000);
		assertTrue(map.isFinishing());
		// Waits until 6.5 s after the start, past the 6 s the marker needs to reach its last
		// waypoint; the catch still counts as success.
		Thread.sleep(Math.max(0, cm.getStartTime().getTime() + 6500 - System.currentTimeMillis()));
		// Marker 7's choice leads to chaseCompleted station 5, whose result points to success
		// station 2.
		assertEquals(5, follow(story[0], map));
		assertEquals(2, target(StoryFixture.next(story[0])));
	}

	/** The chase marker's overlay changes on the main thread only, where the map draws it. */
	@Test
	public void theChaseMarkerMovesOnTheMainThread() throws Exception {
		MapActivityJallavel map = chase(36, 1000540, new Activity[1]);
		List<Overlay> overlays = overlays(map);
		await(5000, () -> !overlays.isEmpty());
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) overlays.get(0);
		int lat = marker.getItem(0).getPoint().getLatitudeE6();
		// Without idling, 600 ms of real time leave the overlay as it was; only idling the main
		// looper applies the move.
		Thread.sleep(600);
		assertEquals(lat, marker.getItem(0).getPoint().getLatitudeE6());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(marker.getItem(0).getPoint().getLatitudeE6() > lat);
		// Ends the chase so it does not keep running after the test.
		Jallavel.getCurrentGame().getCurrentQuest().getChaseManager().endChase();
	}

	/** A fix after the chase marker was caught changes nothing. */
	@Test
	public void aFixAfterTheChaseMarkerWasCaughtIsIgnored() throws Exception {
		MapActivityJallavel map = chase(36, 1000540, new Activity[1]);
		List<Overlay> overlays = overlays(map);
		await(5000, () -> !overlays.isEmpty());
		// The first location catches the marker; the second, back at the start, changes no result.
		fix(((ItemizedOverlay<?>) overlays.get(0)).getItem(0).getPoint().getLatitudeE6() / 1e6, 8.0, 1000);
		fix(1.0, 8.0, 2000);
		assertEquals(5, target(map));
	}

	@Test
	public void aChaseMarkerReachingItsLastWayPointFirstFails() throws Exception {
		Activity[] story = new Activity[1];
		// At 72 km/h, about 180 units per second, the 180 units to endLat take about 1 s, and no
		// location is sent to catch it.
		MapActivityJallavel map = chase(72, 1000180, story);
		// Allows up to 10 s for the map to finish on its own.
		await(10000, map::isFinishing);
		assertEquals(5, follow(story[0], map));
		// The chase ends failed, so station 5 sends the story to 6.
		assertEquals(6, target(StoryFixture.next(story[0])));
	}

	/** A background sample that fails to play is released, and the map starts and resumes without it. */
	@Test
	public void aFailedBackgroundSampleIsReleased() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// No media info is given for bg.mp3 in this test, and its player must end released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Adds an audiobg medium before the images and a condition of x = 1;, with p.png and
		// bg.mp3 as the only files.
		StoryFixture.load(StoryFixture.write("mapsound", StoryFixture.quest(1, map("x = 1;", "").replace("<multimedia>",
				"<multimedia><media src=\"qsr:/bg.mp3\" type=\"audio/mpeg\" name=\"audiobg\"/>")),
				"p.png", Files.readAllBytes(Paths.get("story/code42/abstract.png")), "bg.mp3", new byte[] { 1 }));
		StoryFixture.next(StoryFixture.startStory());
		// The first player made, the one for bg.mp3, is in END, which means it was released.
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}
}
