/*
 * Lists genres and opens a genre's radio list on tap. The layout type comes from the UI config,
 * with 3 as the default. fetchPage reads either the remote API or a bundled genres.json, depending
 * on whether the configuration marks the app as online.
 */
package com.garreza.sub.fragment;

import com.garreza.sub.model.GenreModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.GenreAdapter;
import unnamed.RadioNetUtils;
import unnamed.ResponseData;
import com.google.gson.reflect.TypeToken;

public class FragmentGenre extends XRadioListFragment<GenreModel>
{
    private int uiGenreType;

    @Override
    public void refreshIfNeeded()
    {
        super.refreshIfNeeded();

        // re-apply the layout for UI type 5
        if (uiGenreType == 5)
        {
            applyUiType(uiGenreType);
        }
    }

    @Override
    public void applyUiConfig()
    {
        uiGenreType = uiConfig != null ? uiConfig.getUiGenre() : 3;
        applyUiType(uiGenreType);
    }

    @Override
    public BaseListAdapter<GenreModel> createAdapter(ArrayList<GenreModel> list)
    {
        GenreAdapter adapter = new GenreAdapter(activity, list, urlHost, itemSize, uiGenreType);
        adapter.setOnItemClickListener(this::openGenre);
        return adapter;
    }

    @Override
    public ResponseData<GenreModel> fetchPage(int page, int pageSize)
    {
        ResponseData<GenreModel> response = null;

        // by default load data from API, if API not enabled, load from local failover (if there is)
        boolean apiEnabled = configureModel != null && configureModel.isOnlineApp();
        boolean loadFromApi = true;
        // A configuration that is missing or not online uses the bundled file.
        if (!apiEnabled)
        {
            loadFromApi = false;
        }

        if (!loadFromApi)
        {
            // The TypeToken keeps the generic ResponseData<GenreModel> type that Gson needs to
            // build the items.
            final Type dataType = new TypeToken<ResponseData<GenreModel>>() {}.getType();
            response = RadioNetUtils.parseJsonFile(activity, "genres.json", dataType);
        }
        else
        {
            response = RadioNetUtils.getGenres(urlHost, apiKey);
        }
        return response;
    }

    private void openGenre(GenreModel model)
    {
        activity.goToGenre(model);
    }
}
