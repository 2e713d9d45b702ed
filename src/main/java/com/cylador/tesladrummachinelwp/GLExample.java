package com.cylador.tesladrummachinelwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The live wallpaper service: each engine draws the drum machine with a new OpenGLRenderer, from the
 * atlas chosen on the settings screen.
 */
public class GLExample extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read by each OpenGLRenderer as it is made, to load the texture atlas from the resources.
	 */
	public static Context context;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Called once by hand so a skin saved earlier applies before any engine exists. The
		// listener hears only later changes.
		onSharedPreferenceChanged(prefs, "skin");
	}

	/**
	 * Points globals.ResourceID at the drawable named by the skin setting, which the renderer
	 * then loads.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if ("skin".equals(key)) {
			String file = prefs.getString(key, "drum");
			// getIdentifier gives 0 when no drawable has that name.
			globals.ResourceID = getResources().getIdentifier(file, "drawable", getPackageName());
		}
	}

	@Override
	public Engine onCreateEngine() {
		// Must be set before new OpenGLRenderer(), which reads it.
		context = this;
		GLEngine engine = new GLEngine();
		engine.setRenderer(new OpenGLRenderer());
		return engine;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Unregistered first, so no later setting change reaches a destroyed service.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
