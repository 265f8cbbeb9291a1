package com.tg.app.camera.standin;

import com.melvania.mp4.Mp4Writer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the MP4 writer's native library (libBriroLinMp4, not served anywhere), as a
 * Robolectric shadow of Mp4Writer's native calls. It writes an MP4 file (ftyp, mdat, moov with one
 * video track, millisecond time scale) of the video frames it is given, in order, timed by the pts
 * that its callers pass: Motion JPEG (writer type 12, the device stand-ins' codec) as an MPEG-4
 * visual sample entry of the JPEG object type. Frames of other types (audio, H.264, H.265) are not
 * muxed; a file with no video frames stays empty.
 * Runs with {@code shadows = Mp4WriterStandIn.class, instrumentedPackages = "com.melvania.mp4"}
 * (robolectric.properties sets both for every test and the start).
 */
@Implements(Mp4Writer.class)
public class Mp4WriterStandIn {
    private static final int TYPE_MJPEG = 12;
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Movie> movies = new ConcurrentHashMap<>();

    private static class Movie {
        final String path;
        final List<byte[]> samples = new ArrayList<>();
        final List<Integer> pts = new ArrayList<>();

        Movie(String path) {
            this.path = path;
        }
    }

    @Implementation
    protected static long begin(String path) {
        long handle = handles.incrementAndGet();
        movies.put(handle, new Movie(path));
        return handle;
    }

    @Implementation
    protected static void write(long mp4, int type, byte[] data, int size, int frameType, boolean fill) {
        Movie movie = movies.get(mp4);
        if (movie != null && type == TYPE_MJPEG) {
            synchronized (movie) {
                movie.samples.add(java.util.Arrays.copyOf(data, size));
                movie.pts.add(frameType);
            }
        }
    }

    @Implementation
    protected static int setAudioConfig(int sampleRate, int channelCount, int sampleSize, long mp4) {
        return 0;
    }

    @Implementation
    protected static void end(long mp4) {
        Movie movie = movies.remove(mp4);
        if (movie == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(movie.path)) {
            if (!movie.samples.isEmpty()) {
                out.write(file(movie));
            }
        } catch (IOException ignored) {
        }
    }

    private static byte[] file(Movie movie) throws IOException {
        int count = movie.samples.size();
        int[] size = new int[count];
        int[] delta = new int[count];
        long mdatSize = 8;
        for (int i = 0; i < count; i++) {
            size[i] = movie.samples.get(i).length;
            mdatSize += size[i];
            delta[i] = i + 1 < count ? Math.max(1, movie.pts.get(i + 1) - movie.pts.get(i)) : (i > 0 ? delta[i - 1] : 40);
        }
        long duration = 0;
        for (int d : delta) {
            duration += d;
        }
        int[] wh = jpegSize(movie.samples.get(0));
        byte[] ftyp = box("ftyp", w -> {
            w.writeBytes("isom");
            w.writeInt(512);
            w.writeBytes("isomiso2mp41");
        });
        int dataOffset = ftyp.length + 8;
        final long total = duration;
        byte[] moov = box("moov", w -> {
            w.write(full("mvhd", 0, m -> {
                times(m, total);
                m.writeInt(0x00010000);
                m.writeShort(0x0100);
                m.write(new byte[10]);
                matrix(m);
                m.write(new byte[24]);
                m.writeInt(2);
            }));
            w.write(box("trak", t -> {
                t.write(full("tkhd", 3, h -> {
                    h.writeInt(0);
                    h.writeInt(0);
                    h.writeInt(1);
                    h.writeInt(0);
                    h.writeInt((int) total);
                    h.write(new byte[8]);
                    h.writeInt(0);
                    h.writeInt(0);
                    matrix(h);
                    h.writeInt(wh[0] << 16);
                    h.writeInt(wh[1] << 16);
                }));
                t.write(box("mdia", d -> {
                    d.write(full("mdhd", 0, h -> {
                        times(h, total);
                        h.writeShort(0x55c4);
                        h.writeShort(0);
                    }));
                    d.write(full("hdlr", 0, h -> {
                        h.writeInt(0);
                        h.writeBytes("vide");
                        h.write(new byte[12]);
                        h.writeBytes("VideoHandler\0");
                    }));
                    d.write(box("minf", m -> {
                        m.write(full("vmhd", 1, v -> v.write(new byte[8])));
                        m.write(box("dinf", i -> i.write(full("dref", 0, r -> {
                            r.writeInt(1);
                            r.write(full("url ", 1, u -> { }));
                        }))));
                        m.write(box("stbl", s -> {
                            s.write(full("stsd", 0, e -> {
                                e.writeInt(1);
                                e.write(box("mp4v", v -> {
                                    v.write(new byte[6]);
                                    v.writeShort(1);
                                    v.write(new byte[16]);
                                    v.writeShort(wh[0]);
                                    v.writeShort(wh[1]);
                                    v.writeInt(0x00480000);
                                    v.writeInt(0x00480000);
                                    v.writeInt(0);
                                    v.writeShort(1);
                                    v.write(new byte[32]);
                                    v.writeShort(0x18);
                                    v.writeShort(-1);
                                    v.write(full("esds", 0, es -> {
                                        // ES descriptor: id 1; its decoder config names JPEG (0x6C), a visual stream; SL config 2
                                        es.write(new byte[]{3, 21, 0, 1, 0, 4, 13, 0x6C, 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 2});
                                    }));
                                }));
                            }));
                            s.write(full("stts", 0, e -> {
                                e.writeInt(count);
                                for (int d2 : delta) {
                                    e.writeInt(1);
                                    e.writeInt(d2);
                                }
                            }));
                            s.write(full("stsc", 0, e -> {
                                e.writeInt(1);
                                e.writeInt(1);
                                e.writeInt(count);
                                e.writeInt(1);
                            }));
                            s.write(full("stsz", 0, e -> {
                                e.writeInt(0);
                                e.writeInt(count);
                                for (int z : size) {
                                    e.writeInt(z);
                                }
                            }));
                            s.write(full("stco", 0, e -> {
                                e.writeInt(1);
                                e.writeInt(dataOffset);
                            }));
                        }));
                    }));
                }));
            }));
        });
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(ftyp);
        out.writeInt((int) mdatSize);
        out.writeBytes("mdat");
        for (byte[] sample : movie.samples) {
            out.write(sample);
        }
        out.write(moov);
        return file.toByteArray();
    }

    /** The picture's width and height from the JPEG's start-of-frame segment (0 when none is found). */
    private static int[] jpegSize(byte[] jpeg) {
        int i = 2;
        while (i + 9 < jpeg.length && (jpeg[i] & 0xFF) == 0xFF) {
            int marker = jpeg[i + 1] & 0xFF;
            if (marker >= 0xC0 && marker <= 0xC2) {
                return new int[]{((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF), ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF)};
            }
            i += 2 + (((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF));
        }
        return new int[]{0, 0};
    }

    /** Created and modified at 0, in milliseconds, lasting the duration. */
    private static void times(DataOutputStream out, long duration) throws IOException {
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt((int) duration);
    }

    private static void matrix(DataOutputStream out) throws IOException {
        for (int value : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            out.writeInt(value);
        }
    }

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] box(String type, Body body) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        body.write(new DataOutputStream(content));
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(box);
        out.writeInt(content.size() + 8);
        out.writeBytes(type);
        content.writeTo(out);
        return box.toByteArray();
    }

    private static byte[] full(String type, int flags, Body body) throws IOException {
        return box(type, out -> {
            out.writeInt(flags);
            body.write(out);
        });
    }
}
