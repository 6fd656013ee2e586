/*
 * Shows the favorite radios in the layout chosen by the UI config, loading the list on start only
 * if none is held yet. Taps play the radio along with the whole list, and favorite toggles go to
 * the activity.
 */
package com.garreza.sub.fragment;

import com.garreza.sub.model.RadioModel;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.RadioAdapter;

/**
 * Fragment which manage list of favorite radios, the list is loaded when none has been loaded yet
 */
public class FragmentFavorite extends XRadioListFragment<RadioModel>
{
    private int uiFavoriteType;

    @Override
    public void applyUiConfig()
    {
        // Without a UI config the layout type falls back to 2.
        uiFavoriteType = uiConfig != null ? uiConfig.getUiFavorite() : 2;
        applyUiType(uiFavoriteType);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Returning to the fragment keeps the list already loaded instead of fetching it again.
        if (listModels == null)
        {
            startLoadData();
        }
    }

    @Override
    public BaseListAdapter<RadioModel> createAdapter(ArrayList<RadioModel> list)
    {
        RadioAdapter adapter = new RadioAdapter(activity, list, urlHost, itemSize, uiFavoriteType);
        adapter.setOnItemClickListener(model -> playRadio(list, model));
        adapter.setOnFavoriteListener((model, isFavorite) -> setModelFavorite(model, isFavorite));
        return adapter;
    }

    private void playRadio(ArrayList list, RadioModel model)
    {
        activity.playRadio(model, list);
    }

    private void setModelFavorite(RadioModel model, boolean isFavorite)
    {
        activity.updateFavorite(model, 5, isFavorite);
    }
}
