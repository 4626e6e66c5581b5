// Stand-in for the app's backend: makes the small PNG, WAV and text files it serves under /static/.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private Media() {}

    static byte[] make(State.Asset a) {
        if (a.text != null) {
            return a.text.getBytes(StandardCharsets.UTF_8);
        }
        if (a.wav > 0) {
            return wav(a.wav);
        }
        return png(a.w, a.h, Integer.parseInt(a.color, 16), a.shape == null ? "rect" : a.shape, a.name.hashCode());
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".wav")) {
            return "audio/wav";
        }
        if (n.endsWith(".amr")) {
            return "audio/amr";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    /** RGBA image; shape is rect, circle, round (rounded corners) or qr (a blocky pattern). */
    static byte[] png(int w, int h, int rgb, String shape, int seed) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int cell = Math.max(1, Math.min(w, h) / 21);
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean inside = true;
                boolean dark = true;
                if ("circle".equals(shape)) {
                    double cx = (w - 1) / 2.0;
                    double cy = (h - 1) / 2.0;
                    double r = Math.min(w, h) / 2.0;
                    inside = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
                } else if ("round".equals(shape)) {
                    double r = Math.min(w, h) / 4.0;
                    double dx = Math.max(Math.max(r - x, 0), x - (w - 1 - r));
                    double dy = Math.max(Math.max(r - y, 0), y - (h - 1 - r));
                    inside = dx * dx + dy * dy <= r * r;
                } else if ("qr".equals(shape)) {
                    int cx = x / cell;
                    int cy = y / cell;
                    int bits = (cx * 31 + cy * 17 + seed) * 1103515245 + 12345;
                    dark = finder(cx, cy) || ((bits >>> 16) & 1) == 1;
                }
                int c = dark ? rgb : 0xFFFFFF;
                raw.write((c >> 16) & 0xFF);
                raw.write((c >> 8) & 0xFF);
                raw.write(c & 0xFF);
                raw.write(inside ? 255 : 0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write('P');
        png.write('N');
        png.write('G');
        png.write(0x0D);
        png.write(0x0A);
        png.write(0x1A);
        png.write(0x0A);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(8);
        ihdr.write(6);
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", deflate(raw.toByteArray()));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** The three corner squares of a QR code, in cells of a 21x21 grid. */
    private static boolean finder(int cx, int cy) {
        int[][] corners = {{0, 0}, {14, 0}, {0, 14}};
        for (int[] c : corners) {
            int dx = cx - c[0];
            int dy = cy - c[1];
            if (dx >= 0 && dx < 7 && dy >= 0 && dy < 7) {
                boolean ring = dx == 0 || dy == 0 || dx == 6 || dy == 6;
                boolean core = dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4;
                return ring || core;
            }
        }
        return false;
    }

    /** 8 kHz mono 16-bit PCM: a soft 440 Hz tone of the given length. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R');
        out.write('I');
        out.write('F');
        out.write('F');
        int32le(out, 36 + samples * 2);
        for (char ch : "WAVEfmt ".toCharArray()) {
            out.write(ch);
        }
        int32le(out, 16);
        int16le(out, 1);
        int16le(out, 1);
        int32le(out, rate);
        int32le(out, rate * 2);
        int16le(out, 2);
        int16le(out, 16);
        for (char ch : "data".toCharArray()) {
            out.write(ch);
        }
        int32le(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            int v = (int) (3000 * Math.sin(2 * Math.PI * 440 * i / rate));
            int16le(out, v);
        }
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int32(png, data.length);
        png.write(t, 0, t.length);
        png.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(png, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    private static void int32le(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 24) & 0xFF);
    }

    private static void int16le(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }
}
