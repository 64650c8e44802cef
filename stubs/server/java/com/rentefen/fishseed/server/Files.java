package com.rentefen.fishseed.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files of the backend stand-in: upload_temp keeps an uploaded file in memory and answers its id
 * (the name the app puts in its image URLs), and a GET of any other path is answered with that
 * file when its last segment names one, else with a small placeholder PNG for the images that the
 * app's image URLs name (a tiny MP4 for videos). The downloads are zips made by {@link #zip}.
 */
final class Files {
    private Files() {
    }

    static void register(StubServer server) {
        server.post("api/file/upload/temp", r -> {
            String type = r.header("Content-Type");
            byte[] body = r.bytes();
            String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
            String name = "file";
            byte[] data = body;
            if (boundary != null) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                int head = text.indexOf("\r\n\r\n");
                int end = text.indexOf("\r\n--" + boundary, head);
                int fn = text.indexOf("filename=\"");
                if (fn >= 0 && fn < head) {
                    name = text.substring(fn + 10, text.indexOf('"', fn + 10));
                }
                data = text.substring(head + 4, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
            }
            String id = r.state().newId();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            r.state().files.put(id + ext, new StubServer.Bytes(ext.equals(".png") ? "image/png" : "image/jpeg", data));
            JsonObject content = new JsonObject();
            content.addProperty("id", id + ext);
            return StubServer.content(content);
        });
    }

    /** What a GET of a path that no route takes answers, or null for "no such path". */
    static StubServer.Bytes fallback(State state, String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        StubServer.Bytes file = state.files.get(last);
        if (file != null) {
            return file;
        }
        if (last.matches("(?i).+\\.mp4")) {
            return new StubServer.Bytes("video/mp4", video(last));
        }
        return last.matches("(?i).+\\.(png|jpe?g|gif|webp)") ? new StubServer.Bytes("image/png", placeholder(last)) : null;
    }

    /** A tiny MP4 for the videos that the app's video URLs name: an ftyp box, and a free box holding the name. */
    static byte[] video(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(28 + text.length).putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(8 + text.length).put("free".getBytes(StandardCharsets.US_ASCII))
                .put(text).array();
    }

    /** A zip of one text file (the stand-in's downloads). */
    static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour, chosen from the name so that different images differ. */
    static byte[] placeholder(String name) {
        int rgb = 0x404040 | (name.hashCode() & 0x7F7F7F);
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int y = 0, i = 0; y < 16; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 16; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
