/*
 * Stand-in for the game's 3D play screen, which is not rebuilt here. It shows the level and the
 * values that LevelSelectCanvas hands it and takes two keys: FIRE wins the level, '#' or the right
 * soft key goes back to the menu. No 3D, no shooting, no lives lost.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
  private AssaultTeam3DNAJAF midlet = null;

  public boolean newGame;
  public int levelNumber;
  public int lives;
  public int money;
  public int time;
  public int difficulty;
  public int bonus;
  public int primaryPalette;
  public int secondaryPalette;

  public GameScreen(AssaultTeam3DNAJAF midletParent) {
    midlet = midletParent;
  }

  public void initialize() {
    repaint();
  }

  public void paint(Graphics g) {
    String[] values = { "level " + levelNumber, "new game " + newGame, "lives " + lives, "money " + money,
        "time " + time, "difficulty " + difficulty, "bonus " + bonus,
        "palettes " + Integer.toHexString(primaryPalette) + " " + Integer.toHexString(secondaryPalette) };
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0xffffff);
    for(int i = 0; i < values.length; i++) {
      g.drawString(values[i], 10, 10 + i * 20, Graphics.TOP | Graphics.LEFT);
    }
  }

  protected void keyPressed(int key) {
    boolean won = getGameAction(key) == Canvas.FIRE;
    Display display = Display.getDisplay(midlet);

    if(won && levelNumber < 9) {
      // levelNumber counts from 1, so it is the index of the next level's briefing.
      midlet.levelSelectCanvas.selectedIndex = levelNumber;
      midlet.levelSelectCanvas.initialize();
      midlet.levelSelectCanvas.fromGame = true;
      midlet.levelSelectCanvas.setFullScreenMode(true);
      display.setCurrent(midlet.levelSelectCanvas);
    }
    else if(won || key == Canvas.KEY_POUND || key == -7) {
      midlet.menuCanvas.prepare();
      midlet.menuCanvas.selectedItem = 1;
      midlet.menuCanvas.highlightedItem = 1;
      midlet.menuCanvas.active = true;
      midlet.menuCanvas.setFullScreenMode(true);
      display.setCurrent(midlet.menuCanvas);
    }
  }
}
