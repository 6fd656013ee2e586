// Stands in for the radio stations' stream servers (not available here): serves /stream/<n> on loopback as an
// endless MP3 stream of silent frames, with ICY titles "Artist <n> - Title <k>" (k counts up every 10 s) when
// the client asks for Icy-MetaData.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class StreamServer {

    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, stereo, no CRC: 144 * 128000 / 44100 = 417 bytes per frame of
    // 1152 samples. The side info left at zero codes no main data, which decodes to silence.
    private static final byte[] FRAME = new byte[417];
    private static final long FRAME_NANOS = 1152L * 1_000_000_000L / 44100;
    // Like an Icecast server: 16000 audio bytes between metadata blocks, and a burst of about 4 s on
    // connect so the player can start at once.
    private static final int META_INT = 16000;
    private static final int BURST_FRAMES = 160;
    private static final int BLOCKS_PER_TITLE = 10;

    private static ServerSocket server;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x00;
    }

    private StreamServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(18081, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            // Another Robolectric sandbox loaded its own copy of this class and started it already.
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    // A plain socket rather than the JDK's HttpServer, which capitalises header names: players look up
    // "icy-metaint" as Icecast writes it.
    private static void serve(Socket socket) {
        try (Socket client = socket; OutputStream out = client.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            boolean icy = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                icy |= line.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            }
            String station = request[1].startsWith("/stream/") ? request[1].substring("/stream/".length()) : "";
            if (!station.matches("\\d+")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\ncontent-type: audio/mpeg\r\nicy-name: Stand-in " + station + "\r\n"
                    + (icy ? "icy-metaint: " + META_INT + "\r\n" : "") + "Connection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            stream(out, station, icy);
        } catch (IOException e) {
            // The client hung up.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void stream(OutputStream out, String station, boolean icy) throws IOException, InterruptedException {
        long start = System.nanoTime();
        long frames = 0;
        int untilMeta = META_INT;
        int block = 0;
        while (true) {
            int offset = 0;
            while (offset < FRAME.length) {
                int length = icy ? Math.min(untilMeta, FRAME.length - offset) : FRAME.length - offset;
                out.write(FRAME, offset, length);
                offset += length;
                untilMeta -= length;
                if (icy && untilMeta == 0) {
                    out.write(metadataBlock("Artist " + station + " - Title " + (block / BLOCKS_PER_TITLE + 1)));
                    untilMeta = META_INT;
                    block++;
                }
            }
            frames++;
            if (frames >= BURST_FRAMES) {
                out.flush();
                long wait = start + (frames - BURST_FRAMES) * FRAME_NANOS - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                }
            }
        }
    }

    // One length byte counting 16-byte units, then the text padded with zeros.
    private static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }
}
