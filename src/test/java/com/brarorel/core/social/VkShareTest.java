/*
 * Robolectric tests for sharing an edited picture to the VK screens. ShareSupport plays the
 * person: it opens the editor from the launcher, picks the network at position 0, signs in and
 * opens the screens the app starts. The tests check the posts against those VkService recorded and
 * the reports against those the app server received. The app server is fetched after startServers
 * has started both servers, and tearDown destroys every screen person opened, newest first.
 */
package com.brarorel.core.social;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brarorel.core.Screen;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.vkontakte.VKActivity;
import com.brarorel.core.social.vkontakte.VKFriendsListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Arrays;

import appserver.AppServer;
import socialserver.SocialServer;
import socialserver.VkService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * V1: a picture opened from the launcher in the editor is shared to VK: sign in, then post it with
 * a text to my wall, the group and friends' walls; the posts are read back from the VK stand-in,
 * the reports from the app server's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VkShareTest {

	/**
	 * Holds the controllers of every screen it opened; close and closeAll destroy them.
	 */
	private final ShareSupport person = new ShareSupport();
	private AppServer appServer;
	private SocialServer socialServer;
	private VkService vk;

	@Before
	public void setUp() throws IOException {
		// Returns the social server; the app server started alongside it is reached through
		// AppServer.get below.
		socialServer = ShareSupport.startServers();
		appServer = AppServer.get();
		vk = socialServer.service(VkService.class);
	}

	@After
	public void tearDown() {
		person.closeAll();
	}

	/** The picture and the comment go to my wall (with the site's link) and to the group, each reported. */
	@Test
	public void postsToMyWallAndTheGroup() throws Exception {
		VKActivity screen = ShareSupport.signIn(person.share(person.openEditor(), 0, VKActivity.class));
		((EditText) screen.findViewById(ViewIds.etComment)).setText("My hat");
		screen.findViewById(ViewIds.btnOnMyWall).performClick();
		// The report is the last step of a post, so waiting for it first means the done message
		// below has already been shown.
		Screen.waitFor("the report of my post", 20, () -> appServer.getInfoReports().size() == 1);
		assertEquals(screen.getString(StringResources.social_post_done), ShareSupport.latestMessage());
		// The group post is sent from the same screen and comment as the wall post.
		screen.findViewById(ViewIds.btnSuggestNews).performClick();
		Screen.waitFor("the report of the group post", 20, () -> appServer.getInfoReports().size() == 2);

		// Posts are read in arrival order: index 0 is the wall post and index 1 the group post.
		VkService.Post mine = vk.getPosts().get(0);
		// The wall post's first attachment is the photo id that the photo bytes are fetched by.
		String photo = mine.attachments.get(0);
		assertEquals("1001 My hat " + Arrays.asList(photo, ServerConfig.getInstance().getSite()), mine.ownerId + " " + mine.message + " " + mine.attachments);
		byte[] png = vk.getPhoto(photo).data;
		Bitmap posted = BitmapFactory.decodeByteArray(png, 0, png.length);
		// A blue centre pixel shows that the picture sent is the one the editor opened.
		assertEquals(Color.BLUE, posted.getPixel(posted.getWidth() / 2, posted.getHeight() / 2));
		assertReport(0, mine.postId, photo);

		VkService.Post group = vk.getPosts().get(1);
		// The group post has a negative owner id, one attachment and the from-group flag.
		assertEquals("-5550002 My hat 1 true", group.ownerId + " " + group.message + " " + group.attachments.size() + " " + group.fromGroup);
		assertReport(1, group.postId, group.attachments.get(0));
	}

	/** The friends list; a friend's wall asks for a captcha, entered the post goes through; a closed wall's error is shown. */
	@Test
	public void postsToAFriendAfterTheCaptchaAndShowsTheErrorOfAClosedWall() throws Exception {
		VKActivity screen = ShareSupport.signIn(person.share(person.openEditor(), 0, VKActivity.class));
		((EditText) screen.findViewById(ViewIds.etComment)).setText("For you");
		screen.findViewById(ViewIds.btnOnFriendWall).performClick();
		// Tapping the friend-wall button makes the app start the friends list, which is opened
		// here.
		ListView list = person.open(VKFriendsListActivity.class).findViewById(ViewIds.friends_list);
		// Screen.texts reads rows as name, then id, in the order shown.
		assertEquals(Arrays.asList("Olga Smirnova", "1002", "Pavel Volkov", "1003", "Irina Sokolova", "1004"), Screen.texts(list));

		// Position 1 is the friend with id 1003, whose wall asks for a captcha.
		shadowOf(list).performItemClick(1);
		// The dialog must hold the captcha field, since a plain alert could be the latest one.
		Screen.waitFor("the captcha", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.etCaptcha) != null);
		assertTrue(vk.getPosts().isEmpty());
		AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) captcha.findViewById(ViewIds.etCaptcha)).setText(vk.getCaptchaKey("1003"));
		captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String done = screen.getString(StringResources.social_post_done);
		Screen.waitFor("the done message", 20, () -> done.equals(ShareSupport.latestMessage()));
		assertEquals("1003 For you", vk.getPosts().get(0).ownerId + " " + vk.getPosts().get(0).message);

		// Position 2 is the friend whose wall is closed; the post is refused with the message for
		// code 214.
		shadowOf(list).performItemClick(2);
		String denied = screen.getString(StringResources.vk_code_214);
		Screen.waitFor("the error of the closed wall", 20, () -> denied.equals(ShareSupport.latestMessage()));
		// Only the earlier captcha post was stored.
		assertEquals(1, vk.getPosts().size());
	}

	/** The next visit reuses the saved session; once the server no longer knows its token, the screen signs out. */
	@Test
	public void reusesTheSavedSessionAndSignsOutWhenTheServerRefusesIt() throws Exception {
		PhotoActivity editor = person.openEditor();
		person.close(ShareSupport.signIn(person.share(editor, 0, VKActivity.class)));
		VKActivity again = person.share(editor, 0, VKActivity.class);
		Screen.waitFor("the saved user", 20, () -> again.findViewById(ViewIds.llSocPanel).getVisibility() == View.VISIBLE);
		// A single authorize request across two visits shows that the second visit used the saved
		// session.
		assertEquals(1, socialServer.getRequests().stream().filter(r -> r.contains("/authorize")).count());
		person.close(again);

		socialServer.reset();
		VKActivity third = person.share(editor, 0, VKActivity.class);
		String refused = third.getString(StringResources.vk_code_5);
		// The third visit's saved token is refused and the message for code 5 is shown.
		Screen.waitFor("the refused session's message", 20, () -> refused.equals(ShareSupport.latestMessage()));
		// After the refusal the sign-in panel shows and the user panel is gone.
		assertEquals(View.VISIBLE, third.findViewById(ViewIds.llLoginPanel).getVisibility());
		assertEquals(View.GONE, third.findViewById(ViewIds.llSocPanel).getVisibility());
	}

	/**
	 * Checks report index against a post: numpost is the post id, idpost the photo, iduser 1001
	 * and nn 1. For index 0 that is the wall post's id and its photo attachment.
	 */
	private void assertReport(int index, long postId, String photo) throws Exception {
		JSONObject report = new JSONObject(appServer.getInfoReports().get(index));
		assertEquals(postId + " " + photo + " 1001 1", report.getString("numpost") + " " + report.getString("idpost") + " "
				+ report.getString("iduser") + " " + report.getString("nn"));
	}
}
