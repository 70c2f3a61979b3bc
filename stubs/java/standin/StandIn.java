package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for all the servers the app talks to (not part of the app): app.example on ports 8282,
 * 8986 and 8189, the book API at 203.0.113.x and the avatar hosts. The emulator's JVM uses it as its
 * HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each absolute URL the app opens
 * arrives here; it dispatches on the path (any host, any case) and, for SOAP, on the operation.
 * Answers come from the data files in stubs/data and from what the app wrote since the start.
 * Every reply has a Content-Length and goes out in one write (headers and body together), so a
 * client that reads available() after the headers sees the whole body.
 * Billing answers unpaid unless test code calls setPaid(true).
 * The tu vi star lists and readings are a plain stand-in for the astrology engine (see tuvi.txt).
 */
public final class StandIn {

    static final int PAGE = 4;
    static final int NEWS_PAGE = 3;

    private static volatile boolean paid;
    /** The version the version check answers (tests may set a newer one). */
    public static volatile String version = "1.0";
    /** Every request line received, for tests to see what the app asked. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static volatile StandIn last;
    /** For tests of late answers: a request whose URI contains this text (if set) is answered 3 s late. */
    public static volatile String late;

    final Data data;
    final Map<String, String> texts;
    final Map<String, String> feng;
    final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
    final List<Log> logs = new ArrayList<Log>();
    final List<Comment> comments = new ArrayList<Comment>();
    final Map<String, Set<Long>> likes = new HashMap<String, Set<Long>>();
    final List<Map<String, String>> blogTypes;
    final List<Blog> blogs = new ArrayList<Blog>();
    final List<Map<String, String>> news;
    final List<Map<String, String>> books;
    final List<Map<String, String>> chapters;
    final List<Map<String, String>> comics;
    final List<Map<String, String>> fortune;
    final List<Map<String, String>> tuvi;
    final List<Map<String, String>> birth;
    final List<Upload> uploads = new ArrayList<Upload>();
    final List<String> purchases = new ArrayList<String>();
    int nextId = 10000;

    private final Soap soap;
    private ServerSocket server;

    /** A member of the social network. */
    static final class Member {
        long id;
        String user, pass, name, birth, sex, married, city, phone, email, job, status;
        int color;
        final Set<Long> friends = new TreeSet<Long>();
    }

    /** An entry of the activity log: 1 status, 2 wall message, 3 photo. */
    static final class Log {
        int id, type;
        long from, to;
        String time, content;
    }

    /** A comment on a log entry (its type) or on a blog post (type 21). */
    static final class Comment {
        int id, where, logType;
        long from;
        String time, message;
    }

    static final class Blog {
        int id, type, views;
        long owner;
        String date, title, content;
    }

    /** A photo the app uploaded. */
    public static final class Upload {
        public final int id;
        public final long accountId;
        public final String name, extension, description;
        public final byte[] bytes;

        Upload(int id, long accountId, String name, String extension, String description, byte[] bytes) {
            this.id = id;
            this.accountId = accountId;
            this.name = name;
            this.extension = extension;
            this.description = description;
            this.bytes = bytes;
        }
    }

    private StandIn(File dir) {
        data = new Data(dir);
        texts = data.pairs("texts.txt");
        feng = data.pairs("fengshui.txt");
        for (Map<String, String> r : data.table("users.txt")) {
            Member m = new Member();
            m.id = Long.parseLong(r.get("id").trim());
            m.user = r.get("user");
            m.pass = r.get("pass");
            m.name = r.get("name");
            m.birth = r.get("birth");
            m.sex = r.get("sex");
            m.married = r.get("married");
            m.city = r.get("city");
            m.phone = r.get("phone");
            m.email = r.get("email");
            m.job = r.get("job");
            m.status = r.get("status");
            m.color = Data.color(r.get("color"), 0x888888);
            for (String f : r.get("friends").split(",")) {
                if (f.trim().length() > 0) {
                    m.friends.add(Long.valueOf(f.trim()));
                }
            }
            members.put(m.id, m);
        }
        for (Member m : members.values()) {
            for (Long f : m.friends) {
                if (members.containsKey(f)) {
                    members.get(f).friends.add(m.id);
                }
            }
        }
        for (Map<String, String> r : data.table("feed.txt")) {
            Log l = new Log();
            l.id = num(r.get("id"), 0);
            l.from = num(r.get("from"), 0);
            l.to = num(r.get("to"), 0);
            l.type = num(r.get("type"), 1);
            l.time = r.get("time");
            l.content = r.get("content");
            logs.add(l);
            for (String who : r.get("likes").split(",")) {
                if (who.trim().length() > 0) {
                    likers(l.id, l.type).add(Long.valueOf(who.trim()));
                }
            }
        }
        for (Map<String, String> r : data.table("comments.txt")) {
            Comment c = new Comment();
            c.id = num(r.get("id"), 0);
            c.where = num(r.get("where"), 0);
            c.logType = num(r.get("logtype"), 1);
            c.from = num(r.get("from"), 0);
            c.time = r.get("time");
            c.message = r.get("message");
            comments.add(c);
        }
        blogTypes = data.table("blogtypes.txt");
        for (Map<String, String> r : data.table("blogs.txt")) {
            Blog b = new Blog();
            b.id = num(r.get("id"), 0);
            b.owner = num(r.get("owner"), 0);
            b.type = num(r.get("type"), 1);
            b.date = r.get("date");
            b.views = num(r.get("views"), 0);
            b.title = r.get("title");
            b.content = r.get("content");
            blogs.add(b);
        }
        news = data.table("news.txt");
        books = data.table("books.txt");
        chapters = data.table("chapters.txt");
        comics = data.table("comics.txt");
        fortune = data.table("fortune.txt");
        tuvi = data.table("tuvi.txt");
        birth = data.table("birth.txt");
        soap = new Soap(this);
    }

    // ---- public API (start command and tests)

    /** Starts a stand-in on the port (0 = a free port), with the data of stubs/data and nothing written yet. */
    public static StandIn start(int port) throws IOException {
        final StandIn s = new StandIn(Data.findDir());
        s.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                s.acceptLoop();
            }
        }, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        last = s;
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** How many requests so far had a URI containing the text. */
    public int requests(String part) {
        int n = 0;
        synchronized (requests) {
            for (String r : requests) {
                if (r.indexOf(part) >= 0) {
                    n++;
                }
            }
        }
        return n;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Billing switch for test code: false (the default) makes every check answer unpaid and every purchase refused. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    /** The photos uploaded to the last started stand-in, oldest first. */
    public static List<Upload> getUploads() {
        StandIn s = last;
        if (s == null) {
            return Collections.emptyList();
        }
        synchronized (s) {
            return new ArrayList<Upload>(s.uploads);
        }
    }

    /** The purchases accepted (only while paid), as "user:BuyBook:id" or "user:BuyGroup:id". */
    public static List<String> getPurchases() {
        StandIn s = last;
        if (s == null) {
            return Collections.emptyList();
        }
        synchronized (s) {
            return new ArrayList<String>(s.purchases);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandIn s = start(port);
        System.out.println(s.getPort());
        System.out.flush();
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---- HTTP

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket sock = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(sock);
                    }
                }, "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** One request per connection: the reply says Connection: close. */
    private void serve(Socket sock) {
        try {
            sock.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.length() == 0) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            String[] parts = requestLine.split(" ");
            requests.add(requestLine);
            String slow = late;
            if (slow != null && requestLine.indexOf(slow) >= 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // answer now
                }
            }
            Reply reply;
            try {
                reply = handle(parts[0], parts.length > 1 ? parts[1] : "/", headers, body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", "error".getBytes(StandardCharsets.US_ASCII));
            }
            write(sock.getOutputStream(), reply);
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                sock.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        String te = headers.get("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) {
                    while ((size = readLine(in)) != null && size.length() > 0) {
                        // trailers
                    }
                    break;
                }
                copy(in, b, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, b, Integer.parseInt(headers.get("content-length").trim()));
        }
        return b.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("short body");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void write(OutputStream out, Reply r) throws IOException {
        String reason = r.status == 200 ? "OK" : r.status == 404 ? "Not Found" : "Error";
        String head = "HTTP/1.1 " + r.status + " " + reason + "\r\n"
                + "Content-Type: " + r.type + "\r\n"
                + "Content-Length: " + r.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        byte[] h = head.getBytes(StandardCharsets.US_ASCII);
        byte[] all = new byte[h.length + r.body.length];
        System.arraycopy(h, 0, all, 0, h.length);
        System.arraycopy(r.body, 0, all, h.length, r.body.length);
        out.write(all);
        out.flush();
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply xml(String xml) {
            return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        static Reply png(byte[] png) {
            return new Reply(200, "image/png", png);
        }

        static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        }
    }

    // ---- dispatch

    private static final Pattern ABOUT = Pattern.compile("/elife_about_details_(\\d+)\\.xml$");
    private static final Pattern AVATAR = Pattern.compile("/account/\\d+/\\d+/(\\d+)/\\d+\\.png\\.(\\d+)\\.(\\d+)\\.cache$");
    private static final Pattern COVER = Pattern.compile("/truyen5/images/cover_(\\d+)\\.png$");
    private static final Pattern PAGE_IMG = Pattern.compile("/truyen5/pages/(\\d+)_(\\d+)\\.png$");
    private static final Pattern NEWS_IMG = Pattern.compile("/images/news_(\\d+)\\.png$");

    synchronized Reply handle(String method, String target, Map<String, String> headers, byte[] body) {
        String t = target;
        int scheme = t.indexOf("://");
        if (scheme >= 0 && scheme < 8) {
            int slash = t.indexOf('/', scheme + 3);
            t = slash < 0 ? "/" : t.substring(slash);
        }
        int qm = t.indexOf('?');
        String path = (qm < 0 ? t : t.substring(0, qm)).toLowerCase(Locale.ROOT);
        Map<String, String> q = query(qm < 0 ? "" : t.substring(qm + 1));
        if (path.endsWith(".asmx")) {
            return Reply.xml(soap.handle(headers.get("soapaction"), new String(body, StandardCharsets.UTF_8)));
        }
        String xml = getXml(path, q);
        if (xml != null) {
            byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
            if ("1".equals(q.get("c"))) {
                bytes = Data.gzip(bytes);
            }
            return new Reply(200, "text/xml; charset=utf-8", bytes);
        }
        byte[] img = image(path);
        return img != null ? Reply.png(img) : Reply.notFound();
    }

    private static Map<String, String> query(String qs) {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : qs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), percentDecode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (RuntimeException e) {
                    // not an escape: kept as it is
                }
            }
            byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            b.write(raw, 0, raw.length);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    String text(String key) {
        String v = texts.get(key);
        return v == null ? "" : v;
    }

    String[] list(String key) {
        return text(key).split(",");
    }

    String canChi(int[] cc) {
        return list("can")[cc[0]] + " " + list("chi")[cc[1]];
    }

    Set<Long> likers(int where, int logType) {
        String key = where + "/" + logType;
        Set<Long> s = likes.get(key);
        if (s == null) {
            s = new TreeSet<Long>();
            likes.put(key, s);
        }
        return s;
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, index) * size;
        if (from >= all.size() || size <= 0) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    private static String el(String name, String escapedText) {
        return "<" + name + ">" + escapedText + "</" + name + ">";
    }

    private static final String DECL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /** The GET endpoints that answer XML in the HttpListLoader shape; null if the path is none of them. */
    private String getXml(String path, Map<String, String> q) {
        if (path.endsWith("/version/version1.xml")) {
            return DECL + "<versions><version><id>" + version + "</id><link>http://app.example:8282/elife.jad</link></version></versions>";
        }
        Matcher m = ABOUT.matcher(path);
        if (m.find()) {
            StringBuilder b = new StringBuilder(DECL + "<root>");
            Map<String, String> book = find(books, "book", m.group(1));
            if (book != null) {
                b.append("<item>").append(el("content", Data.dec(book.get("text")))).append("</item>");
            }
            return b.append("</root>").toString();
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("api.php") && path.contains("/truyen5/")) {
            return bookApi(q);
        }
        if (name.equals("listcategory.aspx")) {
            StringBuilder b = new StringBuilder(DECL + "<categories>");
            for (Map<String, String> r : news) {
                if (r.get("kind").equals("cat")) {
                    b.append("<category>").append(el("id", r.get("id"))).append(el("name", Data.dec(r.get("title")))).append("</category>");
                }
            }
            return b.append("</categories>").toString();
        }
        if (name.equals("listnews.aspx")) {
            int cat = num(q.get("catid"), -1);
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : news) {
                if (r.get("kind").equals("news") && (cat < 0 || num(r.get("cat"), 0) == cat)) {
                    items.add(r);
                }
            }
            StringBuilder b = new StringBuilder(DECL + "<news pages=\"" + Math.max(1, pages(items.size(), NEWS_PAGE)) + "\">");
            for (Map<String, String> r : page(items, num(q.get("pageid"), 0), NEWS_PAGE)) {
                b.append("<item>").append(el("id", r.get("id"))).append(el("title", Data.dec(r.get("title"))))
                        .append(el("urlsource", Data.dec(r.get("source")))).append(el("des", Data.dec(r.get("des")))).append("</item>");
            }
            return b.append("</news>").toString();
        }
        if (name.equals("newsdetail.aspx")) {
            StringBuilder b = new StringBuilder(DECL + "<news>");
            Map<String, String> r = find(news, "news", q.get("newsid"));
            if (r != null) {
                String image = "y".equals(r.get("image")) ? "http://app.example:8189/images/news_" + r.get("id") + ".png" : "";
                b.append("<item>").append(el("id", r.get("id"))).append(el("content", Data.dec(r.get("content"))))
                        .append(el("image", image)).append("</item>");
            }
            return b.append("</news>").toString();
        }
        if (name.equals("tuvi_input.aspx") || name.equals("tuvi_laycung.aspx") || name.equals("tuvi_laybinhgiai.aspx")) {
            return tuvi(name, q);
        }
        if (name.equals("funytest.aspx")) {
            return funTest(q);
        }
        if (name.equals("housedirection.aspx") || name.equals("workingdirection.aspx")
                || name.equals("motor_car.aspx") || name.equals("mobile.aspx")) {
            return DECL + "<root><item>" + el("content", Data.dec(fengShui(name, q))) + "</item></root>";
        }
        if (name.equals("getlistbycontenttype.aspx")) {
            String type = q.get("type");
            StringBuilder b = new StringBuilder(DECL + "<items>");
            for (Map<String, String> r : books) {
                if (r.get("kind").equals("cat") && r.get("type").equals(type)) {
                    b.append("<item>").append(el("id", r.get("id"))).append(el("name", Data.dec(r.get("name"))))
                            .append(el("contenttype", r.get("cat"))).append("</item>");
                }
            }
            return b.append("</items>").toString();
        }
        if (name.equals("lbooksgetlist.aspx") || name.equals("elife_searchbooks.aspx")) {
            String type = q.get("type");
            String cat = q.get("contentype");
            String[] words = name.startsWith("elife") ? keywords(q.get("value")) : null;
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : books) {
                if (r.get("kind").equals("book") && r.get("type").equals(type)
                        && (words != null ? matches(r.get("name"), words) : cat == null || r.get("cat").equals(cat))) {
                    items.add(r);
                }
            }
            StringBuilder b = new StringBuilder(DECL + "<items total=\"" + pages(items.size(), PAGE) + "\">");
            for (Map<String, String> r : page(items, num(q.get("page"), 0), PAGE)) {
                b.append("<item>").append(el("id", r.get("id"))).append(el("name", Data.dec(r.get("name"))))
                        .append(el("pagenum", r.get("pagenum"))).append(el("partnum", r.get("partnum")))
                        .append(el("price", r.get("price"))).append("</item>");
            }
            return b.append("</items>").toString();
        }
        if (name.equals("getintro.aspx")) {
            StringBuilder b = new StringBuilder(DECL + "<items>");
            Map<String, String> r = find(books, "book", q.get("bookid"));
            if (r != null) {
                b.append("<item>").append(el("idbook", r.get("id"))).append(el("intro", Data.dec(r.get("text")))).append("</item>");
            }
            return b.append("</items>").toString();
        }
        if (name.equals("lbooksgetpartlist.aspx")) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : chapters) {
                if (r.get("book").equals(q.get("bookid"))) {
                    items.add(r);
                }
            }
            StringBuilder b = new StringBuilder(DECL + "<items total=\"" + pages(items.size(), PAGE) + "\">");
            for (Map<String, String> r : page(items, num(q.get("page"), 0), PAGE)) {
                b.append("<item>").append(el("idbook", r.get("book"))).append(el("name", Data.dec(r.get("title"))))
                        .append(el("pageindex", r.get("id"))).append("</item>");
            }
            return b.append("</items>").toString();
        }
        if (name.equals("chaptercontent.aspx")) {
            for (Map<String, String> r : chapters) {
                if (r.get("id").equals(q.get("id"))) {
                    String[] parts = r.get("text").split("\\^");
                    int p = Math.max(1, Math.min(parts.length, num(q.get("page"), 1)));
                    return DECL + "<root total=\"" + parts.length + "\"><item>" + el("content", Data.dec(parts[p - 1])) + "</item></root>";
                }
            }
            return DECL + "<root total=\"0\"></root>";
        }
        if (name.equals("daydetail.aspx")) {
            return dayDetail(q.get("date"));
        }
        if (name.equals("birthdetail.aspx")) {
            return birthDetail(q);
        }
        return null;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String kind, String id) {
        for (Map<String, String> r : rows) {
            if (r.get("kind").equals(kind) && r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The words of a keyword as the app sends it (diacritics stripped, spaces as '+'). */
    private static String[] keywords(String kw) {
        return Data.fold(kw == null ? "" : kw.replace('+', ' ')).split("\\s+");
    }

    private static boolean matches(String name, String[] words) {
        String n = Data.fold(name);
        for (String w : words) {
            if (!n.contains(w)) {
                return false;
            }
        }
        return true;
    }

    // ---- the book API (truyen5/API.php): comics

    private String bookApi(Map<String, String> q) {
        String type = q.get("type");
        StringBuilder b = new StringBuilder(DECL);
        if ("cate".equals(type) && q.get("id") == null) {
            b.append("<cates>");
            for (Map<String, String> r : comics) {
                if (r.get("kind").equals("cate")) {
                    b.append("<cate>").append(el("name", Data.dec(r.get("name")))).append(el("id", r.get("id"))).append("</cate>");
                }
            }
            return b.append("</cates>").toString();
        }
        if ("cate".equals(type) || "search".equals(type)) {
            String[] words = "search".equals(type) ? keywords(q.get("keyword")) : null;
            b.append("<books>");
            for (Map<String, String> r : comics) {
                if (r.get("kind").equals("book")
                        && (words != null ? matches(r.get("name"), words) : r.get("cate").equals(q.get("id")))) {
                    b.append("<book>").append(el("name", Data.dec(r.get("name")))).append(el("id", r.get("id")))
                            .append(el("price", r.get("price"))).append(el("tap", Data.dec(r.get("tap")))).append("</book>");
                }
            }
            return b.append("</books>").toString();
        }
        if ("book".equals(type)) {
            b.append("<items>");
            Map<String, String> r = find(comics, "book", q.get("id"));
            if (r != null && "1".equals(q.get("intro"))) {
                b.append("<item>").append(el("id", r.get("id"))).append(el("content", "cover_" + r.get("id") + ".png"))
                        .append(el("introtext", Data.dec(r.get("intro")))).append(el("book_name", Data.dec(r.get("name"))))
                        .append(el("http_path", "http://203.0.113.1/truyen5/images/")).append("</item>");
            } else if (r != null) {
                int n = num(r.get("pages"), 1);
                for (int p = 1; p <= n; p++) {
                    b.append("<item>").append(el("id", String.valueOf(p))).append(el("content", r.get("id") + "_" + p + ".png"))
                            .append(el("http_path", "http://203.0.113.10/truyen5/pages/")).append("</item>");
                }
            }
            return b.append("</items>").toString();
        }
        return b.append("<items></items>").toString();
    }

    // ---- pictures

    private byte[] image(String path) {
        Matcher m = AVATAR.matcher(path);
        if (m.find()) {
            Member mem = members.get(Long.valueOf(m.group(1)));
            int w = num(m.group(2), 40);
            int h = num(m.group(3), 40);
            if (mem == null || w < 1 || h < 1 || w > 400 || h > 400) {
                return null;
            }
            return Data.avatar(w, h, mem.color);
        }
        m = COVER.matcher(path);
        if (m.find()) {
            Map<String, String> r = find(comics, "book", m.group(1));
            return r == null ? null : Data.cover(90, 120, Data.color(r.get("color"), 0x888888));
        }
        m = PAGE_IMG.matcher(path);
        if (m.find()) {
            Map<String, String> r = find(comics, "book", m.group(1));
            int p = num(m.group(2), 0);
            if (r == null || p < 1 || p > num(r.get("pages"), 0)) {
                return null;
            }
            return Data.page(200, 240, Data.color(r.get("color"), 0x888888), p);
        }
        m = NEWS_IMG.matcher(path);
        if (m.find()) {
            Map<String, String> r = find(news, "news", m.group(1));
            if (r == null || !"y".equals(r.get("image"))) {
                return null;
            }
            int id = num(r.get("id"), 0);
            return Data.cover(120, 90, 0x224488 + (id * 0x1f3d5b & 0x5f5f5f));
        }
        return null;
    }

    // ---- tu vi (the lunar date is computed; stars and readings come from tuvi.txt by branch)

    private String tuvi(String name, Map<String, String> q) {
        int d = num(q.get("ngay"), 0);
        int mo = num(q.get("thang"), 0);
        int y = num(q.get("nam"), 0);
        int gio = num(q.get("gio"), 0);
        if (!Lunar.valid(d, mo, y) || gio < 1 || gio > 12) {
            return DECL + "<root></root>";
        }
        int[] lunar = Lunar.toLunar(d, mo, y);
        String[] chi = list("chi");
        StringBuilder b = new StringBuilder(DECL + "<root><Tuvi>");
        if (name.equals("tuvi_input.aspx")) {
            b.append(el("ngay_am", String.valueOf(lunar[0]))).append(el("thang_am", String.valueOf(lunar[1])))
                    .append(el("nam_am", String.valueOf(lunar[2])))
                    .append(el("chuoi_nam_am", Data.dec(canChi(Lunar.yearCanChi(lunar[2])))))
                    .append(el("gio_am", Data.dec(chi[gio - 1])));
            return b.append("</Tuvi></root>").toString();
        }
        int cung = num(q.get("cung"), 0);
        if (cung < 1 || cung > 12) {
            return DECL + "<root></root>";
        }
        // Menh sits at the branch reached from Dan by counting the lunar month forward and the hour
        // back; the other palaces follow in the order of the branches (as the app's chart places them).
        int menh = ((lunar[1] - gio + 2) % 12 + 12) % 12 + 1;
        String palace = list("palaces")[((cung - menh) % 12 + 12) % 12];
        Map<String, String> r = tuvi.get(cung - 1);
        b.append(el("ten_cung", Data.dec(palace)));
        if (name.equals("tuvi_laybinhgiai.aspx")) {
            b.append(el("item", Data.dec(Data.fmt(text("palace.reading"), palace) + "~" + r.get("reading"))));
            return b.append("</Tuvi></root>").toString();
        }
        String[] fields = {"dai_han", "tieu_han", "chinhtinh_tuhoa", "sao_dac_biet", "sao_theo_can", "sao_theo_chi",
            "sao_theo_gio", "sao_theo_thang", "chuoi_bac_sy", "chuoi_phu_mau", "chuoi_thai_tue", "chuoi_trang_sinh",
            "chuoi_bo_xung", "chuoi_hoa_khi"};
        String[] tags = {"tuoi_tinh_dai_han", "tuoi_tinh_tieu_han"};
        for (int i = 0; i < fields.length; i++) {
            b.append(el(i < 2 ? tags[i] : fields[i], Data.dec(r.get(fields[i]))));
        }
        return b.append("</Tuvi></root>").toString();
    }

    // ---- fun tests (FunyTest.aspx)

    private String funTest(Map<String, String> q) {
        String test = q.get("contentype");
        String val = q.get("val") == null ? "" : q.get("val").trim().toUpperCase(Locale.ROOT);
        StringBuilder b = new StringBuilder(DECL + "<root>");
        for (int i = 0; i < fortune.size(); i++) {
            Map<String, String> r = fortune.get(i);
            if (r.get("test").equals(test) && keyMatches(r.get("keys"), val)) {
                b.append("<item>").append(el("idbook", String.valueOf(i + 1))).append(el("content", Data.dec(r.get("content")))).append("</item>");
                break;
            }
        }
        return b.append("</root>").toString();
    }

    private static boolean keyMatches(String keys, String val) {
        int dash = keys.indexOf('-');
        if (dash > 0) {
            int v = num(val, -1);
            return v >= num(keys.substring(0, dash), 0) && v <= num(keys.substring(dash + 1), -1);
        }
        for (String k : keys.split(",")) {
            if (k.trim().equalsIgnoreCase(val)) {
                return true;
            }
        }
        return false;
    }

    // ---- feng shui (the eight mansions by the kua number of the birth year; numbers by their "nut")

    private String fengShui(String name, Map<String, String> q) {
        String year = q.get("year") == null ? "" : q.get("year").trim();
        int y = year.matches("\\d{4}") ? Integer.parseInt(year) : 0;
        if (y < 1900 || y > 2100) {
            return "die";
        }
        String yearLine = feng.get("label.year") + " " + y + " (" + canChi(Lunar.yearCanChi(y)) + ")";
        if (name.equals("motor_car.aspx") || name.equals("mobile.aspx")) {
            String number = q.get("number") == null ? "" : q.get("number").trim();
            int digits = 0;
            int sum = 0;
            for (char c : number.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    digits++;
                    sum += c - '0';
                }
            }
            boolean car = name.equals("motor_car.aspx");
            if (car ? number.length() != 8 || digits == 0 : digits < 10) {
                return "die";
            }
            String label = feng.get(car ? "label.plate" : "label.phone");
            return label + " " + number.toUpperCase(Locale.ROOT) + ": " + feng.get("label.total") + " " + sum + "~"
                    + feng.get("nut." + (sum % 10)) + "~" + feng.get("label.owner") + " " + canChi(Lunar.yearCanChi(y)) + " (" + y + ")";
        }
        boolean house = name.equals("housedirection.aspx");
        int male = (11 - y % 9) % 9;
        int female = (y % 9 + 4) % 9;
        male = male == 0 ? 9 : male == 5 ? 2 : male;
        female = female == 0 ? 9 : female == 5 ? 8 : female;
        StringBuilder b = new StringBuilder(yearLine);
        int[] kuas = {male, female};
        for (int i = 0; i < 2; i++) {
            String k = "kua." + kuas[i] + ".";
            b.append("~").append(feng.get(i == 0 ? "label.male" : "label.female")).append(": ").append(feng.get("label.palace"))
                    .append(" ").append(feng.get(k + "name")).append(" - ").append(feng.get(k + "group"));
            b.append("~").append(feng.get("label.good")).append(": ").append(feng.get(k + "good"));
            if (house) {
                b.append("~").append(feng.get("label.bad")).append(": ").append(feng.get(k + "bad"));
            }
        }
        return b.append("~").append(feng.get(house ? "label.house" : "label.work")).toString();
    }

    // ---- day detail and birth reading (computed from the lunar calendar, words from texts/birth.txt)

    private String dayDetail(String date) {
        String[] p = date == null ? new String[0] : date.split("/");
        int m = p.length == 3 ? num(p[0], 0) : 0;
        int d = p.length == 3 ? num(p[1], 0) : 0;
        int y = p.length == 3 ? num(p[2], 0) : 0;
        if (!Lunar.valid(d, m, y)) {
            return DECL + "<root></root>";
        }
        int jd = Lunar.jd(d, m, y);
        int[] lunar = Lunar.toLunar(d, m, y);
        String[] chi = list("chi");
        String title = Data.fmt(text("day.title"), list("weekday")[Lunar.weekday(jd)], d + "/" + m + "/" + y);
        StringBuilder hours = new StringBuilder();
        boolean[] good = Lunar.goodHours(jd);
        for (int i = 0; i < 12; i++) {
            if (good[i]) {
                hours.append(hours.length() > 0 ? ", " : "").append(chi[i]).append(" (").append((i * 2 + 23) % 24)
                        .append("-").append((i * 2 + 1) % 24).append(")");
            }
        }
        int[] dayCc = Lunar.dayCanChi(jd);
        String[] doDont = text("day.chi." + (dayCc[1] + 1)).split("\\|");
        String content = Data.fmt(text("day.lunar"), lunar[0], lunar[1], lunar[3] == 1 ? text("day.leap") : "",
                canChi(Lunar.yearCanChi(lunar[2])))
                + "~" + Data.fmt(text("day.canchi"), canChi(dayCc), canChi(Lunar.monthCanChi(lunar[1], lunar[2])))
                + "~" + Data.fmt(text("day.hours"), hours)
                + "~" + Data.fmt(text("day.good"), doDont[0])
                + "~" + Data.fmt(text("day.bad"), doDont.length > 1 ? doDont[1] : "");
        return DECL + "<root><item>" + el("title", Data.dec(title)) + el("content", Data.dec(content)) + "</item></root>";
    }

    private String birthDetail(Map<String, String> q) {
        int d = num(q.get("day"), 0);
        int m = num(q.get("month"), 0);
        int y = num(q.get("year"), 0);
        int hour = num(q.get("hour"), 0);
        if (!Lunar.valid(d, m, y) || hour < 1 || hour > 12) {
            return DECL + "<root></root>";
        }
        int[] lunar = Lunar.toLunar(d, m, y);
        int[] w = new int[4];
        String[] kinds = {"year", "month", "day", "hour"};
        int[] index = {((lunar[2] - 4) % 60 + 60) % 60, lunar[1] - 1, lunar[0] - 1, hour - 1};
        String reading = "";
        for (Map<String, String> r : birth) {
            for (int k = 0; k < 4; k++) {
                if (r.get("kind").equals(kinds[k])) {
                    w[k] = num(r.get("value").split(",")[index[k]], 0);
                }
            }
        }
        int total = w[0] + w[1] + w[2] + w[3];
        for (Map<String, String> r : birth) {
            if (r.get("kind").equals("reading") && total >= num(r.get("from"), 0) && total <= num(r.get("to"), 0)) {
                reading = r.get("value");
            }
        }
        String title = Data.fmt(text("birth.title"), total / 10, total % 10);
        String content = Data.fmt(text("birth.lunar"), lunar[0], lunar[1], canChi(Lunar.yearCanChi(lunar[2])), list("chi")[hour - 1])
                + "~" + Data.fmt(text("birth.sum"), tenths(w[0]), tenths(w[1]), tenths(w[2]), tenths(w[3]), tenths(total))
                + "~" + reading;
        return DECL + "<root><item>" + el("title", Data.dec(title)) + el("content", Data.dec(content)) + "</item></root>";
    }

    private static String tenths(int v) {
        return (v / 10) + "," + (v % 10);
    }
}
