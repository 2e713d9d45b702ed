package com.cylador.tesladrummachinelwp;

/**
 * The graph that the renderer stretches over the whole screen behind the controls.
 */
public class Graph extends AtlasQuad {

	public Graph() {
		// The cell is 1024 wide by 576 tall, a 16:9 shape.
		super(0, 1024, 1024, 1600);
	}
}
