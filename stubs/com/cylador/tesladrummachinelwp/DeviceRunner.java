/*
 * Robolectric's test runner, but its sandbox leaves the EGL stand-in to the outer class loader, which
 * the GL thread gets it from through EGLContext.getEGL(), so that a run reads the frames drawn.
 */
package com.cylador.tesladrummachinelwp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class DeviceRunner extends RobolectricTestRunner {

	public DeviceRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.google.android.gles_jni.EGLImpl").build();
	}
}
