/*
 * Drives the running game through the phone helper to check its music: the player runs at the main
 * menu, sits prefetched while another screen covers the game, and resumes afterwards. Turning
 * sound off from the settings releases the player and saves false, which a reload restores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SoundTest {

	private static Object player() {
		// Reads element 0 of the sound object's players array; null means no player is held.
		return ((Object[]) Phone.get(Phone.get(Phone.main(), "sound"), "players"))[0];
	}

	private static int playerState() {
		// Yields -1 when no player exists, so callers compare states without a null check.
		return player() == null ? -1 : ((Player) player()).getState();
	}

	private static boolean savedSound() throws Exception {
		// Skips two booleans and an int to reach the fourth saved field, read as the sound flag.
		DataInputStream saved = Phone.saved();
		saved.readBoolean();
		saved.readBoolean();
		saved.readInt();
		return saved.readBoolean();
	}

	/** Hides the game behind another screen and shows it again; returns the player's state while hidden. */
	private static int hideAndShow() {
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("other"));
		Phone.pause(300);
		// Samples the game thread's lastTime while hidden; the same value 300 ms later shows the
		// loop is idle.
		long last = (Long) Phone.get(Phone.get(MIDletBridge.getCurrentMIDlet(), "gameThread"), "lastTime");
		int hidden = playerState();
		Phone.pause(300);
		assertEquals("the game loop waits while hidden", last, Phone.get(Phone.get(MIDletBridge.getCurrentMIDlet(), "gameThread"), "lastTime"));
		display.setCurrent((javax.microedition.lcdui.Displayable) Phone.canvas());
		Phone.settle();
		return hidden;
	}

	@Test
	public void soundQuestionSettingAndMusicWhileHidden() throws Exception {
		Phone.start();
		// the music's type, also from an extension taken from a file name
		assertEquals(1, Phone.call(Phone.type("SoundPlayer"), "typeIndex", "track.mid".substring(6)));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> Phone.screen() == 0, "the main menu");
		assertEquals(Player.STARTED, playerState());
		assertEquals(Player.PREFETCHED, hideAndShow());
		assertEquals(Player.STARTED, playerState());

		Phone.pick(18);
		assertEquals(1, Phone.screen());
		assertEquals(Phone.text(37) + " " + Phone.text(7), Phone.item(0));
		Phone.press(Phone.LEFT_SOFT);
		Phone.settle();
		assertEquals(Phone.text(37) + " " + Phone.text(8), Phone.item(0));
		assertNull(player());
		assertFalse(savedSound());
		assertEquals(-1, hideAndShow());
		assertNull(player());

		// Forces the flag on in memory so loadState must put back the saved false.
		Phone.set("MainCanvasScene", "soundEnabled", true);
		Phone.loadState();
		assertEquals(false, Phone.get("MainCanvasScene", "soundEnabled"));

		Phone.press(Phone.LEFT_SOFT);
		Phone.settle();
		assertEquals(Phone.text(37) + " " + Phone.text(7), Phone.item(0));
		assertEquals(Player.STARTED, playerState());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> Phone.screen() == 0, "the main menu");
	}
}
