package javax.microedition;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that also loads javax.microedition.* and javax.wireless.* into its
 * sandbox. Robolectric never acquires "javax." classes (a fixed list in
 * InstrumentationConfiguration), so without this the MIDP layer, which is Android code in those
 * packages, would link against the plain android-all classes instead of the sandbox's.
 */
public class MidpRunner extends RobolectricTestRunner {
	public MidpRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
				b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.")
						|| super.shouldAcquire(name);
			}

			// Not equal to a plain configuration, so Robolectric never hands out a sandbox made
			// without these packages.
			@Override
			public boolean equals(Object o) {
				return o != null && o.getClass() == getClass() && super.equals(o);
			}

			@Override
			public int hashCode() {
				return super.hashCode() + 1;
			}
		};
	}
}
