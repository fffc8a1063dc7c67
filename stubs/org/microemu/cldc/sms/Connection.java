// Stand-in for the phone's SMS (a device): "sends" a text message by printing its address and text.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * MicroEmulator opens "sms://number" through this class (org.microemu.cldc.&lt;protocol&gt;.Connection);
 * it stands ahead of microemu-jsr-120's own, which hands back no connection.
 */
public class Connection implements MessageConnection, ClosedConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		if (!name.startsWith("sms://") || name.length() == "sms://".length()) {
			throw new IOException("no number in " + name);
		}
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String to) {
		// Type is ignored: any type gives a text message, whereas JSR 120 gives binary messages
		// and rejects unknown types.
		Text message = new Text();
		message.setAddress(to);
		return message;
	}

	public int numberOfSegments(Message message) {
		// Always one, unlike JSR 120, which counts the segments a message needs.
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("receiving is not supported");
	}

	public void send(Message message) throws IOException {
		if (address == null) {
			throw new IOException("closed");
		}
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("receiving is not supported");
	}

	public void close() {
		address = null;
	}

	private static final class Text implements TextMessage {
		private String address;
		private String text;
		private final Date time = new Date();

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return time;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
