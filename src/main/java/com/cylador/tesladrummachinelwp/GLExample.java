package com.cylador.tesladrummachinelwp;

import android.content.Context;

/**
 * The live wallpaper service: each engine draws the drum machine with a new OpenGLRenderer.
 */
public class GLExample extends GLWallpaperService {

	/**
	 * Read by each OpenGLRenderer as it is made, to load the texture atlas from the resources.
	 */
	public static Context context;

	@Override
	public Engine onCreateEngine() {
		context = this;
		GLEngine engine = new GLEngine();
		engine.setRenderer(new OpenGLRenderer());
		return engine;
	}
}
