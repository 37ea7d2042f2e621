package de.sollanix.code42.hbnoire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.hbnoire.utils.StaticDialogJavaScript;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StaticDialogActivityTest {

	/** Contents, messages in order with their sounds through the bridge, a quest:// choice to its target. */
	@Test
	public void showsMessagesAndFollowsTheChoice() throws Exception {
		// Gives every media source a 100 ms duration with no preparation delay, so the shadow
		// player can load s1.mp3.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Message 1 uses npcid -1 and the sound s1; message 2 belongs to npc 2, Rex, whose image
		// is r.png.
		String xml = "<npcs><npc id='2' name='Rex'><multimedia><media name='image' src='qsr:/r.png' type='image/png'/></multimedia></npc></npcs>"
				+ "<staticDialog stationid='1' type='sms'><multimedia><media name='s1' src='qsr:/s1.mp3' type='audio/mpeg'/></multimedia>"
				+ "<content><qhtml><![CDATA[<p>Inbox</p><choice target=\"10\">Go</choice>]]></qhtml></content>"
				+ "<message id='1' npcid='-1' sound='s1'>First</message><message id='2' npcid='2'>Second</message></staticDialog>"
				+ "<html stationid='10'><content><qhtml>a</qhtml></content></html>";
		// r.png and s1.mp3 are written as short strings; the image only shows up as its qsr:/ path
		// inside the message.
		StoryFixture.load(StoryFixture.write("static", StoryFixture.quest(1, xml), "r.png", "-", "s1.mp3", "ID3"));
		Activity story = StoryFixture.startStory();
		StaticDialogActivity dialog = StoryFixture.next(story);
		WebView page = (WebView) dialog.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		ShadowWebView web = shadowOf(page);
		String data = web.getLastLoadDataWithBaseURL().data;
		// The loaded page opens with the first qhtml content; the page itself is passed as the
		// failure message.
		assertTrue(data, data.startsWith("<p>Inbox</p>"));

		StaticDialogJavaScript bridge = (StaticDialogJavaScript) web.getJavascriptInterface("staticDialog");
		// npcid -1 yields no npc block, and handing out this message starts its sound.
		assertEquals("{id:1,message:'First'}", bridge.getNextMessage());
		assertTrue(dialog.getAudioService().isPlaying("s1"));
		// Moving on to message 2, which has no sound, stops s1. Its npc block carries the name and
		// the image path.
		assertEquals("{id:2,npc:{name:'Rex',image:'qsr:/r.png'},message:'Second'}", bridge.getNextMessage());
		assertFalse(dialog.getAudioService().isPlaying("s1"));
		// After both messages, the bridge reports that none are left.
		assertFalse(bridge.hasNextMessage());

		Matcher link = Pattern.compile("quest://[^\"]+").matcher(data);
		assertTrue(link.find());
		// A return of true means the client took the link itself instead of letting the WebView
		// load it.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, link.group()));
		// The dialog's result is handed to the story activity by hand; next then opens the target,
		// station 10.
		shadowOf(story).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		StoryFixture.next(story);
		assertEquals(10, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** A message without an npcid is sent without the npc block. */
	@Test
	public void aMessageWithoutNpcHasNoNpcBlock() throws Exception {
		StoryFixture.load(StoryFixture.write("nonpc", StoryFixture.quest(1,
				"<staticDialog stationid='1' type='sms'><content><qhtml>Inbox</qhtml></content><message id='3'>Hi</message></staticDialog>")));
		StaticDialogActivity dialog = StoryFixture.next(StoryFixture.startStory());
		WebView page = (WebView) dialog.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		StaticDialogJavaScript bridge = (StaticDialogJavaScript) shadowOf(page).getJavascriptInterface("staticDialog");
		assertEquals("{id:3,message:'Hi'}", bridge.getNextMessage());
	}

	/** The first message of a dialog with the given npcs and messages, as the page bridge sends it. */
	private static String firstMessage(String npcs, String messages) throws Exception {
		StoryFixture.load(StoryFixture.write("msg", StoryFixture.quest(1, npcs
				+ "<staticDialog stationid='1' type='sms'><content><qhtml>Inbox</qhtml></content>" + messages + "</staticDialog>")));
		WebView page = (WebView) StoryFixture.next(StoryFixture.startStory()).<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		return ((StaticDialogJavaScript) shadowOf(page).getJavascriptInterface("staticDialog")).getNextMessage();
	}

	/** An npc without an image is sent with image:null. */
	@Test
	public void anNpcWithoutImageIsSent() throws Exception {
		// An npc with no image medium still gets an npc block, with image set to null.
		assertEquals("{id:3,npc:{name:'Rex',image:null},message:'Hi'}",
				firstMessage("<npcs><npc id='9' name='Rex'/></npcs>", "<message id='3' npcid='9'>Hi</message>"));
	}

	/** An apostrophe in a message stays inside its string. */
	@Test
	public void anApostropheIsEscaped() throws Exception {
		// The expected text is It\'s: the apostrophe is escaped so it cannot end the single-quoted
		// message string.
		assertEquals("{id:3,message:'It\\'s'}", firstMessage("", "<message id='3'>It's</message>"));
	}
}
