/*
 * Drives the DragonForce MIDlet through MicroEmulator's headless display. It reaches into the game
 * canvas's fields to place sprites and read state, and checks the start form, the animation, keys,
 * collisions, lives and the scores kept in a record store. The static midlet, display access and
 * canvas are shared by every test, so each test starts from the state the one before it left.
 * Screen changes and animation happen asynchronously, so the helpers poll with a timeout instead
 * of assuming a fixed delay.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

/** Plays DragonForce in MicroEmulator's headless host, one game after another: the steps run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DragonForceTest {
    /**
     * Set once by launch and used by every test; the tests depend on their name order, so they
     * cannot run alone.
     */
    static MIDlet midlet;
    static DisplayAccess da;
    /**
     * Re-read by every startGame, so later tests work on the canvas that is actually on screen.
     */
    static DFAnimationCanvas canvas;

    interface Condition { boolean holds(); }

    /**
     * Checks the condition before each 20 ms sleep, so a condition that already holds returns at
     * once; it fails the test after about three seconds.
     */
    static void waitFor(String what, Condition c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; !c.holds(); Thread.sleep(20))
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
    }

    /**
     * Looks up the current screen's commands by label and returns null if none matches, which j2
     * relies on to check that Close exists.
     */
    static Command command(String label) {
        Vector ui = da.getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            Command c = ((CommandUI) ui.elementAt(i)).getCommand();
            if (c.getLabel().equals(label))
                return c;
        }
        return null;
    }

    static void press(String label) {
        // Sends the command to the listener as if the user had chosen it on the current screen.
        da.commandAction(command(label), da.getCurrent());
    }

    static void tap(int gameAction) {
        // A press and release of the key the canvas maps to the game action; in j4 one tap moves
        // the dragon 4 pixels.
        da.keyPressed(canvas.getKeyCode(gameAction));
        da.keyReleased(canvas.getKeyCode(gameAction));
    }

    static int[] scores() throws Exception {
        // With false, opening fails if the store does not exist yet, so this can only be called
        // after a game has started and created the records.
        RecordStore rs = RecordStore.openRecordStore(DragonForce.REC_STORE, false);
        int[] s = new int[rs.getNumRecords()];
        for (int i = 0; i < s.length; i++)
            s[i] = new DataInputStream(new ByteArrayInputStream(rs.getRecord(i + 1))).readInt();
        rs.closeRecordStore();
        return s;
    }

    /** Closes the game and dismisses the score alert, returning its text. */
    static String closeGame() throws Exception {
        press("Close");
        // The alert is captured before it is dismissed so that its text can still be returned
        // afterwards.
        waitFor("the score alert", () -> da.getCurrent() instanceof Alert);
        Alert alert = (Alert) da.getCurrent();
        da.commandAction(Alert.DISMISS_COMMAND, alert);
        waitFor("the form", () -> da.getCurrent() instanceof Form);
        return alert.getString();
    }

    static void startGame() throws Exception {
        press("Start");
        // Start switches screens asynchronously, so the canvas is fetched only once it is really
        // current.
        waitFor("the game screen", () -> da.getCurrent() instanceof DFAnimationCanvas);
        canvas = (DFAnimationCanvas) da.getCurrent();
    }

    @BeforeClass
    public static void launch() throws Exception {
        // With the system class loader, the game classes are the same ones the test sees, so the
        // current screen can be cast to DFAnimationCanvas.
        Headless.main(new String[] {"--usesystemclassloader", "DragonForce"});
        midlet = MIDletBridge.getCurrentMIDlet();
        da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        waitFor("the form", () -> da.getCurrent() instanceof Form);
    }

    @Test
    public void j1LaunchShowsFormWithLogoInstructionsAndCommands() {
        Form form = (Form) da.getCurrent();
        assertEquals("DragonForce", form.getTitle());
        // Two items: the logo image and the instructions text.
        assertEquals(2, form.size());
        assertNotNull(((ImageItem) form.get(0)).getImage());
        String text = ((StringItem) form.get(1)).getText();
        assertTrue(text.contains("Copyright Example Studios 2003."));
        assertTrue(text.contains("2-Forward\n4-Left\n6-Right\n8-Back\n5-Fire"));
        assertEquals(Command.SCREEN, command("Start").getCommandType());
        assertEquals(Command.EXIT, command("Exit").getCommandType());
    }

    @Test
    public void j2FirstStartShowsGameAndCreatesScoreRecords() throws Exception {
        Form form = (Form) da.getCurrent();
        startGame();
        // The first start writes three records, each holding 1; this is why j6 reports a last
        // score of 1.
        assertArrayEquals(new int[] {1, 1, 1}, scores());
        // Starting the game removes the logo, leaving only the credits text.
        assertEquals(1, form.size());
        assertTrue(((StringItem) form.get(0)).getText().contains("presents Dragon Force"));
        assertNotNull(command("Close"));
    }

    @Test
    public void j3AnimationRunsOnItsOwn() throws Exception {
        int y = canvas.bckBottomY;
        // The parchment scrolls by itself; it must move more than 2 pixels, so that one frame of
        // drift does not count.
        waitFor("the parchment to scroll", () -> canvas.bckBottomY > y + 2);
        waitFor("the dragon to flap", () -> canvas.user == canvas.user3);
    }

    @Test
    public void j4KeysMoveRepeatAndFire() throws Exception {
        int x = canvas.userX;
        tap(Canvas.LEFT);
        waitFor("a key to move the dragon", () -> canvas.userX != x);
        // Waits long enough for a repeat to show up, proving that a single tap moves the dragon
        // exactly one 4-pixel step.
        Thread.sleep(150);
        assertEquals(x - 4, canvas.userX);
        da.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        // From x−4, reaching x+8 takes three steps right, so the held key must repeat at least
        // twice.
        waitFor("a held key to repeat", () -> canvas.userX >= x + 8);
        da.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        Thread.sleep(150);
        int held = canvas.userX;
        Thread.sleep(300);
        assertEquals("a released key stops", held, canvas.userX);

        tap(Canvas.FIRE);
        waitFor("a missile", () -> canvas.displayUserMissile);
        // The missile is launched from the dragon's x position.
        assertEquals(held, canvas.userMissileX);
        tap(Canvas.LEFT);
        tap(Canvas.FIRE);
        waitFor("a key to move the dragon", () -> canvas.userX != held);
        Thread.sleep(100);
        // The dragon has moved, but the missile keeps its x, so a second Fire while one missile is
        // in flight launches nothing.
        assertEquals("one missile at a time", held, canvas.userMissileX);
        waitFor("the missile to leave", () -> !canvas.displayUserMissile);
    }

    @Test
    public void j5aMissileHittingStatueScores20() throws Exception {
        // Hides the tower and stops it from respawning so that it cannot stop the missile before
        // it reaches the statue.
        canvas.resetTower = false; canvas.displayTower = false; // no tower in the missile's path
        canvas.resetStatute = false;
        canvas.statute = canvas.statute2;
        // Puts the statue 10 pixels right of and 16 pixels above the dragon, inside the missile's
        // path.
        canvas.statuteX = canvas.userX + 10;
        canvas.statuteY = canvas.userY - 16;
        canvas.displayStatute = true;
        tap(Canvas.FIRE);
        waitFor("the statue to be hit", () -> canvas.theScore == 20);
        assertFalse(canvas.displayStatute);
        assertTrue(canvas.resetStatute);
        // The score's text form is updated separately from theScore, so it is polled.
        waitFor("the score to show", () -> "20".equals(canvas.stringTheScore));
    }

    @Test
    public void j5bTowerStopsMissileWithoutScore() throws Exception {
        // Lets the statue's explosion finish, so that the explosion checked below can only come
        // from the tower.
        waitFor("the explosion to end", () -> !canvas.displayExplosion);
        canvas.resetTower = false;
        canvas.towerX = canvas.userX;
        // The tower is placed 60 pixels straight above the dragon.
        canvas.towerY = canvas.userY - 60;
        canvas.displayTower = true;
        tap(Canvas.FIRE);
        waitFor("a missile", () -> canvas.displayUserMissile);
        waitFor("the missile to end", () -> !canvas.displayUserMissile);
        assertTrue("it explodes on the tower", canvas.displayExplosion);
        assertEquals(20, canvas.theScore);

        // a system alert over the game, then back: the running game goes on
        int y = canvas.bckBottomY;
        // Shows an alert and then returns to the canvas once it is dismissed, as an incoming call
        // would.
        Display.getDisplay(midlet).setCurrent(new Alert("Call"), canvas);
        waitFor("the alert", () -> da.getCurrent() instanceof Alert);
        da.commandAction(Alert.DISMISS_COMMAND, da.getCurrent());
        waitFor("the game screen", () -> da.getCurrent() == canvas);
        Thread.sleep(200);
        assertEquals(20, canvas.theScore);
        // Scrolling has moved on, so hiding and showing the canvas did not stop the game.
        assertTrue("the parchment goes on", canvas.bckBottomY > y);
    }

    @Test
    public void j5cLivesEnemyMissileCliffPickupAndGameOver() throws Exception {
        assertEquals(4, canvas.theLife);
        // a life pickup is left alone while the bar is full
        canvas.resetLife = false;
        canvas.lifeX = canvas.userX;
        canvas.lifeY = canvas.userY;
        canvas.displayLife = true;
        Thread.sleep(300);
        // The pickup was not taken and has kept falling past the dragon.
        assertTrue("not taken", canvas.displayLife && canvas.lifeY > canvas.userY);
        canvas.displayLife = false;

        canvas.enemy1MissileX = canvas.userX;
        canvas.enemy1MissileY = canvas.userY;
        canvas.displayEnemy1Missile = true;
        waitFor("the enemy missile to take a life", () -> canvas.theLife == 3);
        // Each lost life moves the life bar image 5 pixels left.
        assertEquals(canvas.fullLifeBarX - 5, canvas.movingLifeBarImageX);

        // A dragon 14 pixels right of the left cliff's x counts as touching the cliff: it loses a
        // life and is pushed 10 pixels right.
        int x = canvas.leftCliffX + 14;
        canvas.userX = x;
        waitFor("the cliff to take a life", () -> canvas.theLife == 2);
        assertEquals(x + 10, canvas.userX);

        canvas.lifeX = canvas.userX;
        canvas.lifeY = canvas.userY;
        canvas.displayLife = true;
        // The pickup refills the bar to the full 4, here from 2, rather than adding one life.
        waitFor("the pickup to refill the bar", () -> canvas.theLife == 4);
        assertEquals(canvas.fullLifeBarX, canvas.movingLifeBarImageX);
        assertFalse(canvas.displayLife);

        // With one life left, the next enemy hit ends the game.
        canvas.theLife = 1;
        canvas.enemy1MissileX = canvas.userX;
        canvas.enemy1MissileY = canvas.userY;
        canvas.displayEnemy1Missile = true;
        waitFor("game over", () -> canvas.gameOver);
        int y = canvas.bckBottomY;
        Thread.sleep(300);
        assertEquals("the animation stops", y, canvas.bckBottomY);
    }

    @Test
    public void j6CloseShowsAndStoresScores() throws Exception {
        String text = closeGame();
        // Score 20 comes from the statue, last score 1 from the first start's records, and the
        // best score is the larger of those, 20.
        assertEquals("\nScore:\n20\nLast Score:\n1\nBest Score\n20", text);
        // After closing, the first two records hold this game's score and the third holds the best
        // score.
        assertArrayEquals(new int[] {20, 20, 20}, scores());
    }

    @Test
    public void j7SecondStartRestartsAtScoreZeroAndFullLife() throws Exception {
        startGame();
        assertEquals(0, canvas.theScore);
        assertEquals(4, canvas.theLife);
        assertFalse(canvas.gameOver);
        // The life bar is back at its full position, just as after the pickup in j5c.
        assertEquals(canvas.fullLifeBarX, canvas.movingLifeBarImageX);
        int y = canvas.bckBottomY;
        waitFor("the animation to run again", () -> canvas.bckBottomY > y + 2);
    }

    @Test
    public void j8DragonStopsAtItsBounds() throws Exception {
        for (int i = 0; i < 40; i++)
            tap(Canvas.UP);
        waitFor("the upper bound", () -> canvas.userY < canvas.userMinY);
        Thread.sleep(200);
        // The dragon may overshoot its bound by at most one 4-pixel step and no further.
        assertTrue(canvas.userY >= canvas.userMinY - 4);
        for (int i = 0; i < 60; i++)
            tap(Canvas.DOWN);
        waitFor("the lower bound", () -> canvas.userY > canvas.userMaxY);
        Thread.sleep(200);
        assertTrue(canvas.userY <= canvas.userMaxY + 4);
    }

    @Test
    public void j9LowerScoreKeepsBestScore() throws Exception {
        String text = closeGame();
        assertEquals("\nScore:\n0\nLast Score:\n20\nBest Score\n20", text);
        // The new score 0 replaces the first two records; the best score of 20 is kept, because 0
        // is lower.
        assertArrayEquals(new int[] {0, 0, 20}, scores());
    }

    @Test
    public void jaExitEndsTheMidlet() {
        press("Exit");
        // Exit destroys the MIDlet, so the emulator no longer holds a context for it.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
