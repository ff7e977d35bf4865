import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The MIDlet: holds the fonts, images, screens and music that the canvases share
public class AssaultTeam3DNAJAF extends MIDlet {
    // Bitmap fonts: each character once, in the order of the glyphs on the sheet read row by row
    public String font1harfleri = " !,-.01239:=ABCDEFGHIJKLMNOPQRSTUVWXYZ[]^_{|}";
    public int font1genisligi = 8;
    public int font1yuksekligi = 10;
    public int font1satirindakiharfadedi = 10;
    public String font2harfleri = font1harfleri;
    public int font2genisligi = 8;
    public int font2yuksekligi = 12;
    public int font2satirindakiharfadedi = 10;

    public String arkaplanresmi = "/resimler/arkaplan.png";
    public String altcubuk2resmi = "/resimler/altcubuk2.png";
    public String silahnamlusuresmi = "/resimler/silahnamlusu.png";
    public String font1resmi = "/resimler/font1.png";
    public String font2resmi = "/resimler/font2.png";

    public MenuCanvas menuCanvas;
    // The level briefing, shown after the side choice and between levels
    public LevelSelectCanvas levelSelectCanvas;
    // The play screen, null until a level starts
    public GameScreen gameScreen;
    public Player musicPlayer;
    // True when the music player could be made
    public boolean muzikdurumu;
    // The chosen side, 0 or 1, kept as the last character of record 1 of "Secenekler"
    public int secilentaraf;
    public boolean oyunoynaniyor;
    public boolean yenioyunbasladi;

    protected void startApp() {
        this.menuCanvas = new MenuCanvas(this);
        this.levelSelectCanvas = new LevelSelectCanvas(this);

        String options = "0";
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Secenekler", true);
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(options.getBytes(), 0, options.length());
            } else {
                options = new String(recordStore.getRecord(1));
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("error1:" + e);
        }
        this.secilentaraf = options.charAt(options.length() - 1) - '0';

        try {
            this.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/muzik.mid"), "audio/midi");
            this.musicPlayer.realize();
            this.musicPlayer.prefetch();
            this.muzikdurumu = true;
        } catch (Exception e) {
            System.out.println("music:" + e);
        }

        this.menuCanvas.prepare();
        this.menuCanvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(this.menuCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (this.muzikdurumu) {
            try {
                this.musicPlayer.stop();
            } catch (Exception e) {}
        }
    }
}
