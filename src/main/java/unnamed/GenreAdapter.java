/*
 * Binds genre rows through the shared list adapter, passing the context, list, host, item size and
 * UI type through unchanged.
 */
package unnamed;

import android.content.Context;

import com.garreza.sub.model.GenreModel;

import java.util.ArrayList;

public class GenreAdapter extends BaseListAdapter<GenreModel> {

    public GenreAdapter(Context context, ArrayList<GenreModel> list, String urlHost, int itemSize, int uiType) {
        super(context, list, urlHost, itemSize, uiType);
    }
}
