package velrorix.zsqsl_mm;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
