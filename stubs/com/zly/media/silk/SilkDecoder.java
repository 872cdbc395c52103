// Stand-in for the native SILK decoder (com.zly.media.silk.SilkDecoder): no served package decodes
// SILK on this JVM, and a decoder would outgrow its callers. This one reads the real file structure
// (the "#!SILK_V3" header, optionally after the 0x02 byte WeChat writes first, then frames of a
// 16-bit little-endian length and that many bytes) and writes 20 ms of 16-bit mono silence per frame
// at the asked rate, so the PCM's length and duration follow the input.
package com.zly.media.silk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class SilkDecoder {

    private static final byte[] HEADER = "#!SILK_V3".getBytes(StandardCharsets.US_ASCII);

    private SilkDecoder() {}

    /**
     * Decodes silkPath to raw 16-bit little-endian mono PCM at sampleRate in pcmPath.
     * Returns 0 on success, -1 when the file is not SILK, the rate is not positive or I/O fails
     * (then no PCM file is left behind).
     */
    public static int a(String silkPath, int sampleRate, String pcmPath) {
        if (sampleRate <= 0) {
            return -1;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(silkPath)))) {
            byte[] head = new byte[HEADER.length];
            in.readFully(head, 0, 1);
            // WeChat stores one 0x02 byte before the header: then the header is read whole after it
            int from = head[0] == 0x02 ? 0 : 1;
            in.readFully(head, from, head.length - from);
            if (!Arrays.equals(head, HEADER)) {
                return -1;
            }
            // Zeros stand in for the speech the native decoder would produce. At 24000 Hz each
            // frame gives 480 samples, 960 bytes, whatever the frame held.
            byte[] silence = new byte[sampleRate * 20 / 1000 * 2];
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmPath))) {
                while (readFrame(in)) {
                    out.write(silence);
                }
            } catch (IOException e) {
                new File(pcmPath).delete();
                return -1;
            }
            return 0;
        } catch (IOException e) {
            // also a file shorter than the header
            return -1;
        }
    }

    /** Skips one frame; false at the end: no more length, a negative (0xFFFF) length or a short frame. */
    private static boolean readFrame(DataInputStream in) throws IOException {
        int lo = in.read();
        int hi = in.read();
        if (hi < 0) {
            return false;
        }
        short length = (short) (lo | hi << 8);
        if (length < 0) {
            return false;
        }
        try {
            in.readFully(new byte[length]);
        } catch (EOFException e) {
            return false;
        }
        return true;
    }
}
