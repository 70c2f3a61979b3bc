/*
 * Stand-in for MicroEmulator's sms:// connection (org.microemu.cldc.sms.Connection of
 * microemu-jsr-120 2.0.3, whose open() returns null, so nothing can be sent). MicroEmulator's
 * ConnectorImpl loads "org.microemu.cldc." + scheme + ".Connection" by name, so this class, put
 * before that jar on the class path, takes its place. It sends nothing anywhere: every message is
 * recorded in SENT (number and text, for the tests) and printed.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** Every message sent, oldest first: {number, text}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    private String address;

    public Connection() {
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new SmsTextMessage(address);
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("the SMS stand-in receives nothing");
    }

    public void send(Message message) throws IOException {
        if (message == null) {
            throw new NullPointerException("message");
        }
        if (!(message instanceof TextMessage)) {
            throw new IllegalArgumentException("only text messages");
        }
        String text = ((TextMessage) message).getPayloadText();
        String number = numberOf(message.getAddress() != null ? message.getAddress() : address);
        SENT.add(new String[] {number, text});
        System.out.println("SMS to " + number + ": " + text);
    }

    public void setMessageListener(MessageListener listener) throws IOException {
    }

    public void close() throws IOException {
    }

    /** "sms://8530" or "sms://8530:5000" gives "8530". */
    static String numberOf(String url) {
        if (url == null) {
            throw new IllegalArgumentException("no address");
        }
        String number = url.startsWith("sms://") ? url.substring(6) : url;
        int colon = number.indexOf(':');
        return colon < 0 ? number : number.substring(0, colon);
    }
}
