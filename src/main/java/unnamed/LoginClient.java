/*
 * Posts a SOAP "Check" request carrying a user name and three hashed or signed values to the login
 * service and reads the XML reply. Fields from the reply go into a new LoginResult, while the
 * response code and decoded message are kept on this object for getResponseCode and getMessage.
 * Those getters reflect the latest reply only for tags it contained; absent tags leave earlier
 * values. On success or failure the connection and streams are closed and the garbage collector is
 * woken; a failure is passed to the caller unchanged through rethrow.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

final class LoginClient {
   /**
    * Entity-decoded text of the Message tag; null until a reply has one.
    */
   private String message;
   /**
    * Parsed from the Responde tag; 0 until a reply sets it.
    */
   private int responseCode;

   public LoginClient() {
   }

   public final String getMessage() {
      return this.message;
   }

   public final int getResponseCode() {
      return this.responseCode;
   }

   public final LoginResult checkLogin(String user, String passMd5, String tmMd5, String datasign) {
      try {
         LoginResult result = new LoginResult();
         StringBuffer soapBuilder = new StringBuffer();
         soapBuilder.append("<?xml version='1.0' encoding='UTF-8'?>");
         soapBuilder.append("<soap:Envelope ");
         soapBuilder.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
         soapBuilder.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
         soapBuilder.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
         soapBuilder.append("<soap:Body>");
         soapBuilder.append("<Check xmlns=\"http://tempuri.org/\">");
         // Only the user name is escaped; the other three values are inserted as given, so they
         // must not contain XML special characters.
         soapBuilder.append("<user>").append(SoapClient.escapeXml(user)).append("</user>");
         soapBuilder.append("<passMd5>").append(passMd5).append("</passMd5>");
         soapBuilder.append("<tmMd5>").append(tmMd5).append("</tmMd5>");
         soapBuilder.append("<datasign>").append(datasign).append("</datasign>");
         soapBuilder.append("</Check>");
         soapBuilder.append("</soap:Body>");
         soapBuilder.append("</soap:Envelope>");
         // Encoded to bytes first so Content-Length counts bytes: a name with one "ư" is one
         // character longer in bytes than in chars.
         byte[] requestBytes = soapBuilder.toString().getBytes("UTF-8");
         HttpConnection httpConn = null;
         OutputStream requestStream = null;
         InputStream responseStream = null;
         InputStreamReader xmlStream = null;

         try {
            String url = new StringBuffer().append(GameApp.serverHost).append(":8986/govn.asmx").toString();
            // true asks for timeout exceptions.
            httpConn = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
            httpConn.setRequestProperty("SOAPAction", "http://tempuri.org/Check");
            httpConn.setRequestProperty("Content-Type", "text/xml");
            httpConn.setRequestProperty("Content-Length", Integer.toString(requestBytes.length));
            httpConn.setRequestProperty("User-Agent", "kSOAP/1.0");
            httpConn.setRequestMethod("POST");
            requestStream = httpConn.openOutputStream();
            requestStream.write(requestBytes, 0, requestBytes.length);
            // The request body is closed before the response stream is opened.
            requestStream.close();
            responseStream = httpConn.openInputStream();
            xmlStream = new InputStreamReader(responseStream);
            KXmlParser parser = new KXmlParser();
            parser.setInput(xmlStream);

            // For each start tag of interest, next() moves to its text event and getText() reads
            // the value; other tags are skipped.
            for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
               if (eventType == XmlPullParser.START_TAG) {
                  if (parser.getName().equals("Responde")) {
                     parser.next();
                     if (parser.getText() != null) {
                        // Trimmed before parsing; a non-numeric value throws and takes the failure
                        // path below.
                        this.responseCode = Integer.parseInt(parser.getText().trim());
                     }
                  } else if (parser.getName().equals("User")) {
                     parser.next();
                     result.setUser(parser.getText());
                  } else if (parser.getName().equals("UserType")) {
                     parser.next();
                     parser.getText();
                  } else if (parser.getName().equals("Message")) {
                     parser.next();
                     String encoded = parser.getText();
                     this.message = GameApp.entityDecoder.decode(encoded, false);
                  } else if (parser.getName().equals("SessionId")) {
                     parser.next();
                     result.setSessionId(parser.getText());
                  } else if (parser.getName().equals("AccountId")) {
                     parser.next();
                     result.setAccountId(Long.parseLong(parser.getText()));
                  }
               }
            }
         } catch (Throwable error) {
            // Closes the connection, then the output, input and reader, wakes the collector, and
            // rethrows the same throwable.
            if (httpConn != null) {
               httpConn.close();
            }

            if (requestStream != null) {
               requestStream.close();
            }

            if (responseStream != null) {
               responseStream.close();
            }

            if (xmlStream != null) {
               xmlStream.close();
            }

            MainCanvas.garbageCollector.wakeCollector();
            throw error;
         }

         // Same cleanup as the failure path, ending with the parsed result.
         if (httpConn != null) {
            httpConn.close();
         }

         if (requestStream != null) {
            requestStream.close();
         }

         if (responseStream != null) {
            responseStream.close();
         }

         xmlStream.close();
         MainCanvas.garbageCollector.wakeCollector();
         return result;
      } catch (Throwable error) {
         // Hands checked exceptions such as IOException to the caller without a throws clause.
         throw rethrow(error);
      }
   }

   // Passes checked exceptions on to the caller without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is erased, so the cast checks nothing and the original throwable is thrown as is; no
      // RuntimeException is ever returned.
      throw (T) thrown;
   }
}
