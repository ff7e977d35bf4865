/*
 * Shows a scrollable instructions screen: a title, a window of text lines inside a framed panel,
 * and bottom labels for OK, down and up. loadAssets must run before the canvas is painted, because
 * paint uses the images, title and lines it sets without null checks. paint derives the panel size
 * and the number of visible lines from the current screen size and stores them in fields that
 * keyPressed then uses to bound scrolling. FIRE returns to the menu and drops the images, and the
 * music handling mirrors the credits screen through switchingScreen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas implementing instructions screen
public final class InstructionsCanvas extends Canvas {
    /**
     * Refreshed on every paint from getWidth and getHeight.
     */
    private int screenWidth;
    private int screenHeight;
    
    // panel position, size and padding
    private int panelX;
    /**
     * panelX and panelY are fixed at 10 in the constructor; panelWidth and panelHeight are
     * recomputed in paint as screen size minus 20 and minus 50.
     */
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int textStartX;
    private int textStartY;
    private int textPadX;
    
    // space from top panel border to text
    private int headerHeight;
    
    // space from text to the bottom border
    private int footerGap;
    
    // spacing between lines
    private int lineSpacing;
    
    // How many lines should skip from top
    private int scrollOffset;
    
    // Maximum lines visible on screen
    private int visibleLines;
    
    // Total number of lines
    private int totalLines;
    
    /**
     * Glyph cell size and glyphs per row of the font sheet, copied from the midlet.
     */
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private Image fontImage;
    private AssaultTeam3DNAJAF midlet = null;
    
    // The last menu position displayed before entering this canvas 
    public int menuIndex;
    
    // Set when returning to the menu, so hideNotify keeps the music playing
    private boolean switchingScreen;
    
    private boolean pendingLoad;
    
    // Title and all text lines
    private String titleText;
    private String fontChars;
    /**
     * Holds exactly totalLines entries; paint indexes it with scrollOffset + i.
     */
    private String[] lines;
    
    public InstructionsCanvas(AssaultTeam3DNAJAF midlet){
        this.midlet = midlet;
        menuIndex = this.midlet.menuCanvas.selectedItem;
        pendingLoad = false;
        // Must equal the number of entries loadAssets fills, since scrolling ranges over 0 to
        // totalLines - 1.
        totalLines = 33;
        lines = new String[totalLines];
        
        panelX = 10;
        panelY = 10;
        textPadX = 10;
        headerHeight = 25;
        footerGap = 5;
        // With these constants text starts at x = 10 + 10 = 20 and y = 10 + 25 = 35.
        textStartX = panelX + textPadX;
        textStartY = panelY + headerHeight;
        lineSpacing = 15;
        
        fontChars = this.midlet.font1harfleri;
        charWidth = this.midlet.font1genisligi;
        charHeight = this.midlet.font1yuksekligi;
        charsPerRow = this.midlet.font1satirindakiharfadedi;
    }
    
    // Load title, text lines and sprites
    public final void loadAssets(){
        // Reset here so a hideNotify from an earlier return to the menu cannot leave it set.
        switchingScreen = false;
        
        // Load sprites
        try {
            backgroundImage = Image.createImage(midlet.arkaplanresmi);
            bottomBarImage = Image.createImage(midlet.altcubuk2resmi);
            weaponImage = Image.createImage(midlet.silahnamlusuresmi);
            fontImage = Image.createImage(midlet.font1resmi);
        } catch (IOException ioe){
            Alert uyari = new Alert("Error:", "Can't open image file.(1)", null, null);
            uyari.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(uyari);
        }
        // Scaled right after loading to the current canvas width, keeping the original height;
        // paint draws it as is.
        bottomBarImage = ImageScaler.scale(bottomBarImage, this.getWidth(), bottomBarImage.getHeight());
        
        // Load title and text lines
        titleText = "QPNP[|";
        // Scrambled strings drawn glyph by glyph through fontChars, so each character must appear
        // in that string.
        lines[0]  = "XFM]";
        lines[1]  = "AM|-OAEHAV, {CM{FTS{ PEOJN";
        lines[2]  = "JI TFW DPRPEPC, DEF SANA{";
        lines[3]  = "TRUEOA{ BJTCA CPKOA C";
        lines[4]  = "JRALF JNFFT NFSTP. DPRPE,";
        lines[5]  = "LAL JI AEA, S QUM{NJ C";
        lines[6]  = "CPIEUW. BPJ QRPEPMHA=T";
        lines[7]  = "EFO| J OPY|. SPMEAT,";
        lines[8]  = "EJSMPXJRPCAOO_W C";
        lines[9]  = "RAIMJYO_W LRUDAW";
        lines[10] = "PRDAOJIU=[JW OAQAEFOJ{";
        lines[11] = "OA CPKSLA QRPTJCOJLA.";
        lines[12] = " ";
        lines[13] = "C_, LAL YMFO ZTURNPCA{";
        lines[14] = "DRUQQA, EPMHO_ SEFMAT|";
        lines[15] = "SCPK EPMD, SPWRAO{{ AM|";
        lines[16] = "-OAEHAV. C_ EPMHO_";
        lines[17] = "UOJYTPHAT| CRAHFSLJF";
        lines[18] = "QPERAIEFMFOJ{, A IATFN L";
        lines[19] = "IAWCATU JW BPFQRJQASANJ.";
        lines[20] = "RAICFE_CATFM|O_W";
        lines[21] = "QPERAIEFMFOJK SPBJRAFNS{";
        lines[22] = "EAT| CAN JOVPRNAXJ= P";
        lines[23] = "CAZJW IAEAY.";
        lines[24] = " ";
        lines[25] = "LMAC";
        lines[26] = "PL: PDPO|";
        lines[27] = "STRFMLJ: QFRFNF[FOJF";
        lines[28] = "1: NASZTAB";
        lines[29] = "3: SNFOA PRUHJ{";
        lines[30] = "SPVT1: NFO=";
        lines[31] = "SPVT2: C_KTJ";
        lines[32] = " ";
        
        pendingLoad = false;
        // Every load starts the text at the first line.
        scrollOffset = 0;
        
        this.repaint();
    }
    
    public final void paint(Graphics g){
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The 50 px height reduction leaves room below the panel for the bottom bar and command
        // labels.
        panelWidth = getWidth()-20;
        panelHeight = getHeight()-50;
        // Lines that fit between header and footer, e.g. 320 px screen: panelHeight 270, (270 - 25
        // - 5) / 15 = 16 lines.
        this.visibleLines = (this.panelHeight - this.headerHeight - this.footerGap)/this.lineSpacing;
        // Short texts show all lines and never scroll.
        if(this.totalLines < this.visibleLines){
            this.visibleLines = this.totalLines;
        }
        
        // draw background
        for(int x=0; x<(this.screenWidth / this.backgroundImage.getWidth()) + 1; x++){
            for(int y=0; y<(this.screenHeight / this.backgroundImage.getHeight()) + 1; y++){
                g.drawImage(this.backgroundImage, x * this.backgroundImage.getWidth(), y * this.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        
        // draw bottom bar
        g.drawImage(this.bottomBarImage, 0, this.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        // Right-anchored past the right edge by 10 px, with its bottom on the top of the bottom
        // bar.
        g.drawImage(this.weaponImage, this.screenWidth + 10, this.screenHeight - this.bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        
        // Draw panel
        g.setColor(0, 0, 0);
        g.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        g.setColor(96, 96, 96);
        g.drawRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        
        // Print title
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        // Centred on the screen by glyph count times charWidth, not by the panel.
        int titleX = (this.screenWidth - (this.titleText.length()*this.charWidth))/2;
        int titleY = this.panelY + 5;
        
        for(int i=0; i<this.titleText.length(); i++){
            int harfsirasi = this.fontChars.indexOf(this.titleText.substring(i, i+1).toUpperCase());
            int sutun = harfsirasi % this.charsPerRow;
            int satir = harfsirasi / this.charsPerRow;
            g.drawRegion(this.fontImage, sutun*this.charWidth, satir*this.charHeight, this.charWidth, this.charHeight, 0, titleX+this.charWidth*i, titleY, Graphics.LEFT | Graphics.TOP);
        }
        
        // Draws lines scrollOffset .. scrollOffset + visibleLines - 1; keyPressed keeps
        // scrollOffset at most totalLines - visibleLines so the last index stays below totalLines.
        for(int i=0; i<this.visibleLines; i++){
            int lineX = this.textStartX;
            int lineY = this.textStartY + (i * this.lineSpacing);
            
            for(int i2=0; i2<this.lines[this.scrollOffset+i].length(); i2++){
                int harfsirasi = this.fontChars.indexOf(this.lines[this.scrollOffset+i].substring(i2, i2+1).toUpperCase());
                int sutun = harfsirasi % this.charsPerRow;
                int satir = harfsirasi / this.charsPerRow;
                g.drawRegion(this.fontImage, sutun*this.charWidth, satir*this.charHeight, this.charWidth, this.charHeight, 0, lineX+this.charWidth*i2, lineY, Graphics.LEFT | Graphics.TOP);
            }
            
        }
        
        // Draw the "OK" command
        g.setColor(255, 255, 255);
        g.drawString("OK", this.screenWidth/2, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(96, 96, 96);
        // Places one separator on each side of the centred "OK", offset by half its width in the
        // small bold font.
        g.drawString(" - ", this.screenWidth/2 - Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("OK")/2, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString(" - ", this.screenWidth/2 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("OK")/2, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        
        // Draw "down" command
        int komutrengi = 96;
        // Down is bright (255) only when the text is longer than the panel and the last line is
        // not yet visible; otherwise it stays grey (96). E.g. 33 lines, 16 visible: bright while
        // scrollOffset < 17.
        if(this.totalLines > (panelHeight - this.headerHeight - this.footerGap)/this.lineSpacing){
            if(this.scrollOffset < this.totalLines - this.visibleLines){
                komutrengi = 255;
            }
        }
        g.setColor(komutrengi, komutrengi, komutrengi);
        // Right-anchored half the width of " - OK - " left of centre, so it ends where the left
        // separator begins.
        g.drawString("вниз", this.screenWidth/2 - Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth(" - OK - ")/2, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        
        // Draw "up" command
        komutrengi = 96;
        // Up is bright only when lines are hidden above.
        if(this.scrollOffset>0){
            komutrengi = 255;
        }
        g.setColor(komutrengi, komutrengi, komutrengi);
        g.drawString("вверх", this.screenWidth/2 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth(" - OK - ")/2, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
    }
    
    /**
     * Only UP, DOWN and FIRE game actions are handled; other keys are ignored.
     */
    protected final void keyPressed(int keyCode){
        switch(getGameAction(keyCode)){
            case UP:
                // Stops at 0 so the window never starts before the first line.
                if(this.scrollOffset>0){
                    this.scrollOffset--;
                    this.repaint();
                }
                break;
            case DOWN:
                // Uses panelHeight and visibleLines stored by the last paint, so the limits follow
                // the screen size seen when the canvas was last drawn.
                if(this.totalLines > (panelHeight - this.headerHeight - this.footerGap)/this.lineSpacing){
                    if(this.scrollOffset < this.totalLines - this.visibleLines){
                        this.scrollOffset++;
                        this.repaint();
                    }
                }
                break;
            case FIRE:
                // Set before setCurrent so the resulting hideNotify keeps the music playing; the
                // images are dropped only after the menu has been made current and restored to the
                // saved position.
                this.switchingScreen = true;
                this.midlet.menuCanvas.prepare();
                this.midlet.menuCanvas.setFullScreenMode(true);
                Display.getDisplay(this.midlet).setCurrent(this.midlet.menuCanvas);
                this.midlet.menuCanvas.selectedItem = this.menuIndex;
                this.midlet.menuCanvas.highlightedItem = this.menuIndex;
                this.midlet.menuCanvas.active = true;
                
                // Release resources
                this.backgroundImage = null;
                this.bottomBarImage = null;
                this.weaponImage = null; 
                this.fontImage = null;
                break;
        }
    }
    
    /**
     * Restarts the looping music if it is enabled; unlike the credits screen it does not reload
     * images, so loadAssets must be called before the canvas is shown again.
     */
    protected final void showNotify(){
        if(this.midlet.muzikdurumu){
            try{
                this.midlet.musicPlayer.setLoopCount(-1);
                this.midlet.musicPlayer.start();
                this.midlet.muzikdurumu = true;
            } catch (Exception e){}
        }
        repaint();
    }
    
    /**
     * Stops the music unless leaving for the menu, then clears the flag.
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
