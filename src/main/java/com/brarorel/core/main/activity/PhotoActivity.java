package com.brarorel.core.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.BaseChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.callbacks.ResultListener;
import com.brarorel.core.main.callbacks.TouchListener;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.main.items.ItemsManager;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.model.Sprite;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.util.ItemStateManager;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.MenuIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.StyleResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.MessageType;
import com.brarorel.core.social.odnoklassniki.OKActivity;
import com.brarorel.core.social.twitter.TWActivity;
import com.brarorel.core.social.vkontakte.VKActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor. The edited picture is an ImageEditView kept in AppSettings, so it outlives
 * this screen: the extras "selected_photo_uri" (a local Uri) or "timeline_photo_uri" (a remote
 * URL) start a new one, no extra resumes the one kept. A long press on an item opens its popup;
 * the options menu adds items or text, clears, saves and shares.
 */
public class PhotoActivity extends BaseActivity implements TouchListener, ResultListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private RelativeLayout mainLayout;
	private View brightPanel;
	private SeekBar seekBar;

	private ImageEditView editView;

	/**
	 * The screen that was shown before this one; a chat room gets the snapshot on "via chat".
	 */
	private BaseActivity previousActivity;

	private PopupWindow popup;

	/**
	 * The item the popup and the brightness bar act on.
	 */
	private Sprite popupItem;

	/**
	 * The category grid, item grid or text dialog being shown.
	 */
	Dialog itemDialog;

	@Override
	public void initView(Bundle _savedInstanceState) {
		setContentView(LayoutIds.photo_layout);
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		previousActivity = ActivityTracker.getInstance().getActivity();

		mainLayout = (RelativeLayout) findViewById(ViewIds.mainLayout);
		brightPanel = findViewById(ViewIds.bright_panel);
		seekBar = (SeekBar) findViewById(ViewIds.seek_bar);
		seekBar.setMax(200);
		seekBar.setOnSeekBarChangeListener(this);

		// After a configuration change the editor kept in AppSettings is resumed, not replaced.
		if (_savedInstanceState == null) {
			Intent intent = getIntent();
			String selected = intent.getStringExtra("selected_photo_uri");
			String remote = intent.getStringExtra("timeline_photo_uri");
			if (selected != null || remote != null) {
				ImageEditView view = new ImageEditView(this);
				ImageView photo = new ImageView(this);
				view.addView(photo, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				Bitmap bitmap = selected != null ? loadPhoto(Uri.parse(selected)) : null;
				// No editor is kept without a picture: the screen closes and the one below tells why.
				AppSettings.getInstance().setEditView(selected == null || bitmap != null ? view : null);

				if (selected != null) {
					if (bitmap != null) {
						photo.setImageBitmap(bitmap);
					} else {
						DialogUtils.showAlert(previousActivity, getString(StringResources.photo_loading_error),
								MessageType.eError, null);
					}
				} else {
					// Not kept in the memory cache: the editor recycles its bitmaps.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(true).build();
					ImageLoader.getInstance().loadImage(remote, options,
							new TimelinePhotoListener(this, photo));
				}
			}
		}
	}

	/**
	 * Decodes the picture, sampled down by powers of two until its longer side fits the screen.
	 * Returns null when it can't be read.
	 */
	private Bitmap loadPhoto(Uri uri) {
		Bitmap result = null;
		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int sample = 1;
			while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
				sample *= 2;
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			result = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Another editor screen may have taken the view, or a new photo replaced it meanwhile.
		ImageEditView current = AppSettings.getInstance().getEditView();
		if (editView != null && editView != current && editView.getParent() == mainLayout) {
			mainLayout.removeView(editView);
		}
		editView = current;
		if (editView == null) {
			Toast.makeText(this, StringResources.no_photo_to_edit, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (editView.getParent() != mainLayout) {
			if (editView.getParent() != null) {
				((ViewGroup) editView.getParent()).removeView(editView);
			}
			// fitMainImage needs RelativeLayout params.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainLayout.addView(editView, 0, params);
		}
		// Without a delegate the editor ignores every touch.
		editView.setContainerDelegate(this);
	}

	@Override
	protected void onDestroy() {
		hidePopup();
		closeItemDialog();
		if (editView != null && editView.getParent() == mainLayout) {
			editView.setContainerDelegate(null);
			mainLayout.removeView(editView);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.context_menu, menu);
		getMenuInflater().inflate(MenuIds.photo_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (editView == null) {
			return super.onOptionsItemSelected(item);
		} else if (itemId == ViewIds.context_menu) {
			showCategories();
		} else if (itemId == ViewIds.broom) {
			editView.clearItems();
		} else if (itemId == ViewIds.via_chat) {
			shareViaChat();
		} else if (itemId == ViewIds.save_to_gallery) {
			editView.takeSnapshot();
			if (ImageEditView.snapshot != null) {
				DialogUtils.saveImage(ImageEditView.snapshot);
			}
		} else if (itemId == ViewIds.share_to_others) {
			editView.takeSnapshot();
			String[] targets = {getString(StringResources.vkontakte),
					getString(StringResources.odnoklassniki), getString(StringResources.twitter)};
			new AlertDialog.Builder(this).setItems(targets, new ShareTargetListener(this)).show();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Opens the social screen: 0 VK, 1 OK, 2 Twitter. They post ImageEditView.snapshot.
	 */
	void openShareTarget(int which) {
		Class<?> target;
		switch (which) {
		case 0:
			target = VKActivity.class;
			break;
		case 1:
			target = OKActivity.class;
			break;
		default:
			target = TWActivity.class;
			break;
		}
		startActivity(new Intent(this, target));
		overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
	}

	/**
	 * Marks the snapshot as a pending post, which a chat screen uploads on resume. Goes back to the
	 * chat this editor was opened from, or else opens the chat the way the main screen does.
	 */
	private void shareViaChat() {
		editView.takeSnapshot();
		ChatConnectionManager.getInstance().getChatState().setPostPending(true);

		if (previousActivity instanceof BaseChatActivity && !previousActivity.isFinishing()) {
			finish();
		} else if (DeviceInfo.getAppVersion().equalsIgnoreCase(
				AppUtils.getAppVersion(BraroRelApp.getInstance().getApplicationContext()))) {
			String accountName = ChatRegistration.getAccountName();
			Intent intent;
			if (accountName != null && accountName.length() > 0) {
				intent = new Intent(this, RoomsActivity.class);
			} else {
				intent = new Intent(this, AuthActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
		} else {
			DialogUtils.showAlert(this, getString(StringResources.registration_not_done_yet),
					MessageType.eInfo, null);
		}
	}

	/**
	 * Shows the categories as a grid of thumbnails, with a button for adding text.
	 */
	private void showCategories() {
		List<String> guids = new ArrayList<String>();
		for (Item category : ItemsManager.getInstance().getItems(ImageSize.eNone)) {
			guids.add(category.getGuid());
		}

		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(ImageGridAdapter.getSize());
		grid.setStretchMode(GridView.STRETCH_SPACING);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ImageGridAdapter(guids));
		grid.setOnItemClickListener(new CategoryClickListener(this, guids));

		closeItemDialog();
		itemDialog = new AlertDialog.Builder(this)
				.setView(grid)
				.setNeutralButton(StringResources.text, new TextItemListener(this))
				.show();
	}

	/**
	 * Replaces the category grid with the items of the category.
	 */
	void openCategory(String guid) {
		closeItemDialog();
		itemDialog = new PRItemsInCategoryDialog(this, guid, this);
		itemDialog.show();
	}

	void openTextEditor() {
		closeItemDialog();
		itemDialog = new TextEditDialog(this, StyleResources.PRItemsDialogTheme, this);
		itemDialog.show();
		itemDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void closeItemDialog() {
		if (itemDialog != null && itemDialog.isShowing()) {
			itemDialog.dismiss();
		}
		itemDialog = null;
	}

	/**
	 * An item from the grid or the text dialog becomes a sprite in the middle of the picture. A
	 * null item (it failed to load) adds nothing.
	 */
	@Override
	public void onTextSubmitted(Item item) {
		closeItemDialog();
		if (item != null && item.getImage() != null && editView != null) {
			Sprite sprite = new Sprite(this);
			sprite.setItem(item);
			editView.addItem(sprite);
		}
	}

	@Override
	public void onDismissed(boolean submitted) {
		closeItemDialog();
	}

	/**
	 * Every touch on the editor closes the brightness bar.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			brightPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * The editor selected an item by a long press: its popup opens.
	 */
	@Override
	public void onItemSelected() {
		showPopup(editView.getCurrentSelectedImageItem());
	}

	private void showPopup(Sprite item) {
		if (item == null) {
			return;
		}
		hidePopup();
		popupItem = item;

		View content = getLayoutInflater().inflate(LayoutIds.popup_menu, null);
		Item owner = item.getItem();
		TextView label = (TextView) content.findViewById(ViewIds.label_item);
		label.setText(owner != null && owner.getName() != null ? owner.getName() : "");
		Button fix = (Button) content.findViewById(ViewIds.fix);
		fix.setText(item.isFixed() ? StringResources.photo_unfix : StringResources.photo_fix);

		int[] buttons = {ViewIds.infoButton, ViewIds.send_to_back, ViewIds.fix,
				ViewIds.brightness, ViewIds.mirror, ViewIds.delete};
		for (int id : buttons) {
			content.findViewById(id).setOnClickListener(this);
		}

		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
	}

	private void hidePopup() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
	}

	/**
	 * The popup's buttons.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Sprite item = popupItem;
		hidePopup();
		if (item == null || editView == null) {
			return;
		}
		if (id == ViewIds.send_to_back) {
			// Index 0 is drawn first, that is at the back.
			editView.sendItemToBack(item);
		} else if (id == ViewIds.fix) {
			// A fixed item is never moved by touch.
			ItemStateManager.setFixed(item, !item.isFixed());
		} else if (id == ViewIds.brightness) {
			seekBar.setProgress((int) Math.round(item.getBrightness() * 100));
			brightPanel.setVisibility(View.VISIBLE);
		} else if (id == ViewIds.mirror) {
			item.flipHorizontal();
			editView.invalidate();
		} else if (id == ViewIds.delete) {
			editView.removeItem(item);
			popupItem = null;
		} else if (id == ViewIds.infoButton) {
			showInfo(item.getItem());
		}
	}

	private void showInfo(Item item) {
		if (item == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (item.getName() != null) {
			text.append(item.getName());
		}
		if (item.getComment() != null && item.getComment().length() > 0) {
			text.append("\n").append(item.getComment());
		}
		if (item.getPrice() != null && item.getPrice().length() > 0) {
			text.append("\n").append(item.getPrice());
		}
		DialogUtils.showAlert(this, text.toString(), MessageType.eInfo, null);
	}

	/**
	 * The brightness bar runs 0..200 for a factor of 0..2 on the popup's item.
	 */
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser && popupItem != null && editView != null) {
			editView.setItemBrightness(popupItem, progress / 100.0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
