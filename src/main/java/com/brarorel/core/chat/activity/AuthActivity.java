/*
 * Shows the nickname entry screen. When onAuthClicked runs, it checks the trimmed nickname and
 * either alerts or starts an AuthTask on this activity, storing the nickname in the field first.
 */
package com.brarorel.core.chat.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.MessageType;

public class AuthActivity extends BaseActivity {
	
	String nickname;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(LayoutIds.activity_chat_auth);
		actionBar.setTitle(getString(StringResources.entering));
		DialogUtils.showCriticalError(this);
	}

	public void onAuthClicked(View view) {
		EditText nickField = (EditText) findViewById(ViewIds.etNick);
		nickname = nickField.getText().toString().trim();
		// Text of only spaces becomes empty after trim. For example, "   " is refused with an
		// alert and no task is started.
		if (nickname == null || nickname.length() <= 0) {
			String text = BraroRelApp.getInstance().getApplicationContext().getString(StringResources.type_correct_name);
			DialogUtils.showAlert(this, text, MessageType.eNothing, null);
			return;
		}
		new AuthTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
