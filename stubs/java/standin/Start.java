package standin;

/**
 * Start command (not part of the app): starts the stand-in server on a free port, makes it this
 * JVM's HTTP proxy and opens the app in MicroEmulator's window with the given emulator arguments.
 * The camera (javax.microedition.media) and SMS (org.microemu.cldc.sms) stand-ins are on the same
 * classpath, so the emulator finds them.
 */
public final class Start {
    public static void main(String[] args) throws Exception {
        StandIn server = StandIn.start(0);
        System.out.println("stand-in server on port " + server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        org.microemu.app.Main.main(args);
    }
}
