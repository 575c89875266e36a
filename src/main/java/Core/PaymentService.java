package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text SMS through the Wireless Messaging API on its own thread: the shop's payments,
 * level activation and the score upload. The ok callback runs when the message went out, the
 * fail callback on any failure, such as a phone with no SMS connection.
 */
public final class PaymentService implements Runnable {
	/** True while a message is being sent. */
	public static boolean busy = false;
	/** A purchase called off; BuySuccessCallback then changes nothing. */
	public static boolean cancelled = false;

	private final String text;
	private final String number;
	private final Callback ok;
	private final Callback fail;

	private PaymentService(String text, String number, Callback ok, Callback fail) {
		this.text = text;
		this.number = number;
		this.ok = ok;
		this.fail = fail;
	}

	public static void requestPayment(String text, String number, Callback ok, Callback fail) {
		busy = true;
		new Thread(new PaymentService(text, number, ok, fail)).start();
	}

	public void run() {
		boolean sent = false;
		try {
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
			sent = true;
		} catch (Exception e) {
			System.out.println("SMS to " + number + " not sent: " + e);
		}
		busy = false;
		if (sent) {
			ok.invoke();
		} else {
			fail.invoke();
		}
	}
}
