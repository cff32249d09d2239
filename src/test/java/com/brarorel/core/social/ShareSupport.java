package com.brarorel.core.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.resources.ViewIds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import socialserver.SocialServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the sharing tests do as a person: open a blue picture from the launcher in the editor,
 * "share to others", open the screens the app starts, do the browser's part of a sign-in dialog
 * (a WebView loads nothing under Robolectric), read the latest alert. closeAll() leaves the screens.
 */
final class ShareSupport {

	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** The launcher, once registered (the credential strings come with it), opens a picture from the gallery in the editor. */
	PhotoActivity openEditor() throws IOException {
		FreshStart.begin();
		MainActivity launcher = open(MainActivity.class);
		Screen.waitFor("the registration", 20, () -> ServerConfig.getInstance().loadJsonString().contains("appid_string"));
		File picture = new File(launcher.getCacheDir(), "picture.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		launcher.findViewById(ViewIds.buttonPhoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return open(PhotoActivity.class);
	}

	/** The editor's "share to others", then the network at position which (0 VK, 1 OK, 2 Twitter). */
	<T extends Activity> T share(PhotoActivity editor, int which, Class<T> screen) {
		shadowOf(editor).clickMenuItem(ViewIds.share_to_others);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
		return open(screen);
	}

	/** Opens the screen of that type that the app started last (the launcher: at once). */
	<T extends Activity> T open(Class<T> type) {
		Intent[] intent = new Intent[1];
		if (type != MainActivity.class)
			Screen.waitFor(type.getSimpleName() + " started", 20, () -> {
				for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
					if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
						intent[0] = next;
				return intent[0] != null;
			});
		ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Leaves the screen (the back key). */
	void close(Activity activity) {
		for (ActivityController<?> controller : opened)
			if (controller.get() == activity) {
				controller.pause().stop().destroy();
				opened.remove(controller);
				return;
			}
	}

	void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--)
			opened.get(i).pause().stop().destroy();
		opened.clear();
	}

	/** Starts the app server and the social stand-in, both with their data files only; returns the latter. */
	static SocialServer startServers() throws IOException {
		AppServer.start(80).reset();
		SocialServer social = SocialServer.start(443);
		social.reset();
		return social;
	}

	/** The WebView of the sign-in dialog shown last. */
	static WebView signInPage() {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
	}

	/** Taps the sign-in button, does the browser's part once the sign-in page shows and waits for the signed-in user. */
	static <T extends Activity> T signIn(T screen) throws IOException {
		screen.findViewById(ViewIds.btnLogin).performClick();
		Screen.waitFor("the sign-in page", 20, () -> ShadowDialog.getLatestDialog() instanceof AuthDialog && ShadowDialog.getLatestDialog().isShowing());
		WebView page = signInPage();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect(page));
		Screen.waitFor("the signed-in user", 20, () -> screen.findViewById(ViewIds.llSocPanel).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** The browser's part: loads the page the WebView was asked for and returns the redirect the server answers with. */
	static String redirect(WebView page) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		connection.setInstanceFollowRedirects(false);
		try {
			assertEquals(302, connection.getResponseCode());
			return connection.getHeaderField("Location");
		} finally {
			connection.disconnect();
		}
	}

	/** The message of the alert shown last, or null. */
	static String latestMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null || shadowOf(alert).getMessage() == null ? null : shadowOf(alert).getMessage().toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
