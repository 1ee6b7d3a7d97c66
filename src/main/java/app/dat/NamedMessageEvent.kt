/*
 * Pairs a name with a message as a Status event; equality and hash both depend on the two fields.
 */
package app.dat

import com.valsaro.datsdk.kiss.EventType

class NamedMessageEvent
    (val name: String, val msg: String) : EventTypeHolder(EventType.Status.eventId) {
    override fun toString(): String {
      return "KName: $name - msg: $msg"
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NamedMessageEvent) return false
    if (name != other.name) return false
    if (msg != other.msg) return false
    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    // The 31-based combination keeps hashCode consistent with equals on name and msg.
    result = 31 * result + msg.hashCode()
    return result
  }

}
