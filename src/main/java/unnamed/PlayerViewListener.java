package unnamed;

/**
 * What the multi screen's player receiver calls on the open player screen (FragmentDragDrop).
 */
public interface PlayerViewListener {
    void setBufferingState(boolean buffering);

    void showBuffering(long percentage);

    void setPlaybackState(boolean isPlaying);

    void showEndedInfo();

    void bindRadioInfo(boolean bindAll);

    void loadArtwork(String imageURL);

    void updateTimeLabel(long currentTime);

    void updateFavoriteState(long modelId, boolean isFav);

    void volumeUp();

    void volumeDown();
}
