/*
 * Talks to one SOAP web service over MIDP HTTP connections, building every request envelope by
 * hand as text and reading responses with a kXML pull parser. Each request method encodes its
 * envelope as UTF-8 and POSTs it with a matching SOAPAction header. It then scans the response for
 * the element named after the operation plus Result and returns that element's text, trimmed in
 * all but the upload method. Separate parse methods take an XML string and build a Vector of
 * BlogType, BlogItem, Friend, Comment or MobileLog objects, or a single BlogPost or UserProfile;
 * the list parsers hand each element to a private helper that reads up to its end tag.
 * parseFriends, parseMobileLogs and parseBlogItems also store totals in fields read back by the
 * three getters, so a getter reflects the last such parse on this instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * State is the endpoint URL, fixed at construction, plus three totals that parse methods
 * overwrite; every request opens and closes its own connection, so no network resource outlives a
 * call.
 */
public final class BlogSoapClient {
	/**
	 * Each total is written by exactly one parser: friendTotal by parseFriends, logTotal by
	 * parseMobileLogs, itemTotal by parseBlogItems. They start at 0 and keep the last value
	 * parsed, so reading one before its parser has run returns 0.
	 */
	private int friendTotal, logTotal, itemTotal;
	/**
	 * Passed unchanged to Connector.open by every request method; all operations go to this one
	 * endpoint and are told apart only by the SOAPAction header and the body element.
	 */
	private String serviceUrl;

	public BlogSoapClient(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * Sends GetBlogType for accountId. It returns the trimmed text of the GetBlogTypeResult
	 * element, an empty string when that element is empty, or null when the response contains no
	 * such element.
	 */
	public final String getBlogType(long accountId) {
		// The envelope is plain concatenated text; accountId is a long, so its decimal digits need
		// no escaping.
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<GetBlogType xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<accountId>").append(accountId).append("</accountId>");
		xmlRequest.append("</GetBlogType>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		// Encoded once so that the same array supplies both the Content-Length header and the
		// bytes written; the header therefore counts bytes, not characters.
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		try {
			try {
				// The third argument asks for timeout exceptions. Any failure from here on,
				// checked or unchecked, passes through the finally block and then reaches the
				// outer catch.
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				// Request properties and the method must be set while the connection is still in
				// its setup state; opening the response stream below ends that state.
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/GetBlogType");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				// Closing the output stream finishes the body, so the request is complete before
				// the response stream is opened on the next line.
				outputStream.close();
				inputStream = connection.openInputStream();
				// No charset is named, so the response bytes are decoded with the platform default
				// encoding.
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				String result = null;
				// The scan continues to the end of the document instead of stopping at the first
				// match. If two GetBlogTypeResult elements appear, the later one's text is
				// returned.
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals("GetBlogTypeResult"))) {
						// For an element with text, next() lands on a TEXT event. For an empty
						// element it lands on the END_TAG, where getText returns null, and the
						// check below maps that to an empty string.
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				// Requested on every exit path of the request, successful or not.
				System.gc();
			}
		} catch (Throwable e) {
			// rethrowUnchecked never returns normally. Putting throw in front tells the compiler
			// that the method ends here, so no return value is needed after the catch.
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Called with the parser on an item start tag. It walks events up to the first </item> and
	 * fills a BlogType from the type and name children, passing over any other child. Because the
	 * loop stops at the first item end tag, an item must not contain another item. It returns with
	 * the parser on that end tag, so the caller's next() steps past it.
	 */
	private static BlogType parseType(KXmlParser pullParser)
			throws IOException, XmlPullParserException {
		BlogType blogType = new BlogType();
		int pullEventType = pullParser.next();
		// The condition is false only for an END_TAG named item; every other event, including end
		// tags of other elements, keeps the loop going.
		while ((pullEventType != XmlPullParser.END_TAG)
				|| (!pullParser.getName().equals("item"))) {
			if (pullEventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("type")) {
					pullParser.next();
					// The text is trimmed before parsing, so " 3 " yields 3. An empty type element
					// leaves getText null, so trim throws, and non-numeric text makes parseInt
					// throw NumberFormatException.
					blogType.setType(Integer.parseInt(pullParser.getText()
							.trim()));
				} else if (pullParser.getName().equals("name")) {
					pullParser.next();
					// Once a name element is present, an empty one is stored as "" rather than
					// null.
					if (pullParser.getText() == null) {
						blogType.setName("");
					} else {
						blogType.setName(pullParser.getText().trim());
					}
				}
			}
			pullEventType = pullParser.next();
		}
		return blogType;
	}

	
	/**
	 * Scans the whole string for item start tags at any depth and hands each one to parseType,
	 * collecting the BlogType objects in document order. A string with no item elements yields an
	 * empty Vector. Parse failures propagate as the declared exceptions.
	 */
	public final Vector parseBlogTypes(String xml) throws IOException,
			XmlPullParserException {
		// The string is turned into bytes with the default encoding and read back with the same
		// default, so characters survive only if that encoding can represent them.
		ByteArrayInputStream bis = new ByteArrayInputStream(xml
				.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		Vector vector = new Vector();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				if ((pullEventType == XmlPullParser.START_TAG)
						&& (pullParser.getName().equals("item"))) {
					vector.addElement(parseType(pullParser));
				}
				pullEventType = pullParser.next();
			}
			return vector;
		} finally {
			// Closing the reader also closes the byte-array stream it wraps; this happens whether
			// parsing succeeded or threw.
			if (isr != null) {
				isr.close();
			}
		}
	}

	
	/**
	 * Sends GetBlogItems and returns the GetBlogItemsResult text under the same rules as
	 * getBlogType: trimmed text, "" for an empty element, null when the element is absent.
	 */
	public final String getBlogItems(long accountId, String type,
			String pageIndex) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<GetBlogItems xmlns=\"http://tempuri.org/\">");
		xmlRequest.append("<accountId>").append(accountId).append(
				"</accountId>");
		// type and pageIndex are Strings appended without escaping, so a value containing < or &
		// changes the markup of the request itself.
		xmlRequest.append("<_type>").append(type).append("</_type>");
		xmlRequest.append("<pageindex>").append(pageIndex).append(
				"</pageindex>");
		xmlRequest.append("</GetBlogItems>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				// Only this SOAPAction value and the result element name differ from getBlogType;
				// connection handling, parsing and clean-up are the same.
				connection.setRequestProperty("SOAPAction",
						"http://tempuri.org/GetBlogItems");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				String result = null;
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals("GetBlogItemsResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Reads one item element into a BlogItem, from its start tag to its first </item>. Id,
	 * TotalComment and TotalView must hold integers, with surrounding whitespace allowed; an empty
	 * one throws because its text is null. Title and CreateDate become "" when empty. Names are
	 * compared case-sensitively, so an element spelled id would be passed over.
	 */
	private static BlogItem parseBlogItem(KXmlParser pullParser)
			throws IOException, XmlPullParserException {
		BlogItem item = new BlogItem();
		int pullEventType = pullParser.next();
		while ((pullEventType != XmlPullParser.END_TAG)
				|| (!pullParser.getName().equals("item"))) {
			if (pullEventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("Id")) {
					pullParser.next();
					// Id is parsed as an int, so a value above 2147483647, for example 3000000000,
					// throws NumberFormatException.
					item.setId(Integer.parseInt(pullParser
							.getText().trim()));
				} else if (pullParser.getName().equals("Title")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						item.setTitle("");
					} else {
						item.setTitle(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("CreateDate")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						item.setCreateDate("");
					} else {
						item.setCreateDate(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName()
						.equals("TotalComment")) {
					// TotalComment feeds the comment count and TotalView the view count; both are
					// trimmed before parseInt.
					pullParser.next();
					item.setCommentCount(Integer
							.parseInt(pullParser.getText().trim()));
				} else if (pullParser.getName().equals("TotalView")) {
					pullParser.next();
					item.setViewCount(Integer
							.parseInt(pullParser.getText().trim()));
				}
			}
			pullEventType = pullParser.next();
		}
		return item;
	}

	
	/**
	 * Takes the item total from the first attribute of the document's first element, then turns
	 * every item element after it into a BlogItem. The total lands in itemTotal for getItemTotal.
	 * If the first element has no attributes, getAttributeValue(0) throws
	 * IndexOutOfBoundsException. If the value is not an integer, NumberFormatException is thrown,
	 * itemTotal keeps its old value and no Vector is returned.
	 */
	public final Vector parseBlogItems(String xml) throws IOException,
			XmlPullParserException {
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		Vector vector = new Vector();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				// The outer loop exists only to find the first start tag; all later events are
				// consumed by the inner loop.
				if (pullEventType == XmlPullParser.START_TAG) {
					// the first element carries the total count
					itemTotal = Integer.parseInt(pullParser.getAttributeValue(0));
					// The inner loop starts on the current event, so the first element is itself
					// tested for the name item before the parser moves on.
					while (pullEventType != XmlPullParser.END_DOCUMENT) {
						if ((pullEventType == XmlPullParser.START_TAG)
								&& (pullParser.getName().equals("item"))) {
							vector.addElement(parseBlogItem(pullParser));
						}
						pullEventType = pullParser.next();
					}
					// Leaves the outer loop at once; otherwise its next() would be called after
					// END_DOCUMENT had already been reached.
					break;
				}
				pullEventType = pullParser.next();
			}
			return vector;
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
	}

	
	/**
	 * Sends GetBlogContent for accountId and blogId and returns the trimmed GetBlogContentResult
	 * text: "" for an empty element, null when the element is missing.
	 */
	public final String getBlogContent(long accountId, String blogId) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<GetBlogContent xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<accountId>").append(accountId).append("</accountId>");
		// blogId is a String written without escaping, so it must not contain markup characters.
		xmlRequest.append("<blogid>").append(blogId).append("</blogid>");
		xmlRequest.append("</GetBlogContent>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection.setRequestProperty("SOAPAction",
						"http://tempuri.org/GetBlogContent");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				String result = null;
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"GetBlogContentResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Static, so it never touches the totals. It fills one BlogPost from every Content and
	 * TotalComment element in the string, wherever they sit; when either appears twice, the later
	 * value wins. If neither appears, the BlogPost is returned as its constructor left it.
	 */
	public static BlogPost parseBlogContent(String xml)
			throws IOException, XmlPullParserException {
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		BlogPost blogPost = new BlogPost();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				if (pullEventType == XmlPullParser.START_TAG) {
					if (pullParser.getName().equals("Content")) {
						// next(), unlike nextToken(), reports text, entity references and CDATA as
						// one merged TEXT event, so content containing &amp; arrives whole. The
						// content is stored untrimmed.
						pullParser.next();
						if (pullParser.getText() == null) {
							blogPost.setContent("");
						} else {
							blogPost.setContent(pullParser
									.getText());
						}
					} else if (pullParser.getName().equals(
							"TotalComment")) {
						// Parsed without trimming, unlike in the item helpers, so text such as "
						// 5" or a value followed by a newline throws NumberFormatException, and an
						// empty element passes null to parseInt.
						pullParser.next();
						blogPost.setCommentCount(Integer
								.parseInt(pullParser.getText()));
					}
				}
				pullEventType = pullParser.next();
			}
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
		return blogPost;
	}

	
	/**
	 * Sends GetBlash with the application key and account id. It returns GetBlashResult's trimmed
	 * text, "" for an empty element, or null when the element is absent, because result starts as
	 * null.
	 */
	public final String getBlash(String applicationKey, long accountId) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest.append("<GetBlash xmlns=\"http://tempuri.org/\">");
		// applicationKey is appended as given; the other request methods that take an application
		// key insert it the same way.
		xmlRequest.append("<applicationKey>").append(applicationKey)
				.append("</applicationKey>");
		xmlRequest
				.append("<accountId>").append(accountId).append("</accountId>");
		xmlRequest.append("</GetBlash>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		// Declared outside the try here, yet the returned value follows the same rules as in
		// getBlogType.
		String result = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/GetBlash");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals("GetBlashResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Sends GetMyFriendsForMobile with paging values and returns the trimmed
	 * GetMyFriendsForMobileResult text, "" when empty and null when absent.
	 */
	public final String getMyFriendsForMobile(long myAccountId, int pageIndex,
			int pageSize) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<GetMyFriendsForMobile xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<myAccountId>").append(myAccountId).append("</myAccountId>");
		// The int page values are written as decimal text, so pageIndex 0 and pageSize 20 become
		// <pageIndex>0</pageIndex> and <pageSize>20</pageSize>; no range check is made.
		xmlRequest.append("<pageIndex>").append(pageIndex)
				.append("</pageIndex>");
		xmlRequest.append("<pageSize>").append(pageSize).append(
				"</pageSize>");
		xmlRequest.append("</GetMyFriendsForMobile>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		// Content-Length is taken from this array's length, so it always matches the number of
		// bytes written.
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/GetMyFriendsForMobile");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"GetMyFriendsForMobileResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Uses the same two-phase scan as parseBlogItems. The first element's first attribute becomes
	 * friendTotal, then every Friend element anywhere in the document becomes a Friend object, in
	 * order. getFriendTotal reads the stored total afterwards.
	 */
	public final Vector parseFriends(String xml) throws IOException,
			XmlPullParserException {
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		Vector vector = new Vector();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				if (pullEventType == XmlPullParser.START_TAG) {
					// the first element carries the total count
					friendTotal = Integer.parseInt(pullParser.getAttributeValue(0));
					while (pullEventType != XmlPullParser.END_DOCUMENT) {
						// The name is compared exactly, so only Friend with a capital F starts an
						// entry.
						if ((pullEventType == XmlPullParser.START_TAG)
								&& (pullParser.getName()
										.equals("Friend"))) {
							vector
									.addElement(parseFriend(pullParser));
						}
						pullEventType = pullParser.next();
					}
					break;
				}
				pullEventType = pullParser.next();
			}
			return vector;
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
	}

	
	/**
	 * Reads one Friend element into a Friend, from its start tag to its first </Friend>, passing
	 * over any child other than AccountId and FullName.
	 */
	private static Friend parseFriend(KXmlParser pullParser)
			throws IOException, XmlPullParserException {
		Friend friend = new Friend();
		int pullEventType = pullParser.next();
		while ((pullEventType != XmlPullParser.END_TAG)
				|| (!pullParser.getName().equals("Friend"))) {
			if (pullEventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("AccountId")) {
					pullParser.next();
					// AccountId is trimmed and parsed as a long, so 3000000000 is accepted where
					// an int parse would fail; an empty element throws because its text is null.
					friend.setAccountId(Long.parseLong(pullParser
							.getText().trim()));
				} else if (pullParser.getName().equals("FullName")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						friend.setFullName("");
					} else {
						friend.setFullName(pullParser.getText()
								.trim());
					}
				}
			}
			pullEventType = pullParser.next();
		}
		return friend;
	}

	
	/**
	 * Sends GetCommentPaging and returns GetCommentPagingResult's trimmed text, "" when empty and
	 * null when absent. whereId, logType, pageIndex and pageSize come from the arguments.
	 */
	public final String getCommentPaging(String applicationKey, int whereId,
			int logType, int pageIndex, int pageSize) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<GetCommentPaging xmlns=\"http://tempuri.org/\">");
		xmlRequest.append("<applicationKey>").append(applicationKey)
				.append("</applicationKey>");
		xmlRequest.append("<whereId>").append(whereId).append(
				"</whereId>");
		xmlRequest.append("<logType>").append(logType)
				.append("</logType>");
		// sourceId is a fixed literal that no argument affects; writeOnFriendWall and postStatus
		// write the same value.
		xmlRequest.append("<sourceId>").append(2).append(
				"</sourceId>");
		xmlRequest.append("<pageIndex>").append(pageIndex).append(
				"</pageIndex>");
		xmlRequest.append("<pageSize>").append(pageSize).append(
				"</pageSize>");
		xmlRequest.append("</GetCommentPaging>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/GetCommentPaging");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"GetCommentPagingResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Collects comments from the whole string, with commentKind choosing which element names
	 * count. With 0, StatusComment and ActionComment go through parseComment and BlogComment
	 * through parseBlogComment. With 1, only BlogComment is taken. Any other value matches nothing
	 * and yields an empty Vector. Each helper consumes its element through the end tag, so the
	 * children of a matched element are not rescanned here.
	 */
	public final Vector parseComments(String xml,
			byte commentKind) throws IOException, XmlPullParserException {
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		Vector vector = new Vector();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				// The switch is the entire body of the if, so the next() below runs on every
				// event, matched or not.
				if (pullEventType == XmlPullParser.START_TAG)
					switch (commentKind) {
					// default is listed first, but it is taken only for values other than 0 and 1;
					// the order of case labels does not affect matching.
					default:
						break;
					case 0:
						if ((pullParser.getName().equals("StatusComment")) || (pullParser.getName().equals("ActionComment"))) {
							vector.addElement(parseComment(pullParser));
						} else if (pullParser.getName().equals("BlogComment")) {
							vector.addElement(parseBlogComment(pullParser));
						}
						break;
					case 1:
						if (pullParser.getName().equals("BlogComment")) {
							vector.addElement(parseBlogComment(pullParser));
						}
						break;
					}
				pullEventType = pullParser.next();
			}
			return vector;
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
	}

	
	/**
	 * Fills a Comment from a StatusComment or ActionComment element. ActionId becomes the whereId,
	 * FromUserId the sender id, Time the date, and Message and UserName their own fields. The text
	 * fields become "" when the element is empty.
	 */
	private static Comment parseComment(KXmlParser pullParser)
			throws IOException, XmlPullParserException {
		Comment entry = new Comment();
		int pullEventType = pullParser.next();
		// Because && binds tighter than ||, the loop continues on any non-END_TAG event and on end
		// tags named neither StatusComment nor ActionComment, and stops at the first end tag with
		// either name.
		while ((pullEventType != XmlPullParser.END_TAG)
				|| (!pullParser.getName().equals("StatusComment")) 
				&& (!pullParser.getName().equals("ActionComment"))) {
			if (pullEventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("Id")) {
					pullParser.next();
					Long.parseLong(pullParser.getText().trim());
				} else if (pullParser.getName().equals("ActionId")) {
					pullParser.next();
					// ActionId is parsed as an int and stored as the whereId, the same field that
					// parseBlogComment fills from BlogId.
					entry.setWhereId(Integer.parseInt(pullParser
							.getText().trim()));
				} else if (pullParser.getName().equals("FromUserId")) {
					pullParser.next();
					entry.setFromUserId(Long
							.parseLong(pullParser.getText().trim()));
				} else if (pullParser.getName().equals("Time")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						entry.setDate("");
					} else {
						entry.setDate(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("Message")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						entry.setMessage("");
					} else {
						entry.setMessage(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("UserName")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						entry.setUserName("");
					} else {
						entry.setUserName(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("Status")) {
					pullParser.next();
					Integer.parseInt(pullParser.getText().trim());
				} else if (pullParser.getName().equals("StatusId")) {
					pullParser.next();
					Integer.parseInt(pullParser.getText().trim());
				}
			}
			pullEventType = pullParser.next();
		}
		return entry;
	}

	
	/**
	 * Uses the same field mapping as parseComment, except that BlogId supplies the whereId and the
	 * loop ends at the first </BlogComment>. Numeric fields are trimmed before parsing; an empty
	 * numeric element throws because its text is null.
	 */
	private static Comment parseBlogComment(KXmlParser pullParser)
			throws IOException, XmlPullParserException {
		Comment entry = new Comment();
		int pullEventType = pullParser.next();
		while ((pullEventType != XmlPullParser.END_TAG)
				|| (!pullParser.getName().equals("BlogComment"))) {
			if (pullEventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("Id")) {
					pullParser.next();
					Long.parseLong(pullParser.getText().trim());
				} else if (pullParser.getName().equals("BlogId")) {
					pullParser.next();
					entry.setWhereId(Integer.parseInt(pullParser
							.getText().trim()));
				} else if (pullParser.getName().equals("FromUserId")) {
					pullParser.next();
					// FromUserId is parsed as a long, so ids beyond the int range are kept, while
					// BlogId above is parsed as an int.
					entry.setFromUserId(Long
							.parseLong(pullParser.getText().trim()));
				} else if (pullParser.getName().equals("Time")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						entry.setDate("");
					} else {
						entry.setDate(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("Message")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						entry.setMessage("");
					} else {
						entry.setMessage(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("UserName")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						entry.setUserName("");
					} else {
						entry.setUserName(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("Status")) {
					pullParser.next();
					Integer.parseInt(pullParser.getText().trim());
				} else if (pullParser.getName().equals(
						"FromApplicationId")) {
					pullParser.next();
					Integer.parseInt(pullParser.getText().trim());
				}
			}
			pullEventType = pullParser.next();
		}
		return entry;
	}

	
	/**
	 * Sends GetMobileFeed with paging values and returns the trimmed GetMobileFeedResult text, or
	 * null when the response lacks that element.
	 */
	public final String getMobileFeed(String applicationKey, long accountId,
			int pageIndex, int pageSize, int totalRows) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest.append("<GetMobileFeed xmlns=\"http://tempuri.org/\">");
		xmlRequest.append("<applicationKey>").append(applicationKey).append(
				"</applicationKey>");
		xmlRequest
				.append("<accountId>").append(accountId).append("</accountId>");
		xmlRequest
				.append("<pageIndex>").append(pageIndex).append("</pageIndex>");
		xmlRequest.append("<pageSize>").append(pageSize).append("</pageSize>");
		xmlRequest.append("<totalRows>").append(0).append("</totalRows>");
		xmlRequest.append("</GetMobileFeed>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/GetMobileFeed");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				String result = null;
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"GetMobileFeedResult"))) {
						pullParser.next();
						// No null check here: an empty result element leaves getText null, so trim
						// throws NullPointerException, which reaches the caller through
						// rethrowUnchecked.
						result = pullParser.getText().trim();
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Turns every MobileLog element into a MobileLog object and reads the text of any Total
	 * element into logTotal; the two may appear in any order. The Vector is returned only after
	 * the finally block has closed the reader, so a parse failure returns nothing.
	 */
	public final Vector parseMobileLogs(String xml) throws IOException,
			XmlPullParserException {
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		Vector vector = new Vector();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				if (pullEventType == XmlPullParser.START_TAG) {
					if (pullParser.getName().equals("MobileLog")) {
						vector.addElement(parseMobileLog(pullParser));
					}
					// A separate if, not an else-if. After parseMobileLog returns, the parser sits
					// on the </MobileLog> end tag, whose name is not Total, so this test is false
					// for it and nothing is read twice.
					if (pullParser.getName().equals("Total")) {
						pullParser.next();
						// Parsed without trimming, so " 12" throws NumberFormatException and
						// logTotal keeps its earlier value; with several Total elements, the last
						// one wins.
						logTotal = Integer.parseInt(pullParser
								.getText());
					}
				}
				pullEventType = pullParser.next();
			}
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
		return vector;
	}

	
	/**
	 * Builds one MobileLog from a MobileLog element, ending at its first </MobileLog>. Id,
	 * SourceUserId and LogType are trimmed before parsing, while CommentCount and LikeCount must
	 * be bare digits. ActionText and Title go to decodeActionText and decodeTitle, the other
	 * strings to plain setters, and any empty string element gives "".
	 */
	private static MobileLog parseMobileLog(KXmlParser pullParser)
			throws IOException, XmlPullParserException {
		MobileLog record = new MobileLog();
		int pullEventType = pullParser.next();
		while ((pullEventType != XmlPullParser.END_TAG)
				|| (!pullParser.getName().equals("MobileLog"))) {
			if (pullEventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("Id")) {
					pullParser.next();
					record.setId(Integer.parseInt(pullParser
							.getText().trim()));
				} else if (pullParser.getName().equals("SourceUserId")) {
					pullParser.next();
					record.setSourceUserId(Long
							.parseLong(pullParser.getText().trim()));
				} else if (pullParser.getName().equals("DestUserId")) {
					pullParser.next();
					Long.parseLong(pullParser.getText().trim());
				} else if (pullParser.getName()
						.equals("SourceUserName")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						record.setSourceUserName("");
					} else {
						record.setSourceUserName(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName()
						.equals("DestUserName")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						record.setDestUserName("");
					} else {
						record.setDestUserName(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("LogType")) {
					pullParser.next();
					record.setLogType(Integer.parseInt(pullParser
							.getText().trim()));
				} else if (pullParser.getName().equals("ActionText")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						record.decodeActionText("");
					} else {
						record.decodeActionText(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("Title")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						record.decodeTitle("");
					} else {
						record.decodeTitle(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("Content")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						record.setContent("");
					} else {
						record.setContent(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName().equals("CreateTime")) {
					pullParser.next();
					if (pullParser.getText() == null) {
						record.setCreateTime("");
					} else {
						record.setCreateTime(pullParser.getText()
								.trim());
					}
				} else if (pullParser.getName()
						.equals("CommentCount")) {
					pullParser.next();
					// No trim here, so "3" parses but "3 " or a value wrapped by a newline throws
					// NumberFormatException; LikeCount below follows the same rule.
					record.setCommentCount(Integer.parseInt(pullParser
							.getText()));
				} else if (pullParser.getName().equals("LikeCount")) {
					pullParser.next();
					record
							.setLikeCount(Integer.parseInt(pullParser
									.getText()));
				} else if (pullParser.getName().equals("LikeList"))
					pullParser.next();
				else if (pullParser.getName().equals("CommentList")) {
					pullParser.next();
				}
			}
			pullEventType = pullParser.next();
		}
		return record;
	}

	
	/**
	 * Sends GetMobileProfile with paging values and returns the trimmed GetMobileProfileResult
	 * text.
	 */
	public final String getMobileProfile(String applicationKey, long accountId,
			int pageIndex, int pageSize, int totalRows) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<GetMobileProfile xmlns=\"http://tempuri.org/\">");
		xmlRequest.append("<applicationKey>").append(applicationKey)
				.append("</applicationKey>");
		xmlRequest
				.append("<accountId>").append(accountId).append("</accountId>");
		xmlRequest.append("<pageIndex>").append(pageIndex)
				.append("</pageIndex>");
		xmlRequest.append("<pageSize>").append(pageSize).append(
				"</pageSize>");
		xmlRequest.append("<totalRows>").append(0).append("</totalRows>");
		xmlRequest.append("</GetMobileProfile>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		// Starts as "" here, so a response without the result element returns an empty string
		// rather than null; an empty result element still makes trim throw.
		String result = "";
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/GetMobileProfile");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"GetMobileProfileResult"))) {
						pullParser.next();
						result = pullParser.getText().trim();
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Sends AddComment and returns the trimmed AddCommentResult text, "" for an empty element and
	 * null when absent. The comment fields sit inside a cmt element, followed by the account's
	 * user, passMd5, tmMd5 and datasign values, which LoginForm.getAccount() supplies at call
	 * time.
	 */
	public final String addComment(String applicationKey,
			long whereId, long sourceAccountId, long destAccountId,
			String message, String sourceAccountName, String destAccountName,
			int logType, String urlDetail) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		// The double space before xmlns is allowed inside a start tag and does not change the
		// element.
		xmlRequest.append("<AddComment  xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<applicationKey>").append(applicationKey).append(
						"</applicationKey>");
		xmlRequest.append("<cmt>");
		xmlRequest.append("<WhereId>").append(whereId).append(
				"</WhereId>");
		xmlRequest.append("<SourceAccountId>").append(sourceAccountId)
				.append("</SourceAccountId>");
		xmlRequest.append("<DestAccountId>").append(destAccountId).append(
				"</DestAccountId>");
		// The three free-text fields go through SoapClient.escapeXml. The ids and logType are
		// numbers written as decimal text, and urlDetail is appended as given.
		xmlRequest.append("<Message>").append(SoapClient.escapeXml(message)).append(
				"</Message>");
		xmlRequest.append("<SourceAccountName>").append(SoapClient.escapeXml(sourceAccountName))
				.append("</SourceAccountName>");
		xmlRequest.append("<DestAccountName>").append(SoapClient.escapeXml(destAccountName))
				.append("</DestAccountName>");
		xmlRequest
				.append("<LogType>").append(logType).append("</LogType>");
		xmlRequest.append("<UrlDetail>").append(urlDetail).append(
				"</UrlDetail>");
		xmlRequest.append("</cmt>");
		// LoginForm.getAccount() is called once per credential element, four times in all, and
		// only the user value is passed through escapeXml.
		xmlRequest.append("<user>").append(
				SoapClient.escapeXml(LoginForm.getAccount().getUser())).append("</user>");
		xmlRequest
				.append("<passMd5>").append(
						LoginForm.getAccount().getPassMd5()).append(
						"</passMd5>");
		xmlRequest
				.append("<tmMd5>").append(LoginForm.getAccount().getTmMd5())
				.append("</tmMd5>");
		xmlRequest
				.append("<datasign>").append(
						LoginForm.getAccount().getDatasign()).append(
						"</datasign>");
		xmlRequest.append("</AddComment>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection
						.setRequestProperty("SOAPAction",
								"http://tempuri.org/AddComment");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"AddCommentResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Sends AddLike and returns the trimmed AddLikeResult text, "" when empty and null when
	 * absent. The like fields sit in an eLike element, with the account credentials after it as in
	 * addComment.
	 */
	public final String addLike(String applicationKey, long whereId,
			int logType, long accountId, String accountName,
			long destAccountId, String destAccountName, String urlDetail) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest.append("<AddLike  xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<applicationKey>").append(applicationKey).append(
						"</applicationKey>");
		// Within eLike, accountName and destAccountName are escaped; whereId, logType and the two
		// ids are numeric, and urlDetail is written as given.
		xmlRequest.append("<eLike>");
		xmlRequest.append("<WhereId>").append(whereId).append("</WhereId>");
		xmlRequest.append("<LogType>").append(logType).append(
				"</LogType>");
		xmlRequest.append("<AccountId>").append(accountId).append(
				"</AccountId>");
		xmlRequest.append("<AccountName>").append(SoapClient.escapeXml(accountName)).append(
				"</AccountName>");
		xmlRequest.append("<DestAccountId>").append(destAccountId).append(
				"</DestAccountId>");
		xmlRequest.append("<DestAccountName>").append(SoapClient.escapeXml(destAccountName)).append(
				"</DestAccountName>");
		xmlRequest.append("<UrlDetail>").append(urlDetail).append(
				"</UrlDetail>");
		xmlRequest.append("</eLike>");
		xmlRequest.append("<user>").append(
				SoapClient.escapeXml(LoginForm.getAccount().getUser())).append("</user>");
		xmlRequest
				.append("<passMd5>").append(
						LoginForm.getAccount().getPassMd5()).append(
						"</passMd5>");
		xmlRequest
				.append("<tmMd5>").append(LoginForm.getAccount().getTmMd5())
				.append("</tmMd5>");
		xmlRequest
				.append("<datasign>").append(
						LoginForm.getAccount().getDatasign()).append(
						"</datasign>");
		xmlRequest.append("</AddLike>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(this.serviceUrl,Connector.READ_WRITE, true);
				connection.setRequestProperty("SOAPAction","http://tempuri.org/AddLike");
				connection.setRequestProperty("Content-Type","text/xml");
				connection.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals("AddLikeResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Sends WriteOnFriendWall with the source and destination account ids, the escaped message and
	 * the account credentials, and returns the trimmed WriteOnFriendWallResult text.
	 */
	public final String writeOnFriendWall(String applicationKey, long sourceAccountId,
			long destAccountId, String message) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<WriteOnFriendWall xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<applicationKey>").append(applicationKey).append(
						"</applicationKey>");
		xmlRequest.append("<sourceAccountId>").append(sourceAccountId).append(
				"</sourceAccountId>");
		xmlRequest.append("<destAccountId>").append(destAccountId).append(
				"</destAccountId>");
		xmlRequest.append("<message>").append(SoapClient.escapeXml(message)).append("</message>");
		// Carries the same fixed sourceId value that getCommentPaging and postStatus send.
		xmlRequest.append("<sourceId>").append(2).append("</sourceId>");
		xmlRequest.append("<user>").append(SoapClient.escapeXml(LoginForm.getAccount().getUser()))
				.append("</user>");
		xmlRequest.append("<passMd5>").append(
				LoginForm.getAccount().getPassMd5()).append("</passMd5>");
		xmlRequest.append("<tmMd5>").append(
				LoginForm.getAccount().getTmMd5()).append("</tmMd5>");
		xmlRequest.append("<datasign>")
				.append(LoginForm.getAccount().getDatasign()).append(
						"</datasign>");
		xmlRequest.append("</WriteOnFriendWall>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		// Starting at "" means a missing result element returns an empty string, while an empty
		// one leaves getText null, so trim throws.
		String result = "";
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection.setRequestProperty("SOAPAction",
						"http://tempuri.org/WriteOnFriendWall");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals("WriteOnFriendWallResult"))) {
						pullParser.next();
						result = pullParser.getText().trim();
					}
					pullEventType = pullParser.next();
				}
				return result;

			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Sends PostStatus with accountId, the escaped message and the account credentials, and
	 * returns the trimmed PostStatusResult text.
	 */
	public final String postStatus(String applicationKey, long accountId,
			String message) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest
				.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest.append("<PostStatus xmlns=\"http://tempuri.org/\">");
		xmlRequest
				.append("<applicationKey>").append(applicationKey).append(
						"</applicationKey>");
		xmlRequest
				.append("<accountId>").append(accountId).append("</accountId>");
		xmlRequest
				.append("<message>").append(SoapClient.escapeXml(message)).append("</message>");
		xmlRequest.append("<sourceId>").append(2).append(
				"</sourceId>");
		xmlRequest.append("<user>").append(
				SoapClient.escapeXml(LoginForm.getAccount().getUser())).append("</user>");
		xmlRequest
				.append("<passMd5>").append(
						LoginForm.getAccount().getPassMd5()).append(
						"</passMd5>");
		xmlRequest
				.append("<tmMd5>").append(LoginForm.getAccount().getTmMd5())
				.append("</tmMd5>");
		xmlRequest
				.append("<datasign>").append(
						LoginForm.getAccount().getDatasign()).append(
						"</datasign>");
		xmlRequest.append("</PostStatus>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		// As in writeOnFriendWall, a missing result element returns "", while an empty one raises
		// an exception through rethrowUnchecked.
		String result = "";
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection.setRequestProperty("SOAPAction",
						"http://tempuri.org/PostStatus");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection
						.setRequestProperty("Content-Length", Integer
								.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals("PostStatusResult"))) {
						pullParser.next();
						result = pullParser.getText().trim();
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Sends GetGoProfile for accountId and readerId and returns the trimmed GetGoProfileResult
	 * text, "" when empty and null when absent.
	 */
	public final String getGoProfile(long accountId, long readerId) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest.append("<GetGoProfile xmlns=\"http://tempuri.org/\">");
		// These element names start with a capital, AccountId and ReaderId, unlike the accountId
		// written by the other requests.
		xmlRequest.append("<AccountId>").append(accountId).append(
				"</AccountId>");
		xmlRequest.append("<ReaderId>").append(readerId).append("</ReaderId>");
		xmlRequest.append("</GetGoProfile>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] xmlBytes = utf8Bytes(xmlRequest);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection.setRequestProperty("SOAPAction",
						"http://tempuri.org/GetGoProfile");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(xmlBytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(xmlBytes, 0, xmlBytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int pullEventType = pullParser.getEventType();
				while (pullEventType != XmlPullParser.END_DOCUMENT) {
					if ((pullEventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"GetGoProfileResult"))) {
						pullParser.next();
						if (pullParser.getText() == null) {
							result = "";
						} else {
							result = pullParser.getText().trim();
						}
					}
					pullEventType = pullParser.next();
				}
				return result;
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	
	/**
	 * Static; maps short element names to UserProfile fields: un to user name, ad address, mo
	 * phone, fu full name, l job, pu display name, s gender, b birth date, e email and re
	 * relationship. Matching runs over the whole document, so a later element with the same name
	 * overwrites an earlier one, and text is stored untrimmed.
	 */
	public static UserProfile parseUserProfile(String xml)
			throws IOException, XmlPullParserException {
		ByteArrayInputStream bis = new ByteArrayInputStream(
				xml.getBytes());
		InputStreamReader isr = null;
		KXmlParser pullParser = new KXmlParser();
		UserProfile profile = new UserProfile();
		try {
			isr = new InputStreamReader(bis);
			pullParser = new KXmlParser();
			pullParser.setInput(isr);
			int pullEventType = pullParser.getEventType();
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				if (pullEventType == XmlPullParser.START_TAG) {
					if (pullParser.getName().equals("un")) {
						pullParser.next();
						// Null text, from an empty element, and "" both take the empty-string
						// branch; whitespace-only text is stored as it is, since nothing is
						// trimmed.
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setUserName(pullParser
									.getText());
						} else {
							profile.setUserName("");
						}
					} else if (pullParser.getName().equals("ad")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setAddress(pullParser
									.getText());
						} else {
							profile.setAddress("");
						}
					} else if (pullParser.getName().equals("mo")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setPhone(pullParser
									.getText());
						} else {
							profile.setPhone("");
						}
					} else if (pullParser.getName().equals("fu")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setFullName(pullParser
									.getText());
						} else {
							profile.setFullName("");
						}
					} else if (pullParser.getName().equals("l")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setJob(pullParser
									.getText());
						} else {
							profile.setJob("");
						}
					} else if (pullParser.getName().equals("pu")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setDisplayName(pullParser
									.getText());
						} else {
							profile.setDisplayName("");
						}
					} else if (pullParser.getName().equals("s")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setGender(pullParser
									.getText());
						} else {
							profile.setGender("");
						}
					} else if (pullParser.getName().equals("b")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setBirthDate(pullParser.getText());
						} else {
							profile.setBirthDate("");
						}
					} else if (pullParser.getName().equals("e")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setEmail(pullParser
									.getText());
						} else {
							profile.setEmail("");
						}
					} else if (pullParser.getName().equals("re")) {
						pullParser.next();
						if ((pullParser.getText() != null)
								&& (!pullParser.getText().equals(""))) {
							profile.setRelationship(pullParser
									.getText());
						} else {
							profile.setRelationship("");
						}
					} else if (pullParser.getName().equalsIgnoreCase(
							"error")) {
						// Only this name is compared without regard to case, so Error and ERROR
						// also match. next() just steps over the element's text, which is not
						// read, before the profile is marked synced.
						pullParser.next();
						profile.markSynced(true);
					}
				}
				pullEventType = pullParser.next();
			}
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
		return profile;
	}

	
	/**
	 * Sends UploadBase64StringWithInfo with content and metadata plus the account credentials. It
	 * returns the result text without its first two characters, or "" when the response has no
	 * result element. content and extension are inserted as given, name, description and tags go
	 * through escapeXml, and _system is written with the fixed text Mobile.
	 */
	public final String uploadBase64StringWithInfo(String content,
			String extension, String name, String description,
			String tags, long accountId) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version='1.0' encoding='UTF-8'?>");
		xmlRequest.append("<soap:Envelope ");
		xmlRequest
				.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		xmlRequest
				.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
		xmlRequest.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
		xmlRequest.append("<soap:Body>");
		xmlRequest
				.append("<UploadBase64StringWithInfo xmlns=\"http://tempuri.org/\">");
		xmlRequest.append("<_content>").append(content).append(
				"</_content>");
		xmlRequest.append("<_extension>").append(extension).append(
				"</_extension>");
		xmlRequest.append("<_name>").append(SoapClient.escapeXml(name)).append(
				"</_name>");
		xmlRequest.append("<_description>").append(SoapClient.escapeXml(description)).append(
				"</_description>");
		xmlRequest.append("<_tags>").append(SoapClient.escapeXml(tags)).append("</_tags>");
		xmlRequest.append("<_accountid>").append(accountId).append(
				"</_accountid>");
		xmlRequest.append("<_system>Mobile</_system>");
		xmlRequest.append("<user>").append(
				SoapClient.escapeXml(LoginForm.getAccount().getUser())).append("</user>");
		xmlRequest
				.append("<passMd5>").append(
						LoginForm.getAccount().getPassMd5()).append(
						"</passMd5>");
		xmlRequest
				.append("<tmMd5>").append(LoginForm.getAccount().getTmMd5())
				.append("</tmMd5>");
		xmlRequest
				.append("<datasign>").append(
						LoginForm.getAccount().getDatasign()).append(
						"</datasign>");
		xmlRequest
				.append("</UploadBase64StringWithInfo>");
		xmlRequest.append("</soap:Body>");
		xmlRequest.append("</soap:Envelope>");
		byte[] bytes = utf8Bytes(xmlRequest);
		// The buffer is emptied right after encoding and reused to collect the result, so it
		// starts empty and a response without a result element returns "".
		xmlRequest.setLength(0);
		HttpConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		try {
			try {
				connection = (HttpConnection) Connector.open(
						this.serviceUrl, Connector.READ_WRITE, true);
				connection.setRequestProperty("SOAPAction",
						"http://tempuri.org/UploadBase64StringWithInfo");
				connection.setRequestProperty("Content-Type",
						"text/xml");
				connection.setRequestProperty("Content-Length", Integer
						.toString(bytes.length));
				connection.setRequestProperty("User-Agent", "kSOAP/1.0");
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openOutputStream();
				outputStream.write(bytes, 0, bytes.length);
				outputStream.close();
				inputStream = connection.openInputStream();
				isr = new InputStreamReader(inputStream);
				KXmlParser pullParser = new KXmlParser();
				pullParser.setInput(isr);
				int eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if ((eventType == XmlPullParser.START_TAG)
							&& (pullParser.getName().equals(
									"UploadBase64StringWithInfoResult"))) {
						// For example, a result text of "ab/x.jpg" is returned as "/x.jpg", and
						// one of exactly two characters returns "". A single character makes
						// substring throw, and an empty element gives null text, so length()
						// throws; both leave through rethrowUnchecked.
						pullParser.next();
						// Clearing before each append means only the last result element's text is
						// returned.
						xmlRequest.setLength(0);
						// the first two characters of the result are skipped
						xmlRequest.append(pullParser.getText()
								.substring(2, pullParser.getText().length()));
					}
					eventType = pullParser.next();
				}
				return xmlRequest.toString();
			} finally {
				if (connection != null) {
					connection.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (isr != null) {
					isr.close();
				}
				System.gc();
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	
	
	/**
	 * Returns the value stored by the last parseFriends call that got as far as the first
	 * element's attribute, or 0 if none has.
	 */
	public final int getFriendTotal() {
		return friendTotal;
	}
	
	
	/**
	 * Returns the last Total value read by parseMobileLogs on this instance, or 0 before any.
	 */
	public final int getLogTotal() {
		return logTotal;
	}
	
	
	/**
	 * Returns the value taken from the first attribute by the last parseBlogItems call that
	 * reached it, or 0 before any.
	 */
	public final int getItemTotal() {
		return itemTotal;
	}

	// The request bodies declare UTF-8, whatever the device's default encoding is.
	private static byte[] utf8Bytes(StringBuffer xmlRequest) {
		try {
			// The text Zoë, for example, has three characters but encodes to four bytes, which is
			// why callers send this array's length as Content-Length. The catch covers the checked
			// UnsupportedEncodingException that getBytes(String) declares.
			return xmlRequest.toString().getBytes("UTF-8");
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at run time, so the original exception object is
		// thrown unchanged. At each call site T is inferred as RuntimeException, which needs no
		// throws clause.
		throw (T) thrown;
	}
}
