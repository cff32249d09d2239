package com.brarorel.core.timeline;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** T1: the timeline of photo posts and ads, paged from the timeline host of the registration. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	private AppServer server;

	/** A fresh process for the singletons: no posts kept, not registered; the server's own posts. */
	@Before
	public void setUp() throws Exception {
		server = FreshStart.begin();
		TimelineManager.getInstance().setPosts(null);
	}

	/**
	 * From the launcher's timeline button after registration: the first page, the next page at the
	 * end, a user's posts, pull to refresh, a photo opened in the editor, an ad's link.
	 */
	@Test
	public void timelineFromLauncher() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.waitFor("registration", 20, () -> !ServerConfig.getInstance().getTimelineUrl().isEmpty());
		launcher.findViewById(ViewIds.buttonBackground).performClick();
		TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		GridView grid = timeline.findViewById(ViewIds.gvTimeline);
		Screen.waitFor("the first page", 20, () -> grid.getCount() == 11 && cells(grid).size() > 3);
		assertEquals(Arrays.asList("vera", "Frames for your photos: try them now", "boris", "anna"),
				cells(grid).subList(0, 4));

		// Scrolled to the end: the loading cell brings the short last page, once.
		grid.setSelection(10);
		Screen.waitFor("the next page", 20, () -> grid.getCount() == 12);
		Screen.idle(500);
		assertEquals(12, grid.getCount());
		List<String> end = cells(grid);
		assertEquals(Arrays.asList("boris", "anna", ""), end.subList(end.size() - 3, end.size()));
		assertEquals(1, requests("instid=0", "page=1"));
		assertEquals(0, requests("page=2"));

		// A tap on anna's header shows her posts only.
		grid.getChildAt(grid.getChildCount() - 2).findViewById(ViewIds.rlUserInfo).performClick();
		Screen.waitFor("anna's posts", 20, () -> grid.getCount() == 4 && cells(grid).size() == 4);
		assertEquals(Arrays.asList("anna", "anna", "anna", ""), cells(grid));
		assertEquals(1, requests("instid=1001", "page=0"));

		// Pulled down: all posts again from page 0.
		ViewGroup pull = timeline.findViewById(ViewIds.pull_to_refresh);
		for (float[] touch : new float[][] { { MotionEvent.ACTION_DOWN, 50 }, { MotionEvent.ACTION_MOVE, 80 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), (int) touch[0], 100, touch[1], 0));
		// Robolectric draws no frames, so the end of the spinner's animation, on which the view calls
		// its listener, is delivered by hand.
		ReflectionHelpers.callInstanceMethod(pull.getChildAt(1 - pull.indexOfChild(grid)), "onAnimationEnd");
		Screen.waitFor("the reloaded page", 20, () -> grid.getCount() == 11 && cells(grid).size() > 3);
		assertEquals("vera", cells(grid).get(0));
		assertEquals(2, requests("instid=0", "page=0"));

		// A tap on vera's photo opens it in the photo editor.
		View photoCell = grid.getChildAt(0);
		Screen.waitFor("vera's photo", 20,
				() -> ((ImageView) photoCell.findViewById(ViewIds.ivPostPhoto)).getDrawable() != null);
		grid.performItemClick(photoCell, 0, 0);
		Intent photo = shadowOf(timeline).getNextStartedActivity();
		assertEquals(server.url(AppServer.TIMELINE) + "/img/photo9.png", photo.getStringExtra("timeline_photo_uri"));
		PhotoActivity editor = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
		ViewGroup edit = (ViewGroup) ((ViewGroup) editor.findViewById(ViewIds.mainLayout)).getChildAt(0);
		Screen.waitFor("the photo in the editor", 20, () -> ((ImageView) edit.getChildAt(0)).getDrawable() != null);

		// A tap on the ad opens its link.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent link = shadowOf(timeline).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://app.example/frames/", link.getDataString());
	}

	/**
	 * Without srvtimeline (no registration yet) the posts come from the default host; a page that
	 * comes back empty is asked for once, not again on every bind of the loading cell.
	 */
	@Test
	public void defaultHostAndEmptyPage() {
		TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class).setup().get();
		GridView grid = timeline.findViewById(ViewIds.gvTimeline);
		Screen.waitFor("the first page", 20, () -> grid.getCount() == 11);
		assertEquals(1, requests("ag.app.example /getitem/", "page=0"));

		timeline.onInstIdChanged("9999");
		Screen.waitFor("an empty page", 20, () -> grid.getCount() == 1);
		Screen.idle(500);
		assertEquals(1, requests("instid=9999"));
	}

	/** A recycled ad cell takes the alignment of its new ad only: a text ad is centred, not top-aligned. */
	@Test
	public void recycledAdCellRules() throws Exception {
		List<TimelinePost> posts = new ArrayList<TimelinePost>();
		for (String image : new String[] { server.url(AppServer.TIMELINE) + "/img/photo10.png", "" })
			posts.add(post(image, "ad"));
		PostAdapter adapter = new PostAdapter(null, posts);
		GridView parent = new GridView(Robolectric.buildActivity(MainActivity.class).get());
		View cell = adapter.getView(0, null, parent);
		assertEquals(cell, adapter.getView(1, cell, parent));
		int[] rules = ((RelativeLayout.LayoutParams) cell.findViewById(ViewIds.llContainer).getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertNotEquals(0, rules[RelativeLayout.CENTER_IN_PARENT]);
	}

	/** A photo post whose picture answers 404, kept from the last visit: its tap tells so and opens no editor. */
	@Test
	public void photoThatFailedToLoadIsNotOpened() throws Exception {
		PostList kept = new PostList();
		kept.getPosts().add(post(server.url(AppServer.TIMELINE) + "/img/missing.png", ""));
		kept.lastPage = true;
		TimelineManager.getInstance().setPosts(kept);
		TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class).setup().get();
		GridView grid = timeline.findViewById(ViewIds.gvTimeline);
		Screen.waitFor("the photo's request", 20, () -> requests("/img/missing.png") > 0);
		Screen.idle(500);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull(shadowOf(timeline).getNextStartedActivity());
		assertEquals(timeline.getString(StringResources.timeline_photo_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A post as the feed gives it: a photo post has no text, an ad has one. */
	private static TimelinePost post(String image, String text) throws Exception {
		TimelinePost post = new TimelinePost();
		post.fromJson(new JSONObject().put("guid", "g").put("imglow", image).put("imgstand", image)
				.put("imgthumb", image).put("username", "shop").put("userpic", "").put("text", text)
				.put("url", "http://app.example/").put("timestamp", "1700000000").put("instid", text.isEmpty() ? "1001" : "ad"));
		return post;
	}

	/** The first text of each shown cell: a photo post's user, an ad's text, "" for the loading cell. */
	private static List<String> cells(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			List<String> texts = Screen.texts(grid.getChildAt(i));
			out.add(texts.isEmpty() ? "" : texts.get(0));
		}
		return out;
	}

	/** How many requests the server got that contain all the parts. */
	private int requests(String... parts) {
		return (int) server.getRequests().stream().filter(r -> Arrays.stream(parts).allMatch(r::contains)).count();
	}
}
