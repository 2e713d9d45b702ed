/*
 * Stand-in for the device's GL binding, whose native library exists only on a device. EGL10's
 * constants make one for EGL_NO_CONTEXT; the contexts that EGLImpl makes hand out their own GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
