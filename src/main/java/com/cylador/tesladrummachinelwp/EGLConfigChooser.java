/*
 * Interface for picking the EGL configuration to use on a given display through EGL10.
 */
package com.cylador.tesladrummachinelwp;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
