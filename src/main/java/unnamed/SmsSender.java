/*
 * Sends one SMS through the Java ME wireless messaging API on a new thread, so the caller never
 * blocks, then calls back the Lifecycle owner.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {

	// Sends the text on a background thread and reports success or failure to the owner.
	public static final void send(final Lifecycle lifecycle, final String text, final String address) {
		(new Thread() {

			private final String dest = address;
			private final String body = text;
			private final Lifecycle owner = lifecycle;

			public final void run() {
				try {
					MessageConnection connection = (MessageConnection) Connector.open("sms://" + dest);
					TextMessage message = (TextMessage) connection.newMessage("text");
					message.setPayloadText(body);
					connection.send(message);
					connection.close();
					// Runs on the background thread, and only after send and close both returned.
					owner.onSent();
				} catch (Exception e) {
					// Any exception from open, the casts, send or close ends up here instead.
					owner.onSendFailed();
				}
			}

		}).start();
	}

}
