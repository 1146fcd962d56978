/*
 * Holds one dubbing clip: file path, start, start percentage and duration.
 */
package com.elvozo.main.video;

/**
 * @description: 配音音频信息,从头处起 录制时长
 */
public class RecordAudioInfo  {
    public float startPercent;
    public long start;
    public long duration;
    public String path;
}
