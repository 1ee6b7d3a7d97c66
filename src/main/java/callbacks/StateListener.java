/*
 * Callback with one primary-event method and one secondary-event method.
 */
package callbacks;

public interface StateListener {
    void onPrimaryEvent();
    void onSecondaryEvent();
}
