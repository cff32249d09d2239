/*
 * Builds the one-entry request bundle that passes a user id under the key uid.
 */
package com.brarorel.core.social.vkontakte;

import android.os.Bundle;

public class VKBundleFactory {

	public static Bundle createUidBundle(String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		return bundle;
	}
}
