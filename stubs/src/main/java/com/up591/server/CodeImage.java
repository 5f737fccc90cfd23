// Stand-in backend (the app's server can't be had): draws the image verify code of an account session as a PNG.
package com.up591.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CodeImage {

    private static final String[] FONT = {
            "01110100011001110101110011000101110", // 0
            "00100011000010000100001000010001110", // 1
            "01110100010000100010001000100011111", // 2
            "11111000100010000010000011000101110", // 3
            "00010001100101010010111110001000010", // 4
            "11111100001111000001000011000101110", // 5
            "00110010001000011110100011000101110", // 6
            "11111000010001000100010000100001000", // 7
            "01110100011000101110100011000101110", // 8
            "01110100011000101111000010001001100", // 9
    };
    private static final int SCALE = 4;

    private CodeImage() {
    }

    static byte[] png(String digits) {
        int charW = 5 * SCALE;
        int gap = 2 * SCALE;
        int width = gap + digits.length() * (charW + gap);
        int height = 7 * SCALE + 2 * gap;
        int[][] rgb = new int[height][width];
        Random random = new Random(digits.hashCode());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rgb[y][x] = 0xEEF2F7 - (random.nextInt(16) * 0x010101);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            String glyph = FONT[c - '0'];
            int left = gap + i * (charW + gap);
            int top = gap + random.nextInt(gap / 2 + 1) - gap / 4;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(row * 5 + col) != '1') {
                        continue;
                    }
                    for (int dy = 0; dy < SCALE; dy++) {
                        for (int dx = 0; dx < SCALE; dx++) {
                            int y = top + row * SCALE + dy;
                            int x = left + col * SCALE + dx;
                            if (y >= 0 && y < height && x >= 0 && x < width) {
                                rgb[y][x] = 0x1F3A5F;
                            }
                        }
                    }
                }
            }
        }
        for (int line = 0; line < 2; line++) {
            int y0 = random.nextInt(height);
            int y1 = random.nextInt(height);
            for (int x = 0; x < width; x++) {
                int y = y0 + (y1 - y0) * x / Math.max(1, width - 1);
                rgb[y][x] = 0x7A8CA3;
            }
        }
        return encode(rgb, width, height);
    }

    private static byte[] encode(int[][] rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    int p = rgb[y][x];
                    deflater.write((p >> 16) & 0xFF);
                    deflater.write((p >> 8) & 0xFF);
                    deflater.write(p & 0xFF);
                }
            }
            deflater.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);
            h.writeByte(2);
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
