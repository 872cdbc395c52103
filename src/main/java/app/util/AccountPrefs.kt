/*
 * Saves and reads an account user id in an app-private SharedPreferences file named from the
 * package, so "a.b" uses "a.b_prefs".
 */
package app.util

import android.content.Context
import android.content.SharedPreferences

object AccountPrefs {
    fun getPrefsName(context: Context) : String {
        return "${context.packageName}_prefs"
    }
    fun getPrefs(context: Context): SharedPreferences{
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE)
    }

    /**
     * Falls back to an empty string when nothing is saved, so callers never get null.
     */
    fun getAccountUserId(context: Context): String {
        return getPrefs(context).getString("_wx_account", "")?:""
    }

    fun saveAccountUserId(context: Context, accountUserId: String) {
        val editor = getPrefs(context).edit()
        editor.putString("_wx_account", accountUserId)
        // apply() writes to disk in the background, but getAccountUserId sees the new value at
        // once.
        editor.apply()
    }

}
