/*
 * Keeps favorite channels and app settings in a local SQLite database through SQLiteOpenHelper.
 * onCreate builds tblFavori and tblSettings and seeds eighteen settings. onUpgrade drops both
 * tables and reruns onCreate, so a version increase erases favorites and resets settings.
 * addFavorite turns a Channel into a row and getFavorites turns rows back into Channel objects,
 * while settings are read, added and updated by Name. Each method fetches the database from the
 * helper itself.
 */
package com.quadanor.mobilspor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.quadanor.mobilspor.R;
import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.model.Setting;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept only for the Toast and the string resource used by addFavorite.
     */
    Context context;

    /**
     * The arguments go straight to SQLiteOpenHelper, which opens the file on the first
     * getReadableDatabase or getWritableDatabase call and runs onCreate or onUpgrade then.
     */
    public DatabaseHelper(Context context, String adi, SQLiteDatabase.CursorFactory fabrika, int surum) {
        super(context, adi, fabrika, surum);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing in the schema makes KanalId unique; addFavorite keeps one row per channel by
        // deleting before it inserts, and the AUTOINCREMENT Id gives the insertion order that
        // getFavorites sorts by.
        String FavoriCreateQry = "CREATE TABLE tblFavori (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " KanalId INTEGER," +
                " KategoriId INTEGER," +
                " Sira INTEGER," +
                " KanalAdi TEXT," +
                " KanalSuanUrl TEXT," +
                " ImageUrl TEXT," +
                " ServerUrl TEXT," +
                " PlayerType TEXT," +
                " PlayerControl TEXT," +
                " OpenType TEXT," +
                " PatternText TEXT," +
                " StaticText TEXT," +
                " LinkIndex TEXT," +
                " Headers TEXT," +
                " UserAgent TEXT," +
                " Yabanci INTEGER " +
                ")";

        // Value has INTEGER affinity, so SQLite stores '1' as the integer 1 but keeps '' and
        // 'list' as text; getSetting reads it with getString, so callers always get "1", "" or
        // "list" as strings.
        String SettingsCreateQry = "CREATE TABLE tblSettings (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " Name TEXT," +
                " Value INTEGER)";
        db.execSQL(FavoriCreateQry);
        db.execSQL(SettingsCreateQry);

        // Seeds one row per setting with fixed Ids 1 to 18; updateSetting finds rows by Name, so
        // only the names and starting values matter to it, e.g. Kota starts at 5000.
        String settingsData = "Insert into tblSettings (Id, Name, Value) values " +
                "(1,'CodecKullan','1'), " +
                "(2,'YataySabitle','0'), " +  // Ekranı yatay olarak sabitle
                "(3,'AcilistaTumKanallariGoster','1'), " +
                "(4,'AcilistaFavorileriGoster','0'), " +
                "(5,'PuanIstendi','0'), " +
                "(6,'YayinKaldirGoster','1'), " +
                "(7,'Ulke',''), " +
                "(8,'Sehir',''), " +
                "(9,'ThemeId','1'), " +
                "(10,'KotaKontroluYap','0'), " +
                "(11,'KullanilanKota','0'), " +
                "(12,'KotaSifirlamaIcinDusulecekMiktar','0'), " +
                "(13,'Kota','5000'), " +
                "(14,'SesliAramadanSonraTvOynat','1'), " +
                "(15,'KanalLogoSuanTvdeNeVar','0'), " +
                "(16,'KanalLogoKanalLogo','1'), " +
                "(17,'KanalLogoGosterme','0'), " +
                "(18,'ListeGosterimSekli','list')";

        db.execSQL(settingsData);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tblFavori");
        db.execSQL("DROP TABLE IF EXISTS tblSettings");

        // Reinserts the seed rows, so after an upgrade every setting is back at its default.
        this.onCreate(db);
    }

    public Setting getSetting(String name) {
        Setting setting = new Setting();
        SQLiteDatabase db = getReadableDatabase();
        String query = "Select Id, Name, Value from tblSettings" + " Where Name=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});

        // When no row matches, the Setting comes back with id 0 and a null name and value instead
        // of null.
        if (cursor.moveToFirst()) {
            setting.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id"))));
            setting.setName(cursor.getString(cursor.getColumnIndex("Name")));
            setting.setValue(cursor.getString(cursor.getColumnIndex("Value")));
        }
        cursor.close();
        db.close();
        return setting;
    }

    public ArrayList<Object> getFavorites() {
        ArrayList<Object> liste = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from tblFavori" + "  order by Id asc", null);

        if (cursor.moveToFirst()) {
            // Walks every row in Id order by moving to each position in turn; an empty table skips
            // the loop because moveToFirst returns false.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Channel channel = new Channel();
                // The numeric columns are read as text and parsed, so a NULL KanalId, KategoriId,
                // Sira or Yabanci would make parseInt throw; rows written by addFavorite always
                // set all four.
                channel.setChannelId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("KanalId"))));
                channel.setCategoryId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("KategoriId"))));
                channel.setOrder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Sira"))));
                channel.setName(cursor.getString(cursor.getColumnIndex("KanalAdi")));
                channel.setCurrentUrl(cursor.getString(cursor.getColumnIndex("KanalSuanUrl")));
                channel.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
                channel.setServerUrl(cursor.getString(cursor.getColumnIndex("ServerUrl")));
                channel.setPlayerType(cursor.getString(cursor.getColumnIndex("PlayerType")));
                channel.setPlayerControl(cursor.getString(cursor.getColumnIndex("PlayerControl")));
                channel.setOpenType(cursor.getString(cursor.getColumnIndex("OpenType")));
                channel.setPatternText(cursor.getString(cursor.getColumnIndex("PatternText")));
                channel.setStaticText(cursor.getString(cursor.getColumnIndex("StaticText")));
                channel.setLinkIndex(cursor.getString(cursor.getColumnIndex("LinkIndex")));
                channel.setHeaders(cursor.getString(cursor.getColumnIndex("Headers")));
                channel.setUserAgent(cursor.getString(cursor.getColumnIndex("UserAgent")));
                channel.setForeign(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Yabanci"))));
                liste.add(channel);
            }
        }

        cursor.close();
        db.close();
        return liste;
    }

    public void addFavorite(Channel channel) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // String.valueOf turns a null String field into the text "null", which getFavorites reads
        // back as that text; ServerUrl and PatternText are put without it, so their nulls stay
        // NULL.
        values.put("KanalId", String.valueOf(channel.getChannelId()));
        values.put("KanalAdi", String.valueOf(channel.getName()));
        values.put("KanalSuanUrl", String.valueOf(channel.getCurrentUrl()));
        values.put("ImageUrl", String.valueOf(channel.getImageUrl()));
        values.put("ServerUrl", channel.getServerUrl());
        values.put("KategoriId", String.valueOf(channel.getCategoryId()));
        values.put("Sira", String.valueOf(channel.getOrder()));
        values.put("PlayerType", String.valueOf(channel.getPlayerType()));
        values.put("PlayerControl", String.valueOf(channel.getPlayerControl()));
        values.put("OpenType", String.valueOf(channel.getOpenType()));
        values.put("PatternText", channel.getPatternText());
        values.put("StaticText", String.valueOf(channel.getStaticText()));
        values.put("LinkIndex", String.valueOf(channel.getLinkIndex()));
        values.put("Headers", String.valueOf(channel.getHeaders()));
        values.put("UserAgent", String.valueOf(channel.getUserAgent()));
        values.put("Yabanci", channel.getForeign());
        // Deleting any row for this KanalId first keeps one row per channel and gives a re-added
        // channel a new, higher Id; with favorites 5 then 7, adding 5 again lists 7 then 5.
        removeFavorite(channel.getChannelId());
        // insertOrThrow raises SQLException on failure, so the Toast below only shows after a
        // successful insert.
        db.insertOrThrow("tblFavori", null, values);
        db.close();
        Toast.makeText(context, channel.getName() + " " + context.getString(R.string.FavorilereEklendiText), Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts without checking Name, so an existing name gains a second row; getSetting then reads
     * only the first row the query returns.
     */
    public void addSetting(Setting setting) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Name", String.valueOf(setting.getName()));
        values.put("Value", String.valueOf(setting.getValue()));
        db.insertOrThrow("tblSettings", null, values);
        db.close();
    }

    public boolean isFavorite(int ChannelId) {
        String query = "Select * from tblFavori where KanalId = " + String.valueOf(ChannelId);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        boolean returnValue = false;

        if (cursor.getCount() > 0) returnValue = true;
        cursor.close();
        db.close();

        return returnValue;
    }

    public void removeFavorite(int channelId) {
        // Deletes every row with this KanalId, e.g. KanalId=42, and does nothing when there is
        // none.
        String query = "delete from tblFavori where KanalId=" + String.valueOf(channelId);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(query);
    }

    public void updateSetting(Setting setting) {
        // getSetting must run before getWritableDatabase: SQLiteOpenHelper hands out one cached
        // database object and getSetting closes it, so in the other order it would close the
        // database used by the update below.
        Setting tempSetting = getSetting(setting.getName());
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        values.put("Name", String.valueOf(setting.getName()));
        values.put("Value", String.valueOf(setting.getValue()));
        // The row is chosen by the Id found above; for an unknown name that Id is 0, which no
        // AUTOINCREMENT row has, so nothing is updated and no row is added.
        db.update("tblSettings", values, " Id=" + tempSetting.getId(), null);
        db.close();
    }
}
