/*
 * Callback through which an implementer receives an Android Intent.
 */
package app.fragment.observers;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
