/*
 * Stand-in for the Baidu map SDK's marker animation, which no registry serves: it keeps the
 * duration, repeat settings and listener that the app sets; nothing is drawn, so a marker that
 * starts it reports start and end at once.
 */
package com.baidu.mapapi.animation;

public abstract class Animation {

    public enum RepeatMode {
        RESTART, REVERSE
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private long duration;
    private RepeatMode repeatMode = RepeatMode.RESTART;
    private int repeatCount;
    private AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public AnimationListener getAnimationListener() {
        return listener;
    }
}
