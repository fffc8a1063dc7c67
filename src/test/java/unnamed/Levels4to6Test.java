/*
 * Plays levels 4 to 6 to their end screens, checking the lines each choice brings. Level four also
 * plays its pattern puzzle: the test waits on the puzzle's phase, reads the pattern the game chose
 * and presses its colours as items 103 plus the colour.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.choose;
import static unnamed.Phone.leave;
import static unnamed.Phone.talk;

import org.junit.BeforeClass;
import org.junit.Test;

public class Levels4to6Test {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Phase 2 is the player's turn; a wrong key leaves phase 0, a full right pattern phase 3.
	 */
	private static int phase(Object puzzle) {
		return (Integer) Phone.get(puzzle, "phase");
	}

	@Test
	public void levelFour() {
		Phone.startLevel(4);
		assertEquals(asList(95, 221, 222), talk());
		choose(139);
		assertEquals(asList(223, 224, 225, 226, 227, 228, 229, 230, 220), talk());
		for (int item : new int[] {134, 135, 136, 137, 138, 119, 119, 119}) {
			choose(item);
		}
		choose(119);
		assertEquals(asList(231, 232, 233, 234), talk());
		Object puzzle = Phone.layer();
		assertEquals("Location4Scene", puzzle.getClass().getSimpleName());
		Phone.waitFor(() -> phase(puzzle) == 2, "the player's turn");
		int[] first = (int[]) Phone.get(puzzle, "pattern");
		// Presses a colour shifted by one from the pattern's first, e.g. first 2 gives item 106
		// rather than 105.
		choose(103 + first[0] % 4 + 1);
		assertEquals(0, phase(puzzle));
		// Four right rounds, each counted in jewelIndex.
		for (int round = 0; round < 4; round++) {
			Phone.waitFor(() -> phase(puzzle) == 2, "the player's turn");
			int[] pattern = (int[]) Phone.get(puzzle, "pattern");
			for (int colour : pattern) {
				choose(103 + colour);
			}
			assertEquals(3, phase(puzzle));
			assertEquals(round + 1, Phone.get(puzzle, "jewelIndex"));
		}
		Phone.waitFor(() -> Phone.line() >= 0, "the closing talk");
		assertEquals(asList(235, 236, 237), talk());
		Phone.levelEnds(4);
	}

	@Test
	public void levelFive() {
		Phone.startLevel(5);
		assertEquals(asList(96, 238, 239, 240, 241, 242, 243), talk());
		choose(149);
		assertEquals(asList(244), talk());
		choose(150);
		assertEquals(asList(245), talk());
		choose(149);
		choose(151);
		assertEquals(asList(246, 247), talk());
		// Item 116 opens a sub-layer that leave then closes.
		choose(116);
		leave();
		choose(-1);
		assertEquals(asList(101), talk());
		for (int item : new int[] {140, 146, 126, 147}) {
			choose(item);
		}
		choose(148);
		assertEquals(asList(248, 249, 250, 251, 252), talk());
		Phone.levelEnds(5);
	}

	@Test
	public void levelSix() {
		Phone.startLevel(6);
		assertEquals(asList(97, 253, 254), talk());
		for (int animal = 158; animal < 163; animal++) {
			choose(animal);
		}
		choose(164);
		assertEquals(asList(254), talk());
		choose(163);
		assertEquals(asList(255), talk());
		choose(164);
		assertEquals(asList(256), talk());
		Phone.levelEnds(6);
	}
}
