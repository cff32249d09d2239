package com.brarorel.core.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.brarorel.core.Screen;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.twitter.TWActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import appserver.AppServer;
import socialserver.SocialServer;
import socialserver.TwitterService;

import static org.junit.Assert.assertEquals;

/**
 * W1: a picture opened from the launcher in the editor is tweeted: sign in (OAuth 1.0a: request
 * token, authenticate, access token), tweet it with a text; every call is signed and checked by the
 * Twitter stand-in, the tweet is read back from it, the report from the app server. A server error
 * shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterShareTest {

	private final ShareSupport person = new ShareSupport();
	private AppServer appServer;
	private SocialServer socialServer;
	private TwitterService twitter;

	@Before
	public void setUp() throws IOException {
		socialServer = ShareSupport.startServers();
		appServer = AppServer.get();
		twitter = socialServer.service(TwitterService.class);
	}

	@After
	public void tearDown() {
		person.closeAll();
	}

	/**
	 * The picture is tweeted under the site's line and the text, and reported with its link. The next
	 * visit signs with the saved token and secret; the same tweet again shows the server's error.
	 */
	@Test
	public void tweetsThePictureAndShowsTheErrorOfADuplicate() throws Exception {
		PhotoActivity editor = person.openEditor();
		TWActivity screen = ShareSupport.signIn(person.share(editor, 2, TWActivity.class));
		((EditText) screen.findViewById(ViewIds.etComment)).setText("My hat");
		screen.findViewById(ViewIds.btnOnMyWall).performClick();
		Screen.waitFor("the report", 20, () -> appServer.getInfoReports().size() == 1);
		assertEquals(screen.getString(StringResources.social_post_done), ShareSupport.latestMessage());

		TwitterService.Tweet tweet = twitter.getTweets().get(0);
		assertEquals("2244994945 " + ServerConfig.getInstance().getSite() + "\nMy hat", tweet.userId + " " + tweet.text);
		Bitmap posted = BitmapFactory.decodeByteArray(tweet.media, 0, tweet.media.length);
		assertEquals(Color.BLUE, posted.getPixel(posted.getWidth() / 2, posted.getHeight() / 2));
		JSONObject report = new JSONObject(appServer.getInfoReports().get(0));
		assertEquals("http://twitter.com/alex_draws/status/" + tweet.id + "/photo/1 2", report.getString("link") + " " + report.getString("nn"));

		person.close(screen);
		TWActivity again = person.share(editor, 2, TWActivity.class);
		Screen.waitFor("the saved user", 20, () -> again.findViewById(ViewIds.llSocPanel).getVisibility() == View.VISIBLE);
		assertEquals(1, socialServer.getRequests().stream().filter(r -> r.contains("/oauth/request_token")).count());
		((EditText) again.findViewById(ViewIds.etComment)).setText("My hat");
		again.findViewById(ViewIds.btnOnMyWall).performClick();
		Screen.waitFor("the server's error", 20, () -> "Status is a duplicate.".equals(ShareSupport.latestMessage()));
		assertEquals(1, twitter.getTweets().size());
	}
}
