package com.cylador.tesladrummachinelwp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen, where the skin (the texture atlas drawn from) is chosen.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values chosen here go to the default shared preferences, which GLExample listens to.
		addPreferencesFromResource(R.xml.setting_xml);
	}
}
