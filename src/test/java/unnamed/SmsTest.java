package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SmsTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startAtMainMenu();
	}

	private static Display display() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
	}

	/** Tell a friend, up to the phone's form; then the given number and the form's command ("okCommand" or "cancelCommand"). */
	private static void tellAFriend(String number, String command) {
		Phone.pick(55);
		assertEquals(9, Phone.screen());
		// The form appears on the press, so the release is sent only once the form is current.
		Phone.call(Phone.canvas(), "keyPressed", Phone.LEFT_SOFT);
		Phone.waitFor(() -> display().getCurrent() != Phone.canvas(), "the form");
		Phone.call(Phone.canvas(), "keyReleased", Phone.LEFT_SOFT);
		Displayable form = display().getCurrent();
		((TextField) Phone.get(form, "inputField")).setString(number);
		((CommandListener) form).commandAction((Command) Phone.get(form, command), form);
		Phone.waitFor(() -> display().getCurrent() == Phone.canvas(), "the game's canvas");
		// the sender's own thread shows the answer's screen: no key until it has ended and the menu takes keys (state 0)
		// again, which it does not while the form's update is still waiting for the answer (state 2)
		Phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("unnamed.SmsSender"))
				&& (Integer) Phone.get(Phone.menu(), "state") == 0, "the sender's answer");
	}

	@Test
	public void aNumberGetsTheMessage() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The emulator prints the sent message to System.out. Auto-flush makes it readable at
		// once.
		System.setOut(new PrintStream(printed, true));
		try {
			tellAFriend("5551234", "okCommand");
			Phone.waitFor(() -> Phone.screen() == 11, "message sent");
		} finally {
			// System.out is restored even if the wait fails, so later tests print normally.
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("SMS to sms://5551234: " + Phone.get("MainCanvasScene", "friendText")));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> Phone.screen() == 0, "the main menu");
	}

	@Test
	public void noNumberFailsAndCancelReturns() {
		// An empty number ends on screen 10, message not sent.
		tellAFriend("", "okCommand");
		Phone.waitFor(() -> Phone.screen() == 10, "message not sent");
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> Phone.screen() == 0, "the main menu");
		// Cancel goes straight back to the main menu with no answer screen.
		tellAFriend("5551234", "cancelCommand");
		Phone.waitFor(() -> Phone.screen() == 0, "the main menu");
	}
}
