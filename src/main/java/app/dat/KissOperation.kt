/*
 * A named operation that holds mutable attributes and a run state, starting at RunState.Undefined.
 */
package app.dat

import com.valsaro.datsdk.kiss.RunState

class KissOperation(val name: String = "Operation") : Comparable<KissOperation> {
    val attributes: HashMap<String, Any> = hashMapOf()
    var state: RunState = RunState.Undefined

    fun recordTimestamps() {
        System.currentTimeMillis()
        System.currentTimeMillis()
    }

    /**
     * Every operation compares equal to every other, so sorting by this comparison imposes no
     * order.
     */
    override fun compareTo(other: KissOperation): Int {
        return 0
    }
}
