/*
 * fetch maps the requested fields to data kinds and hands each kind, with a shared concurrent map
 * and a latch, to a BackgroundTask on a fixed pool. It then waits on the latch. After that it
 * merges the parts by contact id, combining name and organization fields into one map.
 */
package contacts

import android.content.Context
import android.os.CancellationSignal
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * Reads the requested fields of every contact from the contacts provider (needs READ_CONTACTS): one query per data
 * kind, each on its own thread, merged per contact. Blocks, so call it off the main thread.
 */
class ContactsFetcher(private val context: Context) {

    data class Contact(
        val id: String,
        val fields: Map<ContactField, String>,
        val phones: List<ContactPhone>,
        val emails: List<ContactEmail>,
    )

    @Suppress("UNCHECKED_CAST")
    fun fetch(fields: Set<ContactField>): List<Contact> {
        val kinds = ContactFieldMapper.toDataKinds(fields)
        val parts = ConcurrentHashMap<ContactDataKind, Any>()
        val latch = CountDownLatch(kinds.size)
        /**
         * Uses at least one thread, since a fixed pool of zero threads is rejected. With no kinds,
         * the latch starts at zero and await returns at once.
         */
        val executor = Executors.newFixedThreadPool(maxOf(kinds.size, 1))
        try {
            kinds.forEach { executor.execute(BackgroundTask(this, it, fields, parts, latch, 0)) }
            latch.await()
        } finally {
            executor.shutdown()
        }
        /**
         * A kind that left no entry in the map reads as an empty map.
         */
        fun <T> part(kind: ContactDataKind) = (parts[kind] as Map<String, T>?).orEmpty()
        val names = part<Map<ContactField, String>>(ContactDataKind.STRUCTURED_NAME)
        val organizations = part<Map<ContactField, String>>(ContactDataKind.ORGANIZATION)
        val phones = part<List<ContactPhone>>(ContactDataKind.PHONES)
        val emails = part<List<ContactEmail>>(ContactDataKind.EMAILS)
        /**
         * The set union keeps each id once. Ids are sorted numerically, and an id that is not a
         * number sorts first as null.
         */
        val ids = (names.keys + organizations.keys + phones.keys + emails.keys).sortedBy { it.toLongOrNull() }
        /**
         * A contact with no rows of some kind gets an empty map or list for that kind.
         */
        return ids.map { id ->
            Contact(
                id,
                names[id].orEmpty() + organizations[id].orEmpty(),
                phones[id].orEmpty(),
                emails[id].orEmpty(),
            )
        }
    }

    /** The rows of one kind, by contact id: a field map for names and organizations, a list for phones and emails. */
    @Suppress("UNCHECKED_CAST")
    fun fetchPart(part: ContactDataKind, fields: Set<ContactField>, signal: CancellationSignal?): Any {
        // Keeps the requested fields that belong to this part, in the set's iteration order, which
        // fixes the projection order below.
        val wanted = fields.filter { ContactFieldMapper.toDataKinds(setOf(it)).contains(part) }
        val projection = when (part) {
            // Phones and emails always read the number or address, the type and the label,
            // whatever fields were requested.
            ContactDataKind.PHONES -> arrayOf(Data.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL)
            ContactDataKind.EMAILS -> arrayOf(Data.CONTACT_ID, Email.ADDRESS, Email.TYPE, Email.LABEL)
            else -> arrayOf(Data.CONTACT_ID) + wanted.map { it.column }
        }
        val byContact = LinkedHashMap<String, Any>()
        val res = context.resources
        context.contentResolver.query(
            Data.CONTENT_URI, projection, "${Data.MIMETYPE} = ?", arrayOf(part.mimeType), Data.CONTACT_ID, signal,
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getString(0)
                val value = c.getString(1).orEmpty()
                when (part) {
                    // Type and label become a display label: a standard type gives the resources'
                    // text for it, and the custom type gives the row's own label.
                    ContactDataKind.PHONES -> (byContact.getOrPut(id) { ArrayList<ContactPhone>() } as MutableList<ContactPhone>)
                        .add(ContactPhone(value, Phone.getTypeLabel(res, c.getInt(2), c.getString(3)).toString()))
                    ContactDataKind.EMAILS -> (byContact.getOrPut(id) { ArrayList<ContactEmail>() } as MutableList<ContactEmail>)
                        .add(ContactEmail(value, Email.getTypeLabel(res, c.getInt(2), c.getString(3)).toString()))
                    else -> {
                        val map = byContact.getOrPut(id) { LinkedHashMap<ContactField, String>() } as MutableMap<ContactField, String>
                        // Field i is read from cursor column i + 1, after the contact id. Null
                        // columns are skipped, so a contact may have fewer fields than requested.
                        // A later row for the same contact overwrites earlier values.
                        wanted.forEachIndexed { i, field -> c.getString(i + 1)?.let { map[field] = it } }
                    }
                }
            }
        }
        return byContact
    }
}
