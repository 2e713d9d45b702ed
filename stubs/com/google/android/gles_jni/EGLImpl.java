/*
 * Stand-in for the device's EGL driver (the GPU is a device), whose native library exists only on a
 * device. It hands out a display, a config, contexts and window surfaces as plain objects, and
 * swaps buffers at most 60 times a second, like a display. Its contexts' GL draws nothing: it
 * records each call it receives, and each swap ends the frame, so that a run can see what each
 * frame drew.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLImpl implements EGL10 {

	/** Frames swapped so far. */
	public static volatile int frames;
	/** Contexts and surfaces made and not yet destroyed. */
	public static final Set<Object> live = ConcurrentHashMap.newKeySet();

	private static List<Object[]> calls = new ArrayList<>();
	private static List<List<Object[]>> swapped = new ArrayList<>();

	/** Each call is its name followed by its arguments. */
	private static final GL10 RECORDER = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				Object[] call = new Object[args == null ? 1 : args.length + 1];
				call[0] = method.getName();
				if (args != null) {
					System.arraycopy(args, 0, call, 1, args.length);
				}
				synchronized (EGLImpl.class) {
					calls.add(call);
				}
				return method.getReturnType() == int.class ? 0 : null;
			});

	/** The frames swapped since the last call, each the GL calls that made it. */
	public static synchronized List<List<Object[]>> takeFrames() {
		List<List<Object[]>> taken = swapped;
		swapped = new ArrayList<>();
		return taken;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		synchronized (EGLImpl.class) {
			swapped.add(calls);
			calls = new ArrayList<>();
			frames++;
		}
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return new EGLDisplay() {
		};
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		majorMinor[0] = 1;
		majorMinor[1] = 0;
		return true;
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
		// Attributes are ignored and one config is always given, unlike EGL, which returns only
		// configs matching them.
		configs[0] = new EGLConfig() {
		};
		count[0] = 1;
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
		EGLContext context = new EGLContext() {
			@Override
			public GL getGL() {
				return RECORDER;
			}
		};
		live.add(context);
		return context;
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		EGLSurface surface = new EGLSurface() {
		};
		live.add(surface);
		return surface;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return live.remove(context);
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return live.remove(surface);
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		// Binds nothing, unlike EGL, which makes the context and surfaces current on the calling
		// thread.
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return EGL_NO_SURFACE; }
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
	/**
	 * Always EGL_NO_CONTEXT, unlike EGL, which gives the context current on the calling thread.
	 */
	public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
	public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
	public EGLSurface eglGetCurrentSurface(int r) { return EGL_NO_SURFACE; }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
	public String eglQueryString(EGLDisplay d, int n) { return null; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int e, Object b) { return true; }
}
