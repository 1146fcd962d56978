// Stand-in for the FFmpeg video editor library "VideoHandle" (EpEditor), which no registry serves:
// the callback of one editing job.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure(int rtn);

    /**
     * @param progress 0..1
     */
    void onProgress(float progress);

    void onProgress(int hours, int minutes, int seconds, int millis);
}
