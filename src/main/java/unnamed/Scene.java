/*
 * Base class for screens: every hook does nothing by default, and a pausable millisecond clock
 * counts from resetTimer.
 */
package unnamed;

public class Scene {
    private long startTime = 0L;
    private long pausedTime = 0L;
    public boolean painted;

    public void load() {
    }

    public void unload() {
    }

    public void paint(Painter g) {
    }

    public int getFrameInterval() {
        return 30;
    }

    /**
     * Zero in pausedTime means running, so live time is read; otherwise the frozen value is
     * returned.
     */
    public final int getElapsedTime() {
        if (this.pausedTime == 0L) {
            return (int)(System.currentTimeMillis() - this.startTime);
        }
        return (int)this.pausedTime;
    }

    public final void resetTimer() {
        this.startTime = System.currentTimeMillis();
    }

    public void pause() {
        if (this.pausedTime == 0L) {
            this.pausedTime = this.getElapsedTime();
        }
    }

    public void resume() {
        if (this.pausedTime > 0L) {
            // Moving startTime back keeps the clock continuous: reset at 1000, paused at 1500 (500
            // stored), resumed at 3000 gives startTime 2500, so it continues from 500.
            this.startTime = System.currentTimeMillis() - this.pausedTime;
            this.pausedTime = 0L;
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void togglePause() {
    }
}
