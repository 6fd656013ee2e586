/*
 * Extends the shared list adapter with a favorite button on each radio row and reports toggles to
 * one optional listener. The adapter neither changes the model's flag nor stores anything, so the
 * listener owns persisting the change.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.garreza.sub.model.RadioModel;
import com.like.LikeButton;

import java.util.ArrayList;

/**
 * Radio rows with a heart that follows the radio's favorite flag.
 */
public class RadioAdapter extends BaseListAdapter<RadioModel> {

    public interface OnFavoriteListener {
        void onFavorite(RadioModel model, boolean isFavorite);
    }

    /**
     * Null until set; toggles then only change the button.
     */
    private OnFavoriteListener favoriteListener;

    public RadioAdapter(Context context, ArrayList<RadioModel> list, String urlHost, int itemSize, int uiType) {
        super(context, list, urlHost, itemSize, uiType);
    }

    public void setOnFavoriteListener(OnFavoriteListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    /**
     * The base class binds the common row content first; this override then adds the heart on top.
     */
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RadioModel model = list.get(position);
        // Made visible on every bind because holders are reused between rows.
        holder.btnFavorite.setVisibility(View.VISIBLE);
        holder.btnFavorite.setLiked(model.isFavorite());
        // A new listener replaces the previous one on each bind, so a reused holder reports the
        // model captured for its current position.
        holder.btnFavorite.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(LikeButton likeButton) {
                notifyFavorite(model, true);
            }

            @Override
            public void onUnliked(LikeButton likeButton) {
                notifyFavorite(model, false);
            }
        });
    }

    /**
     * Every toggle is routed through this single null check on the listener.
     */
    private void notifyFavorite(RadioModel model, boolean isFavorite) {
        if (favoriteListener != null) {
            favoriteListener.onFavorite(model, isFavorite);
        }
    }
}
