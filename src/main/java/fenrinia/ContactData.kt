/*
 * Contact details: text fields default to empty, and avatar defaults to null.
 */
package fenrinia

data class ContactData(
    val name: String = "",
    val nameInitials: String = "",
    val email: String = "",
    val avatar: String? = null
)
