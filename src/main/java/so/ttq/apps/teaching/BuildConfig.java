package so.ttq.apps.teaching;

/**
 * Automatic generated Class:BuildConfig
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "so.ttq.apps.teaching";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "official";
	public static final int VERSION_CODE = 25;
	public static final String VERSION_NAME = "1.7.5";
}
