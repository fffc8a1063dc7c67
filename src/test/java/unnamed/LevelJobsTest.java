/*
 * Drives the running game through Phone's key presses and reflective field reads to check what all
 * levels share: cursor speed and item focus, dialogue paging, the pause menu, the diary, saved
 * progress and the Play menu. All tests share one game started once in start, so each test first
 * puts the game where it needs it, by starting a level or going back to the main menu. Screen
 * numbers are read through Phone.screen and dialogue positions as text indices through Phone.line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.talk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs every level rests on: cursor, dialogues, pause menu, diary, progress, Play menu. */
public class LevelJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Phone.start brings the emulator up only once per JVM; the right soft key then answers No
		// to the sound question.
		Phone.startAtMainMenu();
	}

	/**
	 * cursorX is a static field of Layer, so one value serves every layer.
	 */
	private static int cursorX() {
		return (Integer) Phone.get("Layer", "cursorX");
	}

	/**
	 * The first soft key label of the menu shown; the dialogue test compares it with text 15 while
	 * a line still has pages and with text 11 on its last page.
	 */
	private static String softKey() {
		return ((String[]) Phone.get(Phone.menu(), "softKeyLabels"))[0];
	}

	@Test
	public void cursorMovesFasterWhileHeldInsideTheScreenShowsNamesAndChooses() {
		Phone.startLevel(1);
		// Pages through the opening lines so the level takes the cursor keys.
		talk();
		Phone.cursor(60, 100);
		// A short hold, measured before the long one, so it shows the starting step alone.
		Phone.hold(Phone.RIGHT, 400);
		int slow = cursorX() - 60;
		Phone.call(Phone.canvas(), "keyPressed", Phone.RIGHT);
		// Held past 1400 ms, the step has grown to 8.
		Phone.pause(1400);
		assertEquals(8, Phone.get("Layer", "cursorStep"));
		Phone.call(Phone.canvas(), "keyReleased", Phone.RIGHT);
		Phone.settle();
		// 400 ms at the small step moves the cursor less than 40 pixels.
		assertTrue(slow > 0 && slow < 40);
		// The long hold runs into the right bound, where the cursor stops at 175.
		assertEquals(175, cursorX());
		Phone.hold('4', 300);
		assertTrue(cursorX() < 175);
		// Step 2 after a new 300 ms hold shows the step starts small again on each press.
		assertEquals(2, Phone.get("Layer", "cursorStep"));

		Object table = Phone.point(115);
		Object loop = Phone.get(MIDletBridge.getCurrentMIDlet(), "gameThread");
		long[] times = new long[4];
		// Both values are read in the same pause of the loop, so the timer and the loop's clock
		// belong to the same moment.
		Phone.between(() -> {
			times[0] = (Integer) Phone.get(table, "timer");
			times[1] = (Long) Phone.get(loop, "lastTime");
		});
		Phone.waitFor(() -> (Integer) Phone.get(table, "timer") > 600, "the table's name shown");
		Phone.between(() -> {
			times[2] = (Integer) Phone.get(table, "timer");
			times[3] = (Long) Phone.get(loop, "lastTime");
		});
		// the name is shown after 600 ms of the game's own time under the cursor, not sooner
		assertEquals(times[3] - times[1], times[2] - times[0]);
		// Choosing the focused item opens its sub-layer; leave closes it again for the next test.
		Phone.press('5');
		assertEquals("TableScene", Phone.layer().getClass().getSimpleName());
		Phone.leave();
	}

	@Test
	public void dialoguesScrollWithMoreAndHandTheLineBack() {
		Phone.startLevel(1);
		assertEquals(19, Phone.screen());
		assertEquals(30, Phone.line());
		// The first line has more pages, so the soft key reads More (text 15).
		assertEquals(Phone.text(15), softKey());
		while (softKey().equals(Phone.text(15))) {
			Phone.ok();
			// Paging stays on the same text index until its last page.
			assertEquals(30, Phone.line());
		}
		assertEquals(Phone.text(11), softKey());
		Phone.ok();
		// On the last page OK hands the line back and the next one, 176, follows.
		assertEquals(176, Phone.line());
	}

	@Test
	public void pauseMenuContinuesOrExits() {
		Phone.startLevel(6);
		talk();
		Object level = Phone.scene();
		// The corner focuses no item, so the left soft key opens the pause menu rather than
		// choosing.
		Phone.cursor(1, 1);
		Phone.press(Phone.LEFT_SOFT);
		Phone.settle();
		assertEquals(24, Phone.screen());
		Phone.pick(1);
		Phone.waitFor(() -> Phone.state() == 9, "the level");
		// The same scene object shows the level was resumed, not restarted.
		assertSame(level, Phone.scene());
		Phone.cursor(88, 200);
		Phone.press(Phone.MIDDLE);
		Phone.waitFor(() -> Phone.state() == 8 && Phone.screen() == 24, "the pause menu");
		Phone.pick(0);
		Phone.waitFor(() -> Phone.screen() == 0, "the main menu");
	}

	@Test
	public void diaryShowsThisLevelsPageAndTheOnesBefore() {
		Phone.startLevel(3);
		assertEquals(23, Phone.screen());
		assertEquals(94, Phone.line());
		// Left steps back one page at a time and stops at 92, the first page.
		for (int page : new int[] {93, 92, 92}) {
			Phone.press(Phone.LEFT);
			assertEquals(page, Phone.line());
		}
		// Right steps forward and stops at 94, the page of this level.
		for (int page : new int[] {93, 94, 94}) {
			Phone.press(Phone.RIGHT);
			assertEquals(page, Phone.line());
		}
		Phone.ok();
		assertEquals(210, Phone.line());
		talk();
		Phone.cursor(1, 1);
		// With no item focused, the right soft key reopens the diary at this level's page.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.settle();
		assertEquals(23, Phone.screen());
		assertEquals(94, Phone.line());
	}

	@Test
	public void progressIsSavedWhenALevelStartsAndReadAtTheNextStart() throws Exception {
		Phone.startLevel(5);
		// Starting level 5 has already written 5 to the record store.
		assertEquals(5, Phone.savedLevel());
		Phone.set("GameManager", "highestLevel", 1);
		// The in-memory 1 is replaced by the saved 5, as at the game's next start.
		Phone.loadState();
		assertEquals(5, Phone.get("GameManager", "highestLevel"));
	}

	@Test
	public void playMenu() {
		Phone.set("GameManager", "highestLevel", 1);
		Phone.toMainMenu();
		// With only level 1 reached, Play leads to screen 21, and its left soft key starts level
		// 1.
		Phone.pick(42);
		assertEquals(21, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> Phone.line() == 30, "level 1");

		Phone.set("GameManager", "highestLevel", 4);
		Phone.toMainMenu();
		Phone.pick(42);
		assertEquals(18, Phone.screen());
		// With 4 reached, screen 18 offers more choices; text 1 starts level 4, whose first line
		// is 95.
		Phone.pick(1);
		Phone.waitFor(() -> Phone.line() == 95, "level 4");

		Phone.toMainMenu();
		Phone.pick(42);
		Phone.pick(41);
		assertEquals(27, Phone.screen());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.settle();
		assertEquals(18, Phone.screen());
		Phone.pick(39);
		assertEquals(25, Phone.screen());
		// The level list holds one item per level reached, 4 here.
		assertEquals(4, ((java.util.Vector<?>) Phone.get(Phone.menu(), "items")).size());
		Phone.pick("3.");
		Phone.waitFor(() -> Phone.line() == 94, "level 3");

		Phone.toMainMenu();
		Phone.pick(42);
		Phone.pick(41);
		// Confirming on screen 27 sets highestLevel back to 1, so Play then behaves as with no
		// progress.
		Phone.press(Phone.LEFT_SOFT);
		Phone.settle();
		assertEquals(1, Phone.get("GameManager", "highestLevel"));
		assertEquals(21, Phone.screen());
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> Phone.line() == 30, "level 1");
	}
}
