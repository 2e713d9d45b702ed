/*
 * Runs a live wallpaper's OpenGL drawing on a dedicated thread per engine. GLEngine hands the
 * system's surface, visibility, resize and destroy callbacks to its GLThread, which holds the
 * shared flags under its own monitor. The thread owns the EGL display and context for its whole
 * life, and creates and destroys the window surface as the surface comes and goes. Each pass of
 * its loop calls the renderer's onSurfaceCreated once per context, onSurfaceChanged after a resize
 * or a new surface, and onDrawFrame every time. setRenderer must run before any engine callback,
 * because glThread stays null until it does.
 */
package com.cylador.tesladrummachinelwp;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A live wallpaper drawn with OpenGL ES: each engine runs one renderer on its own GL thread.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * Extends GLSurfaceView.Renderer, so a renderer written for GLSurfaceView can be used here.
	 */
	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {
		private EGLConfigChooser configChooser;
		private EGLContextFactory contextFactory;
		private GLWrapper glWrapper;
		private GLThread glThread;

		public void setEGLConfigChooser(EGLConfigChooser chooser) {
			configChooser = chooser;
		}

		public void setEGLContextFactory(EGLContextFactory factory) {
			contextFactory = factory;
		}

		public void setGLWrapper(GLWrapper wrapper) {
			glWrapper = wrapper;
		}

		/**
		 * Starts the GL thread that draws with the renderer, so the setters above must come first.
		 */
		public void setRenderer(Renderer renderer) {
			// Uses the RGB chooser and the plain context factory when the setters were not called
			// first.
			if (configChooser == null) {
				configChooser = new RGBConfigChooser();
			}
			if (contextFactory == null) {
				contextFactory = new PlainContextFactory();
			}
			// glWrapper may be null, in which case the thread uses the context's GL as it is.
			glThread = new GLThread(renderer, configChooser, contextFactory, glWrapper, getSurfaceHolder());
			glThread.start();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Throws NullPointerException if this arrives before setRenderer.
			glThread.setVisible(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			glThread.setHasSurface(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			glThread.onWindowResize(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Blocks until the GL thread has destroyed its EGL surface.
			glThread.setHasSurface(false);
		}

		@Override
		public void onDestroy() {
			// Returns only after the thread has ended and destroyed its context and display.
			glThread.requestExitAndWait();
		}
	}

	private static class RGBConfigChooser implements EGLConfigChooser {
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			// Asks for 5/6/5-bit red, green and blue, and keeps only the first config that
			// matches.
			int[] attributes = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			egl.eglChooseConfig(display, attributes, configs, 1, new int[1]);
			return configs[0];
		}
	}

	private static class PlainContextFactory implements EGLContextFactory {
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			// Creates the context with no shared context and no attributes.
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		}

		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * Draws frame after frame while the wallpaper is visible and has a surface, since the scene
	 * moves with the clock, and waits otherwise. The EGL context lives as long as the thread; the
	 * window surface is made again after each loss.
	 */
	private static class GLThread extends Thread {
		private final Renderer renderer;
		private final EGLConfigChooser configChooser;
		private final EGLContextFactory contextFactory;
		private final GLWrapper glWrapper;
		private final SurfaceHolder holder;
		private EGLSurface surface;
		private boolean hasSurface, visible, sizeChanged, done;
		private int width, height;

		GLThread(Renderer renderer, EGLConfigChooser configChooser, EGLContextFactory contextFactory,
				GLWrapper glWrapper, SurfaceHolder holder) {
			super("GLThread");
			this.renderer = renderer;
			this.configChooser = configChooser;
			this.contextFactory = contextFactory;
			this.glWrapper = glWrapper;
			this.holder = holder;
		}

		@Override
		public void run() {
			// The display, config and context are set up once, so they are kept when the window
			// surface is remade.
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig config = configChooser.chooseConfig(egl, display);
			EGLContext context = contextFactory.createContext(egl, display, config);
			GL10 gl = null;
			try {
				while (true) {
					boolean resized;
					int w, h;
					synchronized (this) {
						// Waits until the engine is destroyed, or has both a surface and
						// visibility. If the surface is lost while waiting, it is released here,
						// which wakes setHasSurface.
						while (!done && !(hasSurface && visible)) {
							if (!hasSurface && surface != null) {
								releaseSurface(egl, display);
							}
							wait();
						}
						// The done flag is checked after the wait, so an exit request wins over
						// drawing.
						if (done) {
							return;
						}
						// A new surface is made current and counted as a resize, so the renderer
						// gets onSurfaceChanged with the current size.
						if (surface == null) {
							surface = egl.eglCreateWindowSurface(display, config, holder, null);
							egl.eglMakeCurrent(display, surface, surface, context);
							sizeChanged = true;
						}
						// The size and flag are copied under the lock, so the renderer runs
						// without holding the monitor and callbacks are not blocked by drawing.
						resized = sizeChanged;
						sizeChanged = false;
						w = width;
						h = height;
					}
					// Because gl is set only once per context, onSurfaceCreated is not called
					// again when the surface is remade.
					if (gl == null) {
						GL plain = context.getGL();
						gl = (GL10) (glWrapper == null ? plain : glWrapper.wrap(plain));
						renderer.onSurfaceCreated(gl, config);
					}
					if (resized) {
						renderer.onSurfaceChanged(gl, w, h);
					}
					renderer.onDrawFrame(gl);
					// The swap ends each frame; the loop then checks the flags again before the
					// next frame.
					egl.eglSwapBuffers(display, surface);
				}
			} catch (InterruptedException e) {
				// interrupted: end as if the engine were destroyed
			} finally {
				// Releasing the surface under the lock wakes any setHasSurface caller still
				// waiting, even when the loop ends by an interrupt.
				synchronized (this) {
					if (surface != null) {
						releaseSurface(egl, display);
					}
				}
				contextFactory.destroyContext(egl, display, context);
				egl.eglTerminate(display);
			}
		}

		/**
		 * Must be called while holding this monitor, because notifyAll requires it. The surface is
		 * unbound from the context before it is destroyed.
		 */
		private void releaseSurface(EGL10 egl, EGLDisplay display) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			surface = null;
			notifyAll();
		}

		synchronized void setVisible(boolean visible) {
			this.visible = visible;
			notifyAll();
		}

		synchronized void onWindowResize(int width, int height) {
			this.width = width;
			this.height = height;
			sizeChanged = true;
			notifyAll();
		}

		/**
		 * When the surface goes away, waits until the thread has let go of it, since the system
		 * frees it after this returns.
		 */
		synchronized void setHasSurface(boolean hasSurface) {
			this.hasSurface = hasSurface;
			notifyAll();
			try {
				// Waits only while the surface is being taken away, until the GL thread sets
				// surface to null.
				while (!hasSurface && surface != null) {
					wait();
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of swallowing it.
				Thread.currentThread().interrupt();
			}
		}

		void requestExitAndWait() {
			synchronized (this) {
				// done is set under the lock, but join runs outside it, because the thread's
				// finally block needs this monitor.
				done = true;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
