import java.util.Timer;
import java.util.TimerTask;

/**
 * One frame of LevelSelectCanvas's loading animation: input stays locked until the frame delay has
 * passed, then the canvas is repainted, which draws the next frame.
 */
final class RepaintDelay extends TimerTask {
  private LevelSelectCanvas canvas;

  RepaintDelay(LevelSelectCanvas canvas) {
    this.canvas = canvas;
    LevelSelectCanvas.setInputLocked(canvas, true);
    LevelSelectCanvas.setTimer(canvas, new Timer()).schedule(this, 30);
  }

  public void run() {
    LevelSelectCanvas.getTimer(canvas).cancel();
    LevelSelectCanvas.setInputLocked(canvas, false);
    canvas.repaint();
  }
}
