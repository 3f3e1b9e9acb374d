// Stand-in for media3-transformer's list of an export's tracks (media3-transformer is not served
// here); the export snapshot keeps it as its sequence.
package unnamed;

import java.util.List;

public final class TrackList extends SequenceList {
    public final List<TrackInfo> tracks;

    public TrackList(List<TrackInfo> tracks) {
        this.tracks = tracks;
    }

    public TrackIterator listIterator(int index) {
        return new TrackIterator(tracks.listIterator(index));
    }
}
