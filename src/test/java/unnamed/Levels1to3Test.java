/*
 * Plays levels 1 to 3 to their end screens and checks which dialogue lines each choice brings.
 * Items are chosen by text index through Phone.choose, which moves the cursor onto the item, waits
 * for its focus and presses the middle key; talk pages through the lines and returns the indices
 * seen. Each test starts its own level through Phone.startLevel, so they share the game but not a
 * starting point.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.choose;
import static unnamed.Phone.leave;
import static unnamed.Phone.talk;

import org.junit.BeforeClass;
import org.junit.Test;

public class Levels1to3Test {

	@BeforeClass
	public static void start() throws Exception {
		// Only the game's start is needed, since startLevel asks for a level directly rather than
		// through the menus.
		Phone.start();
	}

	private static void dial(String number) {
		for (char c : number.toCharArray()) {
			// Digit c chooses item 103 plus its value, so "1111" chooses item 104 four times.
			choose(103 + c - '0');
		}
	}

	@Test
	public void levelOne() {
		Phone.startLevel(1);
		assertEquals(asList(30, 176, 92, 177), talk());
		choose(115);
		choose(118);
		assertEquals(asList(179), talk());
		choose(117);
		assertEquals(20, Phone.screen());
		assertEquals(asList(173, 175), talk());
		choose(118);
		dial("1111");
		assertEquals(asList(178), talk());
		dial(((String[]) Phone.get("Strings", "strings"))[174]);
		assertEquals(asList(183, 184, 185, 186, 187), talk());
		choose(119);
		leave();
		choose(116);
		choose(119);
		leave();
		// Five more choices of item 119 bring no line; only the next one brings 182.
		for (int i = 0; i < 5; i++) {
			choose(119);
		}
		assertEquals(0, talk().size());
		choose(119);
		assertEquals(asList(182), talk());
		Phone.levelEnds(1);
	}

	@Test
	public void levelTwo() {
		Phone.startLevel(2);
		assertEquals(asList(93, 188, 189, 190, 191, 192, 193), talk());
		choose(121);
		assertEquals(asList(194, 195, 196, 197, 198, 199), talk());
		for (int item : new int[] {124, 122, 119, 123, 126}) {
			choose(item);
		}
		choose(121);
		assertEquals(asList(172), talk());
		choose(125);
		assertEquals(asList(200, 33), talk());
		Object board = Phone.layer();
		assertEquals("DonutScene", board.getClass().getSimpleName());
		int width = (Integer) Phone.get(board, "width");
		boolean dropped = false;
		int flying = 0;
		// A two-minute limit keeps a failing run from steering forever.
		long end = System.currentTimeMillis() + 120000;
		while (Phone.line() < 0 && System.currentTimeMillis() < end) {
			java.util.Vector<?> coins = (java.util.Vector<?>) Phone.get(board, "fallingItems");
			int caught = (Integer) Phone.get(board, "caught");
			// The count of falling coins going down while none is caught means a coin was lost.
			if (coins.size() < flying && caught == 0) {
				dropped = true;
			}
			flying = coins.size();
			int target = width / 2;
			int lowest = -1;
			// Steers toward the lowest coin, the one with the largest y.
			for (Object coin : coins.toArray()) {
				if ((Integer) Phone.call(coin, "getPosY") > lowest) {
					lowest = (Integer) Phone.call(coin, "getPosY");
					// the pad's right part sends the coin to the right, to the receiver
					target = dropped ? (Integer) Phone.call(coin, "getPosX") - 14 : width - 10;
				}
			}
			int pad = (Integer) Phone.get("Layer", "cursorX") - (Integer) Phone.get(board, "offsetX");
			// Beyond 3 pixels from the target the matching key is held; within 3 pixels both keys
			// are released, so the pad stops.
			Phone.call(Phone.canvas(), pad < target - 3 ? "keyPressed" : "keyReleased", Phone.RIGHT);
			Phone.call(Phone.canvas(), pad > target + 3 ? "keyPressed" : "keyReleased", Phone.LEFT);
			Phone.pause(10);
		}
		// Leaves no key held for the dialogue that follows.
		Phone.call(Phone.canvas(), "keyReleased", Phone.RIGHT);
		Phone.call(Phone.canvas(), "keyReleased", Phone.LEFT);
		assertEquals(true, dropped);
		assertEquals(asList(201, 202, 203, 204, 205, 206, 207, 208), talk());
		Phone.levelEnds(2);
	}

	@Test
	public void levelThreeAndNext() {
		Phone.startLevel(3);
		assertEquals(asList(94, 210, 211, 212, 213, 214, 215, 216, 217), talk());
		choose(-1);
		assertEquals(asList(101), talk());
		for (int tool = 127; tool < 132; tool++) {
			choose(tool);
		}
		assertEquals(0, talk().size());
		choose(132);
		assertEquals(asList(218, 219), talk());
		Phone.levelEnds(3);
		// The left soft key on level 3's end screen starts level 4 at once.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> (Integer) Phone.get("GameManager", "currentLevel") == 4 && Phone.line() == 95, "level 4");
	}
}
