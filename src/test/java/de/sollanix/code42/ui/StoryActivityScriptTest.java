package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.exceptions.JallavelStatementException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityScriptTest {

	/**
	 * Wraps the text in CDATA so markup such as a choice element stays raw inside the qhtml.
	 */
	private static String page(String condition, String text) {
		return "<content condition=\"" + condition + "\" conditiontype=\"BSH\"><qhtml><![CDATA[" + text
				+ "]]></qhtml></content>";
	}

	private static Activity startWith(String statement) throws Exception {
		// Station 1 shows the choice only when life is 15 and the hidden text otherwise; station 2
		// shows "healed" only when the player variable endurance reads "18", its quotes written as
		// &quot; because the condition sits inside a double-quoted attribute.
		StoryFixture.load(StoryFixture.write("scripts", StoryFixture.quest(1, "<html stationid=\"1\">"
				+ page("player.getLife() == 15", "<choice target=\"2\" statement=\"" + statement
						+ "\" statementtype=\"BSH\">Drink</choice>")
				+ page("player.getLife() != 15", "hidden") + "</html><html stationid=\"2\">"
				+ page("playerVars.get(&quot;endurance&quot;).equals(&quot;18&quot;)", "healed") + "</html>")));
		return StoryFixture.startStory();
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView met, or null when there
	 * is none; the loop condition tests the type first, so views that are not groups skip the
	 * loop.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Takes the first choice link of the station's page and hands its result back to the story. */
	private static String takeChoice(Activity story) {
		HTMLActivity station = StoryFixture.next(story);
		WebView view = webView(station.getWindow().getDecorView());
		String data = shadowOf(view).getLastLoadDataWithBaseURL().data;
		Matcher link = Pattern.compile("quest://[^\"]+").matcher(data);
		// The page text is the failure message, so a page without a link shows what was loaded.
		assertTrue(data, link.find());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group());
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(),
				shadowOf(station).getResultIntent());
		return data;
	}

	/** Content conditions decide what is shown; the taken choice's statement changes the player. */
	@Test
	public void conditionsChooseContentsAndTheChoiceStatementRunsBeforeTheTarget() throws Exception {
		// Life starts at 15, the only value for which the choice is shown, so the statement raises
		// it to 18 before station 2's condition is tested.
		Activity story = startWith("player.setLife(player.getLife() + 3)");
		assertFalse(takeChoice(story).contains("hidden"));

		assertEquals(18, Jallavel.getCurrentGame().getPlayer().getLife());
		assertEquals(2, Jallavel.getCurrentGame().getCurrentStation().getId());
		HTMLActivity next = StoryFixture.next(story);
		assertTrue(shadowOf(webView(next.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains("healed"));
	}

	@Test
	public void aFailingChoiceStatementStopsTheStory() throws Exception {
		Activity story = startWith("noSuchThing.run()");
		// The statement's error is expected to surface as a RuntimeException wrapping
		// JallavelStatementException, and the story must stay on station 1.
		try {
			takeChoice(story);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof JallavelStatementException);
		}
		assertEquals(1, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** A choice with single-quoted attributes runs its statement as written. */
	@Test
	public void aSingleQuotedChoiceStatementRuns() throws Exception {
		StoryFixture.load(StoryFixture.write("quoted", StoryFixture.quest(1, "<html stationid=\"1\"><content><qhtml><![CDATA["
				+ "<choice target='2' statement='player.setLife(9)' statementtype='BSH'>Drink</choice>]]></qhtml></content></html><html stationid=\"2\"/>")));
		takeChoice(StoryFixture.startStory());
		assertEquals(9, Jallavel.getCurrentGame().getPlayer().getLife());
	}

	private static String poi(int target, String condition) {
		// The coordinates are whole numbers; the simulated fix below uses them divided by one
		// million, so 53079300 becomes 53.0793.
		return "<poi name=\"p\" lat=\"53079300\" lon=\"8807100\" target=\"" + target + "\" condition=\"" + condition
				+ "\" conditiontype=\"BSH\"/>";
	}

	@Test
	public void aReachedPoiHandsItsStatementOnWithItsChoice() throws Exception {
		// The first point's condition argument closes its own quote, so that element gains
		// statement="player.setLife(9)" and statementtype="BSH" besides
		// condition="player.getLife() == 15"; the second point, with target 3, holds only for
		// other life values.
		StoryFixture.load(StoryFixture.write("poi", StoryFixture.quest(1, "<map stationid=\"1\"><multimedia><media src=\"qsr:/p.png\" "
				+ "type=\"image/jpeg\" name=\"player\"/><media src=\"qsr:/p.png\" type=\"image/jpeg\" name=\"poi\"/></multimedia><condition><code>x = 1;</code>"
				+ "</condition>" + poi(2, "player.getLife() == 15\" statement=\"player.setLife(9)\" statementtype=\"BSH")
				+ poi(3, "player.getLife() != 15") + "</map><html stationid=\"2\"/>"), "p.png", new byte[1]));
		Activity story = StoryFixture.startStory();
		MapActivityJallavel map = StoryFixture.next(story);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(53.0793);
		fix.setLongitude(8.8071);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the location update posted on the main looper so the map reacts to the fix before
		// its result is read.
		ShadowLooper.idleMainLooper();
		shadowOf(story).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		// Life 9 and station 2 show that the point whose condition held was taken and that its
		// statement ran.
		assertEquals(9, Jallavel.getCurrentGame().getPlayer().getLife());
		assertEquals(2, Jallavel.getCurrentGame().getCurrentStation().getId());
	}
}
