package javax.microedition;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that also loads javax.microedition.* and javax.wireless.* into its
 * sandbox. Robolectric never acquires "javax." classes (a fixed list in
 * InstrumentationConfiguration), so without this the MIDP layer, which is Android code in those
 * packages, would link against the plain android-all classes instead of the sandbox's.
 * The quote server's stand-in (stubs.*) is left to the test class path's own loader, so the one
 * server that the first test starts outlives that test's sandbox and serves the later ones.
 * It also has the manifest's content providers created at start-up, as Android does (Robolectric
 * leaves them out by default): RecordStoreProvider gives the record stores their folder.
 */
public class MidpRunner extends RobolectricTestRunner {
	public MidpRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Copies Robolectric's default configuration, then builds one that overrides acquisition
		// and equality.
		InstrumentationConfiguration.Builder b =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
				b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// && binds tighter than ||, so a stubs. name is refused even where Robolectric
				// would take it. The MIDP packages are always taken.
				return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.")
						|| !name.startsWith("stubs.") && super.shouldAcquire(name);
			}

			// Equal to no other configuration: each test gets a sandbox of its own, so the program's
			// static state (Browse's instance, the style sheet, Helper's display) starts anew, as in a
			// new process.
			@Override
			public boolean equals(Object o) {
				return o == this;
			}

			@Override
			public int hashCode() {
				// The identity hash, to match the identity equals.
				return System.identityHashCode(this);
			}
		};
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The setter is found by reflection on the environment's runtime class.
		Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
		env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
		// Set before super.beforeTest sets up the application, so the providers exist at start-up.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
