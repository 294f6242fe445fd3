/*
 * SmsStandIn: a stand-in for the phone's SMS service. No message leaves this machine.
 *
 * The game's sms:// connections (com.oblanex.utils.SSSMS) get this class's connection: it builds the
 * text and binary messages, and for each one sent it records the address, the port and the payload
 * (text as is, binary in hex) in its log and prints that line. MicroEmulator 2.0.4 hands it out for the
 * "sms" scheme once it is registered with ImplFactory.registerGCF: the emulator does that itself when
 * started with "--classpath DIR --impl sms.SmsStandIn" (002's exec:exec does), a test calls register().
 * Without it, microemu-jsr-120's own sms connection is opened, which is null, and every send fails.
 */
package sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsStandIn extends ConnectorAdapter implements ImplementationInitialization {

    /** One line per message sent: "text ADDRESS port PORT: PAYLOAD" or "binary ...". */
    public static final Vector<String> log = new Vector<>();

    public static void register() {
        ImplFactory.registerGCF("sms", new SmsStandIn());
    }

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new SmsConnection(name);
    }

    static class SmsConnection implements MessageConnection {
        private final String address;

        SmsConnection(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            return newMessage(type, address);
        }

        public Message newMessage(String type, String to) {
            Msg message;
            if (TEXT_MESSAGE.equals(type)) {
                message = new Text();
            } else if (BINARY_MESSAGE.equals(type)) {
                message = new Binary();
            } else {
                throw new IllegalArgumentException("message type " + type);
            }
            message.setAddress(to);
            return message;
        }

        public void send(Message message) {
            String to = message.getAddress();
            // sms://NUMBER or sms://NUMBER:PORT; no port is 0, as in SSSMS
            int colon = to.indexOf(':', "sms://".length());
            String port = colon < 0 ? "0" : to.substring(colon + 1);
            String line;
            if (message instanceof TextMessage) {
                line = "text " + to + " port " + port + ": " + ((TextMessage) message).getPayloadText();
            } else {
                StringBuilder hex = new StringBuilder();
                for (byte b : ((BinaryMessage) message).getPayloadData()) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                line = "binary " + to + " port " + port + ": " + hex;
            }
            log.addElement(line);
            System.out.println("[SMS stand-in] " + line);
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("the SMS stand-in receives nothing");
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    static class Msg implements Message {
        private String address;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }
    }

    static class Text extends Msg implements TextMessage {
        private String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    static class Binary extends Msg implements BinaryMessage {
        private byte[] data;

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data;
        }
    }
}
