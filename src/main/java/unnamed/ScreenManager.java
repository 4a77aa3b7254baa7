/*
 * Runs the game's frame loop on its own thread, painting the current scene about every 30 ms, and
 * passes key, hide and show events to that scene. The canvas puts itself in a static instance so
 * that setScreen and pauseGame can reach it. Painting, scene swaps and key handling all lock that
 * same object, so a scene is never swapped during a frame or a key. Construct it with the first
 * scene, then call start.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * 游戏画布：运行帧循环，切换场景，转发按键
 *
 */
public final class ScreenManager extends GameCanvas implements Runnable {
    // 每帧的时长(毫秒)
    private static final int FRAME_TIME = 30;
    private static ScreenManager instance;
    // 当前场景
    private Scene scene;
    private Painter painter = new Painter();
    // pauseGame()与resumeGame()之间为暂停状态
    private boolean paused;
    // 场景把按键交还画布时置位，避免再次转发给场景
    private boolean handingKey;

    /**
     * Passing false keeps key events flowing to keyPressed and keyReleased.
     */
    public ScreenManager(Scene first) {
        super(false);
        instance = this;
        scene = first;
        scene.load();
    }

    public void start() {
        new Thread(this).start();
    }

    public void run() {
        // The loop ends once another canvas has replaced the static instance.
        while (instance == this) {
            synchronized (this) {
                if (!paused) {
                    try {
                        scene.getFrameInterval();
                        painter.setGraphics(getGraphics());
                        scene.paint(painter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            flushGraphics();
            try {
                Thread.sleep(FRAME_TIME);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // 卸载当前场景，加载新场景并设为当前场景
    public static void setScreen(Scene next) {
        synchronized (instance) {
            instance.scene.unload();
            next.load();
            instance.scene = next;
        }
    }

    // 游戏暂停
    public static void pauseGame() {
        instance.paused = true;
    }

    // 游戏从暂停中继续
    public void resumeGame() {
        paused = false;
    }

    /**
     * If a scene calls back into this method from its own keyPressed on the same thread, the key
     * is not forwarded to it again; the only thing the nested call can do is let the left soft key
     * toggle the pause while paused.
     */
    protected synchronized void keyPressed(int keyCode) {
        if (handingKey) {
            // 暂停时左软键继续游戏
            if (paused && keyCode == -6) {
                scene.togglePause();
            }
            return;
        }
        handingKey = true;
        try {
            scene.keyPressed(keyCode);
        } finally {
            handingKey = false;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        scene.keyReleased(keyCode);
    }

    protected synchronized void hideNotify() {
        scene.pause();
    }

    protected synchronized void showNotify() {
        scene.resume();
    }
}
