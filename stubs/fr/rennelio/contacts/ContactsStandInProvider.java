// Stand-in for the phone's contacts provider, which Robolectric lacks.
package fr.rennelio.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A stand-in for the phone's contacts provider (the host's), so the app's contact jobs run under
 * Robolectric, which has none. A test or a run registers it with
 * Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY)
 * and inserts rows: a contact into Contacts.CONTENT_URI (display_name, optionally
 * photo_thumb_uri), a number into Phone.CONTENT_URI (contact_id, Phone.NUMBER, which is "data1").
 */
public class ContactsStandInProvider extends ContentProvider
{
    private static final int CONTACTS = 1;
    private static final int FILTER = 2;
    private static final int PHONES = 3;
    private static final String[] CONTACT_COLUMNS = {
            "_id", "lookup", "display_name", "photo_thumb_uri", "sort_key" };
    private static final String[] PHONE_COLUMNS = { "_id", "contact_id", "display_name", "data1" };
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/filter", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/filter/*", FILTER);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                        + " display_name TEXT, photo_thumb_uri TEXT, sort_key TEXT COLLATE LOCALIZED,"
                        + " name_folded TEXT)");
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, data1 TEXT)");
                db.execSQL("CREATE VIEW phone_view AS SELECT p._id AS _id, p.contact_id AS contact_id,"
                        + " c.display_name AS display_name, p.data1 AS data1"
                        + " FROM phones p LEFT JOIN contacts c ON c._id = p.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        String table = "contacts";
        String[] columns = CONTACT_COLUMNS;
        switch (MATCHER.match(uri))
        {
            case FILTER:
                // Matches any substring of the lowercased name, so "ann" finds "Joanne"; the
                // platform provider matches from the starts of name words instead.
                String where = "instr(name_folded, ?) > 0";
                selection = TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
                List<String> args = new ArrayList<>();
                args.add(fold(uri.getLastPathSegment()));
                if (selectionArgs != null)
                {
                    args.addAll(Arrays.asList(selectionArgs));
                }
                selectionArgs = args.toArray(new String[0]);
                break;
            case CONTACTS:
                break;
            case PHONES:
                table = "phone_view";
                // Only these four columns exist, so a projection naming any other Phone column
                // fails, unlike the platform view, which has many more.
                columns = PHONE_COLUMNS;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection == null ? columns : projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        ContentValues row = new ContentValues(values);
        String table;
        switch (MATCHER.match(uri))
        {
            case CONTACTS:
                table = "contacts";
                String name = row.getAsString("display_name");
                if (!row.containsKey("lookup"))
                {
                    // The lookup key is just the encoded name, so contacts of one name share it.
                    row.put("lookup", name == null ? null : Uri.encode(name));
                }
                if (!row.containsKey("sort_key"))
                {
                    row.put("sort_key", name);
                }
                row.put("name_folded", fold(name));
                break;
            case PHONES:
                table = "phones";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        long id = helper.getWritableDatabase().insertOrThrow(table, null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static String fold(String text)
    {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    @Override
    public String getType(Uri uri)
    {
        // No MIME type is given, unlike the platform provider.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Changes nothing and returns 0; the platform provider updates matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Deletes nothing and returns 0, unlike the platform provider.
        return 0;
    }
}
