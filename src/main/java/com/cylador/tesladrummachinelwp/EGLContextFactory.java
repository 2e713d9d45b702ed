/*
 * Interface for creating an EGL context from a display and a chosen configuration, and for
 * destroying that context later through the same EGL10 interface.
 */
package com.cylador.tesladrummachinelwp;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory {
	EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
	
	void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
