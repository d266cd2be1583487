package com.wellebex;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that also loads the MIDP layer (javax.microedition.*, javax.wireless.*)
 * inside the sandbox. Robolectric never acquires "javax." classes, so without this the layer would
 * be loaded outside the sandbox and would see the bare android-all classes: no shadows, no
 * application, and an Activity type that is not the sandbox's.
 * It also has the manifest's content providers created at start-up, as Android does (Robolectric
 * leaves them out by default): RecordStoreProvider gives the record stores their folder.
 */
public class MidpTestRunner extends RobolectricTestRunner {
	public MidpTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// A name that exists nowhere, so that this configuration's sandbox is never shared with a plain runner's.
		b.doNotAcquireClass(MidpTestRunner.class.getName() + "$Marker");
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.") || super.shouldAcquire(name);
			}
		};
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
		env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
