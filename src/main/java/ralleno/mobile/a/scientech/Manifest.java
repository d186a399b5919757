/*
 * Holds the app's custom permission name as a constant string.
 */
package ralleno.mobile.a.scientech;

public final class Manifest {

	public static final class permission {

		public static final String scientech = "getui.permission.GetuiService.ralleno.mobile.a.scientech";

	}

}
