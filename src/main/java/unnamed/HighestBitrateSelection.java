package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.List;

/**
 * Keeps the first track, which BaseTrackSelection sorted to the highest bitrate. A radio stream
 * offers one track per type, so there is nothing to adapt.
 */
public final class HighestBitrateSelection extends BaseTrackSelection {

    public static final ExoTrackSelection.Factory FACTORY = (definitions, bandwidthMeter, mediaPeriodId, timeline) -> {
        ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            // A null definition means the renderer gets no track.
            if (definitions[i] != null) {
                selections[i] = new HighestBitrateSelection(definitions[i].group, definitions[i].tracks);
            }
        }
        return selections;
    };

    private HighestBitrateSelection(TrackGroup group, int... tracks) {
        super(group, tracks);
    }

    @Override
    public int getType() {
        return TYPE_UNSET;
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public int getSelectionReason() {
        return C.SELECTION_REASON_INITIAL;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
            List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }
}
