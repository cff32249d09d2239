package com.brarorel.core.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.model.Sprite;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static com.brarorel.core.editor.EditorTest.drag;
import static com.brarorel.core.editor.EditorTest.editor;
import static com.brarorel.core.editor.EditorTest.pinch;
import static com.brarorel.core.editor.EditorTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's touch rules, on sprites placed the way the item and text dialogs place them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

	/** A pinch beside the sprite's centre scales it about the fingers: the pinched point stays under them. */
	@Test
	public void pinchScalesAboutTheFingers() throws Exception {
		PhotoActivity photo = open();
		Sprite sprite = place(photo, Color.RED);
		float x = sprite.getX();
		float y = sprite.getY();
		pinch(editor(), x + 20, y, 40, 80, 0);
		assertEquals(2, sprite.getScaleX(), .01f);
		assertEquals(x - 20, sprite.getX(), .01f);
		assertEquals(y, sprite.getY(), .01f);
		assertEquals(0, sprite.getRotation(), .001f);
	}

	/**
	 * Of two sprites on one spot a fixed top one keeps its place and size, the touch goes to the
	 * one below, and its popup frees it again.
	 */
	@Test
	public void fixedSpriteLetsTheTouchThrough() throws Exception {
		PhotoActivity photo = open();
		ImageEditView view = editor();
		Sprite red = place(photo, Color.RED);
		Sprite blue = place(photo, Color.BLUE);
		float x = blue.getX();
		float y = blue.getY();
		popup(photo, blue, ViewIds.fix);
		assertTrue(blue.isFixed());
		drag(view, x, y, 10, 20);
		pinch(view, x + 10, y + 20, 40, 60, .5);
		assertEquals(x, blue.getX(), .01f);
		assertEquals(1, blue.getScaleX(), .01f);
		assertEquals(x + 10, red.getX(), .01f);
		assertEquals(1.5, red.getScaleX(), .01f);
		popup(photo, blue, ViewIds.fix);
		assertFalse(blue.isFixed());
	}

	/** The editor on a picture, as the gallery pick opens it. */
	private static PhotoActivity open() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Files.write(file.toPath(), EditorTest.png(80, 60, Color.GREEN, Color.GREEN));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
				.putExtra("selected_photo_uri", Uri.fromFile(file).toString());
		return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
	}

	/** Hands the editor an item of one colour, as a dialog does; returns its sprite. */
	private static Sprite place(PhotoActivity photo, int color) {
		Item item = new Item();
		item.setGuid(Integer.toHexString(color));
		item.setName(Integer.toHexString(color));
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		item.setImage(bitmap);
		photo.onTextSubmitted(item);
		return editor().getImageItems().get(editor().getImageItemsCount() - 1);
	}
}
