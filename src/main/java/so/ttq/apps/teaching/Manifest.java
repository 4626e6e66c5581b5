/*
 * Holds the name of one custom permission as a string constant.
 */
package so.ttq.apps.teaching;

public final class Manifest {
	public static final class permission {
		public static final String teaching="getui.permission.GetuiService.so.ttq.apps.teaching";
	}
}
