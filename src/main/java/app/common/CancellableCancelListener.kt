/*
 * Cancels the wrapped Boolean continuation whenever the dialog this listener is attached to gets
 * cancelled.
 */
package app.common

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation

class CancellableCancelListener(private val continuation: CancellableContinuation<Boolean>): DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        continuation.cancel()
    }
}
