package com.cylador.tesladrummachinelwp;

/**
 * One of the eight drum knobs; its atlas cell is drumknobratio times as tall as wide.
 */
public class Drumknob extends AtlasQuad {

	public Drumknob() {
		// The cell is 120 by 350 pixels, so about 2.92 times as tall as wide.
		super(400, 178, 520, 528);
	}
}
