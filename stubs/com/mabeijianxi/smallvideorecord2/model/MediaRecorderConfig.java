/*
 * Stand-in for the small-video recorder (com.mabeijianxi:small-video-record2), which no registry
 * serves: the recording settings, made with its builder (spelt "Buidler" as in the original API).
 * The system recorder that MediaRecorderActivity hands over to keeps its own frame size, frame rate
 * and bitrate, so those settings are accepted and have no effect; the time limits and the
 * thumbnail time are used.
 */
package com.mabeijianxi.smallvideorecord2.model;

public final class MediaRecorderConfig {
    private final int recordTimeMax;
    private final int recordTimeMin;
    private final int captureThumbnailsTime;

    private MediaRecorderConfig(Buidler builder) {
        recordTimeMax = builder.recordTimeMax;
        recordTimeMin = builder.recordTimeMin;
        captureThumbnailsTime = builder.captureThumbnailsTime;
    }

    /** Longest recording in milliseconds. */
    public int getRecordTimeMax() {
        return recordTimeMax;
    }

    /** Shortest recording in milliseconds that is accepted. */
    public int getRecordTimeMin() {
        return recordTimeMin;
    }

    /** Second of the video that the thumbnail is taken from. */
    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public static class Buidler {
        private int recordTimeMax = 10 * 1000;
        private int recordTimeMin = 1500;
        private int captureThumbnailsTime = 1;

        public Buidler fullScreen(boolean fullScreen) {
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            return this;
        }

        public Buidler recordTimeMax(int recordTimeMax) {
            this.recordTimeMax = recordTimeMax;
            return this;
        }

        public Buidler recordTimeMin(int recordTimeMin) {
            this.recordTimeMin = recordTimeMin;
            return this;
        }

        public Buidler maxFrameRate(int maxFrameRate) {
            return this;
        }

        public Buidler videoBitrate(int videoBitrate) {
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            this.captureThumbnailsTime = seconds;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
