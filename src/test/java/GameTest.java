/*
 * Starts the MIDlet once in MicroEmulator's headless device and drives it through key events,
 * checking the screens it reaches and the state they leave. The MIDlet and Display are static and
 * shared by every test, so each test relies on showMenu resetting the menu first and may see state
 * left by earlier tests. press feeds keys through the emulator's display access and settle then
 * waits on callSerially, so assertions see the keys already handled; await polls for states that
 * timers or screen changes reach later. Private fields are read by reflection and the side is read
 * back from the "Secenekler" record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator's headless 240x320 device and plays it through its keys
public class GameTest {
    static AssaultTeam3DNAJAF midlet;
    static Display display;
    static int up, down, left, right, fire;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "AssaultTeam3DNAJAF" });
        midlet = (AssaultTeam3DNAJAF) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        // Key codes are read from the menu, so it has to exist and be shown first.
        await(() -> display.getCurrent() == midlet.menuCanvas);
        Canvas menu = midlet.menuCanvas;
        // Codes come from game actions, so the tests do not depend on the device's key map.
        up = menu.getKeyCode(Canvas.UP);
        down = menu.getKeyCode(Canvas.DOWN);
        left = menu.getKeyCode(Canvas.LEFT);
        right = menu.getKeyCode(Canvas.RIGHT);
        fire = menu.getKeyCode(Canvas.FIRE);
    }

    // Each test starts on the menu with item 1 highlighted, as the screens leave it on return
    @Before
    public void showMenu() throws Exception {
        // Refits the bottom bar and restores the highlight and input flag that an earlier test may
        // have changed.
        midlet.menuCanvas.prepare();
        midlet.menuCanvas.highlightedItem = 1;
        midlet.menuCanvas.active = true;
        // Shown again, the emulator would hide it after showing it
        if (display.getCurrent() != midlet.menuCanvas) {
            display.setCurrent(midlet.menuCanvas);
        }
        await(() -> display.getCurrent() == midlet.menuCanvas);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 400 times at 50 ms, about 20 seconds; the final assertTrue fails the test if
        // the condition never held.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    // Presses each key through the device's event queue and waits until it has been handled
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            settle();
        }
    }

    // Waits until the events queued so far, such as a hideNotify, have been handled
    static void settle() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        // The runnable runs only after the events queued before it, so the latch opening shows
        // they were handled.
        display.callSerially(handled::countDown);
        assertTrue(handled.await(20, TimeUnit.SECONDS));
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static String options() throws Exception {
        // Opened with create false, so it throws unless startApp has already made the store.
        RecordStore recordStore = RecordStore.openRecordStore("Secenekler", false);
        String options = new String(recordStore.getRecord(1));
        recordStore.closeRecordStore();
        return options;
    }

    static BriefingCanvas openStory() throws Exception {
        press(fire);
        await(() -> display.getCurrent() instanceof BriefingCanvas);
        return (BriefingCanvas) display.getCurrent();
    }

    static void awaitLoaded(LevelSelectCanvas briefing) throws Exception {
        // Both flags must be clear: loading ends the page load and inputLocked is held while an
        // animation frame waits.
        await(() -> display.getCurrent() == briefing && !(Boolean) field(briefing, "loading")
                && !(Boolean) field(briefing, "inputLocked"));
    }

    @Test
    public void startKeepsTheSideInTheOptionsRecord() throws Exception {
        // startApp reads the side from the record's last character, so the stored text must end
        // with that digit.
        assertTrue(options().endsWith(String.valueOf(midlet.secilentaraf)));
    }

    @Test
    public void menuMusicStopsWhenSomethingElseHidesTheMenu() throws Exception {
        // The menu must be playing before the Form hides it; that hide is not a menu switch, so
        // the music stops.
        await(() -> midlet.muzikdurumu && midlet.musicPlayer.getState() == Player.STARTED);
        display.setCurrent(new Form("call"));
        await(() -> midlet.musicPlayer.getState() != Player.STARTED);
    }

    @Test
    public void instructionsScrollWithinTheTextAndReturnToItem2() throws Exception {
        press(down, fire);
        await(() -> display.getCurrent() instanceof InstructionsCanvas);
        Canvas instructions = (Canvas) display.getCurrent();
        // Twenty presses exceed the range; 33 lines with 16 shown allow an offset of at most 33 -
        // 16 = 17.
        press(down, down, down, down, down, down, down, down, down, down, down, down, down, down, down, down, down, down, down, down);
        // 33 lines, 16 of them on a 320 pixel high screen
        assertEquals(17, field(instructions, "scrollOffset"));
        press(up, up, up, up, up, up, up, up, up, up, up, up, up, up, up, up, up, up, up, up);
        assertEquals(0, field(instructions, "scrollOffset"));
        press(fire);
        await(() -> display.getCurrent() == midlet.menuCanvas);
        assertEquals(2, midlet.menuCanvas.highlightedItem);
        assertTrue(midlet.menuCanvas.active);
    }

    @Test
    public void creditsKeepTheMenuMusicAndReturnToItem3OnAnyKey() throws Exception {
        // settle lets the menu's hideNotify run before the player state is checked.
        await(() -> midlet.musicPlayer.getState() == Player.STARTED);
        press(down, down, fire);
        await(() -> display.getCurrent() instanceof CreditsCanvas);
        settle();
        assertEquals(Player.STARTED, midlet.musicPlayer.getState());
        // '1' is not a game action used elsewhere, showing that any key returns.
        press('1');
        await(() -> display.getCurrent() == midlet.menuCanvas);
        assertEquals(3, midlet.menuCanvas.highlightedItem);
        assertEquals(3, midlet.menuCanvas.selectedItem);
    }

    @Test
    public void storyScrollsToItsLastLineThenShowsTheFlags() throws Exception {
        BriefingCanvas story = openStory();
        // State 2 is reached only when the scroll timer can no longer advance, so the index stops
        // at pageCount - linesPerPage.
        await(() -> BriefingCanvas.getState(story) == 2);
        assertEquals(BriefingCanvas.getPageCount(story) - BriefingCanvas.getLinesPerPage(story),
                BriefingCanvas.getPageIndex(story));
    }

    @Test
    public void storySkipReturnsToMenuItem1() throws Exception {
        openStory();
        press('#');
        await(() -> display.getCurrent() == midlet.menuCanvas);
        assertEquals(1, midlet.menuCanvas.selectedItem);
        assertTrue(midlet.menuCanvas.active);
    }

    @Test
    public void storyShowsTheAlertWhenAnImageIsMissing() throws Exception {
        // The missing path is restored in finally so later tests can load the font.
        String font2 = midlet.font2resmi;
        midlet.font2resmi = "/resimler/missing.png";
        try {
            press(fire);
            await(() -> display.getCurrent() instanceof Alert);
            // Checked again after settle, because the briefing is shown before init raises the
            // alert.
            settle();
            assertTrue(display.getCurrent() instanceof Alert);
        } finally {
            midlet.font2resmi = font2;
        }
    }

    @Test
    public void flagChoiceKeepsTheSideWithinTheFlagsAndStoresIt() throws Exception {
        BriefingCanvas story = openStory();
        press('*');
        assertEquals(2, BriefingCanvas.getState(story));
        // Two presses each way show the side stays within 0 and 1.
        press(left, left);
        assertEquals(0, midlet.secilentaraf);
        press(right, right);
        assertEquals(1, midlet.secilentaraf);
        press(fire);
        await(() -> display.getCurrent() == midlet.levelSelectCanvas);
        assertEquals(0, midlet.levelSelectCanvas.selectedIndex);
        assertTrue(options().endsWith("1"));

        // The next start reads the side back
        midlet.secilentaraf = 0;
        // startApp also builds a new menu and level canvas, which the next test's showMenu then
        // uses.
        midlet.startApp();
        assertEquals(1, midlet.secilentaraf);
    }

    @Test
    public void levelBriefingLoadsPagesAndHandsOnToPlayAndBack() throws Exception {
        openStory();
        press('*', fire);
        LevelSelectCanvas briefing = midlet.levelSelectCanvas;
        awaitLoaded(briefing);
        // The map is drawn over the tiled background, which shows in the top-left corner
        Image screen = Image.createImage(240, 320);
        briefing.paint(screen.getGraphics());
        // Reads pixel (1, 1) of the drawn screen into corner[0] and of the background file into
        // corner[1].
        int[] corner = new int[2];
        screen.getRGB(corner, 0, 1, 1, 1, 1, 1);
        Image.createImage(midlet.arkaplanresmi).getRGB(corner, 1, 1, 1, 1, 1, 1);
        assertEquals(corner[1], corner[0]);
        // 15 lines, 10 a page: the first FIRE shows the last page, the second starts play
        press(fire);
        // 15 lines at 10 a page: the first FIRE moves the index to 10, the last page.
        assertEquals(10, field(briefing, "scrollIndex"));
        press(fire);
        await(() -> display.getCurrent() instanceof GameScreen);
        GameScreen play = midlet.gameScreen;
        // These are the values the briefing hands to play for a new game at level 1.
        assertEquals(1, play.levelNumber);
        assertEquals(3, play.lives);
        assertEquals(100, play.money);
        assertEquals(900, play.time);

        // Winning level 1 sets the briefing index to levelNumber, 1, which is level 2.
        press(fire);
        awaitLoaded(briefing);
        assertEquals(1, briefing.selectedIndex);
        assertEquals(null, midlet.gameScreen);
        // '#' skips the briefing straight to play of level 2.
        press('#');
        await(() -> display.getCurrent() instanceof GameScreen);
        assertEquals(2, midlet.gameScreen.levelNumber);
    }
}
