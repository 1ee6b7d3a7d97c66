/*
 * Callback receiving a result of a caller-chosen type plus an integer status.
 */
package callbacks;

public interface ResultCallback {
    <T extends Object> void onResult(T data, int status);
}
