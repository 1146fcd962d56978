/*
 * Robolectric tests of MediaUtils.extractorVideo and mergeAudio. source registers fake tracks for
 * a path with ShadowMediaExtractor, and read returns the output file's bytes as text, so each test
 * sees which track bytes reached the file. The cases change the track order, so taking a track by
 * its index rather than by its type would copy the wrong bytes. One case registers an open
 * failure, which must come out as the same IllegalArgumentException.
 */
package com.elvozo.utils;

import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 不重新编码的轨道拷贝：Robolectric 的 MediaExtractor 一次读出整条轨道，MediaMuxer 把写入的采样原样写进文件
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extractorVideoCopiesTheVideoTrackOfAFileWithAudioFirst() throws Exception {
        // 音轨在前的文件
        String out = path("video.mp4");
        // Track 0 is the audio "aa" and track 1 is the video "VVVV"; only VVVV may be written.
        MediaUtils.extractorVideo(source("clip.mp4", "aa", "VVVV"), out);
        assertEquals("VVVV", read(out));
    }

    @Test(expected = IllegalArgumentException.class)
    public void extractorVideoOfAFileThatCannotBeOpenedThrowsItsOwnError() {
        String missing = path("missing.mp4");
        // The shadow retriever throws this exception when it is given this source, and the test
        // expects that exception type out of extractorVideo.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(missing), new IllegalArgumentException("cannot open"));
        MediaUtils.extractorVideo(missing, path("video.mp4"));
    }

    @Test
    public void mergeAudioTakesEachFilesOwnAudioTrack() throws Exception {
        // 第一个文件视频在前；再换第二个文件视频在前。写出的只能是两段音频，没有视频字节 V
        String first = path("first.mp4");
        // In the first case the video file is the first source and its track 0 is VVVV; the second
        // case swaps the roles, with the video file as the second source.
        MediaUtils.mergeAudio(source("a.mp4", "VVVV", "aa"), source("b.m4a", "bbb"), first);
        String second = path("second.mp4");
        MediaUtils.mergeAudio(source("c.m4a", "aa"), source("d.mp4", "VVVV", "bbb"), second);
        for (String merged : new String[]{read(first), read(second)}) {
            // startsWith("aa") also fixes the order: the first source's audio comes first.
            assertTrue(merged, merged.startsWith("aa"));
            assertFalse(merged, merged.contains("V"));
        }
    }

    private String path(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    /** 一个媒体文件：数据以 V 开头的是视频轨，其余是音频轨，按给出的顺序 */
    private String source(String name, String... tracks) {
        String path = path(name);
        for (String data : tracks) {
            // The type of each track comes from the first letter of its data, and tracks are added
            // in argument order, so an argument's position is its track index.
            MediaFormat format = data.startsWith("V")
                    ? MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240)
                    : MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
            // Keyed by the path's data source, so a second call with the same name would add
            // tracks to the same file.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data.getBytes(StandardCharsets.UTF_8));
        }
        return path;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
