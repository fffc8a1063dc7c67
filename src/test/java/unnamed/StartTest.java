/*
 * Starts the game and checks that every loaded string is present, that recorded start states begin
 * at 6 and include 3, and that it stops on screen 15.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsThroughItsStatesToTheSoundQuestion() throws Exception {
		Phone.start();
		String[] texts = (String[]) Phone.get("Strings", "strings");
		for (int i = 0; i < texts.length; i++) {
			assertTrue("text " + i, texts[i] != null);
		}
		assertEquals("Включить звук?", texts[63]);
		assertEquals(6, (int) Phone.startStates.get(0));
		assertTrue(Phone.startStates.toString(), Phone.startStates.contains(3));
		assertEquals(15, Phone.screen());
	}
}
