/*
 * Shows the briefing for the level at selectedIndex and then launches the game screen for that
 * level. initialize detects the soft-key codes, loads the images and switches loading on. While
 * loading is on, paint draws a loading bar one pixel per frame and reschedules itself through
 * RepaintDelay until the bar reaches 100. After that, paint draws a tiled background, a map with
 * one marker per level, the level title and a page of briefing lines, all lettered from a font
 * sheet described by the midlet. keyPressed pages through the lines or calls startGame, which
 * copies the start values into a new GameScreen and makes it current, while showNotify and
 * hideNotify start and stop the midlet's music around that hand-off.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state lives in instance fields shared by paint, keyPressed and startGame, so selectedIndex
 * and the start values must be set before initialize and startGame read them.
 */
public final class LevelSelectCanvas extends Canvas {
  /**
   * Read and written only through the static accessors below.
   */
  private Timer timer;

  private AssaultTeam3DNAJAF midlet = null;

  private int originX;
  private int originY;
  private int titleX;
  private int titleY;
  private int lineX;
  private int linesY;
  private int mapX;
  private int mapY;
  private int canvasWidth;
  private int canvasHeight;
  /**
   * Scratch value set for each level inside the marker loop of paint; it has no meaning outside
   * that loop.
   */
  private int itemState;
  /**
   * Width in pixels of the loading bar; paint adds one per loading frame and leaves loading mode
   * once it reaches 100.
   */
  private int loadProgress;
  private int padding;
  private int lineSpacing;
  /**
   * Index of the first briefing line on the current page; it only grows, in steps of visibleCount.
   */
  private int scrollIndex;
  /**
   * Lines per page, recomputed from the screen height on every briefing paint and read by
   * keyPressed, so paging relies on at least one briefing paint having run.
   */
  private int visibleCount;
  /**
   * Number of briefing lines for the selected level, taken from levelSizes in initialize.
   */
  private int entryCount;
  private int listTop;
  private int listPadding;
  private int listBottom;
  private int leftSoftKey;
  private int fontCharWidth;
  private int fontCharHeight;
  /**
   * Scratch glyph position shared by the title and line drawing in paint.
   */
  private int charIndex;
  private int charColumn;
  private int charRow;
  private int fontCharsPerRow;
  private int startMoney;
  private int startTime;
  /**
   * Zero-based level index; it picks the title, the briefing lines and the marker states, and
   * startGame passes it on plus one.
   */
  public int selectedIndex;
  public int selectedDifficulty;
  public int startLives;
  public int primaryPalette;
  public int secondaryPalette;
  public int startBonus;
  private int rightSoftKey;

  private String title;
  private String leftLabel;
  private String rightLabel;
  private String fontCharset;
  
  private String[][] levelEntries;
  private String[] levelTitles;
  private String[] leftLabels;
  private String[] rightLabels;
  
  private int[] levelSizes;
  
  private Image backgroundImage;
  private Image bottomBarImage;
  private Image weaponImage;
  private Image mapImage;
  private Image fontImage;
  private Image listFontImage;
  private Image markerImage;

  /**
   * Set by startGame so that the hideNotify which follows leaves the music playing; hideNotify
   * clears it again.
   */
  private boolean switchingScreen;
  /**
   * True while the loading bar is shown; initialize sets it and paint clears it when loadProgress
   * reaches 100.
   */
  private boolean loading;
  /**
   * While true, keyPressed ignores every key; initialize clears it and setInputLocked can change
   * it.
   */
  private boolean inputLocked;
  /**
   * While true, showNotify neither restarts the music nor repaints; initialize resets it to false.
   */
  public boolean fromGame;

  /**
   * Map positions of the nine level markers, relative to the map's top-left corner; the array is
   * static, so every construction rewrites the same one.
   */
  private static int[][] markerOffsets;
  
  /**
   * Sets the layout constants, copies the font sheet description from the midlet, fixes the
   * default start values and fills the per-level tables; no images are loaded until initialize.
   */
  public LevelSelectCanvas(AssaultTeam3DNAJAF midletParent) {
    midlet = midletParent;
    fromGame = false;
    
    originX = 10;
    originY = 10;
    padding = 10;
    titleY = originY + 5;
    LevelSelectCanvas.markerOffsets = new int[9][2];
    listTop = 105;
    listPadding = 5;
    lineX = originX + padding;
    // With originY 10 and listTop 105, the first briefing line sits at y 115.
    linesY = originY + listTop;
    lineSpacing = 15;
    // Glyph lookup takes a character's position in fontCharset and splits it by fontCharsPerRow
    // into the column and row of a fixed-size cell.
    fontCharset = midlet.font1harfleri;
    fontCharWidth = midlet.font1genisligi;
    fontCharHeight = midlet.font1yuksekligi;
    fontCharsPerRow = midlet.font1satirindakiharfadedi;

    selectedIndex = 0;
    selectedDifficulty = 0;
    startLives = 3;
    startMoney = 100;
    startTime = 900;
    startBonus = 0;
    primaryPalette = 0x1d600;
    secondaryPalette = 0x1d200;

    markerOffsets[0][0] = 85;
    markerOffsets[0][1] = 10;
    markerOffsets[1][0] = 70;
    markerOffsets[1][1] = 15;
    markerOffsets[2][0] = 83;
    markerOffsets[2][1] = 26;
    markerOffsets[3][0] = 37;
    markerOffsets[3][1] = 15;
    markerOffsets[4][0] = 92;
    markerOffsets[4][1] = 45;
    markerOffsets[5][0] = 72;
    markerOffsets[5][1] = 60;
    markerOffsets[6][0] = 56;
    markerOffsets[6][1] = 66;
    markerOffsets[7][0] = 34;
    markerOffsets[7][1] = 53;
    markerOffsets[8][0] = 56;
    markerOffsets[8][1] = 40;
    
    levelTitles = new String[9];
    levelTitles[0] = "AN| ASLARJ";
    levelTitles[1] = "AN| NALRANA";
    levelTitles[2] = "AN| ARUBA";
    levelTitles[3] = "AN| CAVA";
    levelTitles[4] = "AN| HANFAA";
    levelTitles[5] = "AM SANAN";
    levelTitles[6] = "AM| AEANA ";
    levelTitles[7] = "AM| ANJR";
    levelTitles[8] = "AM| HKEEAT";

    // Rows have 15 slots but only the first levelSizes[level] are filled; paint never reads past
    // that count, so the unfilled null slots are never touched.
    levelEntries = new String[9][15];
    levelEntries[0][0] = "PSOPCO_F CPFOO_F";
    levelEntries[0][1] = "PB]FLT_ DPRPEA,";
    levelEntries[0][2] = "RASQPMPHFOO_F C";
    levelEntries[0][3] = "^TPN LCARTAMF.";
    levelEntries[0][4] = "NOPDP CRAHFSLJW";
    levelEntries[0][5] = "SPMEAT OAWPE{TS{";
    levelEntries[0][6] = "OA EFHURSTCF C";
    levelEntries[0][7] = "RFDJPOF. N_";
    levelEntries[0][8] = "EPMHO_ ATALPCAT|";
    levelEntries[0][9] = "3 FEJOJX_";
    levelEntries[0][10] = "QRPTJCOJLA. C_";
    levelEntries[0][11] = "QPQRPBUFTF";
    levelEntries[0][12] = "OPYO_F QPMFT_.";
    levelEntries[0][13] = "CRFN{ QRJZMP.";
    levelEntries[0][14] = "OAYOJTF SFKYAS!";

    levelEntries[1][0] = "^TPT LCARTAM SFCFRO_W";
    levelEntries[1][1] = "CPRPT ^O-OAEHAV.";
    levelEntries[1][2] = "POA SC{I_CAFT DPRPE S";
    levelEntries[1][3] = "BADEAEF J LFRBFMF. N_";
    levelEntries[1][4] = "EPMHO_ PYJSTJT| ^TU";
    levelEntries[1][5] = "PBMAST|, TP N_ BUEFN";
    levelEntries[1][6] = "JNFT| CPINPHOPST|";
    levelEntries[1][7] = "BMPLJRPCAT| CPFOO_F";
    levelEntries[1][8] = "QPELRFQMFOJ{ JSWPE{";
    levelEntries[1][9] = "JI SFCFRO_W DPRPEPC.";
    levelEntries[1][10] = "CRAHFSLJF SJM_ JNF=T";
    levelEntries[1][11] = "NOPDJF LPNAOE_ IEFS|.";
    levelEntries[1][12] = "JEJTF J OAQAEAT| OA OJW!";

    levelEntries[2][0] = "AM| ARUBA {CM{FTS{";
    levelEntries[2][1] = "PEOJN JI LRUQOFKZJW";
    levelEntries[2][2] = "OASFMFOO_W QUOLTPC";
    levelEntries[2][3] = "AM|-OAEHAV. CPKSLA";
    levelEntries[2][4] = "SLAOJRPCAOJF QP";
    levelEntries[2][5] = "UMJXAN ^TPDP RAKPOA.";
    levelEntries[2][6] = "C_ EPMHO_ EFKSTCPCAT|";
    levelEntries[2][7] = "PYFO| PSTPRPHOP. OF";
    levelEntries[2][8] = "CPICRA[AKTFS|, FSMJ C_";
    levelEntries[2][9] = "UOJYTPHJMJ CSF";
    levelEntries[2][10] = "CRAHFSLJF =OJT_!";

    levelEntries[3][0] = "N_ EPMHO_ IAWCATJT|";
    levelEntries[3][1] = "SFCFROU= YAST| DPRPEA";
    levelEntries[3][2] = "QPMOPST|=. FEJOSTCFOO_K";
    levelEntries[3][3] = "PSTACZJKS{ IEFS| LCARTAMF";
    levelEntries[3][4] = "AM|-CAVA. NOPDJF CAHO_F";
    levelEntries[3][5] = "UIM_ J QUOLT_ QRPQUSLA";
    levelEntries[3][6] = "FDP CPKSL RAICFROUT_ IEFS|.";
    levelEntries[3][7] = "C_ EPMHO_ ATALPCAT| CSFW";
    levelEntries[3][8] = "QPERAIEFMFOJK J UBJCA=T";
    levelEntries[3][9] = "SPMEAT. C_QPMOJT| IAEAYU! ";

    levelEntries[4][0] = "CPT CPSTPLU QPRTA. PO";
    levelEntries[4][1] = "SC{I_CAFT AM|-OAEHAV J";
    levelEntries[4][2] = "^M|-LUVA. N_ EPMHO_ CI{T|";
    levelEntries[4][3] = "C ^TPN LCARTAMF. TPDEA N_";
    levelEntries[4][4] = "BUEFN BMPLA CSFDP SQJEPN.";
    levelEntries[4][5] = "C_ QRJNFTF UYASTJF C OPYOPK";
    levelEntries[4][6] = "PQFRAXJJ. C_ EPMHO_";
    levelEntries[4][7] = "OFKTRAMJIPCAT| CSFW CRADPC!";

    levelEntries[5][0] = "^TPT LCARTAM RASQPMPHFO";
    levelEntries[5][1] = "C XFOTRF DPRPEA J";
    levelEntries[5][2] = "SPFEJO{FT CSF RFDJPO_.";
    levelEntries[5][3] = "CRAD ^VVFLTJCOPST|";
    levelEntries[5][4] = "BUEFT IOAYJTFM|OP OJHF,";
    levelEntries[5][5] = "LPDEA C_ UOJYTPHAFTF";
    levelEntries[5][6] = "SCPJ QPERAIEFMFOJ{";
    levelEntries[5][7] = "C ^TPK PBMASTJ. POJ OF";
    levelEntries[5][8] = "SNPDUT QFRFECJDAT|S{ QP";
    levelEntries[5][9] = "DPRPEU BPM|ZF. C_ EPMHO_";
    levelEntries[5][10] = "ATALPCAT| 3 CPKSLA, C_QPMOJT|";
    levelEntries[5][11] = "CAZU IAEAYU SFKYAS!";

    levelEntries[6][0] = "LPOVMJLT_ QP-QRFHOFNU";
    levelEntries[6][1] = "C ^TPN RFDJPOF S BPM|ZJN";
    levelEntries[6][2] = "LPMJYFSTCPN OASJMJ{. CPT";
    levelEntries[6][3] = "PEOA JI SJM|OFKZJW PBMASTFK";
    levelEntries[6][4] = "QRPTJCOJLA. CRAHFSLJW CPKSL ";
    levelEntries[6][5] = "EPNJOJRPCAT| OA OFLPTPR_W ";
    levelEntries[6][6] = "UMJXAW. N_ EPMHO_";
    levelEntries[6][7] = "POTRPMJRPCAT| RFDJPO";

    levelEntries[7][0] = "^TPT LCARTAM RASQPMPHFO";
    levelEntries[7][1] = "OA PLRAJOF DPRPEA. QFRFE";
    levelEntries[7][2] = "CWPEPN C XFOTRF DPRPEA, U";
    levelEntries[7][3] = "OAS FST|, YTPB_ QPMOPST|=";
    levelEntries[7][4] = "CPSQPM|IPCAT|S{ ^TPK";
    levelEntries[7][5] = "PBMASTJ. NOPDP DCAREFKSLJW";
    levelEntries[7][6] = "QRPTJCOJLPN QATRUMJRPCAOJF";
    levelEntries[7][7] = "OA UMJXAW. CAN BUEFT ATALPCAT| 3";
    levelEntries[7][8] = "CRAHFSLJW CPKSL.";

    levelEntries[8][0] = "OALPOFX, N_ QRJWPEJN";
    levelEntries[8][1] = "C XFOTRF DPRPEA AM|-OAEHAV.";
    levelEntries[8][2] = "OAJBPMFF CAHO_F CRAHFSLJW";
    levelEntries[8][3] = "CPKSL EFHUR{T IEFS|. QRPTJCOJL";
    levelEntries[8][4] = "LPNAOEJRPC TPHF IEFS|. N_";
    levelEntries[8][5] = "EPMHO_ YFTLP CSFDP AM|-OAEHAV.";
    levelEntries[8][6] = "C_ OF NPHFTF PSTACJT| SCP= NJSSJ=.";
    levelEntries[8][7] = "CCFEJTF AM| HKEEAT SFKYAS. UBJT|";
    levelEntries[8][8] = "CSFW CRADPC!";

    // Each value equals the number of filled lines in the matching levelEntries row, for example
    // 13 lines for level 1.
    levelSizes = new int[9];
    levelSizes[0] = 15;
    levelSizes[1] = 13;
    levelSizes[2] = 11;
    levelSizes[3] = 10;
    levelSizes[4] = 8;
    levelSizes[5] = 12;
    levelSizes[6] = 8;
    levelSizes[7] = 9;
    levelSizes[8] = 9;

    // Index 0 holds the soft-key labels shown while more pages follow, index 1 the labels for the
    // last page.
    leftLabels = new String[2];
    rightLabels = new String[2];

    leftLabels[0] = "След";
    leftLabels[1] = "Начало";
    rightLabels[0] = "Пропустить";
    rightLabels[1] = "";
  }
  
  /**
   * Must run after selectedIndex is set, because it reads that level's title and line count; it
   * ends with a repaint that starts the loading animation.
   */
  public void initialize() {
    // Fallback soft-key codes, kept when no key name matches below.
    leftSoftKey = -6;
  	rightSoftKey = -7;
    boolean klavyekontrolparametresi;

    // Detect the device's soft key codes from their key names
    for(int i = -127; i < 127; i++) {
      klavyekontrolparametresi = true;

      try {
        // getKeyName throws for codes the device does not map, so the probe marks those codes
        // unusable and skips them.
        getKeyName(i);
      }
      catch(Exception ex) {
        klavyekontrolparametresi = false;
      }
      if(klavyekontrolparametresi) {
        // Names containing SOFT are split by a 1 or L for the left key and a 2 or R for the right;
        // a later match overwrites an earlier one.
        if(getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
          if((getKeyName(i).indexOf("1") >= 0) || (getKeyName(i).indexOf("L") >= 0)) {
            leftSoftKey = i;
          }
          else if((getKeyName(i).indexOf("2") >= 0) || (getKeyName(i).indexOf("R") >= 0)) {
            rightSoftKey = i;
          }
        }
      }
    }
    
    switchingScreen = false;
    title = levelTitles[selectedIndex];
    entryCount = levelSizes[selectedIndex];

    try {
      // If any load fails, an alert is shown and the remaining images stay unloaded.
      backgroundImage = Image.createImage(midlet.arkaplanresmi);
      bottomBarImage = Image.createImage(midlet.altcubuk2resmi);
      weaponImage = Image.createImage(midlet.silahnamlusuresmi);
      fontImage = Image.createImage(midlet.font1resmi);
      listFontImage = Image.createImage(midlet.font1resmi);
      mapImage = Image.createImage("/resimler/oyunharita.png");
      markerImage = Image.createImage("/resimler/isaretler.png");
    }
    catch(IOException ex) {
      Alert mesajkutusu = new Alert("Hata:", "Resim dosyası açılamıyor.(1)", null, null);
      mesajkutusu.setTimeout(Alert.FOREVER);
      Display.getDisplay(midlet).setCurrent(mesajkutusu);
    }

    // Stretches the bar to the full screen width while keeping its height.
    bottomBarImage = ImageScaler.scale(bottomBarImage, getWidth(), bottomBarImage.getHeight());
    fromGame = false;
    scrollIndex = 0;
    loadProgress = 0;
    // Starts on the multi-page labels; paint or keyPressed swap to the last-page labels once no
    // further page remains.
    leftLabel = leftLabels[0];
    rightLabel = rightLabels[0];
    loading = true;
    inputLocked = false;
    
    repaint();
  }
  
  /**
   * Runs in one of two modes chosen by loading: the loading mode repaints itself frame by frame,
   * and the briefing mode redraws the whole screen from the current fields.
   */
  public void paint(Graphics g) {
    canvasWidth = getWidth();
    canvasHeight = getHeight();
    
    if(loading) {
      // On a 240-wide screen the 100-pixel bar starts at x 70, and the text sits 30 pixels above
      // the bar.
      int yuklemecubuguxbaslangici = (getWidth() - 100) / 2;
      int yuklemecubuguybaslangici = getHeight() - 40;
      String yuklemeanimasyonucubukaltindakimetin = "IADRUILA";
      String font1harfleri = midlet.font1harfleri;
      int font1genisligi = midlet.font1genisligi;
      int font1yuksekligi = midlet.font1yuksekligi;
      int font1satirindakiharfadedi = midlet.font1satirindakiharfadedi;
      int xfarki = (getWidth() - (yuklemeanimasyonucubukaltindakimetin.length() * font1genisligi)) / 2;
      int yfarki = yuklemecubuguybaslangici - 30;
      int j, r, s, k;
      loadProgress++;
      g.setColor(0x000000);
      g.fillRect(0, 0, getWidth(), getHeight());

      for(k = 0; k < yuklemeanimasyonucubukaltindakimetin.length(); k++) {
        // Each letter maps to a cell of the font sheet: with 10 letters per row, index 23 gives
        // column 3 and row 2.
        s = font1harfleri.indexOf(yuklemeanimasyonucubukaltindakimetin.substring(k, k+1).toUpperCase());
        j = s % font1satirindakiharfadedi;
        r = s / font1satirindakiharfadedi;
        g.drawRegion(fontImage, j * font1genisligi, r * font1yuksekligi, font1genisligi, font1yuksekligi, 0, xfarki + (k * font1genisligi), yfarki, Graphics.TOP | Graphics.LEFT);
      }

      // The bar is three rows tall, one brighter row over two darker ones, each as long as
      // loadProgress.
      g.setColor(0xaa0000);
      g.drawLine(yuklemecubuguxbaslangici, yuklemecubuguybaslangici, yuklemecubuguxbaslangici + loadProgress, yuklemecubuguybaslangici);
      g.setColor(0x880000);
      g.drawLine(yuklemecubuguxbaslangici, yuklemecubuguybaslangici + 1, yuklemecubuguxbaslangici + loadProgress, yuklemecubuguybaslangici + 1);
      g.drawLine(yuklemecubuguxbaslangici, yuklemecubuguybaslangici + 2, yuklemecubuguxbaslangici + loadProgress, yuklemecubuguybaslangici + 2);

      // After 100 frames the loading font is released and an immediate repaint draws the briefing.
      if(loadProgress >= 100) {
        loading = false;
        fontImage = null;
        repaint();
        serviceRepaints();
      }
      else {
        // Schedules the next frame of the loading animation
        new RepaintDelay(this);
      }
    }
    else {
      int i, k;
      // Centres the map horizontally and places it 15 pixels below the title.
      mapX = (getWidth() - mapImage.getWidth()) / 2;
      mapY = titleY + 15;
      listBottom = getHeight() - 50;

      // With a height of 320, listBottom is 270 and (270 - 105 - 5) / 15 gives 10 lines per page.
      visibleCount = (listBottom - listTop - listPadding) / lineSpacing;

      // When every line fits on one page, the page shrinks to the line count and the last-page
      // labels show at once; for example, 8 lines against 10 slots gives visibleCount 8.
      if(entryCount <= visibleCount) {
        visibleCount = entryCount;
        leftLabel = leftLabels[1];
        rightLabel = rightLabels[1];
      }
      
      g.setColor(0x000000);
      g.fillRect(0, 0, canvasWidth, canvasHeight);

      // One extra tile in each direction covers the remainder: a 240-wide screen with 64-wide
      // tiles draws 4 columns, reaching 256.
      for(int m = 0; m < (canvasWidth / backgroundImage.getWidth()) + 1; m++) {
        for(int n = 0; n < (canvasHeight / backgroundImage.getHeight()) + 1; n++) {
          g.drawImage(backgroundImage, m * backgroundImage.getWidth(), n * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
      }

      // Anchored at the bottom so the bar sits flush with the screen edge whatever its height; the
      // weapon image then stands on top of it at the right.
      g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.BOTTOM|Graphics.LEFT);
      g.drawImage(weaponImage, canvasWidth, canvasHeight - bottomBarImage.getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
      g.drawImage(mapImage, mapX, mapY, Graphics.TOP | Graphics.LEFT);

      // Marker frame: 0 = completed level, 1 = current level, 2 = upcoming level
      for(int level = 0; level < levelTitles.length; level++) {
        // Levels before the selected one count as done, so the markers show progress through the
        // nine levels.
        if(level < selectedIndex)
          itemState = 0;
        else if(level == selectedIndex)
          itemState = 1;
        else
          itemState = 2;

        // markerImage holds three frames side by side, each a third of its width. Each marker is
        // centred on its markerOffsets point, measured from the map's top-left corner.
        g.drawRegion(markerImage,
            (itemState * (markerImage.getWidth() / 3)),
            0, markerImage.getWidth() / 3, markerImage.getHeight(),
            0, mapX + markerOffsets[level][0], mapY + markerOffsets[level][1],
        Graphics.VCENTER | Graphics.HCENTER);
      }

      // This font only affects the soft-key labels drawn with drawString, since the title and
      // lines come from the font sheet.
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.setColor(192, 192, 192);
      // Centres the title: 8 letters 8 pixels wide on a 240-wide screen start at x 88.
      titleX = (canvasWidth - (title.length() * fontCharWidth)) / 2;

      for(int charPos = 0; charPos < title.length(); charPos++) {
        charIndex = fontCharset.indexOf(title.substring(charPos, charPos + 1).toUpperCase());
        charColumn = charIndex % fontCharsPerRow;
        charRow = charIndex / fontCharsPerRow;
        g.drawRegion(listFontImage, charColumn * fontCharWidth, charRow * fontCharHeight, fontCharWidth, fontCharHeight, 0, titleX + (charPos * fontCharWidth), titleY, Graphics.TOP | Graphics.LEFT);
      }

      for(i = 0; i < visibleCount; i++) {
        if((scrollIndex + i) < levelSizes[selectedIndex]) {
          // Each line is centred on its own length, so lines of different widths all stay centred.
          lineX = (canvasWidth - (levelEntries[selectedIndex][scrollIndex + i].length() * fontCharWidth)) / 2;

          for(k = 0; k < levelEntries[selectedIndex][scrollIndex + i].length(); k++) {
            charIndex = fontCharset.indexOf(levelEntries[selectedIndex][scrollIndex + i].substring(k, k + 1).toUpperCase());
            charColumn = charIndex % fontCharsPerRow;
            charRow = charIndex / fontCharsPerRow;
            g.drawRegion(listFontImage, charColumn * fontCharWidth, charRow * fontCharHeight, fontCharWidth, fontCharHeight, 0, lineX + (k * fontCharWidth), linesY + (lineSpacing * i), Graphics.TOP | Graphics.LEFT);
          }
        }
      }

      g.setColor(0xffffff);
      // The soft-key labels sit in the bottom corners, over the bottom bar.
      g.drawString(leftLabel, 2, canvasHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString(rightLabel, canvasWidth - 2, canvasHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }
  }
  
  /**
   * The right soft key or '#' starts the game at once, while the left soft key, '*' or fire
   * advances a page and starts the game from the last page.
   */
  protected void keyPressed(int key) {
  	if(!inputLocked) {
  		int gameKey = getGameAction(key);

  		// '#' starts the level at once, skipping the remaining briefing pages.
  		if(key == rightSoftKey || key == Canvas.KEY_POUND) {
  			startGame();
  		}
  		else if(key == leftSoftKey || key == Canvas.KEY_STAR || gameKey == Canvas.FIRE) {
  			// For example, with 15 lines and 10 per page, a press from 0 moves to 10, which is at
  			// least 5, so the last-page labels appear; the next press finds 10 not below 5 and
  			// starts the game.
  			if(scrollIndex < entryCount - visibleCount) {
  				scrollIndex += visibleCount;

  				if(scrollIndex >= entryCount - visibleCount) {
  					leftLabel = leftLabels[1];
  					rightLabel = rightLabels[1];
  				}
  				repaint();
  				serviceRepaints();
  			}
  			else {
  				startGame();
  			}
  		}
    }
  }
  
  /**
   * Runs each time the canvas becomes visible and first drops the midlet's reference to any
   * earlier game screen.
   */
  protected void showNotify() {
  	if(midlet.gameScreen != null) {
  		midlet.gameScreen = null;
  	}
  	
  	if(!fromGame) {
  		if(midlet.muzikdurumu) {
  			try {
  				// A loop count of -1 makes the MMAPI player repeat indefinitely.
  				midlet.musicPlayer.setLoopCount(-1);
  				midlet.musicPlayer.start();
  				midlet.muzikdurumu = true;
  			}
  			catch(Exception ex) {}
  		}
  		repaint();
  	}
  }
  
  /**
   * Music stops when the canvas is hidden for any reason other than startGame, which sets
   * switchingScreen first.
   */
  protected void hideNotify() {
  	if(midlet.muzikdurumu) {
  		if(!switchingScreen) {
  			try {
  				midlet.musicPlayer.stop();
  			}
  			catch(Exception ex) {}
  		}
  	}

    // Reset so that the next hide after this hand-off stops the music again.
    switchingScreen = false;
  }
  
  /**
   * Releases this screen's images before building the game screen, so they can be reclaimed while
   * GameScreen loads its own.
   */
  private void startGame() {
  	backgroundImage = null;
  	bottomBarImage = null;
  	weaponImage = null;
    mapImage = null;
    listFontImage = null;
    markerImage = null;
    
  	switchingScreen = true;
  	
  	if(midlet.gameScreen != null) {
  		midlet.gameScreen = null;
  	}
  	
  	// levelNumber is one-based, so selectedIndex 0 starts level 1.
  	midlet.gameScreen = new GameScreen(midlet);
  	midlet.gameScreen.newGame = true;
  	midlet.gameScreen.levelNumber = (selectedIndex + 1);
  	midlet.gameScreen.lives = startLives;
  	midlet.gameScreen.money = startMoney;
  	midlet.gameScreen.time = startTime;
  	midlet.gameScreen.difficulty = selectedDifficulty;
  	midlet.gameScreen.bonus = startBonus;
  	midlet.gameScreen.primaryPalette = primaryPalette;
  	midlet.gameScreen.secondaryPalette = secondaryPalette;
  	midlet.gameScreen.setFullScreenMode(true);
  	
  	// The game screen is made current before initialize runs on it.
  	Display.getDisplay(midlet).setCurrent(midlet.gameScreen);
  	midlet.gameScreen.initialize();
  }

  // Accessors used by RepaintDelay
  static Timer setTimer(LevelSelectCanvas canvas, Timer timer) {
    // Stores the timer and returns it, so the caller can assign and use it in one expression.
    canvas.timer = timer;
    return timer;
  }

  static Timer getTimer(LevelSelectCanvas canvas) {
    return canvas.timer;
  }

  /**
   * Returns the value it stores.
   */
  static boolean setInputLocked(LevelSelectCanvas canvas, boolean locked) {
    canvas.inputLocked = locked;
    return locked;
  }
}
