/*
 * Copies the bundled cities database from assets into the app's database folder and answers city
 * queries on that copy. copyDBFile must run before getAllCities or searchCity, because query opens
 * the copied file read-only. Each query opens and closes the database itself and returns City
 * objects built from name and pinyin, sorted by pinyin.
 */
package holdtime.xlxc_bb.vendor.citylist.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import holdtime.xlxc_bb.vendor.citylist.model.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cities database (asset cities.db, table city(name, pinyin)) after copying it to the
 * app's database folder.
 */
public class DBManager {
    private static final String DB_NAME = "cities.db";
    private static final String TABLE_NAME = "city";
    private Context context;
    private File dbFile;

    public DBManager(Context context) {
        this.context = context;
        this.dbFile = context.getDatabasePath(DB_NAME);
    }

    /**
     * Copies the bundled database once; a copy already in place is kept.
     */
    public void copyDBFile() {
        // An existing copy is kept even if the asset changes, so a new bundled database only takes
        // effect once the old copy is removed.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so the next call retries instead of keeping
            // a truncated database.
            dbFile.delete();
        }
    }

    public List<City> getAllCities() {
        return query("select name, pinyin from " + TABLE_NAME + " order by pinyin", null);
    }

    /**
     * Cities whose name or pinyin contains the keyword.
     */
    public List<City> searchCity(String keyword) {
        // The keyword is bound as an argument, not pasted into the SQL. SQLite's LIKE ignores
        // ASCII case, and a % or _ in the keyword acts as a wildcard.
        String like = "%" + keyword.toLowerCase() + "%";
        return query("select name, pinyin from " + TABLE_NAME
                + " where name like ? or pinyin like ? order by pinyin", new String[]{like, like});
    }

    private List<City> query(String sql, String[] args) {
        List<City> result = new ArrayList<>();
        // A missing database file makes openDatabase throw.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            result.add(new City(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return result;
    }
}
