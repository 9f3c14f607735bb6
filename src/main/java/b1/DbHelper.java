/*
 * Opens the single android_msg.db database and remembers one table name, so query reads only that
 * table. onCreate and onUpgrade do nothing, so tables come only from the statements in TABLES,
 * which Util.ensureTable runs before a helper is used.
 */
package b1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/** The app's database, one file for all tables; each helper queries its own table. */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Map.of makes this map unmodifiable, and each statement uses IF NOT EXISTS, so running it
     * again leaves an existing table and its rows alone. A name that is not a key here yields
     * null.
     */
    public static final Map<String, String> TABLES = Map.of(
            "android_msg_user", "CREATE TABLE IF NOT EXISTS android_msg_user (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " aliId TEXT, loginId TEXT, androidId TEXT)",
            "android_msg_list", "CREATE TABLE IF NOT EXISTS android_msg_list (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " ty TEXT, aliid TEXT, android_id TEXT, add_time TEXT, keyword1 TEXT, keyword2 TEXT,"
                    + " keyword3 TEXT, keyword4 TEXT, keyword5 TEXT, keyword6 TEXT, keyword7 TEXT, keyword8 TEXT,"
                    + " mark INTEGER DEFAULT 0, msg_id INTEGER, subtitle TEXT, msg_title TEXT, msg_content TEXT)",
            "android_msg_pop", "CREATE TABLE IF NOT EXISTS android_msg_pop (key TEXT, value TEXT)");

    private final String table;

    public DbHelper(Context context, String table) {
        // Every helper opens the same file at version 1, so all tables share one database. The
        // null factory gives the default cursors.
        super(context, "android_msg.db", null, 1);
        this.table = table;
    }

    /** Tables are made when first used (j3.Util.ensureTable). */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * No groupBy or having is passed. Null columns read every column, and selectionArgs fill the ?
     * marks in order.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
}
