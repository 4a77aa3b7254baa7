/*
 * A TimerTask that moves the game screen's ball 2 pixels on each run, through RhythmGameScreen's
 * static accessors.
 */
package unnamed;

import java.util.TimerTask;

/**
 * 定时推进小球位置的任务
 *
 */
final class ScrollTask extends TimerTask {
	private RhythmGameScreen screen;

	ScrollTask(RhythmGameScreen screen) {
		this.screen = screen;
	}

	public void run() {
		// 并且ballX 在不断变化的过程中，显示在canvas上，相当于时间信号
		RhythmGameScreen.setBallX(this.screen, RhythmGameScreen.getBallX(this.screen) + 2);
	}
}
