import java.util.Timer;
import java.util.TimerTask;

/**
 * The story's scroll timer. BriefingCanvas builds one on every paint in state 1, and each one
 * schedules a single step: one more line, or the flag choice once the last line is shown.
 */
final class StoryScreen extends TimerTask {
	private BriefingCanvas canvas;

	StoryScreen(BriefingCanvas canvas) {
		this.canvas = canvas;
		if (BriefingCanvas.getTimer(canvas) != null) {
			BriefingCanvas.getTimer(canvas).cancel();
		}

		Timer timer = BriefingCanvas.setTimer(canvas, new Timer());
		BriefingCanvas.setTimerRunning(canvas, true);
		timer.schedule(this, 1000);
	}

	public void run() {
		if (BriefingCanvas.getState(this.canvas) == 1) {
			// Keeps pageIndex + linesPerPage within pageCount, as paint needs.
			if (BriefingCanvas.getPageIndex(this.canvas) < BriefingCanvas.getPageCount(this.canvas)
					- BriefingCanvas.getLinesPerPage(this.canvas)) {
				BriefingCanvas.advancePageIndex(this.canvas);
			} else {
				BriefingCanvas.setState(this.canvas, 2);
			}
		}

		BriefingCanvas.setTimerRunning(this.canvas, false);
		this.canvas.repaint();
	}
}
