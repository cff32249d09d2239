/*
 * Thin wrapper over Android SharedPreferences, reached through the application context from
 * AppSettings. Generic string values sit in the "pr_store" file, keyed by the caller's name, while
 * the user guid has a file of its own. Every write uses commit, which persists synchronously and
 * returns whether it succeeded.
 */
package com.brarorel.core.main.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;

public class PrefStore
{
    public PrefStore()
    {

    }

    public boolean putPref(String data, String name)
    {
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("pr_store", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, data);
        // commit blocks until the value is written and reports success, unlike apply.
        return editor.commit();
    }

    public String getPref(String name)
    {
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("pr_store", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so callers cannot tell an unset value from one
        // stored as empty.
        return sharedPreferences.getString(name, "");
    }

    public boolean removePref(String name)
    {
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("pr_store", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(name);
        return editor.commit();
    }

    public String getUserGuid()
    {
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("my_user_guid", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_guid", "");
    }

    public boolean setUserGuid(String userGuid)
    {
        SharedPreferences sharedPreferences = AppSettings.getInstance().getContext().getSharedPreferences("my_user_guid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_guid", userGuid);
        return editor.commit();
    }
}
