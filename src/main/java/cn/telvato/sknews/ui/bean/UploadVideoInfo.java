/*
 * Carries one upload's progress, its state and the resulting video address; the state is meant to
 * hold UPLOADING or UPLOADEND.
 */
package cn.telvato.sknews.ui.bean;

public class UploadVideoInfo {
    public static final int UPLOADING = 0x01;
    public static final int UPLOADEND = 0x02;

    /**
     * 进度
     */
    private double percent;
    /**
     * 上传状态，共有两种：UploadVideoInfo.UPLOADING、UploadVideoInfo.UPLOADEND
     */
    private int uploadState;
    /**
     * 地址
     */
    private String videoUrl;

    public double getPercent() {
        return percent;
    }

    public int getUploadState() {
        return uploadState;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPercent(double percent) {
        // Stored as given with no range check, so the caller decides whether progress is a
        // fraction or a percentage.
        this.percent = percent;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
