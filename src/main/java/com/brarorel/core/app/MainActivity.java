package com.brarorel.core.app;

import android.os.Bundle;
import android.view.Menu;

import com.brarorel.core.main.activity.BaseMenuActivity;
import com.brarorel.core.main.items.RegistrationManager;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.MenuIds;

/**
 * The launcher: camera, photos, timeline and chat, the footer link and the options menu.
 */
public class MainActivity extends BaseMenuActivity {

	@Override
	public void initView(Bundle _savedInstanceState) {
		// The footer link set up by super.initView lives in this layout.
		setContentView(LayoutIds.main_activity);
		super.initView(_savedInstanceState);
	}

	@Override
	protected void configureMenu(Menu _menu) {
		getMenuInflater().inflate(MenuIds.main_activity, _menu);
	}

	/**
	 * Registers this screen for the server registration result, which refreshes the footer.
	 */
	@Override
	protected void registerListeners() {
		RegistrationManager.getInstance().addListener(this);
	}
}
