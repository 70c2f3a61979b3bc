package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	private String phone = null;
	private String port = null;
	private String message = null;
	private boolean sending = false;
	private static final SmsSender instance = new SmsSender();

	private SmsSender() {
	}

	public static SmsSender getInstance() {
		return instance;
	}

	public final void send(String phone, String port, String message) {
		if (sending)
			return;
		sending = true;
		this.phone = phone;
		// the port argument is not used; messages go to the default port
		this.port = null;
		this.message = message;
		Thread t = new Thread(this);
		t.start();
	}

	public final void run() {
		try {
			SmsSender sender = this;
			StringBuffer address = new StringBuffer();
			address.append("sms://");
			address.append(sender.phone);
			if (sender.port != null) {
				address.append(":");
				address.append(sender.port);
			}
			MessageConnection conn = null;
			try {
				conn = (MessageConnection) Connector
						.open(address.toString());
				TextMessage msg = (TextMessage) conn.newMessage("text");
				msg.setPayloadText(sender.message);
				conn.send(msg);
				// The return still runs the finally block, so the flag is cleared after a success
				// too.
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (conn != null)
					try {
						conn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				sender.sending = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
