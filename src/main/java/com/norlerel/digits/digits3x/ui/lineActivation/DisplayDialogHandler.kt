/*
 * Forwards a nullable-string pair to handleDisplayDialog; the unchecked generic cast never checks
 * the first element for null.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

internal class DisplayDialogHandler(
    private val fragment: LineActivationFragment
) : (Pair<String?, String?>) -> Unit {
    override fun invoke(dialogData: Pair<String?, String?>) = fragment.handleDisplayDialog(dialogData as Pair<String, String?>)
}
