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
import com.brarorel.core.social.odnoklassniki.OKActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import appserver.AppServer;
import socialserver.OkService;
import socialserver.SocialServer;

import static org.junit.Assert.assertEquals;

/**
 * O1: a picture opened from the launcher in the editor is shared to OK: sign in (code, refresh and
 * access token), add it with a text to my photos through signed calls; the photo is read back from
 * the OK stand-in, the report from the app server's. A server error shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OkShareTest {

	private final ShareSupport person = new ShareSupport();
	private AppServer appServer;
	private SocialServer socialServer;
	private OkService ok;

	@Before
	public void setUp() throws IOException {
		socialServer = ShareSupport.startServers();
		appServer = AppServer.get();
		ok = socialServer.service(OkService.class);
	}

	@After
	public void tearDown() {
		person.closeAll();
	}

	/**
	 * The picture goes to my photos under the site's line and the comment, and is reported. The next
	 * visit reuses the saved token; once the server has let it expire, adding shows the server's error.
	 */
	@Test
	public void addsThePictureToMyPhotosAndShowsTheErrorOfAnExpiredSession() throws Exception {
		PhotoActivity editor = person.openEditor();
		OKActivity screen = ShareSupport.signIn(person.share(editor, 1, OKActivity.class));
		((EditText) screen.findViewById(ViewIds.etComment)).setText("My hat");
		screen.findViewById(ViewIds.btnOnMyWall).performClick();
		Screen.waitFor("the report", 20, () -> appServer.getInfoReports().size() == 1);
		assertEquals(screen.getString(StringResources.social_post_done), ShareSupport.latestMessage());

		OkService.Photo photo = ok.getPhotos().get(0);
		assertEquals("571234567890 " + ServerConfig.getInstance().getSite() + "\nMy hat", photo.ownerId + " " + photo.comment);
		Bitmap posted = BitmapFactory.decodeByteArray(photo.data, 0, photo.data.length);
		assertEquals(Color.BLUE, posted.getPixel(posted.getWidth() / 2, posted.getHeight() / 2));
		JSONObject report = new JSONObject(appServer.getInfoReports().get(0));
		assertEquals(photo.id + " 571234567890 3", report.getString("idpost") + " " + report.getString("iduser") + " " + report.getString("nn"));

		person.close(screen);
		OKActivity again = person.share(editor, 1, OKActivity.class);
		Screen.waitFor("the saved user", 20, () -> again.findViewById(ViewIds.llSocPanel).getVisibility() == View.VISIBLE);
		assertEquals(1, socialServer.getRequests().stream().filter(r -> r.contains("/oauth/authorize")).count());
		socialServer.reset();
		again.findViewById(ViewIds.btnOnMyWall).performClick();
		String expired = again.getString(StringResources.ok_code_102);
		Screen.waitFor("the server's error", 20, () -> expired.equals(ShareSupport.latestMessage()));
		assertEquals(0, ok.getPhotos().size());
	}
}
