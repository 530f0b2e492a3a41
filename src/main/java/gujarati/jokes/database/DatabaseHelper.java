/*
 * Installs a prebuilt SQLite file from the app's assets into the app's databases directory and
 * answers queries on its jokes table. The constructor sets the static path that CheckDatabase and
 * CopyDatabase build on. CreateDatabase copies the file only when it cannot be opened yet, and
 * onUpgrade copies it again when DATABASE_VERSION rises. Most query methods open a connection
 * through the helper, store it in the shared mDB field, read or update, and close it before
 * returning. Rows are addressed by id, and the lists of ids are ordered by detailindex.
 */
package gujarati.jokes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import gujarati.jokes.miscellaneous.Detail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
     private static String DATABASE_PATH = null;

    public static String DATABASE_NAME = "gujarati_pride_jokes_v2.sqlite";

    private final Context mContext;

    private SQLiteDatabase mDB;

    /**
     * Raising this number makes the helper call onUpgrade, which replaces the installed file with
     * the asset copy.
     */
    private static final int DATABASE_VERSION = 10;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // The parent of the files directory is the app's data directory, so "<app dir>/files"
        // gives "<app dir>/databases/", where SQLiteOpenHelper keeps its files.
        DATABASE_PATH = mContext.getFilesDir().getParent()+ "/databases/";
    }

    /**
     * Left empty because the schema and rows come from the copied asset file, not from SQL run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void CreateDatabase() throws IOException {
        boolean dbExist = CheckDatabase();
        if (dbExist) {
            //do nothing - database already exists
        } else {
            // Opening through the helper first creates the databases directory and an empty file,
            // so the FileOutputStream in CopyDatabase has a folder to write into. Copy errors are
            // only printed, so this method still returns normally.
            this.getReadableDatabase();
            try {
                CopyDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Check database already exist or not

    public boolean CheckDatabase() {
        SQLiteDatabase checkData = null;
        try {
            String Path = DATABASE_PATH + DATABASE_NAME;
            // Throws when the file is missing or unreadable; the exception is printed, checkData
            // stays null and the method returns false.
            checkData = SQLiteDatabase.openDatabase(Path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkData != null) {
            checkData.close();
        }
        return checkData != null;
    }

    /**
     * Copies database from the local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     */

    public void CopyDatabase() throws IOException {
        String CopyFileName = DATABASE_PATH + DATABASE_NAME;
        InputStream fin = mContext.getAssets().open(DATABASE_NAME);
        OutputStream fout = new FileOutputStream(CopyFileName);
        // Copies in 1 KB chunks until read returns -1 at end of stream.
        byte[] Buffer = new byte[1024];
        int length;
        while ((length = fin.read(Buffer)) > 0) {
            fout.write(Buffer, 0, length);
        }
        fout.flush();
        fout.close();
        fin.close();
    }

    public void editDatabase(int Id, int index) {

        mDB = this.getWritableDatabase();

        // Changes one row's detailindex, which moves that joke within every list ordered by
        // detailindex DESC.
        String query = "UPDATE jokes SET detailindex="
                + index + " WHERE id=" + Id;

        mDB.execSQL(query);
        mDB.close();
    }

    public void editRandomStatusDatabase() {

        mDB = this.getWritableDatabase();

        // Has no WHERE clause, so every row gets the inactive status and becomes eligible again
        // for getRandomId.
        String query = "UPDATE jokes SET status=" + Detail.FAVOURITE_INACTIVE;

        mDB.execSQL(query);
        mDB.close();
    }

    public Detail getDetail(int Id) {
        mDB = this.getReadableDatabase();
        Detail detail = new Detail();

        String selectQuery = "SELECT id, category, detail, favorite, " +
                "status, detailindex " +
                "FROM jokes" +
                " WHERE id=" + Id;
        Cursor c = mDB.rawQuery(selectQuery, null);

        // If no row has this id, the Detail keeps the values from its no-argument constructor. If
        // several rows matched, the last row's values would remain.
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    detail.setId(c.getInt(0));
                    detail.setCategory(c.getString(1));
                    detail.setDetail(c.getString(2));
                    detail.setFavourite(c.getInt(3));
                    detail.setRandomStatus(c.getInt(4));
                    detail.setDetailIndex(c.getInt(5));
                } while (c.moveToNext());
            }
        }

        c.close();
        mDB.close();

        return detail;
    }

    /**
     *
     * @return Number of jokes available in the DB
     */
    public int getDetailCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        String strQuery = "SELECT id FROM jokes";

        Cursor c = db.rawQuery(strQuery, null);
        // The row count of "SELECT id" is the number of jokes; the rows themselves are not read.
        int count = c.getCount();

        c.close();
        db.close();

        return count;
    }


    public ArrayList<Integer> getAllDetailID() {
        mDB = this.getReadableDatabase();
        ArrayList<Integer> dataList = new ArrayList<>();

        // Highest detailindex comes first.
        String selectQuery = "SELECT id FROM jokes ORDER BY detailindex DESC";
        Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {

                    // The id column is read as text and parsed back to an int.
                    dataList.add(Integer.parseInt(c.getString(0)));

                } while (c.moveToNext());
            }
        }
        c.close();
        mDB.close();

        return dataList;
    }


    public ArrayList<String> getCategoryList() {

        mDB = this.getReadableDatabase();
        ArrayList<String> dataList = new ArrayList<>();

        // GROUP BY returns one row per distinct category, so each name appears once.
        String selectQuery = "SELECT category FROM jokes GROUP BY category ";

        Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    dataList.add(c.getString(0));

                } while (c.moveToNext());
            }
        }
        c.close();
        mDB.close();

        return dataList;
    }


    public int getCategoryCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Uses the same grouping as getCategoryList, so the count matches that list's size.
        String strQuery = "SELECT category FROM jokes GROUP BY category ";

        Cursor c = db.rawQuery(strQuery, null);
        int count = c.getCount();
        c.close();
        db.close();

        return count;
    }

    public int getCategoryCount(String category) {
        SQLiteDatabase db = this.getReadableDatabase();

        String strQuery = "SELECT id FROM jokes" +
                " WHERE category=?";

        // The category is bound as a parameter rather than joined into the SQL text.
        Cursor c = db.rawQuery(strQuery, new String[]{String.valueOf(category)});
        int count = c.getCount();
        c.close();
        db.close();

        return count;
    }

    public ArrayList<Integer> getCategoryID(String category) {
        mDB = this.getReadableDatabase();
        ArrayList<Integer> dataList = new ArrayList<>();

        String selectQuery = "SELECT id FROM jokes" +
                " WHERE category=?" +
                " ORDER BY detailindex DESC";
        Cursor c = mDB.rawQuery(selectQuery, new String[]{String.valueOf(category)});

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    dataList.add(Integer.parseInt(c.getString(0)));

                } while (c.moveToNext());
            }
        }
        c.close();
        mDB.close();

        return dataList;
    }


    /**
     * Draws one random id from the rows whose status equals the inactive value. It returns 0 when
     * no such row exists. A row that setRandomStatus gives another status leaves this pool until
     * editRandomStatusDatabase resets every row.
     */
    public int getRandomId() {
        mDB = this.getReadableDatabase();

        int id = 0;
        String selectQuery = "SELECT id FROM jokes" +
                " WHERE status=" +
                Detail.FAVOURITE_INACTIVE +
                " ORDER BY RANDOM() LIMIT 1";

        Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null) {
            if(c.moveToFirst()){
                id = Integer.parseInt(c.getString(0));
            }
        }
        c.close();
        mDB.close();

        Log.d("Id", String.valueOf(id));
        return id;
    }


    public int getRandomCount() {
        mDB = this.getReadableDatabase();

        String strQuery = "SELECT id FROM jokes" +
                " WHERE status='" + Detail.FAVOURITE_INACTIVE + "'";

        Cursor c = mDB.rawQuery(strQuery, null);
        int count = c.getCount();
        c.close();
        mDB.close();

        return count;
    }

    public void setRandomStatus(Detail detail) {
        mDB = this.getWritableDatabase();

        // Writes the Detail's current status to the row with its id.
        String UpdateQuery = "UPDATE jokes" +
                " SET status=" + "'" + detail.getRandomStatus() + "'" +
                " WHERE id=" + detail.getId();
        mDB.execSQL(UpdateQuery);
    }

    public int getFavouriteCount() {
        mDB = this.getReadableDatabase();

        // Counts the rows flagged as favourite.
        String strQuery = "SELECT id FROM jokes" +
                " WHERE favorite='" + Detail.FAVOURITE_ACTIVE + "'";

        Cursor c = mDB.rawQuery(strQuery, null);
        int count = c.getCount();
        c.close();
        mDB.close();

        return count;
    }


    public ArrayList<Integer> getAllFavouriteID() {
        mDB = this.getReadableDatabase();
        ArrayList<Integer> dataList = new ArrayList<>();

        // Same filter as getFavouriteCount, so the list length equals that count, ordered by
        // detailindex descending.
        String strQuery = "SELECT id FROM jokes" +
                " WHERE favorite='" + Detail.FAVOURITE_ACTIVE + "'" +
                " ORDER BY detailindex DESC";

        Cursor c = mDB.rawQuery(strQuery, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    dataList.add(Integer.parseInt(c.getString(0)));

                } while (c.moveToNext());
            }
        }
        c.close();
        mDB.close();

        return dataList;
    }

    public void setFavourite(Detail detail) {
        mDB = this.getWritableDatabase();

        // Stores the Detail's favourite flag for its id.
        String UpdateQuery = "UPDATE jokes" +
                " SET favorite=" + "'" + detail.getFavourite() + "'" +
                " WHERE id=" + detail.getId();
        mDB.execSQL(UpdateQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deletes the installed file and copies the asset again, so any status, favourite or
        // detailindex values written since install are replaced by the asset's values. Copy
        // failures are ignored.
        if (oldVersion < newVersion) {
            //1. delete old database file
            String fileName = mContext.getFilesDir().getParent()+ "/databases/" + DATABASE_NAME;
            File f = new File(fileName);
            if(f.exists()) {
                f.delete();
            }

            //2. Copy the newer database file to databases named DATABASE_NAME
            try {
                this.CopyDatabase();
            } catch (Exception e) {
            }
        }
    }

}
