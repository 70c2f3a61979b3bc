/*
 * Fetches an XML list over HTTP and turns each element with a given name into a Vector of the
 * trimmed text of chosen child fields. The constructor opens the connection. load sends a GET and
 * decompresses the body when the URL ends in "&c=1". It then parses either every item or only
 * those whose first collected field equals matchValue, and in its finally block closes whatever
 * stream and connection are open. Results are read afterwards through getItems, getItemCount and
 * getTotalCount, and a static flag marks whether a load is running.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class HttpListLoader {

    private String httpMethod;
    private HttpConnection connection;
    private String elementName;
    private String[] fieldNames;
    private Vector items;
    private int totalCount;
    private int itemCount;
    /**
     * Static, so every loader shares one flag. isLoading reports on whichever load ran most
     * recently, and it reads true before any load has run.
     */
    private static boolean loading = true;
    private String matchValue;
    private int matchIndex;

    /**
     * A matchValue of "unknown" keeps every item.
     * A failed open leaves connection null, so load then ends in its catch block.
     */
    public HttpListLoader(String url, int connectionType, String elementName, String[] fieldNames, String matchValue, int memMin) {
        this.httpMethod = "GET";
        this.matchValue = "unknown";
        this.matchIndex = 0;
        this.items = new Vector();
        this.elementName = elementName;
        this.fieldNames = fieldNames;
        this.matchValue = matchValue;
        this.matchIndex = 0;
        this.totalCount = 0;
        this.itemCount = 0;
        try {
            this.connection = (HttpConnection) Connector.open(url);
        } catch (IOException e) {
            if (this.connection != null) {
                this.connection = null;
            }
        }
    }

    public final void load() {
        loading = true;
        InputStream inputStream = null;
        try {
            this.connection.setRequestMethod(this.httpMethod);
            inputStream = this.connection.openInputStream();
            // A URL ending in "&c=1" marks a compressed body, which is read to its end and
            // decompressed before parsing.
            if (this.connection.getURL().endsWith("&c=1")) {
                ByteArrayOutputStream compressed = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    compressed.write(buffer, 0, count);
                }
                byte[] compressedData = compressed.toByteArray();
                Decompressor decompressor = new Decompressor();
                inputStream = new ByteArrayInputStream(decompressor.decompress(compressedData));
            }
            if (this.matchValue.equals("unknown")) {
                this.items = parseItems(inputStream);
            } else {
                this.items = parseMatchedItems(inputStream);
            }
            
            // The return still runs the finally block, so on success too the stream and connection
            // are closed and the flag is cleared.
            return;
        } catch (Exception e) {
            // Every failure lands here, whether a null connection, a bad number or an XML error.
            // items then keeps its previous value, which on a first call is the empty Vector from
            // the constructor.
            new AlertScreen("Thông báo", "Lỗi kết nối server", (byte) 1);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (this.connection != null) {
                try {
                    this.connection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Nulling the connection makes load single-use: a second call fails at
                // setRequestMethod and goes to the catch block.
                this.connection = null;
            }
            loading = false;
            System.gc();
        }

    }

    public static boolean isLoading() {
        return loading;
    }

    private Vector parseItems(InputStream inputStream) throws IOException, XmlPullParserException {
        Vector resultVector = new Vector();
        InputStreamReader reader = new InputStreamReader(inputStream);
        KXmlParser xmlParser = new KXmlParser();
        xmlParser.setInput(reader);
        int itemCounter = 0;
        int eventType = xmlParser.getEventType();
        do {
            // END_DOCUMENT ends parsing. START_TAG is an element start, matching parseItemFields,
            // where END_TAG ends an element.
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG) {
                // Any start tag with attributes, not only item tags, overwrites totalCount with
                // its first attribute parsed as an int, so the last such tag in the document wins.
                // A non-numeric value throws NumberFormatException out to load.
                if (xmlParser.getAttributeCount() != 0) {
                    this.totalCount = Integer.parseInt(xmlParser.getAttributeValue(0));
                    xmlParser.getAttributeValue(0);
                }
                if (xmlParser.getName().equals(this.elementName)) {
                    itemCounter++;
                    // parseItemFields consumes up to this element's end tag, so the following next
                    // call resumes after the item.
                    resultVector.addElement(parseItemFields(xmlParser));
                }
            }
            eventType = xmlParser.next();
        } while (true);
        this.itemCount = itemCounter;
        return resultVector;
    }

    private Vector parseMatchedItems(InputStream inputStream) throws IOException, XmlPullParserException {
        Vector filteredVector = new Vector();
        InputStreamReader reader = new InputStreamReader(inputStream);
        KXmlParser xmlParser = new KXmlParser();
        xmlParser.setInput(reader);
        int itemCounter = 0;
        int eventType = xmlParser.getEventType();
        do {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG && xmlParser.getName().equals(this.elementName)) {
                Vector fieldVector = parseItemFields(xmlParser);
                // matchIndex stays 0, so this compares the first value collected for the item. An
                // item with no matching fields throws ArrayIndexOutOfBoundsException, which load
                // catches, and this path never sets totalCount.
                if (fieldVector.elementAt(this.matchIndex).equals(this.matchValue)) {
                    itemCounter++;
                    filteredVector.addElement(fieldVector);
                }
            }
            eventType = xmlParser.next();
        } while (true);
        this.itemCount = itemCounter;
        return filteredVector;
    }

    private Vector parseItemFields(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        Vector resultVector = new Vector();

        // Runs until an end tag named elementName, so field tags nested at any depth inside the
        // item are collected.
        for (int eventType = xmlParser.next(); eventType != XmlPullParser.END_TAG || !xmlParser.getName().equals(this.elementName); eventType = xmlParser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();

                // Values are added in document order, not fieldNames order. A missing field adds
                // nothing and shifts later positions, and a field tag that repeats adds one value
                // per occurrence.
                for (int j = 0; j < this.fieldNames.length; j++) {
                    if (tagName.equals(this.fieldNames[j])) {
                        String fieldValue;
                        try {
                            // For an empty field such as <name></name>, next lands on the end tag
                            // and getText returns null, so trim throws and the value becomes a
                            // single space. Otherwise surrounding whitespace is trimmed.
                            xmlParser.next();
                            fieldValue = xmlParser.getText().trim();
                        } catch (NullPointerException e) {
                            fieldValue = " ";
                        }

                        resultVector.addElement(fieldValue);
                    }
                }
            }
        }

        return resultVector;
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

}
