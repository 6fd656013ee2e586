package unnamed;

import com.garreza.sub.model.RadioModel;

import java.util.ArrayList;

/**
 * What is playing: the stream service writes it, the screens and the media receiver read it.
 */
public final class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    private RadioModel currentRadio;
    private ArrayList<RadioModel> listRadios;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private MetadataParser.Metadata metadata;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public RadioModel getCurrentRadio() {
        return currentRadio;
    }

    /**
     * Returns true when the radio should be started: another radio, or nothing is playing.
     * Radios are compared by id, as lists are reloaded into new objects.
     */
    public boolean setCurrentRadio(RadioModel radio) {
        boolean changed = currentRadio == null || currentRadio.getId() != radio.getId() || !(preparing || prepared);
        currentRadio = radio;
        return changed;
    }

    public void setListRadios(ArrayList<RadioModel> listRadios) {
        this.listRadios = listRadios;
    }

    /**
     * Moves the current radio by step through the list, wrapping at both ends. False when there
     * is no list to move through.
     */
    public boolean moveBy(int step) {
        if (listRadios == null || listRadios.isEmpty()) {
            return false;
        }
        int size = listRadios.size();
        currentRadio = listRadios.get((listRadios.indexOf(currentRadio) + step + size) % size);
        return true;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public MetadataParser.Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataParser.Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Forgets the playback state; the radio and its list stay, so play can start them again.
     */
    public void release() {
        preparing = false;
        prepared = false;
        playing = false;
        metadata = null;
    }
}
