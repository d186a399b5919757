/*
 * Callback with one method for accepting a version upgrade and one for cancelling it.
 */
package ralleno.mobile.a.scientech.common;

public interface OnVersionUpgradeListener {
	public void onVersionUgrade();
	public void onCancelVersionUpgrade();
}
