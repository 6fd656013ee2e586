/*
 * Supplies the shared bookkeeping for selections that choose among several tracks of one
 * TrackGroup, leaving the choice itself to subclasses through getSelectedIndex. The constructor
 * turns the given track indices into formats, reorders them and then rebuilds the track index
 * array to match that order. getSelectedFormat and getSelectedIndexInTrackGroup map the subclass's
 * chosen position back to a format or a group index. A per-entry deadline array lets blacklist
 * exclude an entry for a while, and isBlacklisted checks that deadline against a clock value the
 * caller passes in. Equality and the cached hash depend only on the group's identity and the
 * reordered indices.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the chosen tracks of one TrackGroup sorted by Format.bitrate descending, so index 0 holds the
 * largest value. formats, tracks and blacklistUntilTimes all share these indices.
 */
public abstract class BaseTrackSelection implements ExoTrackSelection {
    /**
     * Count of selected entries, equal to tracks.length; the loops use it as their upper bound.
     */
    protected final int length;
    protected final int[] tracks;
    protected final TrackGroup trackGroup;
    private final Format[] formats;
    /**
     * Per-entry deadline in elapsed-realtime milliseconds; an entry counts as blacklisted while
     * the deadline is later than the clock value passed to isBlacklisted.
     */
    private final long[] blacklistUntilTimes;
    /**
     * Cached hash, where zero means it has not been computed yet.
     */
    private int hashCode;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        this(group, tracks, 0);
    }

    /**
     * A positive result puts b before a, so higher bitrates sort earlier.
     */
    private static int compareBitrateDescending(Format a, Format b) {
        return b.bitrate - a.bitrate;
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return trackGroup;
    }

    @Override
    public boolean blacklist(int index, long durationMs) {
        long nowMs = SystemClock.elapsedRealtime();
        // An entry that is already blacklisted starts out true, so the loop is skipped and the
        // entry's deadline can only be extended.
        boolean canBlacklist = isBlacklisted(index, nowMs);

        // Blacklisting is only allowed while at least one other track stays usable.
        for(int i = 0; i < length && !canBlacklist; ++i) {
            canBlacklist = i != index && !isBlacklisted(i, nowMs);
        }

        if (!canBlacklist) {
            return false;
        } else {
            // Math.max never shortens an existing ban, and the sum is clamped to Long.MAX_VALUE if
            // it overflows. For example, now 1000 and duration 500 give a deadline of 1500, so
            // isBlacklisted(index, 1499) is true and isBlacklisted(index, 1500) is false.
            blacklistUntilTimes[index] = Math.max(blacklistUntilTimes[index], com.google.android.exoplayer2.util.Util.addWithOverflowDefault(nowMs, durationMs, Long.MAX_VALUE));
            return true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            BaseTrackSelection other = (BaseTrackSelection)obj;
            // The group is compared by reference, which matches the identity hash used in
            // hashCode.
            return this.trackGroup == other.trackGroup && Arrays.equals(this.tracks, other.tracks);
        } else {
            return false;
        }
    }

    @Override
    public boolean isBlacklisted(int index, long nowMs) {
        return this.blacklistUntilTimes[index] > nowMs;
    }

    @Override
    public int hashCode() {
        if (this.hashCode == 0) {
            // If the computed value happens to be zero, it is recomputed on every call and gives
            // the same result.
            this.hashCode = 31 * System.identityHashCode(this.trackGroup) + Arrays.hashCode(this.tracks);
        }

        return this.hashCode;
    }

    @Override
    public final Format getFormat(int index) {
        return this.formats[index];
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return this.tracks[index];
    }

    @Override
    public int evaluateQueueSize(long playbackPositionUs, List< ? extends MediaChunk> queue) {
        // Returning the full size keeps every queued chunk.
        return queue.size();
    }

    @Override
    public final int length() {
        return this.tracks.length;
    }

    @Override
    public final int getSelectedIndexInTrackGroup() {
        return this.tracks[this.getSelectedIndex()];
    }

    @Override
    public final Format getSelectedFormat() {
        return this.formats[this.getSelectedIndex()];
    }

    @Override
    public final int indexOf(int indexInTrackGroup) {
        for(int i = 0; i < this.length; ++i) {
            // Returns the first match in sorted order, or -1 when that group index is not part of
            // this selection.
            if (this.tracks[i] == indexInTrackGroup) {
                return i;
            }
        }

        return -1;
    }

    public final int indexOf(Format format) {
        for(int i = 0; i < this.length; ++i) {
            // Formats are matched by reference, not by equals.
            if (this.formats[i] == format) {
                return i;
            }
        }

        return -1;
    }

    public BaseTrackSelection(TrackGroup group, int[] tracks, int type) {
        // An empty track list is rejected here, so index 0 always exists.
        com.google.android.exoplayer2.util.Assertions.checkArgument(tracks.length > 0);
        this.trackGroup = com.google.android.exoplayer2.util.Assertions.checkNotNull(group);
        this.length = tracks.length;
        this.formats = new Format[this.length];

        for(int i = 0; i < tracks.length; ++i) {
            this.formats[i] = group.getFormat(tracks[i]);
        }

        // Sorting only the formats would separate them from their track indices, so tracks is
        // rebuilt below from the sorted order.
        Arrays.sort(this.formats, (ax, bx) -> { return compareBitrateDescending(ax, bx); });
        this.tracks = new int[this.length];

        for(int i = 0; i < this.length; ++i) {
            // Each sorted format is looked up in the group again, so tracks[i] becomes the group
            // index of formats[i].
            this.tracks[i] = group.indexOf(this.formats[i]);
        }

        // Every deadline starts at zero, so no entry is blacklisted for any non-negative nowMs.
        this.blacklistUntilTimes = new long[this.length];
    }

    @Override
    public boolean shouldCancelChunkLoad(long playbackPositionUs, Chunk loadingChunk, List queue) {
        return ExoTrackSelection.super.shouldCancelChunkLoad(playbackPositionUs, loadingChunk, queue);
    }

    @Override
    public void enable() {}

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        ExoTrackSelection.super.onPlayWhenReadyChanged(playWhenReady);
    }

    @Override
    public void disable() {}

    @Override
    public void onPlaybackSpeed(float playbackSpeed) {}

    @Override
    public void onDiscontinuity() {
        ExoTrackSelection.super.onDiscontinuity();
    }

    @Override
    public void onRebuffer() {
        ExoTrackSelection.super.onRebuffer();
    }
}
