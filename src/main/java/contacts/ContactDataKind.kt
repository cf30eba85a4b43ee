package contacts

import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName

// One kind of contact data row, by its MIME type in the contacts provider.
enum class ContactDataKind(val mimeType: String) {
    STRUCTURED_NAME(StructuredName.CONTENT_ITEM_TYPE),
    PHONES(Phone.CONTENT_ITEM_TYPE),
    EMAILS(Email.CONTENT_ITEM_TYPE),
    ORGANIZATION(Organization.CONTENT_ITEM_TYPE),
}
