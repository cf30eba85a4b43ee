/*
 * Pairs each requestable contact field with the ContactsContract data column it is read from. For
 * the name and organization kinds, ContactsFetcher.fetchPart adds these columns to its projection
 * after the contact id. A field's position among the wanted fields therefore gives its cursor
 * index.
 */
package contacts

import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName

// A contact field that can be requested, with the data column it is read from.
enum class ContactField(val column: String) {
    DISPLAY_NAME(StructuredName.DISPLAY_NAME),
    NAME_PREFIX(StructuredName.PREFIX),
    GIVEN_NAME(StructuredName.GIVEN_NAME),
    MIDDLE_NAME(StructuredName.MIDDLE_NAME),
    FAMILY_NAME(StructuredName.FAMILY_NAME),
    NAME_SUFFIX(StructuredName.SUFFIX),
    PHONE_NUMBERS(Phone.NUMBER),
    PHONE_LABELS(Phone.LABEL),
    EMAIL_ADDRESSES(Email.ADDRESS),
    EMAIL_LABELS(Email.LABEL),
    COMPANY(Organization.COMPANY),
    DEPARTMENT(Organization.DEPARTMENT),
    JOB_DESCRIPTION(Organization.JOB_DESCRIPTION),
}
