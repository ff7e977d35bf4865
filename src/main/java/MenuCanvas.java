/*
 * Draws the main menu over a tiled background with a bottom bar and a weapon image, moves a
 * highlight with UP and DOWN, and on FIRE opens the chosen screen or ends the MIDlet. The images
 * that paint reads come from prepare, which the MIDlet calls before showing the menu and
 * sizeChanged calls again. The menu and the music share state through two flags set on FIRE:
 * active, which shuts out keys until a returning screen sets it again, and switchingScreen, which
 * makes the next hideNotify leave the music playing while showNotify starts it looping each time
 * the menu appears.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas implementing the main menu: 1 new game, 2 instructions, 3 credits, 4 exit
public final class MenuCanvas extends Canvas {
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private AssaultTeam3DNAJAF midlet = null;

    private String[] items = { "Новая игра", "Инструкции", "Авторы", "Выход" };

    // The item under the cursor, numbered from 1
    public int highlightedItem;

    // The item last opened; the screens read it when they are built and restore it on return
    public int selectedItem;

    // Keys count only while set; opening an item clears it
    public boolean active;

    // Set when the menu opens one of its screens, so hideNotify keeps the music playing
    private boolean switchingScreen;

    public MenuCanvas(AssaultTeam3DNAJAF midlet) {
        this.midlet = midlet;
        this.highlightedItem = 1;
        this.selectedItem = 1;
        this.active = true;
    }

    /**
     * Reloads all three images from their files on every call, so each rescale starts from the
     * original bar rather than from one already stretched.
     */
    public final void prepare() {
        try {
            backgroundImage = Image.createImage(midlet.arkaplanresmi);
            bottomBarImage = Image.createImage(midlet.altcubuk2resmi);
            weaponImage = Image.createImage(midlet.silahnamlusuresmi);
        } catch (IOException ioe) {
            Alert uyari = new Alert("Error:", "Can't open image file.(1)", null, null);
            uyari.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(uyari);
        }
        // Only the width follows the screen; the bar keeps the height of its file.
        bottomBarImage = ImageScaler.scale(bottomBarImage, this.getWidth(), bottomBarImage.getHeight());
        this.repaint();
    }

    // The emulator's resizable device takes its size after startApp has prepared the menu, so the
    // bottom bar is fitted again to the new width
    protected final void sizeChanged(int w, int h) {
        prepare();
    }

    public final void paint(Graphics g) {
        int screenWidth = this.getWidth();
        int screenHeight = this.getHeight();

        // The division plus one covers the remainder: a 64 pixel tile on a 240 wide screen gives 3
        // + 1 = 4 columns, reaching 256 pixels.
        for (int x = 0; x < (screenWidth / this.backgroundImage.getWidth()) + 1; x++) {
            for (int y = 0; y < (screenHeight / this.backgroundImage.getHeight()) + 1; y++) {
                g.drawImage(this.backgroundImage, x * this.backgroundImage.getWidth(), y * this.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(this.bottomBarImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        // Anchored by its right edge 10 pixels past the screen, so that strip is cut off, and its
        // bottom rests on the top of the bottom bar.
        g.drawImage(this.weaponImage, screenWidth + 10, screenHeight - this.bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        int itemSpacing = font.getHeight() * 2;
        // Centres the block of items: with a 16 pixel font the spacing is 32, four items take 128,
        // and on a 320 high screen the first starts at (320 - 128) / 2 = 96.
        int itemsY = (screenHeight - this.items.length * itemSpacing) / 2;
        for (int i = 0; i < this.items.length; i++) {
            // highlightedItem counts from 1, hence i + 1; the highlighted item is white and the
            // rest dark grey.
            int komutrengi = (i + 1 == this.highlightedItem) ? 255 : 96;
            g.setColor(komutrengi, komutrengi, komutrengi);
            g.drawString(this.items[i], screenWidth / 2, itemsY + i * itemSpacing, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (!this.active) {
            return;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                // Stops at the first and last item without wrapping, and repaints only when the
                // highlight moves.
                if (this.highlightedItem > 1) {
                    this.highlightedItem--;
                    this.repaint();
                }
                break;
            case DOWN:
                if (this.highlightedItem < this.items.length) {
                    this.highlightedItem++;
                    this.repaint();
                }
                break;
            case FIRE:
                this.selectedItem = this.highlightedItem;
                this.active = false;
                // Set before setCurrent, because hiding the menu calls hideNotify, which would
                // stop the music otherwise.
                this.switchingScreen = true;
                switch (this.selectedItem) {
                    case 1:
                        BriefingCanvas briefing = new BriefingCanvas(this.midlet);
                        briefing.setFullScreenMode(true);
                        // Shown before init, so that an alert from init is shown over it
                        Display.getDisplay(this.midlet).setCurrent(briefing);
                        briefing.init();
                        break;
                    case 2:
                        InstructionsCanvas instructions = new InstructionsCanvas(this.midlet);
                        instructions.setFullScreenMode(true);
                        instructions.loadAssets();
                        Display.getDisplay(this.midlet).setCurrent(instructions);
                        break;
                    case 3:
                        CreditsCanvas credits = new CreditsCanvas(this.midlet);
                        credits.setFullScreenMode(true);
                        credits.reload();
                        Display.getDisplay(this.midlet).setCurrent(credits);
                        break;
                    // Every value other than 1 to 3, which with four items is only item 4, quits;
                    // destroyApp stops the music first.
                    default:
                        this.midlet.destroyApp(true);
                        this.midlet.notifyDestroyed();
                }
                break;
        }
    }

    protected final void showNotify() {
        if (this.midlet.muzikdurumu) {
            try {
                // A loop count of -1 repeats the tune without end; failures are ignored so the
                // menu still shows without music.
                this.midlet.musicPlayer.setLoopCount(-1);
                this.midlet.musicPlayer.start();
            } catch (Exception e) {}
        }
        repaint();
    }

    protected final void hideNotify() {
        if (this.midlet.muzikdurumu && !this.switchingScreen) {
            try {
                this.midlet.musicPlayer.stop();
            } catch (Exception e) {}
        }
        // Cleared after each hide, so only the hide caused by the menu's own switch keeps the
        // music; a later one, such as another screen taking over, stops it.
        this.switchingScreen = false;
    }
}
