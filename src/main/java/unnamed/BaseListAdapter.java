/*
 * Adapter that shows a caller-owned list of BaseModel items in a RecyclerView. It inflates a grid
 * cell with a fixed image height when uiType is 3 or more, and a list row otherwise. Each bind
 * sets the name and loads the artwork through GlideImageLoader, after resolving it with getArtWork
 * against urlHost. It also routes a click to the optional listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.sub.R;
import com.garreza.sub.ypylibs.imageloader.GlideImageLoader;
import com.garreza.sub.ypylibs.model.BaseModel;
import com.like.LikeButton;

import java.util.ArrayList;

/**
 * Shows a list of models as rows (UI types 1, 2) or grid cells (3 and up) with name and artwork.
 */
public class BaseListAdapter<T extends BaseModel> extends RecyclerView.Adapter<BaseListAdapter.ItemHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T model);
    }

    protected final Context context;
    protected final ArrayList<T> list;
    protected final String urlHost;
    /**
     * Pixel height given to the grid image; list rows ignore it.
     */
    protected final int itemSize;
    protected final int uiType;
    private OnItemClickListener<T> itemClickListener;

    public BaseListAdapter(Context context, ArrayList<T> list, String urlHost, int itemSize, int uiType) {
        this.context = context;
        // The caller's list is kept, not copied, so any change to it must be followed by the
        // matching notify call.
        this.list = list;
        this.urlHost = urlHost;
        this.itemSize = itemSize;
        this.uiType = uiType;
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // uiType 1 or 2 gives the list row and 3 or higher the grid cell; 0 and negative values
        // also fall to the row.
        boolean grid = uiType >= 3;
        View view = LayoutInflater.from(context).inflate(grid ? R.layout.item_grid : R.layout.item_list, parent, false);
        ItemHolder holder = new ItemHolder(view);
        if (grid) {
            // Set once when the holder is created; recycled holders keep it, which works because
            // itemSize and uiType are final.
            holder.imgView.getLayoutParams().height = itemSize;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        T model = list.get(position);
        holder.tvName.setText(model.getName());
        // A relative artwork name is resolved against the end point.
        GlideImageLoader.displayImage(context, holder.imgView, model.getArtWork(urlHost), R.drawable.ic_big_rect_img_default);
        // The listener is read at click time, so one set after binding still applies, and with
        // none set a click does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView imgView;
        public final TextView tvName;
        /**
         * Looked up but not bound here; it is null when the inflated layout has no btn_favorite.
         */
        public final LikeButton btnFavorite;

        ItemHolder(View view) {
            super(view);
            imgView = view.findViewById(R.id.img);
            tvName = view.findViewById(R.id.tv_name);
            btnFavorite = view.findViewById(R.id.btn_favorite);
        }
    }
}
