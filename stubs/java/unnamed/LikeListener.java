// Stand-in for the LikeButton library's like listener (not served).
package unnamed;

import com.like.LikeButton;

public interface LikeListener {
    void onLiked(LikeButton likeButton);

    void onUnliked(LikeButton likeButton);
}
