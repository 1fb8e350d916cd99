/*
 * Keeps the app's local SQLite file. On first start it creates a set of user tables, then
 * overwrites the new file with a prepared database copied from the app's assets, reporting
 * progress through a listener. One shared instance comes from getInstance. Its constructor forces
 * the first open, and the flags that onCreate and onUpgrade set during that open decide whether
 * the copy runs. The data methods each take a handle from getWritableDatabase, run one query,
 * insert, update or delete, and close the handle before returning. Row filters are built by
 * concatenating numeric ids into the SQL text.
 */
package dictionary.english.freeapptck_premium.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import dictionary.english.freeapptck_premium.data.model.AccountInfo;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.PostSummary;
import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.data.model.VocabularyGroup;
import dictionary.english.freeapptck_premium.data.model.WordNoteService;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, so the first getReadableDatabase or getWritableDatabase call runs
 * onCreate, onUpgrade and onOpen as the file's state requires.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The same name is used for the asset opened by copyDatabase, the file written under
     * DBLOCATION and the path openDatabase resolves, so all three stay equal.
     */
    private static final String DATABASE_NAME = "longman.sqlite";
    /**
     * Raising this number makes the next open call onUpgrade, which drops and recreates the note
     * table, so saved notes are lost on that upgrade.
     */
    private static final int VERSION = 2; // Version 2
    /**
     * Kept from the first construction; copyDatabase and the constructor call startcopy, copying
     * and finished on it.
     */
    private DatabaseHelperListener listener;
    /**
     * Static and mutable: each construction recomputes it from the package's data directory, and
     * copyDatabase writes to DBLOCATION plus DATABASE_NAME.
     */
    public static String DBLOCATION = "/data/data/dictionary.english.freeapptck_premium/databases/";
    private Context mContext;
    /**
     * Handle opened by openDatabase outside the helper's managed connection; closeDatabase closes
     * only this handle.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Set to true by onCreate, which runs only when the open found no database file; the
     * constructor reads it to decide whether to copy the asset.
     */
    public boolean mInvalidDatabaseFile = false;
    /**
     * Set by onUpgrade when the stored schema version is lower than VERSION.
     */
    private boolean mIsUpgraded = false;
    /**
     * Counter shared by onOpen and close; super.close runs only when it drops to zero.
     */
    private int mOpenConnections = 0;
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static DatabaseHelper mInstance = null;


    /**
     * Token table with code, creation and expiry stored as text.
     */
    public static final String TABLE_OAUTH2_ACCESS_TOKEN = "oauth2_access_token";
    public static final String OAUTH2_ACCESS_TOKEN_ID = "id";
    public static final String OAUTH2_ACCESS_TOKEN_CREATED = "created";
    public static final String OAUTH2_ACCESS_TOKEN_EXPIRES = "expires";
    public static final String OAUTH2_ACCESS_TOKEN_CODE = "code";

    /**
     * Each CREATE string spells its column names literally instead of using the constants, so
     * renaming a constant does not rename a column and both must change together.
     */
    public static String CREATE_TABLE_OAUTH2_ACCESS_TOKEN = "CREATE TABLE " + TABLE_OAUTH2_ACCESS_TOKEN + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "expires TEXT," +
            "code TEXT," +
            "created TEXT" +
            ");";




    /**
     * Favourites for one dictionary direction, one row per add; nothing stops the same word_id
     * being stored twice, and deleteFavouriteES removes every row with that id.
     */
    public static final String TABLE_FAVOURITE_ES = "favourite_es";
    public static final String FAVOURITE_ID_ES = "id";
    public static final String FAVOURITE_WORD_ID_ES = "word_id";

    public static String CREATE_TABLE_FAVOURITE_ES = "CREATE TABLE " + TABLE_FAVOURITE_ES + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "word_id INTEGER" +
            ");";


    /**
     * Same layout as favourite_es, used by addFavouriteSE and deleteFavouriteSE.
     */
    public static final String TABLE_FAVOURITE_SE = "favourite_se";
    public static final String FAVOURITE_ID_SE = "id";
    public static final String FAVOURITE_WORD_ID_SE = "word_id";

    public static String CREATE_TABLE_FAVOURITE_SE = "CREATE TABLE " + TABLE_FAVOURITE_SE + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "word_id INTEGER" +
            ");";

    /**
     * Word ids looked up; addHistory inserts an id only when no row for it exists yet.
     */
    public static final String TABLE_HISTORY = "history";
    public static final String HISTORY_ID = "id";
    public static final String HISTORY_WORD_ID = "word_id";

    public static String CREATE_TABLE_HISTORY = "CREATE TABLE " + TABLE_HISTORY + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "word_id INTEGER" +
            ");";


    /**
     * Recent lookups; addRecentES deletes any row for the word before inserting, so the newest
     * lookup holds the highest id.
     */
    public static final String TABLE_RECENT_ES = "recent_es";
    public static final String RECENT_ES_ID = "id";
    public static final String RECENT_ES_WORD_ID = "word_id";

    public static String CREATE_TABLE_RECENT_ES = "CREATE TABLE " + TABLE_RECENT_ES + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "word_id INTEGER" +
            ");";


    /**
     * Same layout and handling as recent_es, for the other direction.
     */
    public static final String TABLE_RECENT_SE = "recent_se";
    public static final String RECENT_SE_ID = "id";
    public static final String RECENT_SE_WORD_ID = "word_id";

    public static String CREATE_TABLE_RECENT_SE = "CREATE TABLE " + TABLE_RECENT_SE + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "word_id INTEGER" +
            ");";

    /**
     * Voice recordings; duration and created are text, and status is an integer that
     * DeleteRecordByStatus uses to remove rows in bulk.
     */
    public static final String TABLE_RECORD = "record";
    public static final String RECORD_ID = "id";
    public static final String RECORD_NAME = "name";
    public static final String RECORD_PATH = "path";
    public static final String RECORD_DURATION = "duration";
    public static final String RECORD_STATUS = "status";
    public static final String RECORD_CREATED = "created";

    public static String CREATE_TABLE_RECORD = "CREATE TABLE " + TABLE_RECORD + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT," +
            "path TEXT," +
            "duration TEXT, status INTEGER, created TEXT " +
            ");";

    /**
     * Rows keyed by the account id given by the caller; AddFirstAds stores plan type in open_app,
     * the remove-ads flag in open_video and the disable-ads flag in open_banner_footer, and leaves
     * app_open_ads null.
     */
    public static final String TABLE_ADS = "ads";
    public static final String ADS_ID = "id";
    public static final String ADS_OPEN_APP = "open_app";
    public static final String ADS_OPEN_VIDEO = "open_video";
    public static final String ADS_OPEN_BANNER_FOOTER = "open_banner_footer";
    public static final String ADS_APP_OPEN_ADS = "app_open_ads";

    public static String CREATE_TABLE_ADS = "CREATE TABLE " + TABLE_ADS + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "open_app INTEGER," +
            "open_video INTEGER," +
            "open_banner_footer INTEGER, app_open_ads INTEGER"+
            ");";

    /**
     * Rows keyed by the caller's id; post holds PostSummary.getCount.
     */
    public static final String TABLE_HITS = "hits";
    public static final String HITS_ID = "id";
    public static final String HITS_VIDEO = "video";
    public static final String HITS_POST = "post";

    public static String CREATE_TABLE_HITS = "CREATE TABLE " + TABLE_HITS + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "video INTEGER," +
            "post INTEGER " +
            ");";


    /**
     * Favourite culture entries keyed by culture_id, with no uniqueness constraint.
     */
    public static final String TABLE_FAVOURITE_CULTURE = "favourite_culture";
    public static final String FAVOURITE_ID_CULTURE = "id";
    public static final String FAVOURITE_CULTURE_ID = "culture_id";

    public static String CREATE_TABLE_FAVOURITE_CULTURE = "CREATE TABLE " + TABLE_FAVOURITE_CULTURE + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "culture_id INTEGER" +
            ");";


    /**
     * Favourite thesaurus entries keyed by thesaurus_id, with no uniqueness constraint.
     */
    public static final String TABLE_FAVOURITE_THESAURUS = "favourite_thesaurus";
    public static final String FAVOURITE_ID_THESAURUS = "id";
    public static final String FAVOURITE_THESAURUS_ID = "thesaurus_id";

    public static String CREATE_TABLE_FAVOURITE_THESAURUS = "CREATE TABLE " + TABLE_FAVOURITE_THESAURUS + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "thesaurus_id INTEGER" +
            ");";

    /**
     * Favourite collocations; the column shares its text with the recent_collocations column.
     */
    public static final String TABLE_FAVOURITE_COLLOCATIONS = "favourite_collocations";
    public static final String FAVOURITE_ID_COLLOCATIONS = "id";
    public static final String FAVOURITE_COLLOCATIONS_ID = "collocations_id";

    public static String CREATE_TABLE_FAVOURITE_COLLOCATIONS = "CREATE TABLE " + TABLE_FAVOURITE_COLLOCATIONS + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "collocations_id INTEGER" +
            ");";

    /**
     * Recent collocations; addRecenCollocations only appends, so one id can appear many times.
     */
    public static final String TABLE_RECENT_COLLOCATIONS = "recent_collocations";
    public static final String RECENT_ID_COLLOCATIONS = "id";
    public static final String RECENT_COLLOCATIONS_ID = "collocations_id";

    public static String CREATE_TABLE_RECENT_COLLOCATIONS = "CREATE TABLE " + TABLE_RECENT_COLLOCATIONS + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "collocations_id INTEGER" +
            ");";


    /**
     * Groups that vocabulary_word.group_id points to; no foreign key is declared, so a group's
     * entries go only because DeleteVocabularyGroup deletes them itself.
     */
    public static final String TABLE_VOCABULARY_GROUP = "vocabulary_group";
    public static final String VOCABULARY_GROUP_ID = "id";
    public static final String VOCABULARY_GROUP_NAME = "name";
    public static final String VOCABULARY_GROUP_ICON = "icon";

    public static String CREATE_TABLE_GROUP_VOCABULARY = "CREATE TABLE " + TABLE_VOCABULARY_GROUP + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT, icon TEXT " +
            ");";


    /**
     * One table for four kinds of entry: the AddVocabulary methods set one of word_id,
     * thesaurus_id, collocation_id or culture_id to a real id and the other three to 0.
     */
    public static final String TABLE_VOCABULARY_WORD = "vocabulary_word";
    public static final String VOCABULARY_WORD_ID = "id";
    public static final String VOCABULARY_WORD_IDID = "word_id";
    public static final String VOCABULARY_WORD_THESAURUS_ID = "thesaurus_id";
    public static final String VOCABULARY_COLLOCATION_IDID = "collocation_id";
    public static final String VOCABULARY_CULTURE_IDID = "culture_id";
    public static final String VOCABULARY_GROUP_IDID = "group_id";
    public static final String VOCABULARY_WORD_TYPE = "type";
    public static final String VOCABULARY_WORD_SHOW = "show";

    public static String CREATE_TABLE_WORD_VOCABULARY = "CREATE TABLE " + TABLE_VOCABULARY_WORD + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "group_id INTEGER, word_id INTEGER, thesaurus_id INTEGER, collocation_id INTEGER, culture_id INTEGER, type TEXT, show INTEGER " +
            ");";


    /**
     * The word table is not created in onCreate; ListWordNoStatus reads it from the copied
     * database file.
     */
    public static final String TABLE_WORD = "word";
    /**
     * Notes per word; addWriteNote can add several rows for one word, and updateWriteNote rewrites
     * all of them.
     */
    public static final String TABLE_NOTE = "note";
    public static final String NOTE_ID = "id";
    public static final String NOTE_WORD_ID = "word_id";
    public static final String NOTE_CONTENT = "content";

    public static String CREATE_TABLE_NOTE =
            "CREATE TABLE " + TABLE_NOTE + "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER, content TEXT )";




    public DatabaseHelper(Context context, DatabaseHelperListener listener) {
        super(context, DATABASE_NAME, null, VERSION);

        SQLiteDatabase sdb = null;
        mContext = context;
        this.listener = listener;

        // From API 17 the path comes from the data directory the platform reports; older builds
        // build the fixed /data/data form from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DBLOCATION = mContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            final String packageName = context.getPackageName();
            DBLOCATION = "/data/data/" + packageName + "/databases/";
        }

        // A SQLiteException from the open is swallowed here, and then neither the copy nor the
        // finished callback runs.
        try {

            // Forces the first open, which runs onCreate on a fresh install or onUpgrade after a
            // version rise; those set the flags checked below. It also creates the databases
            // directory, so the FileOutputStream in copyDatabase can open its path.
            sdb = this.getReadableDatabase();
            // Closed before copying so that no connection holds the file while it is overwritten.
            if (null != sdb)
                sdb.close();

            // A fresh install replaces the just-created file with the asset database; otherwise
            // the listener hears at once that the database is ready.
            if (mInvalidDatabaseFile) {
                copyDatabase(context);
            } else {
                this.listener.finished();
            }

            if (mIsUpgraded) {
                doUpgrade(context, sdb);
            }
        } catch (SQLiteException e) {
            // the database could not be opened
        } finally {
            // On the normal path sdb was already closed, so isOpen is false and this does nothing.
            if (sdb != null && sdb.isOpen()) {
                sdb.close();
            }
        }
    }

    /**
     * Synchronized so that two threads cannot both construct the helper. The application context
     * is stored, so the singleton does not keep a caller's Activity alive. After the first call,
     * the listener passed in later calls is ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context, DatabaseHelperListener listener) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext(), listener);
        }
        return mInstance;
    }

    /**
     * Callbacks run on the thread that builds the helper, in the order startcopy, copying (zero or
     * more times), then finished. A failed copy also ends with finished, but its partial file is
     * deleted first, so the listener then finds no database file.
     */
    public abstract static class DatabaseHelperListener {
        public abstract void startcopy();

        public abstract void copying(int percent);

        public abstract void finished();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The constructor reads this flag. These tables are created in the new, empty file, but
        // copyDatabase then overwrites that file with the asset, so the asset's schema is what
        // remains.
        mInvalidDatabaseFile = true;
        db.execSQL(CREATE_TABLE_OAUTH2_ACCESS_TOKEN);
        db.execSQL(CREATE_TABLE_FAVOURITE_ES);
        db.execSQL(CREATE_TABLE_FAVOURITE_SE);
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_RECENT_ES);
        db.execSQL(CREATE_TABLE_RECENT_SE);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_RECORD);
        db.execSQL(CREATE_TABLE_HITS);
        db.execSQL(CREATE_TABLE_FAVOURITE_CULTURE);
        db.execSQL(CREATE_TABLE_FAVOURITE_THESAURUS);
        db.execSQL(CREATE_TABLE_FAVOURITE_COLLOCATIONS);
        db.execSQL(CREATE_TABLE_RECENT_COLLOCATIONS);
        db.execSQL(CREATE_TABLE_GROUP_VOCABULARY);
        db.execSQL(CREATE_TABLE_WORD_VOCABULARY);
        db.execSQL(CREATE_TABLE_NOTE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int old_version, int new_version) {
        // Only the note table is rebuilt; other user tables keep their rows. A lower VERSION does
        // not reach this method, because SQLiteOpenHelper's default onDowngrade throws instead.
        mIsUpgraded = true;
        database.execSQL("DROP TABLE IF EXISTS "+TABLE_NOTE);
        database.execSQL(CREATE_TABLE_NOTE);

    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The helper holds one connection at a time: a physical open happens only once the previous
        // handle was closed (the helper methods close theirs directly), so one open is counted.
        mOpenConnections = 1;
        // Enable foreign key constraint
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public synchronized void close() {
        // Methods that call close() on a SQLiteDatabase handle close that handle directly; the
        // next open sets the count to one again, so this close releases the open connection.
        mOpenConnections--;
        // Because each open sets the count to one, the first close reaches zero and closes; a
        // second close without a new open takes the count below zero and skips super.close.
        if (mOpenConnections == 0) {
            super.close();
        }
    }

    public void openDatabase() {
        // Resolves the file name inside the app's database directory. An already open handle is
        // reused; otherwise a new read-write handle is opened with no cursor factory.
        String dbPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    private void doUpgrade(Context context, SQLiteDatabase db) {

    }


    public void closeDatabase() {
        // Leaves the helper's own connection alone; that one is closed by close() or by the data
        // methods.
        if (mDatabase != null)
            mDatabase.close();
    }

    public boolean copyDatabase(Context context) {
        boolean result = false;
        // Marks the database status false in preferences before copying; this method does not set
        // it back.
        AppPreferences.setDbStatus(context, false);
        listener.startcopy();
        try {
            InputStream inputStream = mContext.getAssets().open(DATABASE_NAME);

            // available() serves as the total size; if it returns 0, no copying callbacks are
            // sent, but the copy still runs.
            long filesize = inputStream.available();// filesize of asset file

            String outFileName = DBLOCATION + DATABASE_NAME;
            // Overwrites whatever is at that path, including the file onCreate just filled.
            OutputStream dbOutputFile = new FileOutputStream(outFileName);
            byte[] buff = new byte[1024];
            int length;
            int percent;
            int total = 0;
            // Copies up to 1024 bytes per pass until read signals end of stream.
            while ((length = inputStream.read(buff)) > 0) {

                total += length;
                if (filesize > 0) {
                    // Multiplying by 100L keeps the product in long, so it cannot overflow int
                    // before the division; for example, 2,048 bytes copied of 8,192 gives 204,800
                    // / 8,192 = 25.
                    percent = (int) ((total * 100L) / filesize);
                    listener.copying(Math.abs(percent));
                }
                //copy the file to the location.
                dbOutputFile.write(buff, 0, length);
            }

            dbOutputFile.flush();
            dbOutputFile.close();
            inputStream.close();

            Log.d("T1", "DB copied");
            // The callback runs after both streams are closed, so the listener sees a complete
            // file.
            listener.finished();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed so it is never opened; the next start copies again.
            new File(DBLOCATION + DATABASE_NAME).delete();
            // The method still returns false here, so callers can tell a failed copy from one that
            // succeeded.
            listener.finished();
        }

        return result;
    }


    /**
     * The table name comes from the caller and is placed into the SQL unquoted. The row is matched
     * by the word's numeric id, and the table needs context and status columns, which no table
     * created in onCreate has.
     */
    public void UpdateContent(String TABLE, Word word, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", word.getContent());
        values.put("status", status);
        // updating row
        db.update(TABLE, values, "id=" + word.getId(), null);
        db.close();
    }


    /**
     * Stores the word's Oxford content and sets its dict column to the text oxford, in the row
     * with the word's id.
     */
    public void UpdateContentOxford(String TABLE, Word word, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("oxford", word.getOxfordContent());
        values.put("dict", "oxford");
        // updating row
        db.update(TABLE, values, "id=" + word.getId(), null);
        db.close();
    }

    /**
     * Writes the culture entry's context and the given status into the row with its id.
     */
    public void UpdateContentCulture(String TABLE, CultureEntry culture, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", culture.getContext());
        values.put("status", status);
        // updating row
        db.update(TABLE, values, "id=" + culture.getId(), null);
        db.close();
    }

    /**
     * Same update as UpdateContent, with the row id and content passed in directly.
     */
    public void UpdateContentThesaurusWord(String TABLE, int id, String content, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", content);
        values.put("status", status);
        // updating row
        db.update(TABLE, values, "id=" + id, null);
        db.close();

    }

    /**
     * Writes the collocation's context and the given status into the row with its id.
     */
    public void UpdateContentCollocations(String TABLE, Collocation collocations, String status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", collocations.getContext());
        values.put("status", status);
        // updating row
        db.update(TABLE, values, "id=" + collocations.getId(), null);
        db.close();
    }


    /**
     * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the word is not
     * checked for an existing favourite.
     */
    public long addFavouriteES(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(FAVOURITE_WORD_ID_ES, word_id);
        long new_rows_id = db.insert(TABLE_FAVOURITE_ES, null, values);
        // Closing database connection
        db.close();
        return new_rows_id;
    }

    /**
     * Appends one favourite culture row and returns its id, or -1 on failure.
     */
    public long addFavouriteCulture(int culture_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(FAVOURITE_CULTURE_ID, culture_id);
        long new_rows_id = db.insert(TABLE_FAVOURITE_CULTURE, null, values);
        // Closing database connection
        db.close();
        return new_rows_id;
    }

    /**
     * Appends one favourite thesaurus row and returns its id, or -1 on failure.
     */
    public long addFavouriteThesaurus(int thesaurus_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(FAVOURITE_THESAURUS_ID, thesaurus_id);
        long new_rows_id = db.insert(TABLE_FAVOURITE_THESAURUS, null, values);
        // Closing database connection
        db.close();
        return new_rows_id;

    }

    /**
     * Appends one favourite collocation row and returns its id, or -1 on failure.
     */
    public long addFavouriteCollocations(int collocations_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(FAVOURITE_COLLOCATIONS_ID, collocations_id);
        long new_rows_id = db.insert(TABLE_FAVOURITE_COLLOCATIONS, null, values);
        // Closing database connection
        db.close();
        return new_rows_id;
    }


    /**
     * Unlike addRecentES, it does not remove an earlier row for the same id, so repeat views add
     * rows.
     */
    public long addRecenCollocations(int collocations_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // insert row
        ContentValues values = new ContentValues();
        values.put(RECENT_COLLOCATIONS_ID, collocations_id);
        long new_rows_id = db.insert(TABLE_RECENT_COLLOCATIONS, null, values);
        // Closing database connection
        db.close();
        return new_rows_id;
    }

    public long deleteFavouriteCulture(int culture_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted, not a row id; every row with this culture id is
        // removed.
        long row_id = db.delete(TABLE_FAVOURITE_CULTURE, FAVOURITE_CULTURE_ID + "=" + culture_id, null);
        // Closing database connection
        db.close();
        return row_id;
    }

    public long deleteFavouriteCollocations(int collocations_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_FAVOURITE_COLLOCATIONS, FAVOURITE_COLLOCATIONS_ID + "=" + collocations_id, null);
        // Closing database connection
        db.close();
        return row_id;
    }


    public long deleteRecenCollocations(int collocations_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // FAVOURITE_COLLOCATIONS_ID has the same column text as RECENT_COLLOCATIONS_ID, so this
        // filter matches the recent table's column.
        long row_id = db.delete(TABLE_RECENT_COLLOCATIONS, FAVOURITE_COLLOCATIONS_ID + "=" + collocations_id, null);
        // Closing database connection
        db.close();
        return row_id;
    }

    public long deleteFavouriteThesaurus(int thesaurus_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_FAVOURITE_THESAURUS, FAVOURITE_THESAURUS_ID + "=" + thesaurus_id, null);
        // Closing database connection
        db.close();
        return row_id;
    }

    /**
     * Removes every favourite row for the word and returns how many were deleted.
     */
    public long deleteFavouriteES(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_FAVOURITE_ES, FAVOURITE_WORD_ID_ES + "=" + word_id, null);
        // Closing database connection
        db.close();
        return row_id;
    }

    public long addFavouriteSE(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(FAVOURITE_WORD_ID_SE, word_id);
        long new_rows_id = db.insert(TABLE_FAVOURITE_SE, null, values);
        // Closing database connection
        db.close();
        return new_rows_id;
    }

    public long deleteFavouriteSE(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_FAVOURITE_SE, FAVOURITE_WORD_ID_SE + "=" + word_id, null);
        // Closing database connection
        db.close();
        return row_id;
    }


    /**
     * Returns 0 when the word is already recorded, the new row id after an insert, or -1 if the
     * insert fails.
     */
    public long addHistory(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long new_rows_id = 0;

        String query = "SELECT " + HISTORY_ID + " FROM " + TABLE_HISTORY + " WHERE " + HISTORY_WORD_ID + " = " + word_id + "";
        Cursor c = db.rawQuery(query, null);
        // moveToFirst is true exactly when the cursor has rows, so the second test adds nothing.
        if (c.moveToFirst() || c.getCount() > 0) {
            // already in history
        } else {
            ContentValues values = new ContentValues();
            values.put(HISTORY_WORD_ID, word_id);
            new_rows_id = db.insert(TABLE_HISTORY, null, values);
        }
        c.close();
        // Closing database connection
        db.close();
        return new_rows_id;
    }

    public long addRecentES(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long new_rows_id = 0;
        // LIMIT 1 suffices for an existence check, while the delete below removes every row for
        // the word.
        String query = "SELECT " + RECENT_ES_ID + " FROM " + TABLE_RECENT_ES + " WHERE " + RECENT_ES_WORD_ID + " = " + word_id + " LIMIT 1";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst() || c.getCount() > 0) {

            // Re-inserting under AUTOINCREMENT gives an id above any used before; for example,
            // word 7 stored at id 3, with 10 as the highest id, comes back at id 11.
            db.delete(TABLE_RECENT_ES, RECENT_ES_WORD_ID + "=" + word_id, null);
            // insert row
            ContentValues values = new ContentValues();
            values.put(RECENT_ES_WORD_ID, word_id);
            new_rows_id = db.insert(TABLE_RECENT_ES, null, values);
        } else {

            // insert row
            ContentValues values = new ContentValues();
            values.put(RECENT_ES_WORD_ID, word_id);
            new_rows_id = db.insert(TABLE_RECENT_ES, null, values);
        }
        c.close();

        // Closing database connection
        db.close();
        return new_rows_id;
    }


    public long addRecentSE(int word_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long new_rows_id;
        // Same delete-then-insert as addRecentES, applied to recent_se.
        String query = "SELECT " + RECENT_SE_ID + " FROM " + TABLE_RECENT_SE + " WHERE " + RECENT_SE_WORD_ID + " = " + word_id + " LIMIT 1";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst() || c.getCount() > 0) {
            db.delete(TABLE_RECENT_SE, RECENT_SE_WORD_ID + "=" + word_id, null);
            // insert row
            ContentValues values = new ContentValues();
            values.put(RECENT_SE_WORD_ID, word_id);
            new_rows_id = db.insert(TABLE_RECENT_SE, null, values);
        } else {
            // insert row
            ContentValues values = new ContentValues();
            values.put(RECENT_SE_WORD_ID, word_id);
            new_rows_id = db.insert(TABLE_RECENT_SE, null, values);
        }
        c.close();

        // Closing database connection
        db.close();
        return new_rows_id;
    }

    public long DeleteAllFavoritesES() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row in the table.
        long row_id = db.delete(TABLE_FAVOURITE_ES, null, null);
        // Closing database connection
        db.close();
        return row_id;
    }

    public long DeleteAllFavoritesSE() {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_FAVOURITE_SE, null, null);
        // Closing database connection
        db.close();
        return row_id;
    }


    /**
     * Clears recent_es; the history table is left as it is.
     */
    public long DeleteAllHistoryES() {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_RECENT_ES, null, null);
        // Closing database connection
        db.close();
        return row_id;
    }


    /**
     * Clears recent_se.
     */
    public long DeleteAllHistorySE() {
        SQLiteDatabase db = this.getWritableDatabase();
        long row_id = db.delete(TABLE_RECENT_SE, null, null);
        // Closing database connection
        db.close();
        return row_id;
    }

    public ArrayList<Word> ListWordNoStatus() {
        // Reads through a writable handle and compares status against the text '0'.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Word> rWord = new ArrayList<Word>();
        String query = "SELECT id FROM word WHERE status = '0'";
        Cursor c = db.rawQuery(query, null);
        // With no matching rows, moveToFirst leaves the cursor after the last row and the list
        // comes back empty.
        c.moveToFirst();
        try {
            while (c.isAfterLast() == false) {
                // If one id fails to parse, the loop stops and the rows read so far are returned;
                // only the id of each Word is set.
                int id = Integer.parseInt(c.getString(0));
                Word pWord = new Word();
                pWord.setId(id);
                rWord.add(pWord);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        // Closing database connection
        db.close();
        return rWord;
    }

    public long AddFirstAds(AccountInfo ads) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is set explicitly, so a second insert with an existing id breaks the primary key,
        // and insert returns -1.
        values.put(ADS_ID, ads.getId());
        values.put(ADS_OPEN_APP, ads.getPlanType());
        values.put(ADS_OPEN_VIDEO, ads.getRemoveAdsFlag());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getDisableAdsFlag());
        long new_rows_id = db.insert(TABLE_ADS, null, values);
        db.close();
        return new_rows_id;
    }

    /**
     * Matches by id and writes the same id back; if no row has that id, nothing changes, because
     * no row is inserted.
     */
    public void UpdateFirstAds(AccountInfo ads) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ADS_ID, ads.getId());
        values.put(ADS_OPEN_APP, ads.getPlanType());
        values.put(ADS_OPEN_VIDEO, ads.getRemoveAdsFlag());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getDisableAdsFlag());

        // updating row
        db.update(TABLE_ADS, values, ADS_ID + " = " + ads.getId(), null);
        db.close();

    }

    /**
     * Touches only the two ad flags; open_app keeps its stored plan type.
     */
    public void UpdateDisableAds(AccountInfo ads) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ADS_OPEN_VIDEO, ads.getRemoveAdsFlag());
        values.put(ADS_OPEN_BANNER_FOOTER, ads.getDisableAdsFlag());
        // updating row
        db.update(TABLE_ADS, values, ADS_ID + " = " + ads.getId(), null);
        db.close();

    }


    /**
     * The id is assigned by AUTOINCREMENT and returned, or -1 on failure.
     */
    public long AddRecord(Record record) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RECORD_NAME, record.getFileName());
        values.put(RECORD_PATH, record.getPath());
        values.put(RECORD_DURATION, record.getDuration());
        values.put(RECORD_STATUS, record.getStatus());
        values.put(RECORD_CREATED, record.getCreated());
        long new_rows_id = db.insert(TABLE_RECORD, null, values);
        db.close();
        return new_rows_id;
    }

    /**
     * Leaves duration and created unchanged and returns the number of rows updated.
     */
    public long UpdateRecord(Record record) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RECORD_NAME, record.getFileName());
        values.put(RECORD_PATH, record.getPath());
        values.put(RECORD_STATUS, record.getStatus());
        // updating row
        long row_id = db.update(TABLE_RECORD, values, RECORD_ID + " = " + record.getId(), null);
        db.close();
        return row_id;
    }


    /**
     * The id is supplied by the caller, so a repeat insert for the same id returns -1.
     */
    public long AddFirstHits(PostSummary hits) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HITS_ID, hits.getId());
        values.put(HITS_VIDEO, hits.getVideo());
        values.put(HITS_POST, hits.getCount());
        long new_rows_id = db.insert(TABLE_HITS, null, values);
        db.close();
        return new_rows_id;
    }

    /**
     * Matches by id; if no row exists, nothing is written.
     */
    public void UpdateFirstHits(PostSummary hits) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HITS_ID, hits.getId());
        values.put(HITS_VIDEO, hits.getVideo());
        values.put(HITS_POST, hits.getCount());

        // updating row
        db.update(TABLE_HITS, values, HITS_ID + " = " + hits.getId(), null);
        db.close();

    }


    /**
     * Deletes all recordings with the given status and returns how many were removed.
     */
    public long DeleteRecordByStatus(int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete row
        long rowid = db.delete(TABLE_RECORD, RECORD_STATUS + " = " + status, null);
        db.close();
        return rowid;
    }

    /**
     * Deletes the recording with this row id.
     */
    public long DeleteRecordById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete row
        long rowid = db.delete(TABLE_RECORD, RECORD_ID + " = " + id, null);
        db.close();
        return rowid;
    }

    public long AddVocabularyGroup(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_GROUP_NAME, vocabularyGroup.getName());
        values.put(VOCABULARY_GROUP_ICON, vocabularyGroup.getIcon());
        long new_rows_id = db.insert(TABLE_VOCABULARY_GROUP, null, values);
        db.close();
        return new_rows_id;
    }

    public long UpdateVocabularyGroup(VocabularyGroup vocabularyGroup) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_GROUP_NAME, vocabularyGroup.getName());
        values.put(VOCABULARY_GROUP_ICON, vocabularyGroup.getIcon());
        // updating row
        long row_id = db.update(TABLE_VOCABULARY_GROUP, values, VOCABULARY_GROUP_ID + " = " + vocabularyGroup.getId(), null);
        db.close();
        return row_id;
    }

    /**
     * Deletes the group row first, then all of its entries; the group count is discarded, and the
     * return value counts only the removed entries.
     */
    public long DeleteVocabularyGroup(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete row
        long rowid = db.delete(TABLE_VOCABULARY_GROUP, VOCABULARY_GROUP_ID + " = " + vocabularyGroup.getId(), null);
        long row = db.delete(TABLE_VOCABULARY_WORD, VOCABULARY_GROUP_IDID + " = " + vocabularyGroup.getId(), null);
        db.close();
        return row;
    }

    /**
     * Stores the word id and zeros in the three other id columns, tying the entry to its group's
     * id.
     */
    public long AddVocabularyWord(WordNoteService vocabularyWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_WORD_IDID, vocabularyWord.getWord().getId());
        values.put(VOCABULARY_WORD_THESAURUS_ID, 0);
        values.put(VOCABULARY_COLLOCATION_IDID, 0);
        values.put(VOCABULARY_CULTURE_IDID, 0);
        values.put(VOCABULARY_GROUP_IDID, vocabularyWord.getVocabularyGroup().getId());
        values.put(VOCABULARY_WORD_TYPE, vocabularyWord.getType());
        values.put(VOCABULARY_WORD_SHOW, vocabularyWord.getShow());
        long new_rows_id = db.insert(TABLE_VOCABULARY_WORD, null, values);
        db.close();
        return new_rows_id;
    }

    /**
     * Collocation entry: only collocation_id carries a real id.
     */
    public long AddVocabularyCollocation(WordNoteService vocabularyWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_WORD_IDID, 0);
        values.put(VOCABULARY_WORD_THESAURUS_ID, 0);
        values.put(VOCABULARY_COLLOCATION_IDID, vocabularyWord.getCollocations().getId());
        values.put(VOCABULARY_CULTURE_IDID, 0);
        values.put(VOCABULARY_GROUP_IDID, vocabularyWord.getVocabularyGroup().getId());
        values.put(VOCABULARY_WORD_TYPE, vocabularyWord.getType());
        values.put(VOCABULARY_WORD_SHOW, vocabularyWord.getShow());
        long new_rows_id = db.insert(TABLE_VOCABULARY_WORD, null, values);
        db.close();
        return new_rows_id;
    }

    /**
     * Culture entry: only culture_id carries a real id.
     */
    public long AddVocabularyCulture(WordNoteService vocabularyWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_WORD_IDID, 0);
        values.put(VOCABULARY_WORD_THESAURUS_ID, 0);
        values.put(VOCABULARY_COLLOCATION_IDID, 0);
        values.put(VOCABULARY_CULTURE_IDID, vocabularyWord.getCulture().getId());
        values.put(VOCABULARY_GROUP_IDID, vocabularyWord.getVocabularyGroup().getId());
        values.put(VOCABULARY_WORD_TYPE, vocabularyWord.getType());
        values.put(VOCABULARY_WORD_SHOW, vocabularyWord.getShow());
        long new_rows_id = db.insert(TABLE_VOCABULARY_WORD, null, values);
        db.close();
        return new_rows_id;
    }

    /**
     * Thesaurus entry: only thesaurus_id carries a real id.
     */
    public long AddVocabularyThesaurus(WordNoteService vocabularyWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VOCABULARY_WORD_IDID, 0);
        values.put(VOCABULARY_COLLOCATION_IDID, 0);
        values.put(VOCABULARY_CULTURE_IDID, 0);
        values.put(VOCABULARY_WORD_THESAURUS_ID, vocabularyWord.getThesaurus().getId());
        values.put(VOCABULARY_GROUP_IDID, vocabularyWord.getVocabularyGroup().getId());
        values.put(VOCABULARY_WORD_TYPE, vocabularyWord.getType());
        values.put(VOCABULARY_WORD_SHOW, vocabularyWord.getShow());
        long new_rows_id = db.insert(TABLE_VOCABULARY_WORD, null, values);
        db.close();
        return new_rows_id;
    }


    /**
     * Removes every entry of the group but keeps the group row itself.
     */
    public long DeleteVocabularyWord(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = this.getWritableDatabase();

        long row = db.delete(TABLE_VOCABULARY_WORD, VOCABULARY_GROUP_IDID + " = " + vocabularyGroup.getId(), null);
        db.close();
        return row;
    }


    /**
     * Matches vocabulary_word's own row id, not the word_id column.
     */
    public long DeleteVocabularyWordID(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        long row = db.delete(TABLE_VOCABULARY_WORD, "id = " + id, null);
        db.close();
        return row;
    }

    //Add Write notes
    public long addWriteNote(int word_id, String note) {
        // Does not look for an existing note, so calling it twice for one word stores two rows.
        SQLiteDatabase sdb = this.getWritableDatabase();

        //id number
        long new_rows_id;
        ContentValues values = new ContentValues();
        values.put(NOTE_WORD_ID, word_id);
        values.put(NOTE_CONTENT, note);
        new_rows_id = sdb.insert(TABLE_NOTE, null, values);

        sdb.close();
        return new_rows_id;
    }

    //Update Write Notes
    public void updateWriteNote(int word_id, String note) {
        // Writes the same word_id back and replaces the content of every note for that word; if
        // none exists, nothing is stored, so addWriteNote has to run first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTE_WORD_ID, word_id);
        values.put(NOTE_CONTENT, note);
        // updating row
        db.update(TABLE_NOTE, values, NOTE_WORD_ID + " = " + word_id, null);
        db.close();
    }




}
