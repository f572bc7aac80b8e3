/*
 * Translates Android model strings into names read from the android_models.properties asset,
 * returning the input whenever no mapping exists.
 */
package com.ralrizo.metaclient.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class DeviceNameParser {
	
	private final static String TAG = DeviceNameParser.class.getSimpleName();

	private final Properties androidModels = new Properties();
	
	/**
	 * A missing or unreadable asset is only logged; the parser stays usable, and any key that was
	 * not loaded falls back to the input.
	 */
	public DeviceNameParser(Context context) {
		try (InputStream stream = context.getAssets().open("android_models.properties")) {
			androidModels.load(stream);
		} catch (IOException e) {
			Log.e(TAG, "Unable to load device model names", e);
		}
	}
	
	public String getDeviceName(String original) {
		// Spaces become underscores because an unescaped space ends a key in properties format:
		// "Model A1" is looked up as "Model_A1", and an absent or empty value returns "Model A1"
		// unchanged. A null original throws NullPointerException here.
		final String modified = original.replace(' ', '_');
		final String property = androidModels.getProperty(modified);	
		if (TextUtils.isEmpty(property)) return original;		
		return property;
	}
}
