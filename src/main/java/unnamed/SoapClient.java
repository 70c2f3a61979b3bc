/*
 * Sends a purchase request as a SOAP 1.1 POST over a MIDP HttpConnection and reads the reply with
 * a kXML pull parser into a NamePair. The constructor fixes the endpoint from requestType: 9 uses
 * one service path and any other value uses another. purchase builds the envelope from the
 * logged-in Account, escapes each account field, and writes the request as UTF-8. It then reads
 * the response for the Responde and Message elements. Any failure, checked or not, reaches the
 * caller unwrapped.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import org.kxml2.io.KXmlParser;

public final class SoapClient {
  private String url;
  private boolean groupPurchase;
  /**
   * 9 selects the item-based BuyBook request without a session id; any other value uses BuyGroup
   * or BuyBook, depending on groupPurchase.
   */
  private int requestType;

  public SoapClient(boolean groupPurchase, int requestType) {
    this.requestType = requestType;
    if (requestType == 9) {
      url = new StringBuffer().append(GameApp.serverHost).append(":8282/truyentranh.asmx").toString();
      this.groupPurchase = groupPurchase;
    } else {
      url = new StringBuffer().append(GameApp.serverHost).append(":8282/checkaccount.asmx").toString();
      this.groupPurchase = groupPurchase;
    }
  }

  public final NamePair purchase(int itemId) {
    try {
      StringBuffer buffer = new StringBuffer();
      Account account = LoginForm.getAccount();
      buffer.append("<?xml version='1.0' encoding='UTF-8'?>");
      buffer.append("<soap:Envelope ");
      buffer.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
      buffer.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
      buffer.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
      buffer.append("<soap:Body>");
      // Type 9 always uses BuyBook; for other types groupPurchase chooses BuyGroup. The closing
      // tag below repeats the same test, so the two must stay in step.
      if (requestType == 9) {
        buffer.append("<BuyBook xmlns=\"https://service.example/store/\">");
      } else if (groupPurchase) {
        buffer.append("<BuyGroup xmlns=\"https://service.example/store/\">");
      } else {
        buffer.append("<BuyBook xmlns=\"https://service.example/store/\">");
      }
      buffer.append("<user>").append(escapeXml(account.getUser())).append("</user>");
      buffer.append("<passMd5>").append(escapeXml(account.getPassMd5())).append("</passMd5>");
      buffer.append("<tmMd5>").append(escapeXml(account.getTmMd5())).append("</tmMd5>");
      buffer.append("<datasign>").append(escapeXml(account.getDatasign())).append("</datasign>");
      if (requestType == 9) {
        buffer.append("<itemid>").append(itemId).append("</itemid>");
      } else {
        if (groupPurchase) {
          buffer.append("<groupid>").append(itemId).append("</groupid>");
        } else {
          buffer.append("<bookid>").append(itemId).append("</bookid>");
        }
        // Only requests other than type 9 carry the session id.
        buffer.append("<sessionid>").append(escapeXml(account.getSessionId())).append("</sessionid>");
      }
      if (requestType == 9) {
        buffer.append("</BuyBook>");
      } else if (groupPurchase) {
        buffer.append("</BuyGroup>");
      } else {
        buffer.append("</BuyBook>");
      }
      buffer.append("</soap:Body>");
      buffer.append("</soap:Envelope>");
      // Content-Length must count these UTF-8 bytes rather than characters, because escaped values
      // may contain multi-byte characters.
      byte[] bytes = buffer.toString().getBytes("UTF-8");
      HttpConnection connection = null;
      OutputStream out = null;
      InputStream in = null;
      InputStreamReader reader = null;
      try {
        // Mode 3 is Connector.READ_WRITE, and the true flag asks for timeout exceptions.
        connection = (HttpConnection) Connector.open(this.url, 3, true);
        // SOAPAction mirrors the body element: BuyGroup only for a group purchase of a type other
        // than 9.
        if (requestType != 9 && groupPurchase) {
          connection.setRequestProperty("SOAPAction", "https://service.example/store/BuyGroup");
        } else {
          connection.setRequestProperty("SOAPAction", "https://service.example/store/BuyBook");
        }
        connection.setRequestProperty("Content-Type", "text/xml");
        connection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
        connection.setRequestProperty("User-Agent", "kSOAP/1.0");
        connection.setRequestMethod("POST");
        out = connection.openOutputStream();
        out.write(bytes, 0, bytes.length);
        // The request body is written in full and closed before the reply is read.
        out.close();
        in = connection.openInputStream();
        reader = new InputStreamReader(in);
        KXmlParser xmlReader = new KXmlParser();
        xmlReader.setInput(reader);
        NamePair result = new NamePair();
        // These are XmlPullParser event codes: 1 is END_DOCUMENT and 2 is START_TAG, so the loop
        // checks every start tag until the document ends.
        for (int token = xmlReader.getEventType(); token != 1; token = xmlReader.next()) {
          if (token == 2) {
            if (xmlReader.getName().equals("Responde")) {
              // Steps into the element's content. An empty element yields an end tag whose text is
              // null, which leaves the field unset. If an element repeats, its value overwrites
              // the earlier one.
              xmlReader.next();
              if (xmlReader.getText() != null) {
                result.setName(xmlReader.getText().trim());
              }
            } else if (xmlReader.getName().equals("Message")) {
              xmlReader.next();
              if (xmlReader.getText() != null) {
                result.setValue(xmlReader.getText().trim());
              }
            }
          }
        }
        return result;
      } finally {
        if (connection != null) {
          connection.close();
        }
        if (out != null) {
          out.close();
        }
        if (in != null) {
          in.close();
        }
        if (reader != null) {
          reader.close();
        }
        System.gc();
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; writing throw lets purchase end here without a return value.
      throw SoapClient.<RuntimeException>sneakyThrow(thrown);
    }
  }

  // Escapes XML special characters so a value cannot change the request structure.
  static String escapeXml(Object value) {
    // A null value becomes the text "null". For example, a<b'c becomes a&lt;b&apos;c.
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '&': escaped.append("&amp;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&apos;"); break;
        default: escaped.append(ch);
      }
    }
    return escaped.toString();
  }

  // Rethrows any exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
