package com.cylador.tesladrummachinelwp;

/**
 * The master volume control.
 */
public class MasterVolume extends AtlasQuad {

	/**
	 * Height over width of the atlas cell, which the renderer keeps when it scales the control.
	 */
	public float ratio = (306f - 178f) / (856f - 600f);

	public MasterVolume() {
		// The cell is 256 by 128 pixels, which gives a ratio of 0.5.
		super(600, 178, 856, 306);
	}
}
