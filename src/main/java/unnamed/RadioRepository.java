/*
 * Supplies the app's data: settings and the bundled catalogue are parsed from assets on first use
 * and cached, while favorites live as JSON rows in a SQLite table. Genre and search results filter
 * the cached catalogue in memory, and favorite flags on any list are refreshed from the stored
 * ids.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garreza.sub.model.ConfigureModel;
import com.garreza.sub.model.RadioModel;
import com.garreza.sub.model.UIConfigModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * The app's data: settings and bundled radios from the assets, favorites in SQLite.
 */
public class RadioRepository {

    private final Context context;
    /**
     * Holds the favorites table; each row stores a radio id and the radio serialized as JSON.
     */
    private final SqliteOpenHelper database;
    private final Gson gson = new Gson();

    // Read from the assets once and kept.
    private ConfigureModel configure;
    private UIConfigModel uiConfig;
    private ArrayList<RadioModel> listRadios;

    public RadioRepository(Context context) {
        this.context = context;
        // Passes the context, the name radio.db and 1 as suppliers and takes the helper from
        // get().
        database = ConfigFactory.create(() -> context, () -> "radio.db", () -> 1).get();
    }

    public ConfigureModel getConfigure() {
        // Only a non-null result is cached, so a failed parse is retried on the next call.
        if (configure == null) {
            configure = RadioNetUtils.parseJsonFile(context, "configure.json", ConfigureModel.class);
        }
        return configure;
    }

    public UIConfigModel getUIConfig() {
        if (uiConfig == null) {
            uiConfig = RadioNetUtils.parseJsonFile(context, "ui_config.json", UIConfigModel.class);
        }
        return uiConfig;
    }

    /**
     * Type 9 is the bundled catalogue, type 5 the favorites; null for any other type.
     */
    public ArrayList<RadioModel> getListRadios(int type) {
        // Favorites are never cached; each call reads the table again.
        if (type == 5) {
            return getFavorites();
        }
        if (type == 9) {
            // A missing asset or an envelope without items leaves the cache null, so the read is
            // retried on the next call.
            if (listRadios == null) {
                ResponseData<RadioModel> data = RadioNetUtils.parseJsonFile(context, "radios.json", RadioNetUtils.RADIOS_TYPE);
                listRadios = data != null ? data.getItems() : null;
            }
            return listRadios;
        }
        return null;
    }

    public RadioModel getSingleRadio() {
        ArrayList<RadioModel> list = getListRadios(9);
        // The first bundled radio, or null when the catalogue is missing or empty.
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public ResponseData<RadioModel> getRadiosOfGenre(Context context, long genreId) {
        ArrayList<RadioModel> list = getListRadios(9);
        if (list == null) {
            return null;
        }
        ArrayList<RadioModel> result = new ArrayList<>();
        for (RadioModel model : list) {
            if (model.getGenreId() == genreId) {
                result.add(model);
            }
        }
        // Status 200 makes isSuccess true even for an empty result. The entries are the cached
        // objects, so flag changes on them also show in the catalogue.
        return new ResponseData<>(200, result);
    }

    public ResponseData<RadioModel> searchRadios(Context context, String query) {
        ArrayList<RadioModel> list = getListRadios(9);
        if (list == null) {
            return null;
        }
        // Locale.ROOT keeps case mapping independent of the device language; an empty query
        // matches every radio.
        String key = query.toLowerCase(Locale.ROOT);
        ArrayList<RadioModel> result = new ArrayList<>();
        for (RadioModel model : list) {
            if (model.getName().toLowerCase(Locale.ROOT).contains(key)) {
                result.add(model);
            }
        }
        return new ResponseData<>(200, result);
    }

    public void updateFavoriteFlags(ArrayList<RadioModel> list, int type) {
        HashSet<Long> ids = new HashSet<>();
        // type must be 5 or 9, as no list exists for other types; the id set drops duplicates.
        for (RadioModel favorite : getListRadios(type)) {
            ids.add(favorite.getId());
        }
        for (RadioModel model : list) {
            // Every model is assigned true or false, so stale flags from an earlier pass are
            // cleared.
            model.setFavorite(ids.contains(model.getId()));
        }
    }

    public void updateFavorite(RadioModel model, boolean isFavorite) {
        // The flag is set first so the stored JSON reads back as a favorite.
        model.setFavorite(isFavorite);
        SQLiteDatabase db = database.getWritableDatabase();
        if (isFavorite) {
            ContentValues values = new ContentValues();
            values.put("id", model.getId());
            values.put("data", gson.toJson(model));
            // CONFLICT_REPLACE overwrites an existing row with the same id, so favoriting twice
            // leaves one row with the newest JSON.
            db.insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // Deleting an id that is not stored changes nothing.
            db.delete("favorites", "id = ?", new String[]{String.valueOf(model.getId())});
        }
    }

    private ArrayList<RadioModel> getFavorites() {
        ArrayList<RadioModel> list = new ArrayList<>();
        // The query has no ORDER BY, so the order of favorites is whatever SQLite returns.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT data FROM favorites", null)) {
            while (cursor.moveToNext()) {
                // Each call builds new objects from the stored snapshot, so changes made to a
                // radio after it was saved do not appear here.
                list.add(gson.fromJson(cursor.getString(0), RadioModel.class));
            }
        }
        return list;
    }
}
