/*
 * Shows a single text field with an OK command and, when requireConfirmation is set, a Cancel
 * command. It routes the choice back to the MenuScreen given to it: OK passes the entered text to
 * sendToFriend, and Cancel calls returnToMain.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener {

	private Command okCommand;
	private Command cancelCommand;
	private TextField inputField;
	private MenuScreen listener;

	public TextInputForm(MenuScreen listener, String title, String label, String initialText, int maxSize, int constraints, String okText, String cancelText, boolean requireConfirmation) {
		super(title);
		this.listener = listener;
		inputField = new TextField(label, initialText, maxSize, constraints);
		append(inputField);
		// Command types 4 and 3 are Command.OK and Command.CANCEL.
		okCommand = new Command(okText, 4, 0);
		addCommand(okCommand);
		if (requireConfirmation) {
			cancelCommand = new Command(cancelText, 3, 0);
			addCommand(cancelCommand);
		}
		setCommandListener(this);
	}

	public final String getText() {
		return inputField.getString();
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Without a cancel command, cancelCommand stays null, so only OK is acted on.
		if (cmd == okCommand) listener.sendToFriend(getText());
		else if (cmd == cancelCommand) listener.returnToMain();

	}

}
