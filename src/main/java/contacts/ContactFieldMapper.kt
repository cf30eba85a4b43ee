/*
 * Turns requested contact fields into the set of data kinds that must be queried to fill them.
 * Several fields share one kind, and the result holds each kind once.
 */
package contacts

object ContactFieldMapper {
    fun toDataKinds(fields: Set<ContactField>): Set<ContactDataKind> {
        // The when has no else branch, so a new ContactField value will not compile until it is
        // mapped here.
        return fields.map { field ->
            when (field) {
                ContactField.DISPLAY_NAME,
                ContactField.NAME_PREFIX,
                ContactField.GIVEN_NAME,
                ContactField.MIDDLE_NAME,
                ContactField.FAMILY_NAME,
                ContactField.NAME_SUFFIX -> ContactDataKind.STRUCTURED_NAME

                ContactField.PHONE_NUMBERS,
                ContactField.PHONE_LABELS -> ContactDataKind.PHONES

                ContactField.EMAIL_ADDRESSES,
                ContactField.EMAIL_LABELS -> ContactDataKind.EMAILS

                ContactField.COMPANY,
                ContactField.DEPARTMENT,
                ContactField.JOB_DESCRIPTION -> ContactDataKind.ORGANIZATION
            }
        }.toSet()
    }
}
