/*
 * Interface that takes a GL object and returns the GL to use instead.
 */
package com.cylador.tesladrummachinelwp;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
	GL wrap(GL gl);
}
