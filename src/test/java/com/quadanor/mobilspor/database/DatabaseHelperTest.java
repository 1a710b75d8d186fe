/*
 * Checks DatabaseHelper on a SQLite database under Robolectric: the default settings, one
 * favourite per channel, the result for an unknown setting and the effect of a version change. The
 * settings helper reads the whole table with raw SQL, so assertions see every row rather than only
 * the one a method touched.
 */
package com.quadanor.mobilspor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quadanor.mobilspor.model.Channel;
import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings and favourites store. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Each call opens a new helper on the same database name, so a higher version meets the file
     * that an earlier helper in the same test wrote.
     */
    private static DatabaseHelper store(int version) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), AppConfig.databaseName,
                null, version);
    }

    /**
     * Rows go into a map keyed by name, so its size counts distinct names.
     */
    private static Map<String, String> settings(DatabaseHelper store) {
        Map<String, String> settings = new HashMap<>();
        try (Cursor cursor = store.getReadableDatabase()
                .rawQuery("Select Name, Value from tblSettings", null)) {
            while (cursor.moveToNext())
                settings.put(cursor.getString(0), cursor.getString(1));
        }
        return settings;
    }

    private static Channel channel(int id) {
        Channel channel = new Channel();
        channel.setChannelId(id);
        channel.setName("Kanal " + id);
        return channel;
    }

    @Test
    public void createsTheEighteenDefaultSettings() {
        Map<String, String> settings = settings(store(1));

        assertEquals(18, settings.size());
        assertEquals("1", settings.get("ThemeId"));
        assertEquals("5000", settings.get("Kota"));
        assertEquals("list", settings.get("ListeGosterimSekli"));
    }

    @Test
    public void addFavoriteKeepsOneRowPerChannel() {
        DatabaseHelper store = store(1);
        store.addFavorite(channel(7));
        store.addFavorite(channel(7));
        store.addFavorite(channel(8));

        assertEquals(2, store.getFavorites().size());
    }

    @Test
    public void unknownSettingIsEmptyAndUpdateChangesTheNamedRowOnly() {
        DatabaseHelper store = store(1);
        Setting unknown = store.getSetting("Yok");
        assertEquals(0, unknown.getId());
        assertNull(unknown.getName());
        assertNull(unknown.getValue());

        Map<String, String> expected = settings(store);
        expected.put("Kota", "250");
        // The Setting carries only a name and a value, so the update must find its row by name;
        // comparing the whole table shows that no other row changed.
        Setting kota = new Setting();
        kota.setName("Kota");
        kota.setValue("250");
        store.updateSetting(kota);
        assertEquals(expected, settings(store));
    }

    @Test
    public void upgradeDropsAndRecreatesBothTables() {
        DatabaseHelper store = store(1);
        store.addFavorite(channel(7));
        Setting theme = store.getSetting("ThemeId");
        theme.setValue("4");
        store.updateSetting(theme);

        // Version 2 runs the upgrade: the favourite and the changed theme are gone and ThemeId is
        // back to its default of 1.
        DatabaseHelper upgraded = store(2);
        assertTrue(upgraded.getFavorites().isEmpty());
        assertEquals("1", upgraded.getSetting("ThemeId").getValue());
    }
}
