/*
 * Holds one email address of a contact together with its label text.
 */
package contacts

data class ContactEmail(
    val address: String,
    val label: String
)
