/*
 * Callback with no arguments or result, run when an action fires.
 */
package unnamed;

public interface ClickCallback {
    void onAction();
}
