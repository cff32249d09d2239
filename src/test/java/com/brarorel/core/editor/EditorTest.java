package com.brarorel.core.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.brarorel.core.FreshStart;
import com.brarorel.core.Screen;
import com.brarorel.core.app.MainActivity;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.items.ItemsDatabase;
import com.brarorel.core.main.items.ItemsManager;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.model.Sprite;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1-P4: the photo editor, opened from the launcher on pictures made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	private static final String CATEGORY = "0e1d0000-0000-4000-8000-00000000ca70";
	private static final String FLAG = "0e1d0000-0000-4000-8000-00000000f1a9";

	private AppServer server;
	private ActivityController<MainActivity> launcher;

	/** The app's singletons as in a new process: no sync running, no editor, registration to do. */
	@Before
	public void setUp() throws IOException {
		server = FreshStart.begin();
		AppSettings.getInstance().setEditView(null);
	}

	/** Lets the registration and item sync the launcher started end before the next test. */
	@After
	public void tearDown() {
		Screen.waitFor("the launcher's registration and sync", 60,
				() -> DeviceInfo.getAppVersion().length() > 0 && !AppSettings.getInstance().isUpdating());
	}

	/** P1: camera, gallery and a timeline photo open the editor with the picture; the menu resumes it. */
	@Test
	public void pictureOpensInTheEditor() throws Exception {
		MainActivity main = launch();
		assertFalse(shadowOf(main).getOptionsMenu().findItem(ViewIds.photo).isVisible());
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		main.findViewById(ViewIds.buttonCamera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera app writes its picture to the Uri it was given.
		byte[] red = png(60, 40, Color.RED, Color.RED);
		shadowOf(main.getContentResolver()).registerInputStreamSupplier(
				(Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(red));
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ActivityController<PhotoActivity> editor = Robolectric.buildActivity(PhotoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ImageEditView camera = editor();
		assertEquals(Color.RED, photo().getPixel(1, 1));
		editor.pause().stop().destroy();

		launcher.pause().resume();
		Screen.idle(100);
		assertTrue(shadowOf(main).getOptionsMenu().findItem(ViewIds.photo).isVisible());
		shadowOf(main).clickMenuItem(ViewIds.photo);
		editor = Robolectric.buildActivity(PhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		assertSame(editor.get().findViewById(ViewIds.mainLayout), camera.getParent());
		Bitmap shown = photo();
		editor.pause().stop().destroy();

		// A picked file that is no picture: the launcher tells so, and no editor is left to resume.
		launcher.pause().resume();
		assertTrue(pickFromGallery(main, new byte[] { 1, 2, 3 }).isFinishing());
		assertEquals("The photo could not be loaded", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		launcher.pause().resume();
		Screen.idle(100);
		assertFalse(shadowOf(main).getOptionsMenu().findItem(ViewIds.photo).isVisible());

		pickFromGallery(main, Color.BLUE);
		assertEquals(Color.BLUE, photo().getPixel(1, 1));
		assertTrue(shown.isRecycled());

		// A timeline photo post's tap opens the editor with the URL of its picture.
		File served = new File(server.getDataDir(), "img/photo1.png");
		Robolectric.buildActivity(PhotoActivity.class, new Intent(main, PhotoActivity.class)
				.putExtra("timeline_photo_uri", server.url(AppServer.TIMELINE) + "/img/photo1.png")).setup();
		Screen.waitFor("the timeline photo", 20, () -> ((ImageView) editor().getChildAt(0)).getDrawable() != null);
		assertTrue(decode(Files.readAllBytes(served.toPath())).sameAs(photo()));
	}

	/** P2: stored categories, a category's items, placed as sprites, moved, scaled, turned, edited by the popup, cleared. */
	@Test
	public void itemsArePlacedAndEdited() throws Exception {
		ItemsDatabase.getInstance().open(false);
		ItemsDatabase.getInstance().clearItems();
		ItemsDatabase.getInstance().close();
		server.addItem(CATEGORY, "1", "", "Flags", png(48, 48, Color.RED, Color.BLUE));
		server.addItem(FLAG, "0", CATEGORY, "Flag", png(96, 64, Color.RED, Color.BLUE));
		MainActivity main = launch();
		Screen.waitFor("the item sync", 40, () -> {
			Item flag = ItemsManager.getInstance().getItem(FLAG, ImageSize.eOriginal);
			return !AppSettings.getInstance().isUpdating() && flag != null && flag.getImage() != null;
		});
		PhotoActivity photo = pickFromGallery(main, Color.GREEN);
		ImageEditView view = editor();
		List<Object> stored = new ArrayList<>();
		for (Item category : ItemsManager.getInstance().getItems(ImageSize.eNone))
			stored.add(category.getGuid());
		for (int i = 0; i < 2; i++) {
			GridView categories = showCategories(photo);
			assertEquals(stored.size(), categories.getCount());
			for (int c = 0; c < stored.size(); c++)
				assertEquals(stored.get(c), categories.getAdapter().getItem(c));
			click(categories, stored.indexOf(CATEGORY));
			GridView items = ShadowDialog.getLatestDialog().findViewById(ViewIds.grid_view);
			Screen.waitFor("the category's items", 10, () -> items.getCount() == 1);
			assertEquals(FLAG, items.getAdapter().getItem(0));
			click(items, 0);
		}
		Sprite under = view.getImageItems().get(0);
		Sprite top = view.getImageItems().get(1);
		float x = top.getX();
		float y = top.getY();

		drag(view, x, y, -20, 10);
		assertEquals(x - 20, top.getX(), .01f);
		assertEquals(y + 10, top.getY(), .01f);
		pinch(view, x - 20, y + 10, 40, 80, Math.PI / 6);
		assertEquals(2, top.getScaleX(), .01f);
		assertEquals(Math.PI / 6, top.getRotation(), .001);
		assertEquals(x - 20, top.getX(), .01f);

		float dx = 30 * (float) Math.cos(top.getRotation());
		float dy = 30 * (float) Math.sin(top.getRotation());
		assertEquals(Color.RED, pixel(view, top.getX() - dx, top.getY() - dy));
		popup(photo, top, ViewIds.mirror);
		assertEquals(Color.BLUE, pixel(view, top.getX() - dx, top.getY() - dy));
		assertEquals(Color.RED, pixel(view, top.getX() + dx, top.getY() + dy));

		popup(photo, top, ViewIds.brightness);
		View bar = photo.findViewById(ViewIds.seek_bar);
		Screen.idle(100);
		float quarter = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f;
		touch(bar, MotionEvent.ACTION_DOWN, quarter, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, quarter, bar.getHeight() / 2f);
		assertEquals(.5, top.getBrightness(), .01);

		popup(photo, top, ViewIds.send_to_back);
		assertSame(top, view.getImageItems().get(0));
		popup(photo, under, ViewIds.fix);
		assertTrue(under.isFixed());
		drag(view, under.getX(), under.getY(), 30, 30);
		assertEquals(x, under.getX(), .01f);
		popup(photo, top, ViewIds.delete);
		assertEquals(1, view.getImageItemsCount());
		shadowOf(photo).clickMenuItem(ViewIds.broom);
		assertEquals(0, view.getImageItemsCount());
	}

	/** P3: the text dialog adds its text as a sprite; an empty text adds nothing. */
	@Test
	public void textBecomesASprite() throws Exception {
		PhotoActivity photo = pickFromGallery(launch(), Color.GREEN);
		addText(photo, "");
		assertEquals(0, editor().getImageItemsCount());
		addText(photo, "Hi");
		Item text = editor().getImageItems().get(0).getItem();
		assertEquals("Hi", text.getName());
		assertTrue(whitePixels(text.getImage()) > 0);
	}

	/**
	 * P4: "save to gallery" writes the picture with its sprites as a JPEG under Pictures and says
	 * so; a write that fails (a file where the folder goes) is not passed on as saved.
	 */
	@Test
	@Config(shadows = Scanner.class)
	public void saveWritesTheJpeg() throws Exception {
		PhotoActivity photo = pickFromGallery(launch(), Color.GREEN);
		addText(photo, "Hi");
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Demoapp");
		folder.getParentFile().mkdirs();
		Files.write(folder.toPath(), new byte[0]);
		shadowOf(photo).clickMenuItem(ViewIds.save_to_gallery);
		assertTrue(Scanner.scanned.isEmpty());
		assertTrue(folder.delete());

		shadowOf(photo).clickMenuItem(ViewIds.save_to_gallery);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertEquals(Collections.singletonList(saved[0].toString()), Scanner.scanned);
		assertTrue(saved[0].getName(), saved[0].getName().matches("Demoapp-\\d+\\.jpg"));
		Bitmap jpeg = decode(Files.readAllBytes(saved[0].toPath()));
		assertEquals(editor().getWidth(), jpeg.getWidth());
		assertEquals(0xff00f000, jpeg.getPixel(2, 2) & 0xfff0f0f0);
		assertTrue(whitePixels(jpeg) > 0);
		String message = photo.getString(StringResources.saved_msg) + "\n" + saved[0].getName();
		Screen.waitFor("the saved message", 5, () -> ShadowDialog.getLatestDialog() != null
				&& Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
	}

	/** The media scanner: calls back on a thread of its own, as the system's does. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		/** The files it was asked to add to the gallery. */
		static final List<String> scanned = new ArrayList<>();

		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] types,
				MediaScannerConnection.OnScanCompletedListener callback) {
			scanned.add(paths[0]);
			new Thread(() -> callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])))).start();
		}
	}

	private MainActivity launch() {
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		return launcher.get();
	}

	/** Picks a picture of the colour in the gallery from the launcher; returns the editor it opens. */
	static PhotoActivity pickFromGallery(Activity main, int color) throws IOException {
		return pickFromGallery(main, png(80, 60, color, color));
	}

	/** Picks the file in the gallery from the launcher; returns the editor screen it opens. */
	static PhotoActivity pickFromGallery(Activity main, byte[] picture) throws IOException {
		File file = new File(main.getCacheDir(), "picked.png");
		Files.write(file.toPath(), picture);
		main.findViewById(ViewIds.buttonPhoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return Robolectric.buildActivity(PhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static ImageEditView editor() {
		return AppSettings.getInstance().getEditView();
	}

	/** The editor's picture. */
	static Bitmap photo() {
		return ((BitmapDrawable) ((ImageView) editor().getChildAt(0)).getDrawable()).getBitmap();
	}

	/** A PNG, the left half in one colour, the right half in the other. */
	static byte[] png(int width, int height, int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(right);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static Bitmap decode(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Pixels of (nearly) the text's white. */
	static int whitePixels(Bitmap bitmap) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				n += (bitmap.getPixel(x, y) & 0xf0f0f0f0) == 0xf0f0f0f0 ? 1 : 0;
		return n;
	}

	/** The colour drawn at a point of the view. */
	static int pixel(View view, float x, float y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel((int) x, (int) y);
	}

	/** The options menu's "add": the category grid. */
	static GridView showCategories(PhotoActivity photo) {
		shadowOf(photo).clickMenuItem(ViewIds.context_menu);
		Screen.idle(200);
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
	}

	static void click(GridView grid, int position) {
		Screen.idle(200);
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	/** The category grid's text button, the text typed, OK. */
	static void addText(PhotoActivity photo, String text) {
		showCategories(photo);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screen.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewIds.etTextEdit)).setText(text);
		Screen.idle(100);
		dialog.findViewById(ViewIds.btnTextOk).performClick();
		assertFalse(dialog.isShowing());
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** One touch event a little after the last; the pointers' x and y in pairs. */
	static void touch(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
			points[i].pressure = 1;
		}
		Screen.idle(30);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** One finger from (x, y) moved by (dx, dy) in four steps. */
	static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++)
			touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** Two fingers level around (x, y), spread from one distance to another and turned by the angle, in steps. */
	static void pinch(View view, float x, float y, float from, float to, double angle) {
		touch(view, MotionEvent.ACTION_DOWN, x - from / 2, y);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - from / 2, y, x + from / 2, y);
		float dx = 0;
		float dy = 0;
		for (int i = 1; i <= 6; i++) {
			dx = (from + (to - from) * i / 6) / 2 * (float) Math.cos(angle * i / 6);
			dy = (from + (to - from) * i / 6) / 2 * (float) Math.sin(angle * i / 6);
			touch(view, MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
		}
		touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - dx, y - dy, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_UP, x - dx, y - dy);
	}

	/** Holds a finger on the sprite until its popup opens, then taps the popup's button. */
	static void popup(PhotoActivity photo, Sprite sprite, int button) {
		touch(editor(), MotionEvent.ACTION_DOWN, sprite.getX(), sprite.getY());
		Screen.idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(editor(), MotionEvent.ACTION_UP, sprite.getX(), sprite.getY());
		View content = shadowOf(photo.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(sprite.getItem().getName(), Screen.texts(content).get(0));
		content.findViewById(button).performClick();
	}
}
