package com.garreza.sub.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.sub.R;
import com.garreza.sub.XMultiRadioMainActivity;
import com.garreza.sub.model.ConfigureModel;
import com.garreza.sub.model.RadioModel;
import com.garreza.sub.model.UIConfigModel;
import com.garreza.sub.ypylibs.fragment.YPYFragment;
import com.garreza.sub.ypylibs.model.BaseModel;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.LayoutBinding;
import unnamed.RadioAdapter;
import unnamed.ResponseData;

/**
 * A list screen of the multi-radio app: fetches its pages off the main thread, lays them out by
 * the UI type and pages on scroll when the list comes from the API.
 */
public abstract class XRadioListFragment<T extends BaseModel> extends YPYFragment<XRadioListFragment.ListBinding>
{
    static final int PAGE_SIZE = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public XMultiRadioMainActivity activity;
    protected UIConfigModel uiConfig;
    protected ConfigureModel configureModel;
    protected String urlHost;
    protected String apiKey;
    protected int contentType;
    protected int itemSize;
    protected ArrayList<T> listModels;

    private BaseListAdapter<T> adapter;
    private boolean dataLoaded;
    boolean loading;
    private boolean hasMore;
    private int currentPage;
    // Only the newest request may show its result, so a reload wins over a page still on its way.
    private int loadToken;

    public abstract void applyUiConfig();

    public abstract BaseListAdapter<T> createAdapter(ArrayList<T> list);

    /**
     * Runs off the main thread. By default the favorites, which all come in the first page.
     */
    @SuppressWarnings("unchecked")
    public ResponseData<T> fetchPage(int page, int pageSize)
    {
        return new ResponseData<>(200, (ArrayList<T>) activity.repository.getListRadios(5));
    }

    @Override
    protected ListBinding createBinding(LayoutInflater inflater, ViewGroup container)
    {
        return new ListBinding(inflater.inflate(R.layout.fragment_recycler_view, container, false));
    }

    @Override
    public void loadData()
    {
        activity = (XMultiRadioMainActivity) requireActivity();
        uiConfig = activity.repository.getUIConfig();
        configureModel = activity.repository.getConfigure();
        urlHost = configureModel != null ? configureModel.getUrlEndPoint() : null;
        apiKey = configureModel != null ? configureModel.getApiKey() : null;
        // Grid cells are half the screen wide and as high.
        itemSize = getResources().getDisplayMetrics().widthPixels / 2;
        // A re-created list reads what it saved, a new one its arguments.
        restoreListState(savedState != null ? savedState : getArguments());
        applyUiConfig();
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Also called after a layout, so a first page that fits the screen fetches the next.
                if (hasMore && !loading && !recyclerView.canScrollVertically(1))
                {
                    loadPage(currentPage + 1);
                }
            }
        });
        startLoadData();
    }

    public void applyUiType(int uiType)
    {
        RecyclerView recyclerView = binding.recyclerView;
        // 1, 2: list; 3, 4: grid; 5: staggered grid
        if (uiType == 3 || uiType == 4)
        {
            activity.setupGridRecyclerView(recyclerView, 2, null, null);
        }
        else if (uiType == 5)
        {
            activity.setupStaggeredRecyclerView(recyclerView, null, null);
        }
        else
        {
            activity.setupLinearRecyclerView(recyclerView, null);
        }
    }

    /**
     * Loads the first page once; a loaded or loading list is left alone.
     */
    public void startLoadData()
    {
        if (!dataLoaded && !loading)
        {
            reloadData();
        }
    }

    public void setDataLoaded(boolean dataLoaded)
    {
        this.dataLoaded = dataLoaded;
    }

    /**
     * Fetches the first page again; the shown list stays until it arrives.
     */
    public void reloadData()
    {
        loadPage(0);
    }

    /**
     * Redraws the list after the favorites changed; radios take the stored flags first.
     */
    @SuppressWarnings("unchecked")
    public void refreshIfNeeded()
    {
        if (adapter != null)
        {
            if (adapter instanceof RadioAdapter)
            {
                activity.repository.updateFavoriteFlags((ArrayList<RadioModel>) listModels, 5);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void restoreListState(Bundle bundle)
    {
        if (bundle != null)
        {
            contentType = bundle.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("type", contentType);
    }

    private void loadPage(final int page)
    {
        loading = true;
        final int token = ++loadToken;
        new Thread(() -> {
            final ResponseData<T> response = fetchPage(page, PAGE_SIZE);
            mainHandler.post(() -> {
                if (token == loadToken)
                {
                    onPageLoaded(page, response);
                }
            });
        }).start();
    }

    private void onPageLoaded(int page, ResponseData<T> response)
    {
        loading = false;
        if (binding == null)
        {
            return;
        }
        binding.progressBar.setVisibility(View.GONE);
        // A failed fetch leaves the list as it was; with nothing loaded yet it says there is no result.
        if (response == null || !response.isSuccess())
        {
            if (listModels == null)
            {
                binding.tvNoResult.setVisibility(View.VISIBLE);
            }
            return;
        }
        ArrayList<T> items = response.getItems();
        // Only the genre and search lists are paged, and only the API has more than one page.
        hasMore = (contentType == 7 || contentType == 8) && configureModel != null && configureModel.isOnlineApp()
                && items.size() >= PAGE_SIZE;
        currentPage = page;
        if (page == 0)
        {
            listModels = items;
            adapter = createAdapter(listModels);
            binding.recyclerView.setAdapter(adapter);
            dataLoaded = true;
        }
        else
        {
            int start = listModels.size();
            listModels.addAll(items);
            adapter.notifyItemRangeInserted(start, items.size());
        }
        binding.tvNoResult.setVisibility(listModels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static final class ListBinding implements LayoutBinding
    {
        private final View root;
        public final RecyclerView recyclerView;
        public final ProgressBar progressBar;
        public final TextView tvNoResult;

        ListBinding(View root)
        {
            this.root = root;
            recyclerView = root.findViewById(R.id.recycler_view);
            progressBar = root.findViewById(R.id.progress_bar);
            tvNoResult = root.findViewById(R.id.tv_no_result);
        }

        @Override
        public View getRoot()
        {
            return root;
        }
    }
}
