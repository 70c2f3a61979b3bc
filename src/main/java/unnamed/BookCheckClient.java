/*
 * Asks a SOAP service about the logged-in user's access to a given book. The constructor picks the
 * endpoint from the type, and fetchBookStatus builds the matching envelope, posts it, and scans
 * the reply with a pull parser. The findings come back packed into a Dimension. Type 9 uses the
 * CheckBook call; any other type uses the CheckBookAndGroup call.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import org.kxml2.io.KXmlParser;

public class BookCheckClient {

	/**
	 * 9 selects the CheckBook service; every other value selects CheckBookAndGroup.
	 */
	private int type = 0;
	private String url;

	private BookCheckClient() {
	}

	public BookCheckClient(int type) {
		this.type = type;
		if (this.type == 9) {
			this.url = GameApp.serverHost + ":8282/truyentranh.asmx";
		} else {
			this.url = GameApp.serverHost + ":8282/checkaccount.asmx";
		}
	}

	/**
	 * Needs a logged-in account, since account.getUser() is read without a null check. For type 9
	 * the width is 0 when the result text is "false" and 1 otherwise, and the height is -1. For
	 * other types the width is BuyStatus and the height is GroupId, both parsed as integers, so
	 * text that is not a number throws NumberFormatException to the caller.
	 */
	public Dimension fetchBookStatus(int bookId) throws Exception {
		Account account = LoginForm.getAccount();
		StringBuffer param = new StringBuffer();
		param.append("<?xml version='1.0' encoding='UTF-8'?>");
		param.append("<soap:Envelope ");
		param.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		param.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		param.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		param.append("<soap:Body>");
		if (this.type == 9) {
			param.append("<CheckBook xmlns=\"https://services.example/app/\">");
			param.append("<user>").append(account.getUser()).append("</user>");
			param.append("<bookid>").append(bookId).append("</bookid>");
			param.append("</CheckBook>");
		} else {
			param.append("<CheckBookAndGroup xmlns=\"https://services.example/app/\">");
			param.append("<user>").append(account.getUser()).append("</user>");
			param.append("<bookid>").append(bookId).append("</bookid>");
			param.append("</CheckBookAndGroup>");
		}
		param.append("</soap:Body>");
		param.append("</soap:Envelope>");

		// Content-Length below counts UTF-8 bytes, not characters, so it is taken from this array.
		byte requestData[] = param.toString().getBytes("UTF-8");
		HttpConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		InputStreamReader reader = null;

		try {
			connection = (HttpConnection) Connector.open(this.url, Connector.READ_WRITE, true);
			if (this.type == 9) {
				connection.setRequestProperty("SOAPAction", "https://services.example/app/CheckBook");
			} else {
				connection.setRequestProperty("SOAPAction", "https://services.example/app/CheckBookAndGroup");
			}
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("Content-Length", Integer.toString(requestData.length));
			connection.setRequestProperty("User-Agent", "kSOAP/1.0");
			connection.setRequestMethod("POST");

			out = connection.openOutputStream();
			out.write(requestData, 0, requestData.length);
			out.close();
			// Nulling the stream after closing keeps the finally block from closing it a second
			// time.
			out = null;

			in = connection.openInputStream();
			reader = new InputStreamReader(in);

			KXmlParser xpp = new KXmlParser();
			xpp.setInput(reader);

			Dimension dimension = new Dimension();
			int eventType = xpp.getEventType();
			// event 1 ends the document, event 2 opens a tag
			while (eventType != 1) {
				if (eventType == 2) {
					if (this.type == 9) {
						if (xpp.getName().equals("CheckBookResult")) {
							// Moves from the start tag to the text inside the element, which
							// getText then reads.
							xpp.next();
							// The match is exact after trimming, so only the lowercase text
							// "false" yields 0.
							if (xpp.getText().trim().equals("false")) {
								dimension.setWidth(0);
							} else {
								dimension.setWidth(1);
							}
							dimension.setHeight(-1);
						}
					} else {
						if (xpp.getName().equals("BuyStatus")) {
							xpp.next();
							dimension.setWidth(Integer.parseInt(xpp.getText().trim()));
						} else if (xpp.getName().equals("GroupId")) {
							xpp.next();
							dimension.setHeight(Integer.parseInt(xpp.getText().trim()));
						}
					}
				}
				eventType = xpp.next();
			}

			return dimension;
		} finally {
			if (out != null) {
				out.close();
			}

			if (in != null) {
				in.close();
			}

			if (reader != null) {
				reader.close();
			}

			if (connection != null) {
				connection.close();
			}
			
			// A collection is requested after every call, whether it returned or threw.
			System.gc();
		}
	}

}
