/*
 * Shows a scrolling briefing and then a two-flag side picker, with all text drawn glyph by glyph
 * from bitmap font images. init finds the soft keys, loads the images and the 24 text lines, and
 * enters state 1. paint draws whichever state is current. In state 1, keyPressed either returns to
 * the menu or moves to state 2; in state 2 it stores the chosen side in the options record store
 * and hands over to the level canvas. The timer, the state and the first visible line are
 * reachable through package-level static accessors, and a timer must be set before any key is
 * handled in state 1.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Two-state canvas. State 1 scrolls a briefing drawn from a bitmap font. State 2 shows two flags
 * to choose a side from before the level briefing starts.
 */
public final class BriefingCanvas extends Canvas {

	private AssaultTeam3DNAJAF game = null;
	private int screenWidth, screenHeight;
	private int marginX, marginY; 
	private int panelHeight;
	private int textStartX, textStartY;
	private int lineX, lineY;
	private int spacingX, spacingY;
	private int gap; 
	private int lineSpacing; 
	/**
	 * Index of the first briefing line shown, so the briefing scrolls one line at a time rather
	 * than by whole pages.
	 */
	private int pageIndex; 
	private int linesPerPage; 
	/**
	 * Holds the number of briefing lines, which is also the length of pageLines.
	 */
	private int pageCount;
	/**
	 * Holds 0 until init succeeds, 1 while the briefing is shown and 2 while the side is being
	 * picked.
	 */
	private int state; 
	private int nextKeyCode;
	private int skipKeyCode;
	private int font1CharWidth;
	private int font1CharHeight;
	private int font1CharsPerRow;
	private int font2CharWidth;
	private int font2CharHeight;
	private int charIndex;
	private int glyphColumn;
	private int glyphRow;
	private int font2CharsPerRow;
	private int buttonsX;
	private int buttonY;
	private int flagWidth;
	private int flagHeight;
	private int flagGap;
	private Timer timer;
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image weaponImage;
	private Image font1Image;
	private Image font2Image;
	private Image flagsImage;
	private String[] pageLines;
	private String currentText;
	private String font1Chars;
	private String font2Chars;
	private RecordStore recordStore = null;
	/**
	 * switchingScreen tells hideNotify that the canvas is being hidden for another game screen, so
	 * the music must keep playing.
	 */
	private boolean switchingScreen, timerRunning;
	public boolean started;

	public BriefingCanvas(AssaultTeam3DNAJAF game) {
		this.game = game;
		this.started = false;
		this.pageCount = 24;
		this.pageLines = new String[this.pageCount];
		this.marginX = 10;
		this.marginY = 10;
		this.spacingX = 10;
		this.spacingY = 40;
		this.gap = 5;
		this.lineX = this.marginX + this.spacingX;
		// Sets the top of the first briefing line to 10 + 40 = 50 pixels; lineX is recomputed for
		// each line in paint.
		this.lineY = this.marginY + this.spacingY;
		this.lineSpacing = 15;
		this.font1Chars = this.game.font1harfleri;
		this.font1CharWidth = this.game.font1genisligi;
		this.font1CharHeight = this.game.font1yuksekligi;
		this.font1CharsPerRow = this.game.font1satirindakiharfadedi;
		this.font2Chars = this.game.font2harfleri;
		this.font2CharWidth = this.game.font2genisligi;
		this.font2CharHeight = this.game.font2yuksekligi;
		this.font2CharsPerRow = this.game.font2satirindakiharfadedi;
	}

	public final void init() {
		// These defaults are used when no key name identifies a soft key.
		this.nextKeyCode = -6;
		this.skipKeyCode = -7;

		// Look for the device's soft keys by their key names
		for (int keyCode = -127; keyCode < 127; ++keyCode) {
			boolean keyNameAvailable = true;

			// getKeyName may throw for codes the device does not have, so each name is probed
			// before it is read.
			try {
				this.getKeyName(keyCode);
			} catch (Exception e) {
				keyNameAvailable = false;
			}

			// Any code whose name contains SOFT counts as a soft key; names with 1 or L give the
			// next key and names with 2 or R give the skip key. A later matching code overwrites
			// an earlier one.
			if(keyNameAvailable && this.getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0) {
				if(this.getKeyName(keyCode).indexOf("1") >= 0 || this.getKeyName(keyCode).indexOf("L") >= 0) {
					this.nextKeyCode = keyCode;
				} else if(this.getKeyName(keyCode).indexOf("2") >= 0 || this.getKeyName(keyCode).indexOf("R") >= 0) {
					this.skipKeyCode = keyCode;
				}
			}
		}

		this.switchingScreen = false;

		try {
			this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
			this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
			this.weaponImage = Image.createImage(this.game.silahnamlusuresmi);
			this.font1Image = Image.createImage(this.game.font1resmi);
			this.font2Image = Image.createImage(this.game.font2resmi);
			this.flagsImage = Image.createImage("/resimler/bayraklar.png");
		} catch (IOException e) {
			Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(this.game).setCurrent(alert);
			// The screen stays in state 0, which draws nothing, instead of using the images
			// that did not load.
			return;
		}

		// Stretches the bottom bar to the full canvas width and keeps its own height.
		this.bottomBarImage = ImageScaler.scale(this.bottomBarImage, this.getWidth(), this.bottomBarImage.getHeight());
		this.flagWidth = this.flagsImage.getWidth();
		// The flags image holds both flags stacked vertically, so each flag is half the image's
		// height.
		this.flagHeight = this.flagsImage.getHeight() / 2;
		this.flagGap = this.flagWidth / 2;
		// Each entry is one line in the bitmap font's own character set, and every character is
		// looked up in font2Chars when the line is drawn.
		this.pageLines[0] = "AM|-OAEHAV, {CM{FTS{ PEOJN";
		this.pageLines[1] = "JI TFW DPRPEPC, DEF SANA{";
		this.pageLines[2] = "TRUEOA{ BJTCA CPKOA C";
		this.pageLines[3] = "JRALF JNFFT NFSTP. DPRPE,";
		this.pageLines[4] = "LAL JI AEA, S QUM{NJ C";
		this.pageLines[5] = "CPIEUW. BPJ QRPEPMHA=T";
		this.pageLines[6] = "EFO| J OPY|. SPMEAT,";
		this.pageLines[7] = "EJSMPXJRPCAOO_W C";
		this.pageLines[8] = "RAIMJYO_W LRUDAW";
		this.pageLines[9] = "PRDAOJIU=[JW OAQAEFOJ{";
		this.pageLines[10] = "OA CPKSLA QRPTJCOJLA.";
		this.pageLines[11] = " ";
		this.pageLines[12] = "C_, LAL YMFO ZTURNPCA{";
		this.pageLines[13] = "DRUQQA, EPMHO_ SEFMAT|";
		this.pageLines[14] = "SCPK EPMD, SPWRAO{{ AM|";
		this.pageLines[15] = "OAEHAV. C_ EPMHO_";
		this.pageLines[16] = "UOJYTPHAT| CRAHFSLJF";
		this.pageLines[17] = "QPERAIEFMFOJ{, A IATFN L";
		this.pageLines[18] = "IAWCATU JW BPFQRJQASANJ.";
		this.pageLines[19] = "RAICFE_CATFM|O_W";
		this.pageLines[20] = "QPERAIEFMFOJK SPBJRAFNS{";
		this.pageLines[21] = "EAT| CAN JOVPRNAXJ=";
		this.pageLines[22] = "P CAZJW IAEAY.";
		this.pageLines[23] = " ";
		this.started = false;
		this.pageIndex = 0;
		this.state = 1;
		this.timerRunning = false;
		this.repaint();
	}

	public final void paint(Graphics g) {
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		if (this.state == 1) {
			// Recomputed on every paint, so a size change, such as after full-screen mode, is
			// picked up. For example, a height of 320 gives a panel height of 270 and (270 - 40 -
			// 5) / 15 = 15 lines.
			this.panelHeight = this.getHeight() - 50;
			this.linesPerPage = (this.panelHeight - this.spacingY - this.gap) / this.lineSpacing;
			if (this.pageCount < this.linesPerPage) {
				this.linesPerPage = this.pageCount;
			}

			int i;
			int j;
			// Tiles the background; the extra +1 column and row covers a screen size that is not a
			// multiple of the tile size.
			for (i = 0; i < this.screenWidth / this.backgroundImage.getWidth() + 1; ++i) {
				for (j = 0; j < this.screenHeight / this.backgroundImage.getHeight() + 1; ++j) {
					g.drawImage(this.backgroundImage, i * this.backgroundImage.getWidth(),
							j * this.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
			}

			g.drawImage(this.bottomBarImage, 0, this.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(this.weaponImage, this.screenWidth + 10, this.screenHeight - this.bottomBarImage.getHeight(),
					Graphics.RIGHT | Graphics.BOTTOM);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(192, 192, 192);
			this.currentText = "ZTURNPCA{ DRUQQA 3}";
			// Centres the title by its glyph count. For example, 19 characters at 8 pixels on a
			// 240-pixel screen start at (240 - 152) / 2 = 44.
			this.textStartX = (this.screenWidth - this.currentText.length() * this.font2CharWidth) / 2;
			this.textStartY = this.marginY + 5;

			// Text is drawn glyph by glyph from the bitmap font image
			for (i = 0; i < this.currentText.length(); ++i) {
				this.charIndex = this.font2Chars.indexOf(this.currentText.substring(i, i + 1).toUpperCase());
				// The glyph's position in the font image comes from its index. With 10 glyphs per
				// row, index 13 is column 3, row 1, so the source rectangle starts at 3 widths
				// across and 1 height down.
				this.glyphColumn = this.charIndex % this.font2CharsPerRow;
				this.glyphRow = this.charIndex / this.font2CharsPerRow;
				g.drawRegion(this.font2Image, this.glyphColumn * this.font2CharWidth,
						this.glyphRow * this.font2CharHeight, this.font2CharWidth, this.font2CharHeight, 0,
						this.textStartX + i * this.font2CharWidth, this.textStartY, Graphics.TOP | Graphics.LEFT);
			}

			// Reads pageLines[pageIndex + i] for each visible line, so pageIndex + linesPerPage
			// must not exceed pageCount (24), or the read runs past the array.
			for (i = 0; i < this.linesPerPage; ++i) {
				this.lineX = (this.screenWidth
						- this.pageLines[this.pageIndex + i].length() * this.font2CharWidth) / 2;

				for (j = 0; j < this.pageLines[this.pageIndex + i].length(); ++j) {
					this.charIndex = this.font2Chars
							.indexOf(this.pageLines[this.pageIndex + i].substring(j, j + 1).toUpperCase());
					this.glyphColumn = this.charIndex % this.font2CharsPerRow;
					this.glyphRow = this.charIndex / this.font2CharsPerRow;
					g.drawRegion(this.font2Image, this.glyphColumn * this.font2CharWidth,
							this.glyphRow * this.font2CharHeight, this.font2CharWidth, this.font2CharHeight, 0,
							this.lineX + j * this.font2CharWidth, this.lineY + this.lineSpacing * i,
							Graphics.TOP | Graphics.LEFT);
				}
			}

			g.setColor(255, 255, 255);
			g.drawString("След", 2, this.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("Пропустить", this.screenWidth - 2,
					this.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
			new StoryScreen(this);
		} else if (this.state == 2) {
			// Centres both flags and the gap between them. For example, width 240 with 40-pixel
			// flags and a 20-pixel gap gives x = 70 for the first flag and 70 + 60 = 130 for the
			// second.
			this.buttonsX = (this.screenWidth - 2 * this.flagWidth - this.flagGap) / 2;
			this.buttonY = 90;
			g.setColor(0);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			this.currentText = "C_BFRJTF BPLPC_F!";
			this.textStartX = (this.screenWidth - this.currentText.length() * this.font1CharWidth) / 2;
			this.textStartY = 70;

			for (int i = 0; i < this.currentText.length(); ++i) {
				this.charIndex = this.font1Chars.indexOf(this.currentText.substring(i, i + 1).toUpperCase());
				this.glyphColumn = this.charIndex % this.font1CharsPerRow;
				this.glyphRow = this.charIndex / this.font1CharsPerRow;
				g.drawRegion(this.font1Image, this.glyphColumn * this.font1CharWidth,
						this.glyphRow * this.font1CharHeight, this.font1CharWidth, this.font1CharHeight, 0,
						this.textStartX + i * this.font1CharWidth, this.textStartY, Graphics.TOP | Graphics.LEFT);
			}

			for (int i = 0; i < 2; ++i) {
				// Flag i is taken from the i-th half of the stacked flags image.
				g.drawRegion(this.flagsImage, 0, i * this.flagHeight, this.flagWidth, this.flagHeight, 0,
						this.buttonsX + i * (this.flagWidth + this.flagGap), this.buttonY,
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0xaaaaaa);
				if (i == this.game.secilentaraf) {
					g.setColor(0xffff00);
				}

				// The frame sits 2 pixels outside the flag on each side; the chosen side gets
				// yellow and the other gets grey.
				g.drawRect(this.buttonsX - 2 + i * (this.flagWidth + this.flagGap), this.buttonY - 2,
						this.flagWidth + 3, this.flagHeight + 3);
			}
		}

	}

	protected final void keyPressed(int keyCode) {
		int gameAction = this.getGameAction(keyCode);
		if (this.state == 1) {
			// '#' and '*' act as fallbacks for devices whose soft keys were not found. Both
			// branches cancel the timer, which must already have been set through setTimer.
			if (keyCode == this.skipKeyCode || keyCode == '#') {
				this.switchingScreen = true;
				this.timer.cancel();
				this.game.menuCanvas.active = true;
				this.game.menuCanvas.selectedItem = 1;
				this.game.menuCanvas.prepare();
				this.game.menuCanvas.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.menuCanvas);
				this.game.oyunoynaniyor = false;
				this.game.yenioyunbasladi = false;
				this.backgroundImage = null;
				this.bottomBarImage = null;
				this.weaponImage = null;
				this.font2Image = null;
				this.flagsImage = null;
			} else if (keyCode == this.nextKeyCode || keyCode == '*' || gameAction == FIRE) {
				this.timer.cancel();
				this.state = 2;
				this.repaint();
				// serviceRepaints makes state 2 appear at once instead of waiting for the next
				// paint.
				this.serviceRepaints();
			}
		} else if (this.state == 2) {
			switch (gameAction) {
			case LEFT:
				// The side is clamped to 0 or 1, so repeated presses stop at the first or last
				// flag.
				--this.game.secilentaraf;
				if (this.game.secilentaraf < 0) {
					this.game.secilentaraf = 0;
				}

				this.repaint();
				break;
			case RIGHT:
				++this.game.secilentaraf;
				if (this.game.secilentaraf > 1) {
					this.game.secilentaraf = 1;
				}

				this.repaint();
				break;
			case FIRE:
				String options = "";
				// The timer is cancelled here only if it has been marked running, unlike state 1,
				// which cancels it every time.
				if (this.timerRunning) {
					this.timer.cancel();
				}

				try {
					// The store is opened with create set to false, so it must already exist, and
					// its first record holds the options.
					this.recordStore = RecordStore.openRecordStore("Secenekler", false);
					options = new String(this.recordStore.getRecord(1));
					this.recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
					System.out.println("error1:" + e);
				}

				// The last character of the options record holds the chosen side
				String updatedOptions = options.substring(0, options.length() - 1) + this.game.secilentaraf;

				try {
					this.recordStore = RecordStore.openRecordStore("Secenekler", false);
					byte[] bytes = updatedOptions.getBytes();
					this.recordStore.setRecord(1, bytes, 0, bytes.length);
					this.recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
				}

				// The images are dropped so that their memory can be reclaimed once the level
				// briefing takes over.
				this.backgroundImage = null;
				this.bottomBarImage = null;
				this.weaponImage = null;
				this.font1Image = null;
				this.font2Image = null;
				this.flagsImage = null;
				// Set before setCurrent so that hideNotify, which runs as this canvas is hidden,
				// leaves the music playing.
				this.switchingScreen = true;
				this.game.levelSelectCanvas.fromGame = true;
				this.game.levelSelectCanvas.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.levelSelectCanvas);
				this.game.levelSelectCanvas.selectedIndex = 0;
				this.game.levelSelectCanvas.startLives = 3;
				this.game.levelSelectCanvas.startBonus = 0;
				// The level canvas fields are set before initialize, which starts it at index 0
				// with 3 lives and no bonus.
				this.game.levelSelectCanvas.initialize();
			}
		}

	}

	protected final void showNotify() {
		// Music and the first paint are started only while started is false.
		if (!this.started) {
			if (this.game.muzikdurumu) {
				try {
					// A loop count of -1 makes the player repeat the track without end.
					this.game.musicPlayer.setLoopCount(-1);
					this.game.musicPlayer.start();
					this.game.muzikdurumu = true;
				} catch (Exception e) {
				}
			}

			this.repaint();
		}

	}

	protected final void hideNotify() {
		if (this.game.muzikdurumu && !this.switchingScreen) {
			try {
				this.game.musicPlayer.stop();
			} catch (Exception e) {
			}
		}

		// Cleared here so that a later hide which is not part of a screen switch stops the music
		// again.
		this.switchingScreen = false;
	}

	// Static accessors for the briefing's timer and scrolling state
	static Timer setTimer(BriefingCanvas canvas, Timer timer) {
		canvas.timer = timer;
		return timer;
	}

	/**
	 * These package-level static methods let other classes read and change the private timer,
	 * state and line index. Each setter returns the value it stores.
	 */
	static int getState(BriefingCanvas canvas) {
		return canvas.state;
	}

	static Timer getTimer(BriefingCanvas canvas) {
		return canvas.timer;
	}

	static boolean setTimerRunning(BriefingCanvas canvas, boolean timerRunning) {
		canvas.timerRunning = timerRunning;
		return timerRunning;
	}

	static int advancePageIndex(BriefingCanvas canvas) {
		// Returns the index from before the increment, so the caller gets the line that was at the
		// top.
		return canvas.pageIndex++;
	}

	static int getPageIndex(BriefingCanvas canvas) {
		return canvas.pageIndex;
	}

	static int getPageCount(BriefingCanvas canvas) {
		return canvas.pageCount;
	}

	static int getLinesPerPage(BriefingCanvas canvas) {
		return canvas.linesPerPage;
	}

	static int setState(BriefingCanvas canvas, int state) {
		canvas.state = state;
		return state;
	}
}
