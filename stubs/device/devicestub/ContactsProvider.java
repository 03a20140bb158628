// Stand-in for the device's contacts provider: one in-memory table of contacts, each with one
// phone number. Insert adds a contact and returns its phone row uri (data/phones/<id>), as the
// contact picker hands it back.
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT,"
                + " lookup TEXT, custom_ringtone TEXT)");
        return true;
    }

    /** Takes display_name, data1 (the number) and lookup. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                db.insert("contacts", null, values));
    }

    /** phone_lookup/<number> finds by number; data/phones/<id> by id. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = "phone_lookup".equals(uri.getPathSegments().get(0)) ? "data1 = ?" : "_id = ?";
        return db.query("contacts", projection, where, new String[] {uri.getLastPathSegment()}, null, null, null);
    }

    /** contacts/lookup/<key>/<id>: keeps custom_ringtone for that contact. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        ContentValues kept = new ContentValues();
        // Writes only custom_ringtone and drops the other values, which the real provider would
        // store.
        kept.put("custom_ringtone", values.getAsString("custom_ringtone"));
        return db.update("contacts", kept, "lookup = ? AND _id = ?", new String[] {path.get(2), path.get(3)});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, unlike the device's contacts provider.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
