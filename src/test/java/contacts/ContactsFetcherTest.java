/*
 * Checks ContactsFetcher against a contacts data table held by a Robolectric content provider, and
 * checks how ContactFieldMapper groups fields into data kinds. row inserts one data row per call
 * through the resolver into People's SQLite table, and fetch reads those rows back. The expected
 * list shows that contacts come out ordered by id, that type codes become label text, and that
 * only requested fields are kept. The provider must be registered before any row is written.
 */
package contacts;

import static contacts.ContactDataKind.*;
import static contacts.ContactField.*;
import static org.junit.Assert.*;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContactsFetcherTest {
    /** The contacts provider's data table. */
    public static class People extends ContentProvider {
        /**
         * An in-memory database, since the path is null, so each provider instance starts empty.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        @Override public boolean onCreate() {
            // data1 to data6 have no declared type, so each value is kept exactly as inserted.
            db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1, data2, data3, data4, data5, data6)");
            return true;
        }
        /**
         * The uri is ignored, so every query reads the data table, with projection, selection,
         * arguments and order passed through.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return db.query("data", p, s, a, null, null, o);
        }
        /**
         * Returns the uri it was given, not one for the new row.
         */
        @Override public Uri insert(Uri u, ContentValues v) { db.insert("data", null, v); return u; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void row(int contact, String mimeType, Object... data) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contact);
        values.put("mimetype", mimeType);
        // Values fill data1, data2 and on in order, each as text. For example, Phone.TYPE_MOBILE
        // is stored as "2".
        for (int i = 0; i < data.length; i++) values.put("data" + (i + 1), String.valueOf(data[i]));
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Test
    public void fetchesRequestedFieldsPerContact() {
        // Registering under ContactsContract.AUTHORITY makes Data.CONTENT_URI reach People, so
        // row() depends on this running first.
        Robolectric.buildContentProvider(People.class).create(ContactsContract.AUTHORITY);
        row(2, StructuredName.CONTENT_ITEM_TYPE, "Ana Diaz", "Ana", "Diaz");
        row(2, Phone.CONTENT_ITEM_TYPE, "555-1", Phone.TYPE_MOBILE);
        // A TYPE_CUSTOM phone takes its label from data3, so "Boat" is expected as the label.
        row(2, Phone.CONTENT_ITEM_TYPE, "555-2", Phone.TYPE_CUSTOM, "Boat");
        row(1, Email.CONTENT_ITEM_TYPE, "bo@x.org", Email.TYPE_WORK);
        // data5 is the organization's department. Only DEPARTMENT is requested, so the company and
        // title are dropped.
        row(1, Organization.CONTENT_ITEM_TYPE, "Acme", 1, "", "Chief", "Ops");
        List<ContactsFetcher.Contact> contacts = new ContactsFetcher(RuntimeEnvironment.getApplication())
                .fetch(EnumSet.of(GIVEN_NAME, FAMILY_NAME, PHONE_NUMBERS, EMAIL_ADDRESSES, DEPARTMENT));
        // Contact 1 comes first even though it was inserted after contact 2. Its map holds only
        // the department, and its phone list is empty.
        assertEquals(List.of(
                new ContactsFetcher.Contact("1", Map.of(DEPARTMENT, "Ops"), List.of(),
                        List.of(new ContactEmail("bo@x.org", "Work"))),
                new ContactsFetcher.Contact("2", Map.of(GIVEN_NAME, "Ana", FAMILY_NAME, "Diaz"),
                        List.of(new ContactPhone("555-1", "Mobile"), new ContactPhone("555-2", "Boat")), List.of())),
                contacts);
    }

    @Test
    public void mapperGroupsFieldsByKind() {
        ContactFieldMapper mapper = ContactFieldMapper.INSTANCE;
        // Every field from DISPLAY_NAME to NAME_SUFFIX, in enum order, maps to the single
        // STRUCTURED_NAME kind.
        assertEquals(Set.of(STRUCTURED_NAME), mapper.toDataKinds(EnumSet.range(DISPLAY_NAME, NAME_SUFFIX)));
        assertEquals(Set.of(PHONES, ORGANIZATION), mapper.toDataKinds(EnumSet.of(PHONE_LABELS, COMPANY, JOB_DESCRIPTION)));
        assertEquals(Set.of(EMAILS), mapper.toDataKinds(EnumSet.of(EMAIL_LABELS, EMAIL_ADDRESSES)));
        assertEquals(EnumSet.allOf(ContactDataKind.class), mapper.toDataKinds(EnumSet.allOf(ContactField.class)));
        // An empty request gives an empty set of kinds.
        assertTrue(mapper.toDataKinds(Set.of()).isEmpty());
    }
}
