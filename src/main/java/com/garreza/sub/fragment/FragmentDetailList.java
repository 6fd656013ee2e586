/*
 * Lists radios either for one genre or for a search query, on top of XRadioListFragment's paging.
 * applyUiConfig picks the layout type. restoreListState and onSaveInstanceState carry the category
 * id and the query across recreation. fetchPage loads each page from the local repository or the
 * remote API, then sets favorite flags on the items. applySearch swaps in a new query and triggers
 * a reload, and the adapter hands clicks and favorite toggles back to the activity.
 */
package com.garreza.sub.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.garreza.sub.model.RadioModel;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.RadioAdapter;
import unnamed.RadioNetUtils;
import unnamed.ResponseData;

public class FragmentDetailList extends XRadioListFragment<RadioModel>
{
    /**
     * Layout type taken from the UI config, also passed to the adapter so the items match the list
     * layout.
     */
    private int uiDetailType;
    private long categoryId;
    private String searchQuery;

    @Override
    public void applyUiConfig()
    {
        // content type 7 lists the radios of a genre, anything else is a search result
        if (contentType == 7)
        {
            // Without a UI config both branches fall back to type 2.
            uiDetailType = uiConfig != null ? uiConfig.getUiDetailGenre() : 2;
        }
        else
        {
            uiDetailType = uiConfig != null ? uiConfig.getUiSearch() : 2;
        }

        applyUiType(uiDetailType);
    }

    public void applySearch(String newQuery)
    {
        try
        {
            // Empty queries and calls made before the activity is attached are ignored; otherwise
            // the loaded flag is cleared before reloadData runs.
            if (!TextUtils.isEmpty(newQuery) && activity != null)
            {
                searchQuery = newQuery;
                setDataLoaded(false);
                reloadData();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        bundle.putLong("cat_id", categoryId);
        if (!TextUtils.isEmpty(searchQuery))
        {
            bundle.putString("search_data", searchQuery);
        }
    }

    @Override
    public void restoreListState(Bundle argsBundle)
    {
        super.restoreListState(argsBundle);

        if (argsBundle != null)
        {
            // A missing id reads as -1, and the query is restored only for content type 8, the
            // type fetchPage searches with.
            categoryId = argsBundle.getLong("cat_id", -1);
            if (contentType == 8)
            {
                searchQuery = argsBundle.getString("search_data");
            }
        }
    }

    @Override
    public BaseListAdapter<RadioModel> createAdapter(ArrayList<RadioModel> list)
    {
        RadioAdapter adapter = new RadioAdapter(activity, list, urlHost, itemSize, uiDetailType);
        // A tap plays the chosen radio and passes the whole current list along with it.
        adapter.setOnItemClickListener(model -> playRadio(list, model));
        adapter.setOnFavoriteListener((model, isFavorite) -> setModelFavorite(model, isFavorite));
        return adapter;
    }

    private void playRadio(ArrayList list, RadioModel model)
    {
        activity.playRadio(model, list);
    }

    @Override
    public ResponseData<RadioModel> fetchPage(int page, int pageSize)
    {
        ResponseData<RadioModel> response = null;

        // by default load data from API, if API not enabled, load from local failover (if there is) only on first page
        boolean apiEnabled = configureModel != null && configureModel.isOnlineApp();
        boolean loadFromApi = true;
        // loadFromApi becomes false only when the API is off and the page is 0. For example, an
        // offline app reads page 0 from the repository, but page 1 still takes the RadioNetUtils
        // branch.
        if (!apiEnabled && page == 0)
        {
            loadFromApi = false;
        }

        if (!loadFromApi)
        {
            // For content types other than 7 and 8, neither branch assigns a response, and null is
            // returned.
            if (contentType == 7)
            {
                response = activity.repository.getRadiosOfGenre(activity, categoryId);
            }
            else if (contentType == 8)
            {
                response = activity.repository.searchRadios(activity, searchQuery);
            }
        }
        else
        {
            // fetch data from API
            if (contentType == 7)
            {
                response = RadioNetUtils.getRadiosOfGenre(urlHost, apiKey, categoryId, page, pageSize);
            }
            else if (contentType == 8)
            {
                response = RadioNetUtils.searchRadios(urlHost, apiKey, searchQuery, page, pageSize);
            }

        }

        // Favorite flags are applied to successful results from either source before the list is
        // returned.
        if (response != null && response.isSuccess())
        {
            activity.repository.updateFavoriteFlags(response.getItems(), 5);
        }
        return response;
    }

    private void setModelFavorite(RadioModel model, boolean isFavorite)
    {
        activity.updateFavorite(model, 5, isFavorite);
    }
}
