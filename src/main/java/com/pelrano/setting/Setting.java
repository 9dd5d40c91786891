package com.pelrano.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (session, user, friends, feed cursors), kept in one SharedPreferences
 * file. Reads go to the file each time; puts are gathered in an editor and written by commit.
 */
public class Setting {
	/** 存储文件名 */
	private static final String PREFS_NAME = "ObjectOnly";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor = null;

	public Setting(Context ctx) {
		preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public Setting putString(String key, String value) {
		getEditor().putString(key, value);
		return this;
	}

	public Setting putInt(String key, int value) {
		getEditor().putInt(key, value);
		return this;
	}

	/**
	 * 保存修改
	 */
	public boolean commit() {
		if (editor == null) {
			return true;
		}
		boolean result = editor.commit();
		editor = null;
		return result;
	}

	private SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = preferences.edit();
		}
		return editor;
	}
}
