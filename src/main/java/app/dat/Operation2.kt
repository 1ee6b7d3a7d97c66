package app.dat

import com.valsaro.datsdk.kiss.RunState

/**
 * Every pair compares equal, so a stable sort keeps their insertion order.
 */
class Operation2(val name: String = "Operation") : Comparable<Operation2> {
    val attributes: HashMap<String, Any> = hashMapOf()
    var state: RunState = RunState.Undefined

    fun recordTimestamps() {
        System.currentTimeMillis()
        System.currentTimeMillis()
    }

    override fun compareTo(other: Operation2): Int {
        return 0
    }
}
