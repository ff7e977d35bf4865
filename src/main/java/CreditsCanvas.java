/*
 * Draws a static credits screen over a tiled background with a bottom bar, a weapon sprite and a
 * dark framed panel, then returns to the menu on any key press. Text is drawn glyph by glyph from
 * a bitmap font sheet whose character order and cell size are taken from the midlet. Images are
 * loaded lazily inside paint whenever needsLoad is set, which reload and showNotify both do, and
 * they are dropped when leaving. showNotify and hideNotify share the midlet's music player, and
 * switchingScreen tells hideNotify to leave it running during the hand-over to the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas implementing credits screen
public final class CreditsCanvas extends Canvas {
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Glyph cell size in pixels and glyph count per row of the font sheet, copied from the midlet
     * so the text can be cut out of fontImage.
     */
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private Image fontImage;
    /**
     * Source of the image resources, the font description, the menu canvas and the music player.
     */
    private AssaultTeam3DNAJAF midlet = null;
    
    // The last menu position displayed before entering this canvas 
    public int menuIndex;
    
    private String fontChars;
    
    // True if graphic resources needed to be loaded, otherwise false
    private boolean needsLoad;
    
    // Set when returning to the menu, so hideNotify keeps the music playing
    private boolean switchingScreen;
    
    private boolean drawnOnce;
    
    /**
     * Remembers the menu's selected item at construction time, so keyPressed can restore that menu
     * position later.
     */
    public CreditsCanvas(AssaultTeam3DNAJAF midlet){
        this.midlet = midlet;
        menuIndex = this.midlet.menuCanvas.selectedItem;
        drawnOnce = false;
        this.fontChars = this.midlet.font1harfleri;
        this.charWidth = this.midlet.font1genisligi;
        this.charHeight = this.midlet.font1yuksekligi;
        this.charsPerRow = this.midlet.font1satirindakiharfadedi;
    }
    
    /**
     * Clears switchingScreen and forces the next paint to reload all images and rescale the bottom
     * bar.
     */
    public final void reload(){
        this.switchingScreen = false;
        this.needsLoad = true;
        this.repaint();
    }
    
    public final void paint(Graphics g){
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        
        
        g.setColor(0, 0, 0);
        
        // Load sprites
        if(this.needsLoad){
            // On IOException an alert is shown, but painting continues below with whatever the
            // image fields held before.
            try {
                backgroundImage = Image.createImage(this.midlet.arkaplanresmi);
                bottomBarImage = Image.createImage(this.midlet.altcubuk2resmi);
                weaponImage = Image.createImage(this.midlet.silahnamlusuresmi);
                fontImage = Image.createImage(this.midlet.font1resmi);
            } catch (IOException ioe){
                Alert uyari = new Alert("Error:", "Can't open image file.(1)", null, null);
                uyari.setTimeout(Alert.FOREVER);
                Display.getDisplay(this.midlet).setCurrent(uyari);
            }
        }
        
        // draw background
        for(int x=0; x<(this.screenWidth / this.backgroundImage.getWidth()) + 1; x++){
            // Tiles the background: each axis draws size / tileSize + 1 tiles, e.g. a 240 px wide
            // screen with 64 px tiles gives 240/64 + 1 = 4 columns covering 256 px.
            for(int y=0; y<(this.screenHeight / this.backgroundImage.getHeight()) + 1; y++){
                g.drawImage(this.backgroundImage, x * this.backgroundImage.getWidth(), y * this.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        
        // draw bottom bar
        if(this.needsLoad){
            // Scaling only while needsLoad is set stretches the freshly loaded bar once to the
            // screen width; on later paints the already scaled image is reused.
            this.bottomBarImage = ImageScaler.scale(this.bottomBarImage, screenWidth, bottomBarImage.getHeight());
        }
        g.drawImage(this.bottomBarImage, 0, this.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        // Right-anchored at screenWidth + 10, so the weapon's rightmost 10 px fall off screen, and
        // its bottom sits on the top edge of the bottom bar.
        g.drawImage(this.weaponImage, this.screenWidth + 10, this.screenHeight - this.bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        
        // Draw panel
        int panelWidth = this.screenWidth - 30;
        // The panel keeps a 15 px margin left and right, starts 20 px from the top and ends 40 px
        // above the bottom.
        int panelHeight = this.screenHeight - 60;
        
        g.fillRect(15, 20, panelWidth, panelHeight);
        g.setColor(96, 96, 96);
        g.drawRect(15, 20, panelWidth, panelHeight);
        
        // Print title
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        String title = "PB JDRF";
        String[] lines = new String[7];
        lines[0]  = "JIEATFM|";
        lines[1]  = "NPBJMFOTFR";
        lines[2]  = " ";
        lines[3]  = "RAIRABPTYJL";
        lines[4]  = "YFQTFLJEUOKA ";
        lines[5]  = " ";
        lines[6]  = "ACTPRSLJF QRACA 2009";
        // Centres the title by its glyph width, e.g. 240 px screen, 7 characters, 8 px cells: (240
        // - 56) / 2 = 92.
        int titleX = (this.screenWidth - (title.length() * this.charWidth))/2;
        int titleY = 25;
        for(int i=0; i<title.length(); i++){
            // Maps a character to its font-sheet cell: e.g. index 23 with 10 glyphs per row gives
            // column 3, row 2, so the source rectangle starts at (3 * charWidth, 2 * charHeight).
            int harfsirasi = this.fontChars.indexOf(title.substring(i, i+1).toUpperCase());
            int sutun = harfsirasi % this.charsPerRow;
            int satir = harfsirasi / this.charsPerRow;
            g.drawRegion(this.fontImage, sutun*this.charWidth, satir*this.charHeight, this.charWidth, this.charHeight, 0, titleX+this.charWidth*i, titleY, Graphics.LEFT | Graphics.TOP);
        }
        
        
        for(int i=0; i<lines.length; i++){
            int lineX = 25;
            // Body lines start 20 px below the title and advance 15 px each.
            int lineY = titleY + 20 + (i * 15);
            for(int i2=0; i2<lines[i].length(); i2++){
                int harfsirasi = this.fontChars.indexOf(lines[i].substring(i2, i2+1).toUpperCase());
                int sutun = harfsirasi % this.charsPerRow;
                int satir = harfsirasi / this.charsPerRow;
                g.drawRegion(this.fontImage, sutun*this.charWidth, satir*this.charHeight, this.charWidth, this.charHeight, 0, lineX+this.charWidth*i2, lineY, Graphics.LEFT | Graphics.TOP);
            }
        }
        
        // Cleared only after the whole frame is drawn, so both the load and the bar scaling above
        // see the same flag.
        if(this.needsLoad){
            this.drawnOnce = false;
            this.needsLoad = false;
        }
        
    }
    
    /**
     * Any key leaves the screen, with no game-action check.
     */
    protected final void keyPressed(int keyCode){
        // Release resources
        this.backgroundImage = null;
        this.bottomBarImage = null;
        this.weaponImage = null; 
        this.fontImage = null;
        
        // Must be set before setCurrent, because setCurrent triggers hideNotify, which would
        // otherwise stop the music.
        this.switchingScreen = true;
        this.midlet.menuCanvas.prepare();
        this.midlet.menuCanvas.setFullScreenMode(true);
        Display.getDisplay(this.midlet).setCurrent(this.midlet.menuCanvas);
        // Restores the menu position saved in the constructor.
        this.midlet.menuCanvas.selectedItem = this.menuIndex;
        this.midlet.menuCanvas.highlightedItem = this.menuIndex;
        this.midlet.menuCanvas.active = true;
        // Ensures the released images are loaded again the next time this canvas is painted.
        this.needsLoad = true;
    }
    
    protected final void showNotify(){
        this.needsLoad = true;
        if(this.midlet.muzikdurumu){
            try{
                // A loop count of -1 makes the player repeat indefinitely; failures are ignored so
                // a missing player does not block showing the screen.
                this.midlet.musicPlayer.setLoopCount(-1);
                this.midlet.musicPlayer.start();
                this.midlet.muzikdurumu = true;
            } catch (Exception e){}
        }
        repaint();
    }
    
    /**
     * Stops the music only when the canvas is hidden by something other than the return to the
     * menu, then resets the flag for the next hide.
     */
    protected final void hideNotify(){
        if(this.midlet.muzikdurumu){
            if(!this.switchingScreen){
                try{
                    this.midlet.musicPlayer.stop();
                } catch (Exception e){}
            }
        }
        this.switchingScreen = false;
    }
    
    
}
