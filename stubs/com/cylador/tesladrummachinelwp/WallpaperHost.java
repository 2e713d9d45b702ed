/*
 * Stand-in for the Android system, which hosts the wallpaper; it runs under Robolectric. It finds
 * the wallpaper through the package manager as the wallpaper picker does, binds it, gives its engine
 * a surface of -Dsize=WIDTHxHEIGHT (1080x1920 by default) and shows it for three seconds, printing
 * what the EGL stand-in saw drawn, then hides and destroys it. With -Dskin=NAME it opens the
 * wallpaper's settings screen a second in and chooses the skin shown as NAME there; with
 * -Dskin=NAME,NAME it chooses one a second after the other.
 * Run it with: mvn -q test -Dtest=WallpaperHost -Dsize=1920x1080 -Dskin=Analog
 */
package com.cylador.tesladrummachinelwp;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;

import com.google.android.gles_jni.EGLImpl;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceRunner.class)
public class WallpaperHost {

	@Test
	public void run() throws Exception {
		Context system = RuntimeEnvironment.getApplication();
		PackageManager pm = system.getPackageManager();
		WallpaperInfo info = new WallpaperInfo(system, pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		System.out.println("wallpaper: " + info.loadLabel(pm) + " - " + info.loadDescription(pm));
		String[] size = System.getProperty("size", "1080x1920").split("x");
		WallpaperService service = Robolectric.setupService(
				Class.forName(info.getServiceName()).asSubclass(WallpaperService.class));
		Engine engine = show(service, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		System.out.println("shown at " + size[0] + "x" + size[1]);
		String[] skins = System.getProperty("skin", "").split(",");
		for (int i = 1; i <= 4 * skins.length + 8; i++) {
			String skin = i % 4 == 0 && i / 4 <= skins.length ? skins[i / 4 - 1] : "";
			if (!skin.isEmpty()) {
				boolean changed = choose(info.getSettingsActivity(), skin);
				System.out.println("skin " + skin + " chosen on the settings screen"
						+ (changed ? "" : ", which is the one already drawn"));
			}
			Thread.sleep(250);
			List<List<Object[]>> frames = EGLImpl.takeFrames();
			if (frames.isEmpty()) {
				continue;
			}
			if (frames.stream().anyMatch(WallpaperHost::reloaded)) {
				System.out.println("texture reloaded");
			}
			List<Object[]> last = frames.get(frames.size() - 1);
			List<float[]> quads = quads(last);
			System.out.printf("frames %d: %d quads, turned for portrait: %s, lit step %s, lit pads %s,"
					+ " steps %.2f times as tall as wide%n", EGLImpl.frames, quads.size(), called(last, "glRotatef"),
					litSteps(quads), litPads(quads), stepRatio(quads));
		}
		engine.onVisibilityChanged(false);
		Thread.sleep(200);
		int frames = EGLImpl.frames;
		Thread.sleep(500);
		System.out.println("hidden: " + (EGLImpl.frames - frames) + " new frames in 0.5 s");
		destroy(service, engine);
		System.out.println("destroyed: EGL contexts and surfaces left " + EGLImpl.live.size());
	}

	/** Binds an engine of the service to a surface of this size and shows it, as the system does. */
	static Engine show(WallpaperService service, int width, int height) {
		EGLImpl.takeFrames();
		Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void destroy(WallpaperService service, Engine engine) {
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		service.onDestroy();
	}

	/**
	 * Opens the settings activity and chooses the entry of its list that is shown as this name;
	 * returns whether that changed the setting.
	 */
	static boolean choose(String activity, String name) throws ClassNotFoundException {
		PreferenceActivity settings = Robolectric.buildActivity(
				Class.forName(activity).asSubclass(PreferenceActivity.class)).setup().get();
		ListPreference skins = (ListPreference) settings.getPreferenceScreen().getPreference(0);
		CharSequence[] entries = skins.getEntries();
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].toString().equals(name)) {
				String before = skins.getValue();
				skins.setValueIndex(i);
				return !skins.getValue().equals(before);
			}
		}
		throw new IllegalArgumentException("no skin " + name + " among " + Arrays.toString(entries));
	}

	/** Waits up to 20 seconds for n frames that EGLImpl.takeFrames has not yet taken, and returns those that came. */
	static List<List<Object[]>> frames(int n) throws InterruptedException {
		List<List<Object[]>> frames = new ArrayList<>();
		for (int waited = 0; frames.size() < n && waited < 20000; waited += 10) {
			Thread.sleep(10);
			frames.addAll(EGLImpl.takeFrames());
		}
		return frames;
	}

	static boolean called(List<Object[]> frame, String name) {
		return frame.stream().anyMatch(call -> call[0].equals(name));
	}

	/** Whether the texture was loaded again into the same texture name during the frame. */
	static boolean reloaded(List<Object[]> frame) {
		return called(frame, "glGetError") && !called(frame, "glGenTextures");
	}

	/**
	 * For each quad that the frame drew, in order: the u and v of its texture cell's first corner,
	 * and its scale across and down.
	 */
	static List<float[]> quads(List<Object[]> frame) {
		List<float[]> quads = new ArrayList<>();
		FloatBuffer cell = null;
		float[] scale = { 1, 1 };
		for (Object[] call : frame) {
			if (call[0].equals("glTexCoordPointer")) {
				cell = (FloatBuffer) call[4];
			} else if (call[0].equals("glScalef")) {
				scale = new float[] { (Float) call[1], (Float) call[2] };
			} else if (call[0].equals("glDrawArrays")) {
				quads.add(new float[] { cell.get(0), cell.get(1), scale[0], scale[1] });
			}
		}
		return quads;
	}

	/** The pads, drawn after the graph, that show PadQuad's lit cell. */
	static List<Integer> litPads(List<float[]> quads) {
		float[] litCell = new PadQuad().texCoordsLitPad;
		return lit(quads, 1, 8, i -> litCell);
	}

	/** The sequencer steps, drawn after the pads, that show their SequencerQuad's lit cell. */
	static List<Integer> litSteps(List<float[]> quads) {
		return lit(quads, 9, 16, i -> new SequencerQuad(i).texCoordsLitPad);
	}

	/** Height over width of the first sequencer step. */
	static float stepRatio(List<float[]> quads) {
		return quads.get(9)[3] / quads.get(9)[2];
	}

	/** Which of the count quads drawn from first on show the lit cell given for each. */
	private static List<Integer> lit(List<float[]> quads, int first, int count, IntFunction<float[]> litCell) {
		List<Integer> lit = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			float[] quad = quads.get(first + i), cell = litCell.apply(i);
			if (quad[0] == cell[0] && quad[1] == cell[1]) {
				lit.add(i);
			}
		}
		return lit;
	}
}
