/*
 * Stand-in for the text message of MicroEmulator's sms:// connection (microemu-jsr-120 2.0.3 has
 * none: its newMessage returns null). Made by the stand-in Connection in this package.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class SmsTextMessage implements TextMessage {

    private String address;
    private String payload;

    SmsTextMessage(String address) {
        this.address = address;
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

    public String getPayloadText() {
        return payload;
    }

    public void setPayloadText(String payload) {
        this.payload = payload;
    }
}
