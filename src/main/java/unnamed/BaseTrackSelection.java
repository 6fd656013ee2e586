package unnamed;

import android.os.SystemClock;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the chosen tracks of one TrackGroup sorted by Format.u descending, so index 0 holds the
 * largest value. formats, tracks and blacklistUntilTimes all share these indices.
 */
public abstract class BaseTrackSelection implements com.google.android.exoplayer2.trackselection.b {
    protected final int length;
    protected final int[] tracks;
    protected final TrackGroup trackGroup;
    private final Format[] formats;
    private final long[] blacklistUntilTimes;
    private int hashCode;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        this(group, tracks, 0);
    }

    private static int compareBitrateDescending(Format a, Format b) {
        return b.u - a.u;
    }

    @Override
    public final TrackGroup b() {
        return trackGroup;
    }

    @Override
    public boolean e(int index, long durationMs) {
        // A track that is already excluded passes the first check, so its exclusion can be
        // extended. Math.max below never shortens an existing expiry.
        long nowMs = SystemClock.elapsedRealtime();
        boolean canBlacklist = f(index, nowMs);

        // Blacklisting is only allowed while at least one other track stays usable.
        for(int i = 0; i < length && !canBlacklist; ++i) {
            canBlacklist = i != index && !f(i, nowMs);
        }

        if (!canBlacklist) {
            return false;
        } else {
            blacklistUntilTimes[index] = Math.max(blacklistUntilTimes[index], com.google.android.exoplayer2.util.k.b(nowMs, durationMs, 9223372036854775807L));
            return true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            BaseTrackSelection other = (BaseTrackSelection)obj;
            return this.trackGroup == other.trackGroup && Arrays.equals(this.tracks, other.tracks);
        } else {
            return false;
        }
    }

    @Override
    public boolean f(int index, long nowMs) {
        return this.blacklistUntilTimes[index] > nowMs;
    }

    /**
     * The hash is cached, with 0 meaning not yet computed. It uses the group's identity to match
     * equals, which compares trackGroup with ==.
     */
    @Override
    public int hashCode() {
        if (this.hashCode == 0) {
            this.hashCode = 31 * System.identityHashCode(this.trackGroup) + Arrays.hashCode(this.tracks);
        }

        return this.hashCode;
    }

    @Override
    public final Format i(int index) {
        return this.formats[index];
    }

    @Override
    public final int k(int index) {
        return this.tracks[index];
    }

    @Override
    public int l(long playbackPositionUs, List< ? extends MediaChunk> queue) {
        return queue.size();
    }

    @Override
    public final int length() {
        return this.tracks.length;
    }

    @Override
    public final int m() {
        return this.tracks[this.c()];
    }

    @Override
    public final Format n() {
        return this.formats[this.c()];
    }

    /**
     * Returns the position within this selection, or -1 when that group index is not selected.
     */
    @Override
    public final int t(int indexInTrackGroup) {
        for(int i = 0; i < this.length; ++i) {
            if (this.tracks[i] == indexInTrackGroup) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Compares by reference, not with equals.
     */
    public final int indexOf(Format format) {
        for(int i = 0; i < this.length; ++i) {
            if (this.formats[i] == format) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The input order of tracks is not kept. Formats are sorted first and tracks are rebuilt from
     * them. For example, tracks {0, 2} with u values 100 and 300 give formats [f2, f0] and tracks
     * [2, 0].
     */
    public BaseTrackSelection(TrackGroup group, int[] tracks, int type) {
        com.google.android.exoplayer2.util.a.f(tracks.length > 0);
        this.trackGroup = com.google.android.exoplayer2.util.a.e(group);
        this.length = tracks.length;
        this.formats = new Format[this.length];

        for(int i = 0; i < tracks.length; ++i) {
            this.formats[i] = group.a(tracks[i]);
        }

        Arrays.sort(this.formats, (ax, bx) -> { return compareBitrateDescending(ax, bx); });
        this.tracks = new int[this.length];

        for(int i = 0; i < this.length; ++i) {
            this.tracks[i] = group.b(this.formats[i]);
        }

        this.blacklistUntilTimes = new long[this.length];
    }

    @Override
    public boolean d(long playbackPositionUs, Chunk loadingChunk, List queue) {
        return TrackSelectionDefaults.shouldCancelChunkLoad(this, playbackPositionUs, loadingChunk, queue);
    }

    @Override
    public void g() {}

    @Override
    public void h(boolean playWhenReady) {
        TrackSelectionDefaults.onPlayWhenReadyChanged(this, playWhenReady);
    }

    @Override
    public void j() {}

    @Override
    public void p(float playbackSpeed) {}

    @Override
    public void r() {
        TrackSelectionDefaults.onDiscontinuity(this);
    }

    @Override
    public void s() {
        TrackSelectionDefaults.onRebuffer(this);
    }
}
