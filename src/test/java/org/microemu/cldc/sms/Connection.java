/*
 * Plays the part of the SMS transport for tests: open refuses with an IOException while sending is
 * false, and otherwise returns a fresh connection holding the number taken from the address. send
 * appends "number text" to the static sent vector, which tests read afterwards; neither static is
 * reset in this class.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-only SMS connection, found by MicroEmulator for "sms://" addresses. It refuses, like a
 * phone without SMS, until a test sets sending; then it records what it sends.
 */
public class Connection implements ClosedConnection, MessageConnection {
	/**
	 * Checked only in open, so a connection opened while it was true goes on recording after it
	 * turns false.
	 */
	public static boolean sending = false;
	/** "number text" for each message sent. */
	public static final Vector sent = new Vector();

	private String number;

	public javax.microedition.io.Connection open(String name) throws IOException {
		if (!sending) {
			throw new IOException("no SMS service");
		}
		Connection connection = new Connection();
		connection.number = name.substring("sms://".length());
		return connection;
	}

	public Message newMessage(String type) {
		// The type and address are ignored; every message is a Text, which send relies on when it
		// casts to TextMessage.
		return new Text();
	}

	public Message newMessage(String type, String address) {
		return new Text();
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("receiving is not tested");
	}

	public void send(Message message) {
		// The address set on the message plays no part; only the connection's number is recorded.
		sent.addElement(number + " " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	private static final class Text implements TextMessage {
		private String text;
		private String address;

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}
	}
}
