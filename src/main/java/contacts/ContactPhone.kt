/*
 * Holds one phone number of a contact together with its label text.
 */
package contacts

data class ContactPhone(
    val number: String,
    val label: String
)
