package com.cylador.tesladrummachinelwp;

import static com.cylador.tesladrummachinelwp.WallpaperHost.called;
import static com.cylador.tesladrummachinelwp.WallpaperHost.frames;
import static com.cylador.tesladrummachinelwp.WallpaperHost.litSteps;
import static com.cylador.tesladrummachinelwp.WallpaperHost.quads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService.Engine;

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

		List<Object[]> frame = frames(20).get(19);
		List<float[]> quads = quads(frame);
		assertEquals(34, quads.size());
		assertTrue(called(frame, "glRotatef"));
		List<Integer> step = litSteps(quads);
		assertEquals(1, step.size());
		List<Integer> laterStep = litSteps(quads(frames(15).get(14)));
		assertEquals(1, laterStep.size());
		assertNotEquals(step, laterStep);

		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, 1920, 1080);
		assertFalse(called(frames(2).get(1), "glRotatef"));

		engine.onVisibilityChanged(false);
		Thread.sleep(200);
		int hidden = EGLImpl.frames;
		Thread.sleep(300);
		assertEquals(hidden, EGLImpl.frames);

		WallpaperHost.destroy(service, engine);
		assertTrue(EGLImpl.live.isEmpty());
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GLThread")));
	}
}
