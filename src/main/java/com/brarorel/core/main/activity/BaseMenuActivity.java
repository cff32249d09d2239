/*
 * Abstract main-menu screen that leads to photo editing, chat, settings and the timeline. initView
 * registers the subclass listeners, draws the portrait footer link and, if the launch extras name
 * a chat partner, opens that private chat. onResume restarts registration, shows any server alert,
 * records a promo event and rebuilds the options menu. Photos come from the camera, whose output
 * Uri is parked on the app instance, or from the gallery picker. onActivityResult releases the
 * previous edit view and hands the chosen Uri to the photo screen. Subclasses supply configureMenu
 * and registerListeners.
 */
package com.brarorel.core.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brarorel.core.chat.activity.AuthActivity;
import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.chat.activity.RoomsActivity;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.PromoManager;
import com.brarorel.core.main.items.RegistrationListener;
import com.brarorel.core.main.items.RegistrationManager;
import com.brarorel.core.main.items.ServerAlert;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.MessageType;
import com.brarorel.core.timeline.TimelineActivity;

public abstract class BaseMenuActivity extends BaseActivity implements
		RegistrationListener {
	private static final int settingsId = ViewIds.app_settings;

	/**
	 * Request code for camera capture, matched again in onActivityResult.
	 */
	private final int cameraRequestCode = 1337;

	private static final int photoId = ViewIds.photo;

	/** Opens chat screen */
	private void openChat(String jid, String nick) {
		Intent intent = new Intent(this, PrivateChatActivity.class);
		intent.putExtra(PrivateChatActivity.PARTNER_KEY, jid);
		intent.putExtra(PrivateChatActivity.PARTNER_NICK_KEY, nick);
		startActivity(intent);
	}

	/** Shows the pending server alert, if there is one */
	private void showServerAlert() {
		// The alert's button opens the alert URL through StoreLinkClickListener.
		ServerAlert alert = ServerConfig.getInstance().getAlert();
		if (alert != null) {
			DialogUtils.showAlert(this, alert.description, MessageType.eInfo,
					null, false,
					new StoreLinkClickListener(this, alert));
		}
	}

	private void showLinkFooter() {
		// The footer link is only filled in while the screen is in portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The anchor text is the app name and its target is the server's PDA URL, drawn in
			// white; LinkMovementMethod makes the link clickable.
			String link = String.format(
					"<a href=\"%s\" style=\"color: #FFFFFF\">%s</a>",
					ServerConfig.getInstance().getPdaUrl(),
					getString(StringResources.brarorel_app_name));

			TextView tvLink = (TextView) findViewById(ViewIds.tvLink);
			tvLink.setBackgroundColor(Color.TRANSPARENT);
			tvLink.setText(Html.fromHtml(link));
			tvLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	public void initView(Bundle _savedInstanceState) {
		registerListeners();
		showLinkFooter();
		// processing external intents
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				final String jid = extras
						.getString(PrivateChatActivity.PARTNER_KEY);
				final String nick = extras
						.getString(PrivateChatActivity.PARTNER_NICK_KEY);
				// A chat opens only when the partner id is non-empty; the nick may be null and is
				// passed on as it is.
				if (jid != null && jid.length() > 0) {
					openChat(jid, nick);
				}
			}

			// If the intent brought an existing instance to the front, this instance finishes. Any
			// chat named in the extras has already been started by then.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				finish();
			}
		}
	}

	abstract protected void configureMenu(Menu _menu);

	/**
	 * Registration errors are ignored on this screen.
	 */
	@Override
	public void onError(String _error) {
	}

	@Override
	public void onSuccess() {
		// Redraws the footer link so it picks up the server config's current PDA URL.
		showLinkFooter();
	}

	abstract protected void registerListeners();

	/**
	 * Both onActivityResult and the photo menu item open the photo screen through this method, so
	 * a subclass override changes the target for both.
	 */
	protected Intent createPhotoIntent() {
		return new Intent(this, PhotoActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = createPhotoIntent();

		// Result Image Uri
		Uri uri = null;
		// A cancelled or failed result leaves uri null, so no photo screen opens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera wrote its image to the Uri passed as EXTRA_OUTPUT, so that Uri is read
			// back from the app instance rather than from data.
			case cameraRequestCode:
				uri = BraroRelApp.getInstance().getUri();
				break;
			// Any other request code, including the gallery pick sent with code 1, takes the Uri
			// from the returned intent. A null data leaves uri null.
			default:
				if (data != null) {
					uri = data.getData();
				} 
			}
		}
		if (uri != null) {
			// The previous edit view's bitmaps are released and the shared slot is cleared before
			// the new photo opens. While the slot is empty, onCreateOptionsMenu hides the photo
			// item.
			ImageEditView editView = AppSettings.getInstance().getEditView();
			if (editView != null) {
				editView.releaseBitmaps();
			}
			AppSettings.getInstance().setEditView(null);
			// The Uri travels as a string under the selected_photo_uri key, which the photo screen
			// must read with the same key.
			intent.putExtra("selected_photo_uri", uri.toString());
			startActivity(intent);
			overridePendingTransition(AnimRes.slide_in_left,
					AnimRes.slide_out_left);
		}
	}

	/**
	 * Handler for background clicks; opens the timeline.
	 * 
	 * @param _view
	 */
	public void onBackgroundClicked(View _view) {
		Intent intent = new Intent(this, TimelineActivity.class);
		startActivity(intent);
		overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
	}

	public void onCameraClicked(View _view) {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA) == false) {
			DialogUtils.showAlert(this, "No camera", MessageType.eError, null);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The Uri is kept on the app instance, so onActivityResult can read it back for
			// the camera request code.
			Uri uri = DialogUtils.createTempImageUri();
			BraroRelApp.getInstance().setUri(uri);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, cameraRequestCode);
		}
	}

	/**
	 * Handler for chat clicks.
	 * 
	 * @param _view
	 */
	public void onChatClicked(View _view) {
		// Chat opens only when DeviceInfo's stored version equals the installed app version,
		// compared ignoring case. Any mismatch shows the registration-not-done message instead.
		if (DeviceInfo.getAppVersion().equalsIgnoreCase(
				AppUtils.getAppVersion(BraroRelApp.getInstance()
						.getApplicationContext()))) {
			String accountName = ChatRegistration.getAccountName();
			Intent intent;
			// A non-empty chat account name goes straight to the rooms list; otherwise the auth
			// screen opens first.
			if (accountName != null && accountName.length() > 0) {
				intent = new Intent(this, RoomsActivity.class);
			} else {
				intent = new Intent(this, AuthActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(AnimRes.slide_in_left,
					AnimRes.slide_out_left);
		} else {
			DialogUtils.showAlert(this, getResources().getString(
					StringResources.registration_not_done_yet),
					MessageType.eInfo, null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		configureMenu(menu);
		// The photo item stays visible only while AppSettings holds an edit view. findItem returns
		// null if configureMenu added no such item.
		if (AppSettings.getInstance().getEditView() == null) {
			MenuItem photoItem = menu.findItem(ViewIds.photo);
			if (photoItem != null) {
				photoItem.setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem _item) {
		// The settings and photo items are handled and consumed here. Any other id, including Up,
		// goes to the base class.
		boolean result = true;
		int itemId = _item.getItemId();
		if (itemId == settingsId) {
			startActivity(new Intent(this, SettingsActivity.class));
			overridePendingTransition(AnimRes.slide_in_left,
					AnimRes.slide_out_left);
		} else if (itemId == photoId) {
			// Opens the photo screen without the selected_photo_uri extra, unlike
			// onActivityResult.
			startActivity(createPhotoIntent());
			overridePendingTransition(AnimRes.slide_in_left,
					AnimRes.slide_out_left);
		} else {
			result = super.onOptionsItemSelected(_item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onPhotoClicked(View _view) {
		// Request code 1 differs from the camera code, so onActivityResult reads the picked image
		// from the result's data.
		startActivityForResult(
				new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is restarted on every resume, before the server alert is shown.
		RegistrationManager.getInstance().startRegistration();
		showServerAlert();
		// Each return to the main screen counts towards the promo dialog.
		PromoManager.getInstance().recordEvent();
		// Rebuilding the menu makes onCreateOptionsMenu check the edit view again, since it may
		// have changed while this screen was hidden.
		android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
