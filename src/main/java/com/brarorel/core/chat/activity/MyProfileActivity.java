/*
 * Edits the user's own profile. initView finds the form views, attaches listeners and fills the
 * form from the profile ChatStorage loads, in that order, because each step uses fields set by the
 * one before. saveFormToProfile copies the form into profile, and saveProfile shows loading and
 * runs SaveProfileTask. A photo picked through onActivityResult is loaded into the image view and
 * flagged in photoChanged. uploadPhoto sends a snapshot of that view, and every upload callback
 * except onApiError ends in onUploadFailed, which clears the flag and saves the profile.
 */
package com.brarorel.core.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarorel.core.chat.connection.PhotoUploader;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Sex;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.main.util.DateUtils;
import com.brarorel.core.main.util.ViewSnapshot;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.ErrorCallback;
import com.brarorel.core.social.ImageLoadTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class MyProfileActivity extends BaseActivity implements ErrorCallback {

	/**
	 * Filled by loadProfile; setSexFromButton and saveFormToProfile write into it.
	 */
	Contact profile;
	private SegmentedGroup sexGroup;
	private DatePickerFragment birthdayPicker;
	private EditText nickField;
	private EditText birthdayField;
	private EditText aboutField;
	private ImageView photoView;
	private Button saveButton;

	/**
	 * Set when a photo is picked, and cleared in onUploadFailed.
	 */
	boolean photoChanged;

	/**
	 * Stores the sex matching the checked segment
	 */
	void setSexFromButton(int buttonId) {
		// Any id other than the two segment buttons leaves the profile's sex as it was.
		if (buttonId == ViewIds.btnMale) {
			profile.setSex(Sex.eMaleSex);
		} else if (buttonId == ViewIds.btnFemale) {
			profile.setSex(Sex.eFemaleSex);
		}

	}

	void onBirthdayClicked(View v) {
		// The isAdded check keeps the fragment from being shown again while it is already
		// attached.
		if (birthdayPicker.isAdded() == false) {
			birthdayPicker.show(getSupportFragmentManager(), "datePicker");
		}
	}

	/**
	 * Finds the form views and creates the birthday picker
	 */
	private void findViews() {
		nickField = (EditText) findViewById(ViewIds.etNick);
		birthdayField = (EditText) findViewById(ViewIds.etBirthday);
		aboutField = (EditText) findViewById(ViewIds.etAbout);
		sexGroup = (SegmentedGroup) findViewById(ViewIds.segmented2);
		photoView = (ImageView) findViewById(ViewIds.ivProfilePhoto);
		saveButton = (Button) findViewById(ViewIds.btnMyProfileSave);

		birthdayPicker = new DatePickerFragment();
		birthdayPicker.setTargetText(birthdayField);
	}

	private void bindListeners() {

		// These listeners assume findViews has already filled the fields.
		sexGroup.setOnCheckedChangeListener(new ProfileRadioListener(this));
		birthdayField.setOnClickListener(new ProfileClickListener(this));
		saveButton.setOnClickListener(new ProfileSaveListener(this));
		photoView.setOnClickListener(new PhotoClickListener(this));

	}

	final void saveProfile() {
		showLoading();
		new SaveProfileTask(this).execute();
	}

	private Bitmap getPhotoBitmap() {
		// The bitmap is taken from the image view, so the upload carries the picture as displayed.
		return ViewSnapshot.captureView(photoView);
	}

	final void uploadPhoto() {
		showLoading();
		Bitmap bitmap = getPhotoBitmap();
		Bundle params = new Bundle();
		AppInfo appInfo = new AppInfo();
		String deviceHash = appInfo.getDeviceHash();
		// The device hash is sent as uid, and the activity passes itself to PhotoUploader.
		params.putString("uid", deviceHash);
		PhotoUploader photoUploader = new PhotoUploader(this);
		photoUploader.setImage(bitmap);
		photoUploader.upload(params);
	}

	final void onPhotoSkipped() {

	}

	/**
	 * Loads the stored profile into the form
	 */
	private void loadProfile() {

		ChatStorage storage = new ChatStorage();
		profile = storage.loadProfile();

		String nick = profile.getNick();
		nickField.setText(nick);

		Date birthday = profile.getBirthday();
		// This focus listener is attached here rather than in bindListeners, so it exists only
		// once loadProfile has run.
		birthdayField.setOnFocusChangeListener(new FocusClickListener(this));
		String date = DateUtils.formatDate(birthday);
		birthdayField.setText(date);
		// The picker's calendar is set only when a birthday is stored.
		if (birthday != null) {
			Calendar selectedDate = Calendar.getInstance();
			selectedDate.setTime(birthday);
			birthdayPicker.setCalendar(selectedDate);
		}

		String about = profile.getAbout();
		aboutField.setText(about);

		Sex sex = profile.getSex();
		
		// A sex matching neither value leaves the segment selection untouched.
		if (sex == Sex.eMaleSex) {
			sexGroup.check(ViewIds.btnMale);
		} else if (sex == Sex.eFemaleSex) {
			sexGroup.check(ViewIds.btnFemale);
		}

		loadPhotoFromUrl();
	}

	final void saveFormToProfile() {
		profile.setNick(nickField.getText().toString().trim());

		String profileBirthday = birthdayField.getText().toString().trim();
		// The trimmed field text is parsed back with DateUtils, matching the formatting used in
		// loadProfile.
		Date birthday = DateUtils.parseDate(profileBirthday);
		profile.setBirthday(birthday);

		int sexId = sexGroup.getCheckedRadioButtonId();
		setSexFromButton(sexId);

		profile.setAbout(aboutField.getText().toString().trim());
	}

	private void loadPhotoFromUrl() {
		String imageLink = profile.getImageLink();
		// A null or empty link skips loading and leaves the image view unchanged.
		if (imageLink != null && imageLink.length() != 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			ProfilePhotoListener listener = new ProfilePhotoListener(this);
			imageLoader.displayImage(imageLink, photoView, listener);
		}
	}

	private void onUploadFailed() {
		// The five non-API callbacks, onResponse among them, all come here. A finished upload
		// therefore clears the flag, hides loading and then calls saveProfile, which shows loading
		// again.
		photoChanged = false;
		hideLoading();
		saveProfile();
	}

	protected void onPhotoPicked(Uri path) {
		photoChanged = true;
		ImageLoadTask loadTask = new ImageLoadTask(photoView, path, this);
		loadTask.execute();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		actionBar.setTitle(getString(StringResources.my_profile));
		setContentView(LayoutIds.activity_my_profile);

		findViews();
		bindListeners();
		loadProfile();
	}

	@Override
	public void onApiError(ApiException exception) {
		// The error is handled later on the handler's thread through a posted runnable.
		handler.post(new PhotoLoadErrorRunnable(this));
	}

	@Override
	public void onFileNotFound(FileNotFoundException exception) {
		onUploadFailed();
	}

	@Override
	public void onIoError(IOException exception) {
		onUploadFailed();
	}

	@Override
	public void onResponse(String response) {
		onUploadFailed();
	}

	@Override
	public void onMalformedUrl(MalformedURLException exception) {
		onUploadFailed();
	}

	@Override
	public void onJsonError(JSONException exception) {
		onUploadFailed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with non-null data and a non-null Uri reaches onPhotoPicked;
		// anything else is ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri selectedPhoto = data.getData();
				if (selectedPhoto != null) {
					onPhotoPicked(selectedPhoto);
				}
			}
		}
	}

}
