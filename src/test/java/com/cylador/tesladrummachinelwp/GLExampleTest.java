/*
 * Runs the wallpaper service under DeviceRunner and shows an engine through WallpaperHost. It then
 * reads back the GL calls of each swapped frame from EGLImpl. The tests check how the drawn quads
 * are scaled, turned and lit in both orientations, that drawing stops while hidden, that a new
 * surface reuses the kept context, and that the chosen skin is loaded. They also check that
 * destroying the engine leaves no EGL objects and no GL thread behind.
 */
package com.cylador.tesladrummachinelwp;

import static com.cylador.tesladrummachinelwp.WallpaperHost.called;
import static com.cylador.tesladrummachinelwp.WallpaperHost.frames;
import static com.cylador.tesladrummachinelwp.WallpaperHost.litSteps;
import static com.cylador.tesladrummachinelwp.WallpaperHost.quads;
import static com.cylador.tesladrummachinelwp.WallpaperHost.stepRatio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;

import com.google.android.gles_jni.EGLImpl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DeviceRunner.class)
public class GLExampleTest {

	@Test
	public void drawsTheSceneWhileVisibleAndEndsWhenDestroyed() throws Exception {
		GLExample service = Robolectric.setupService(GLExample.class);
		Engine engine = WallpaperHost.show(service, 1080, 1920);

		// Takes the last of 20 new frames.
		List<Object[]> frame = frames(20).get(19);
		List<float[]> quads = quads(frame);
		assertEquals(34, quads.size());
		assertTrue(called(frame, "glRotatef"));
		// Quad 1 is the first pad and quad 9 the first sequencer step; index 2 is the scale
		// across.
		assertEquals(180f, quads.get(1)[2], 0f);
		assertEquals(80f, quads.get(9)[2], 0f);
		List<Integer> step = litSteps(quads);
		assertEquals(1, step.size());
		// Fifteen frames later, exactly one step is still lit but it is a different one, so the
		// sequencer moves on over time.
		List<Integer> laterStep = litSteps(quads(frames(15).get(14)));
		assertEquals(1, laterStep.size());
		assertNotEquals(step, laterStep);

		// Turns the surface to landscape, then throws away the frames already swapped.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, 1920, 1080);
		EGLImpl.takeFrames();
		// Uses the second new frame, so a frame that was already being drawn during the resize is
		// not the one checked.
		frame = frames(2).get(1);
		// Landscape is drawn without glRotatef, yet the first pad keeps the same scale across as
		// in portrait.
		assertFalse(called(frame, "glRotatef"));
		assertEquals(180f, quads(frame).get(1)[2], 0f);

		engine.onVisibilityChanged(false);
		// The first sleep lets a frame already in progress finish, so the count taken after it
		// must not change while hidden.
		Thread.sleep(200);
		int hidden = EGLImpl.frames;
		Thread.sleep(300);
		assertEquals(hidden, EGLImpl.frames);

		WallpaperHost.destroy(service, engine);
		// Every context and surface was destroyed, and no thread named GLThread is still running.
		assertTrue(EGLImpl.live.isEmpty());
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GLThread")));
	}

	@Test
	public void drawsOnANewSurfaceWithTheContextItKept() throws Exception {
		GLExample service = Robolectric.setupService(GLExample.class);
		Engine engine = WallpaperHost.show(service, 1080, 1920);
		SurfaceHolder holder = engine.getSurfaceHolder();
		frames(2);
		engine.onVisibilityChanged(false);
		// onSurfaceDestroyed blocks until the surface is released, so only the context is left
		// live.
		engine.onSurfaceDestroyed(holder);
		assertEquals(1, EGLImpl.live.size());
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 1920, 1080);
		EGLImpl.takeFrames();
		engine.onVisibilityChanged(true);
		List<Object[]> frame = frames(1).get(0);
		// glViewport without glGenTextures shows that the renderer was resized on the new surface
		// and not set up again, because the context was kept.
		assertTrue(called(frame, "glViewport"));
		assertFalse(called(frame, "glGenTextures"));
		assertEquals(34, quads(frame).size());
		WallpaperHost.destroy(service, engine);
	}

	@Test
	public void skinChosenOnTheSettingsScreenIsDrawnAndKept() throws Exception {
		GLExample service = Robolectric.setupService(GLExample.class);
		Engine engine = WallpaperHost.show(service, 1920, 1080);
		frames(2);
		WallpaperHost.choose(SettingsActivity.class.getName(), "Analog");
		// The preference listener updates ResourceID as soon as the setting changes.
		assertEquals(R.drawable.drum808, globals.ResourceID);
		EGLImpl.takeFrames();
		List<List<Object[]>> frames = frames(3);
		// Within three frames the texture is loaded again into the same texture name.
		assertTrue(frames.stream().anyMatch(WallpaperHost::reloaded));
		assertEquals(1.7f, stepRatio(quads(frames.get(2))), 0.001f);
		WallpaperHost.destroy(service, engine);

		// The previous service has unregistered its listener, so choosing Digital only saves the
		// setting. The new service's onCreate then reads it back.
		globals.ResourceID = R.drawable.drum;
		WallpaperHost.choose(SettingsActivity.class.getName(), "Digital");
		assertEquals(R.drawable.drum, globals.ResourceID);
		service = Robolectric.setupService(GLExample.class);
		engine = WallpaperHost.show(service, 1920, 1080);
		assertEquals(R.drawable.drum909, globals.ResourceID);
		assertEquals(1.3103448f, stepRatio(quads(frames(1).get(0))), 0.001f);
		WallpaperHost.destroy(service, engine);
	}
}
