package app.dat

import com.valsaro.datsdk.kiss.EventType

class OperationEvent(val operation: KissOperation) : EventTypeHolder(EventType.OperationDone.eventId) {
    override fun toString(): String {
        // Prints the runtime class name, not operation.name.
        return "KName: ${operation.javaClass.simpleName} - msg: ${operation.attributes}"
    }

    /**
     * KissOperation does not override equals, so two events match only when they wrap the same
     * operation instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OperationEvent) return false
        if (operation != other.operation) return false
        return true
    }

    override fun hashCode(): Int {
        return operation.hashCode()
    }
}
