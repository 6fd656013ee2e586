/*
 * Reads radios and genres either from bundled JSON assets or from the remote API, parsing both
 * with Gson into the same response envelope. Every failure returns null instead of throwing, so
 * callers check for null before reading any items.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.garreza.sub.model.GenreModel;
import com.garreza.sub.model.RadioModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class RadioNetUtils {

    // Shared with RadioRepository, which reads the bundled radios in the same envelope.
    static final Type RADIOS_TYPE = new TypeToken<ResponseData<RadioModel>>() {}.getType();

    private RadioNetUtils() {
    }

    /**
     * Parses a bundled asset; null when it is missing or malformed.
     */
    public static <T> T parseJsonFile(Context context, String assetName, Type type) {
        // Try-with-resources closes the asset stream; a missing asset, bad JSON or wrong shape all
        // fall into the catch and yield null.
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ResponseData<GenreModel> getGenres(String urlHost, String apiKey) {
        // Only the key is URI-encoded; the path is appended straight to urlHost, so the host is
        // used exactly as given.
        String url = urlHost + "/api/genres?api_key=" + Uri.encode(apiKey);
        return download(url, new TypeToken<ResponseData<GenreModel>>() {}.getType());
    }

    public static ResponseData<RadioModel> getRadiosOfGenre(String urlHost, String apiKey, long genreId, int page, int pageSize) {
        // Pages count from 0: page 2 with pageSize 20 gives offset 40 and limit 20. The numeric
        // genre id needs no encoding.
        String url = urlHost + "/api/radios?api_key=" + Uri.encode(apiKey) + "&genre_id=" + genreId
                + "&offset=" + (page * pageSize) + "&limit=" + pageSize;
        return download(url, RADIOS_TYPE);
    }

    public static ResponseData<RadioModel> searchRadios(String urlHost, String apiKey, String query, int page, int pageSize) {
        // Encoding keeps spaces, & or = in the query inside the q parameter.
        String url = urlHost + "/api/radios?api_key=" + Uri.encode(apiKey) + "&q=" + Uri.encode(query)
                + "&offset=" + (page * pageSize) + "&limit=" + pageSize;
        return download(url, RADIOS_TYPE);
    }

    /**
     * Sends a plain GET and parses the body straight from the stream. An HTTP error status makes
     * getInputStream throw, so it also ends in null.
     */
    private static <T> T download(String url, Type type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type);
            }
        } catch (Exception e) {
            // Callers treat null as a failed fetch and keep what they show.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs after the reader was closed by the inner try, including on the normal
                // return path.
                connection.disconnect();
            }
        }
    }
}
