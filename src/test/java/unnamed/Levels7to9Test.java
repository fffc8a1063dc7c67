/*
 * Plays levels 7 to 9 to their end screens. Level seven's safe puzzle is solved from its own order
 * array, watching its rails through their y and hits fields; level nine checks that items leave
 * the bubble tray and that the scene's background changes during the closing talk.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static unnamed.Phone.choose;
import static unnamed.Phone.leave;
import static unnamed.Phone.talk;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class Levels7to9Test {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * True when every rail is at y 0; an empty list also counts as up.
	 */
	private static boolean railsUp(Object puzzle) {
		for (Object rail : (Vector<?>) Phone.get(puzzle, "children")) {
			if ((Integer) Phone.get(rail, "y") != 0) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void levelSeven() {
		Phone.startLevel(7);
		assertEquals(asList(98, 257), talk());
		choose(165);
		assertEquals(asList(258, 259, 260, 261, 262), talk());
		choose(167);
		for (int book = 142; book <= 145; book++) {
			choose(book);
			assertEquals(asList(book + 122), talk());
		}
		choose(141);
		assertEquals(asList(263, 268, 269), talk());
		leave();
		choose(166);
		assertEquals(asList(35), talk());
		Object puzzle = Phone.layer();
		int[] order = (int[]) Phone.get(puzzle, "order");
		// order[1] first is a wrong start: one rail goes down, then all come back up.
		choose(order[1]);
		Phone.waitFor(() -> !railsUp(puzzle), "the rail going down");
		Phone.waitFor(() -> railsUp(puzzle), "all rails back up");
		// In the right order each choice adds one to hits.
		for (int i = 0; i < 4; i++) {
			choose(order[i]);
			int hits = i + 1;
			Phone.waitFor(() -> (Integer) Phone.get(puzzle, "hits") == hits, "rail " + hits + " down");
		}
		choose(order[4]);
		Phone.waitFor(() -> Phone.line() >= 0, "the safe open");
		assertEquals(asList(270, 271), talk());
		Phone.levelEnds(7);
	}

	@Test
	public void levelEight() {
		Phone.startLevel(8);
		assertEquals(asList(99, 272, 273, 274, 275, 276, 277, 278, 279, 280), talk());
		choose(157);
		for (int tool : new int[] {152, 153, 154, 155, 155}) {
			choose(tool);
		}
		assertEquals(0, talk().size());
		choose(156);
		assertEquals(asList(281, 282), Phone.talkUntil(283));
		assertEquals("the level goes on under line 283", 0, Phone.get(Phone.scene(), "state"));
		assertEquals(asList(283), talk());
		for (int part : new int[] {157, 157, 157, 157, 157, 118}) {
			choose(part);
		}
		assertEquals(0, talk().size());
		choose(132);
		assertEquals(asList(284), talk());
		Phone.levelEnds(8);
	}

	@Test
	public void levelNineAndBackToTheMenu() {
		Phone.startLevel(9);
		assertEquals(asList(100, 285), talk());
		choose(168);
		assertEquals(asList(286), talk());
		choose(165);
		assertEquals(asList(287, 288), talk());
		// The same Vector is read after each choice, so its size shows one bubble gone per item.
		Vector<?> bugs = (Vector<?>) Phone.get("BubbleTray", "bubbles");
		Object picture = Phone.get(Phone.scene(), "background");
		for (int thing : new int[] {166, 169, 135, 170, 118}) {
			int left = bugs.size();
			choose(thing);
			assertEquals(left - 1, bugs.size());
		}
		choose(171);
		assertEquals(289, Phone.line());
		Phone.ok();
		Object second = Phone.get(Phone.scene(), "background");
		assertNotSame(picture, second);
		while (Phone.line() != 295) {
			Phone.ok();
		}
		assertNotSame(second, Phone.get(Phone.scene(), "background"));
		assertEquals(asList(295), talk());
		Phone.levelEnds(9);
		Phone.press(Phone.LEFT_SOFT);
		// The left soft key on the last end screen goes back to the main menu.
		Phone.waitFor(() -> Phone.state() == 8 && Phone.screen() == 0, "the main menu");
	}
}
