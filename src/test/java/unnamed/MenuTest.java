/*
 * Checks the main menu's screens: sound off, help topics, about, the two items that ask the phone
 * for a request, and exit. The methods run in name order because they share one game and e_ ends
 * the MIDlet, so it must come last. Emulator messages are gathered in messages by a listener added
 * before the game starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	/**
	 * Filled by the emulator's listener and read from the test thread, hence a Vector.
	 */
	private static final List<String> messages = new Vector<>();

	@BeforeClass
	public static void start() throws Exception {
		Message.addListener((level, title, text, error) -> messages.add(text));
		Phone.startAtMainMenu();
	}

	/** Opens a menu item, checks the screen and its text, and goes back with the right soft key to the given screen. */
	private static void open(int item, int screen, int text, int back) {
		Phone.pick(item);
		assertEquals(screen, Phone.screen());
		// The item's first line starts the expected text.
		assertTrue(Phone.text(text).startsWith(Phone.item(0)));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.settle();
		assertEquals(back, Phone.screen());
	}

	@Test
	public void a_soundNoLeavesItOff() {
		// No was answered at the start, so sound is off and no player was made.
		assertEquals(false, Phone.get("MainCanvasScene", "soundEnabled"));
		assertEquals(null, ((Object[]) Phone.get(Phone.get(Phone.main(), "sound"), "players"))[0]);
	}

	@Test
	public void b_helpTopicsAndBack() {
		Phone.pick(19);
		assertEquals(2, Phone.screen());
		open(20, 28, 32, 2);
		open(25, 29, 31, 2);
		Phone.pick(21);
		assertEquals(30, Phone.screen());
		open(22, 31, 33, 30);
		open(23, 32, 34, 30);
		open(24, 33, 35, 30);
		// Two backs: from screen 30 to screen 2, then to the main menu.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.settle();
		assertEquals(0, Phone.screen());
	}

	@Test
	public void c_about() {
		open(26, 3, 29, 0);
	}

	@Test
	public void d_ourSiteAndMoreGamesAskThePhone() {
		for (int item : new int[] {65, 16}) {
			messages.clear();
			Phone.pick(item);
			// The menu stays on screen 0 while the phone handles the request.
			Phone.waitFor(() -> messages.toString().contains("http://wap.gamesite.example"), "the phone's request");
			assertEquals(0, Phone.screen());
		}
	}

	@Test
	public void e_exitAsksThenSavesAndEnds() throws Exception {
		Phone.pick(0);
		// Exit first asks on screen 4; the right soft key declines.
		assertEquals(4, Phone.screen());
		assertTrue(Phone.text(27).startsWith(Phone.item(0)));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.settle();
		assertEquals(0, Phone.screen());
		Phone.pick(0);
		Phone.set("GameManager", "highestLevel", 3);
		Object common = Phone.get(org.microemu.app.Common.class, null, "instance");
		// Keeps the emulator from ending the test JVM when the MIDlet is destroyed.
		Phone.set(common, "exitOnMIDletDestroy", false);
		Object game = MIDletBridge.getCurrentMIDlet();
		Phone.call(Phone.canvas(), "keyPressed", Phone.LEFT_SOFT);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, "the MIDlet's end");
		// Saved level 3 shows the exit wrote progress before ending.
		assertEquals(3, Phone.savedLevel());
	}
}
