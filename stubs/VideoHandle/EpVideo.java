// Stand-in for the FFmpeg video editor library "VideoHandle" (EpEditor), which no registry serves:
// the input of a trim job (EpEditor.exec).
package VideoHandle;

public class EpVideo {
    final String videoPath;
    float clipStart;
    float clipDuration;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * 裁剪：从 start 秒起 duration 秒
     */
    public EpVideo clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
        return this;
    }
}
