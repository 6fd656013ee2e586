package unnamed;

public final class MetadataParser {

    private MetadataParser() {
    }

    /**
     * Stations send the ICY StreamTitle as "Artist - Title"; without " - " it is all title. The
     * StreamUrl is the only picture a stream can name, so it is the cover.
     */
    public static Metadata parse(String streamTitle, String streamUrl) {
        Metadata metadata = new Metadata();
        int separator = streamTitle.indexOf(" - ");
        if (separator >= 0) {
            metadata.artist = streamTitle.substring(0, separator);
            metadata.title = streamTitle.substring(separator + 3);
        } else {
            metadata.title = streamTitle;
        }
        metadata.imageUrl = streamUrl;
        return metadata;
    }

    public static class Metadata {
        public String title;
        public String artist;
        public String imageUrl;
    }
}
