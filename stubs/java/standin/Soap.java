package standin;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Part of the stand-in for the app's servers (not part of the app): the SOAP operations of the
 * .asmx services (login Check, the social network, blogs, photo upload, book checks and purchases).
 * The operation comes from SOAPAction (or the first element of the body). As on a real server, a
 * body that is not well-formed XML gets a fault, and parameters are read with their entities
 * decoded. Result elements are written without a prefix; lists travel as an escaped XML document
 * inside the result element.
 * Writes must carry valid credentials: the datasign is recomputed from user, passMd5 and tmMd5 as
 * the app makes it (MD5/Base64, PKCS#12 key derivation with SHA-1, DES-EDE CBC with a zero IV).
 */
final class Soap {

    static final int BLOG_PAGE = 5;
    static final int FEED_MAX = 40;

    private final StandIn s;

    Soap(StandIn s) {
        this.s = s;
    }

    private static final Pattern BODY_OP = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(\\w+)([^>]*)>", Pattern.DOTALL);
    private static final Pattern XMLNS = Pattern.compile("xmlns=\"([^\"]*)\"");

    String handle(String action, String body) {
        if (!wellFormed(body)) {
            return fault("malformed request");
        }
        String op = null;
        if (action != null) {
            String a = action.replace("\"", "").trim();
            op = a.substring(a.lastIndexOf('/') + 1);
        }
        String ns = "http://tempuri.org/";
        Matcher m = BODY_OP.matcher(body);
        if (m.find()) {
            if (op == null || op.length() == 0) {
                op = m.group(1);
            }
            // The response element copies the namespace declared on the request's operation
            // element, or uses tempuri.org when there is none; an ASP.NET .asmx service instead
            // always answers in the namespace its service is declared with, whatever the request
            // used.
            Matcher n = XMLNS.matcher(m.group(2));
            if (n.find()) {
                ns = n.group(1);
            }
        }
        String result = op == null ? null : result(op, body);
        if (result == null) {
            return fault("unknown operation");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + op + "Response xmlns=\"" + ns + "\"><" + op + "Result>" + result + "</" + op + "Result></" + op + "Response>"
                + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String why) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + why + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    private static boolean wellFormed(String body) {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(body)), new DefaultHandler());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The content of the result element, already escaped; null for an unknown operation. */
    private String result(String op, String body) {
        if (op.equals("Check")) {
            return check(body);
        }
        if (op.equals("GetMobileFeed") || op.equals("GetMobileProfile")) {
            return feed(op.equals("GetMobileFeed"), num(p(body, "accountId")), num(p(body, "pageIndex")), num(p(body, "pageSize")));
        }
        if (op.equals("GetCommentPaging")) {
            return comments(num(p(body, "whereId")), num(p(body, "logType")), num(p(body, "pageIndex")), num(p(body, "pageSize")));
        }
        if (op.equals("AddComment") || op.equals("AddLike") || op.equals("PostStatus") || op.equals("WriteOnFriendWall")) {
            return write(op, body);
        }
        if (op.equals("GetBlash")) {
            StandIn.Member m = s.members.get((long) num(p(body, "accountId")));
            return m == null ? "" : Data.dec(status(m));
        }
        if (op.equals("GetGoProfile")) {
            return profile(num(p(body, "ReaderId")), num(p(body, "AccountId")));
        }
        if (op.equals("GetMyFriendsForMobile")) {
            return friends(num(p(body, "myAccountId")), num(p(body, "pageIndex")), num(p(body, "pageSize")));
        }
        if (op.equals("GetBlogType")) {
            StringBuilder b = new StringBuilder("<Types>");
            for (Map<String, String> r : s.blogTypes) {
                b.append("<item><type>").append(r.get("type")).append("</type><name>").append(Data.dec(r.get("name"))).append("</name></item>");
            }
            return Data.nest(b.append("</Types>").toString());
        }
        if (op.equals("GetBlogItems")) {
            return blogItems(num(p(body, "accountId")), num(p(body, "_type")), num(p(body, "pageindex")));
        }
        if (op.equals("GetBlogContent")) {
            for (StandIn.Blog blog : s.blogs) {
                if (blog.id == num(p(body, "blogid"))) {
                    blog.views++;
                    return Data.nest("<Blog><Content>" + Data.dec(blog.content.replace('~', '\n')) + "</Content><TotalComment>"
                            + commentCount(blog.id, 21) + "</TotalComment></Blog>");
                }
            }
            return Data.nest("<Blog><Content></Content><TotalComment>0</TotalComment></Blog>");
        }
        if (op.equals("UploadBase64StringWithInfo")) {
            return upload(body);
        }
        if (op.equals("CheckBook")) {
            return StandIn.isPaid() ? "true" : "false";
        }
        if (op.equals("CheckBookAndGroup")) {
            return "<BuyStatus>" + (StandIn.isPaid() ? 1 : 0) + "</BuyStatus><GroupId>" + groupOf(p(body, "bookid")) + "</GroupId>";
        }
        if (op.equals("BuyBook") || op.equals("BuyGroup")) {
            return buy(op, body);
        }
        return null;
    }

    // ---- request values

    private static String p(String body, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        if (m.find()) {
            return Data.unescape(m.group(1));
        }
        return body.contains("<" + name + "/>") ? "" : null;
    }

    private static int num(String v) {
        return StandIn.num(v == null ? "" : v, 0);
    }

    // ---- credentials

    static String md5b64(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Base64.getEncoder().encodeToString(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The datasign the app sends: Base64(DES-EDE-CBC(user + passMd5 + tmMd5 + salt)) with the key made from MD5 of the same text. */
    static String datasign(String user, String passMd5, String tmMd5) {
        try {
            String compound = user + passMd5 + tmMd5 + "YOUR_SALT";
            String k = md5b64(compound).substring(0, 24);
            byte[] key = pkcs12Key(k.toCharArray(), k.substring(0, 16).getBytes(StandardCharsets.UTF_8), 24);
            for (int i = 0; i < key.length; i++) {
                int b = key[i] & 0xfe;
                key[i] = (byte) (b | ((Integer.bitCount(b) & 1) ^ 1));
            }
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            return Base64.getEncoder().encodeToString(c.doFinal(compound.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** PKCS#12 key derivation (RFC 7292 B.2), SHA-1, one iteration, key material (ID 1). */
    private static byte[] pkcs12Key(char[] password, byte[] salt, int n) throws Exception {
        int v = 64;
        byte[] pw = new byte[(password.length + 1) * 2];
        for (int i = 0; i < password.length; i++) {
            pw[2 * i] = (byte) (password[i] >>> 8);
            pw[2 * i + 1] = (byte) password[i];
        }
        byte[] d = new byte[v];
        java.util.Arrays.fill(d, (byte) 1);
        byte[] sPart = repeat(salt, v);
        byte[] pPart = repeat(pw, v);
        byte[] in = new byte[sPart.length + pPart.length];
        System.arraycopy(sPart, 0, in, 0, sPart.length);
        System.arraycopy(pPart, 0, in, sPart.length, pPart.length);
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        byte[] out = new byte[n];
        int u = 20;
        for (int i = 0; i * u < n; i++) {
            sha.update(d);
            byte[] a = sha.digest(in);
            System.arraycopy(a, 0, out, i * u, Math.min(u, n - i * u));
            byte[] b = new byte[v];
            for (int j = 0; j < v; j++) {
                b[j] = a[j % u];
            }
            for (int j = 0; j < in.length / v; j++) {
                int carry = 1;
                for (int k = v - 1; k >= 0; k--) {
                    int sum = (in[j * v + k] & 0xff) + (b[k] & 0xff) + carry;
                    in[j * v + k] = (byte) sum;
                    carry = sum >>> 8;
                }
            }
        }
        return out;
    }

    private static byte[] repeat(byte[] src, int v) {
        if (src.length == 0) {
            return new byte[0];
        }
        byte[] out = new byte[v * ((src.length + v - 1) / v)];
        for (int i = 0; i < out.length; i++) {
            out[i] = src[i % src.length];
        }
        return out;
    }

    private StandIn.Member member(String user) {
        for (StandIn.Member m : s.members.values()) {
            if (m.user.equals(user)) {
                return m;
            }
        }
        return null;
    }

    /** The member whose user, passMd5 and datasign in the body are right; null otherwise. */
    private StandIn.Member auth(String body) {
        String user = p(body, "user");
        String passMd5 = p(body, "passMd5");
        String tmMd5 = p(body, "tmMd5");
        String sign = p(body, "datasign");
        StandIn.Member m = user == null ? null : member(user);
        if (m == null || passMd5 == null || tmMd5 == null || sign == null
                || !passMd5.equals(md5b64(m.pass)) || !sign.equals(datasign(user, passMd5, tmMd5))) {
            return null;
        }
        return m;
    }

    private String check(String body) {
        String user = p(body, "user");
        String passMd5 = p(body, "passMd5");
        String tmMd5 = p(body, "tmMd5");
        String sign = p(body, "datasign");
        StandIn.Member m = user == null ? null : member(user);
        String error = null;
        if (m == null || passMd5 == null || !passMd5.equals(md5b64(m.pass))) {
            error = "login.bad";
        } else if (!recentDay(tmMd5)) {
            error = "login.time";
        } else if (sign == null || !sign.equals(datasign(user, passMd5, tmMd5))) {
            error = "login.sign";
        }
        if (error != null) {
            return "<Responde>-1</Responde><Message>" + Data.dec(s.text(error)) + "</Message>";
        }
        String session = Long.toHexString(m.id * 7919L + System.nanoTime());
        return "<Responde>0</Responde><User>" + Data.txt(m.user) + "</User><UserType>1</UserType><SessionId>" + session
                + "</SessionId><AccountId>" + m.id + "</AccountId>";
    }

    /** tmMd5 is Base64(MD5(day of month)); today, yesterday or tomorrow are taken. */
    private static boolean recentDay(String tmMd5) {
        for (int delta = -1; delta <= 1; delta++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, delta);
            if (md5b64(String.valueOf(c.get(Calendar.DAY_OF_MONTH))).equals(tmMd5)) {
                return true;
            }
        }
        return false;
    }

    // ---- social network

    private String name(long id) {
        StandIn.Member m = s.members.get(id);
        return m == null ? "" : m.name;
    }

    private String status(StandIn.Member m) {
        for (int i = s.logs.size() - 1; i >= 0; i--) {
            StandIn.Log l = s.logs.get(i);
            if (l.type == 1 && l.from == m.id && l.to == m.id) {
                return l.content;
            }
        }
        return m.status;
    }

    private int commentCount(int where, int logType) {
        int n = 0;
        for (StandIn.Comment c : s.comments) {
            if (c.where == where && c.logType == logType) {
                n++;
            }
        }
        return n;
    }

    /** The feed of an account (its own and its friends' entries, and what was written on its wall), or a wall. */
    private String feed(boolean isFeed, long account, int pageIndex, int pageSize) {
        StandIn.Member me = s.members.get(account);
        List<StandIn.Log> all = new ArrayList<StandIn.Log>();
        for (int i = s.logs.size() - 1; i >= 0; i--) {
            StandIn.Log l = s.logs.get(i);
            boolean show = isFeed
                    ? l.to == account || l.from == account || (me != null && me.friends.contains(l.from))
                    : l.to == account;
            if (show) {
                all.add(l);
            }
        }
        if (all.size() > FEED_MAX) {
            all = all.subList(0, FEED_MAX);
        }
        StringBuilder b = new StringBuilder("<MobileLogs><Total>" + all.size() + "</Total>");
        for (StandIn.Log l : StandIn.page(all, pageIndex, pageSize <= 0 ? 5 : pageSize)) {
            b.append("<MobileLog><Id>").append(l.id).append("</Id><SourceUserId>").append(l.from)
                    .append("</SourceUserId><DestUserId>").append(l.to).append("</DestUserId><SourceUserName>")
                    .append(Data.dec(name(l.from))).append("</SourceUserName><DestUserName>")
                    .append(l.to != l.from ? Data.dec(name(l.to)) : "").append("</DestUserName><LogType>").append(l.type)
                    .append("</LogType><Content>").append(Data.dec(l.content)).append("</Content><CreateTime>").append(l.time)
                    .append("</CreateTime><CommentCount>").append(commentCount(l.id, l.type)).append("</CommentCount><LikeCount>")
                    .append(s.likers(l.id, l.type).size()).append("</LikeCount></MobileLog>");
        }
        return Data.nest(b.append("</MobileLogs>").toString());
    }

    private String comments(int where, int logType, int pageIndex, int pageSize) {
        List<StandIn.Comment> all = new ArrayList<StandIn.Comment>();
        for (StandIn.Comment c : s.comments) {
            if (c.where == where && c.logType == logType) {
                all.add(c);
            }
        }
        StringBuilder b = new StringBuilder("<Comments>");
        for (StandIn.Comment c : StandIn.page(all, pageIndex, pageSize <= 0 ? 2 : pageSize)) {
            String tag = logType == 21 ? "BlogComment" : logType == 1 ? "StatusComment" : "ActionComment";
            b.append("<").append(tag).append("><Id>").append(c.id).append("</Id>");
            b.append(logType == 21 ? "<BlogId>" + c.where + "</BlogId>" : "<ActionId>" + c.where + "</ActionId>");
            b.append("<FromUserId>").append(c.from).append("</FromUserId><Time>").append(c.time).append("</Time><Message>")
                    .append(Data.dec(c.message)).append("</Message><UserName>").append(Data.dec(name(c.from)))
                    .append("</UserName><Status>0</Status>");
            b.append(logType == 21 ? "<FromApplicationId>2</FromApplicationId>" : "<StatusId>" + c.where + "</StatusId>");
            b.append("</").append(tag).append(">");
        }
        return Data.nest(b.append("</Comments>").toString());
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** AddComment, AddLike, PostStatus, WriteOnFriendWall: "0:<new id>" or "-1:-1". */
    private String write(String op, String body) {
        StandIn.Member m = auth(body);
        if (m == null) {
            return "-1:-1";
        }
        int id = ++s.nextId;
        if (op.equals("AddComment")) {
            String message = p(body, "Message");
            if (num(p(body, "SourceAccountId")) != m.id || message == null || message.trim().length() == 0) {
                return "-1:-1";
            }
            StandIn.Comment c = new StandIn.Comment();
            c.id = id;
            c.where = num(p(body, "WhereId"));
            c.logType = num(p(body, "LogType"));
            c.from = m.id;
            c.time = now("yyyy-MM-dd'T'HH:mm:ss");
            c.message = message.trim();
            s.comments.add(c);
            return "0:" + id;
        }
        if (op.equals("AddLike")) {
            if (num(p(body, "AccountId")) != m.id || !s.likers(num(p(body, "WhereId")), num(p(body, "LogType"))).add(m.id)) {
                return "-1:-1";
            }
            return "0:" + id;
        }
        boolean wall = op.equals("WriteOnFriendWall");
        String message = p(body, "message");
        long from = num(p(body, wall ? "sourceAccountId" : "accountId"));
        long to = wall ? num(p(body, "destAccountId")) : from;
        if (from != m.id || !s.members.containsKey(to) || message == null || message.trim().length() == 0) {
            return "-1:-1";
        }
        addLog(id, from, to, wall && to != from ? 2 : 1, message.trim());
        return "0:" + id;
    }

    private void addLog(int id, long from, long to, int type, String content) {
        StandIn.Log l = new StandIn.Log();
        l.id = id;
        l.from = from;
        l.to = to;
        l.type = type;
        l.time = now("M/d/yyyy h:mm:ss a");
        l.content = content;
        s.logs.add(l);
    }

    private String profile(long readerId, long accountId) {
        StandIn.Member m = s.members.get(readerId);
        if (m == null) {
            m = s.members.get(accountId);
        }
        if (m == null) {
            return Data.nest("<p><error>1</error></p>");
        }
        return Data.nest("<p><un>" + Data.dec(m.user) + "</un><ad>" + Data.dec(m.city) + "</ad><mo>" + Data.txt(m.phone)
                + "</mo><fu>" + Data.dec(m.name) + "</fu><l>" + Data.dec(m.job) + "</l><pu>" + Data.dec(m.name) + "</pu><s>"
                + Data.txt(m.sex) + "</s><b>" + Data.txt(m.birth) + "</b><e>" + Data.txt(m.email) + "</e><re>"
                + Data.txt(m.married) + "</re></p>");
    }

    private String friends(long account, int pageIndex, int pageSize) {
        StandIn.Member me = s.members.get(account);
        List<Long> all = me == null ? new ArrayList<Long>() : new ArrayList<Long>(me.friends);
        StringBuilder b = new StringBuilder("<Friends total=\"" + all.size() + "\">");
        for (Long f : StandIn.page(all, pageIndex - 1, pageSize <= 0 ? 10 : pageSize)) {
            b.append("<Friend><AccountId>").append(f).append("</AccountId><FullName>").append(Data.dec(name(f)))
                    .append("</FullName></Friend>");
        }
        return Data.nest(b.append("</Friends>").toString());
    }

    private String blogItems(long account, int type, int pageIndex) {
        List<StandIn.Blog> all = new ArrayList<StandIn.Blog>();
        for (int i = s.blogs.size() - 1; i >= 0; i--) {
            StandIn.Blog blog = s.blogs.get(i);
            if (blog.owner == account && blog.type == type) {
                all.add(blog);
            }
        }
        StringBuilder b = new StringBuilder("<BlogItems total=\"" + StandIn.pages(all.size(), BLOG_PAGE) + "\">");
        for (StandIn.Blog blog : StandIn.page(all, pageIndex, BLOG_PAGE)) {
            b.append("<item><Id>").append(blog.id).append("</Id><Title>").append(Data.dec(blog.title)).append("</Title><CreateDate>")
                    .append(blog.date).append("</CreateDate><TotalComment>").append(commentCount(blog.id, 21))
                    .append("</TotalComment><TotalView>").append(blog.views).append("</TotalView></item>");
        }
        return Data.nest(b.append("</BlogItems>").toString());
    }

    /** Keeps the photo; "0:<id>", or "-1" when the credentials or the picture are wrong. */
    private String upload(String body) {
        StandIn.Member m = auth(body);
        String content = p(body, "_content");
        byte[] bytes;
        try {
            bytes = content == null ? new byte[0] : Base64.getMimeDecoder().decode(content.trim());
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (m == null || bytes.length == 0 || num(p(body, "_accountid")) != m.id) {
            return "-1";
        }
        int id = ++s.nextId;
        String description = p(body, "_description") == null ? "" : p(body, "_description");
        s.uploads.add(new StandIn.Upload(id, m.id, p(body, "_name"), p(body, "_extension"), description, bytes));
        int dash = description.indexOf(" - ");
        addLog(id, m.id, m.id, 3, s.text("photo.posted") + (dash >= 0 ? ": " + description.substring(dash + 3) : ""));
        return "0:" + id;
    }

    // ---- books

    private int groupOf(String bookId) {
        for (Map<String, String> r : s.books) {
            if (r.get("kind").equals("book") && r.get("id").equals(bookId)) {
                return StandIn.num(r.get("group"), 0);
            }
        }
        return 0;
    }

    /** BuyBook / BuyGroup: refused (Responde 1) unless the billing switch says paid. */
    private String buy(String op, String body) {
        StandIn.Member m = auth(body);
        if (m == null) {
            return "<Responde>-1</Responde><Message>" + Data.dec(s.text("buy.auth")) + "</Message>";
        }
        if (!StandIn.isPaid()) {
            return "<Responde>1</Responde><Message>" + Data.dec(s.text("buy.refused")) + "</Message>";
        }
        String item = op.equals("BuyGroup") ? p(body, "groupid") : p(body, "bookid") != null ? p(body, "bookid") : p(body, "itemid");
        s.purchases.add(m.user + ":" + op + ":" + item);
        return "<Responde>0</Responde><Message>" + Data.dec(s.text("buy.ok")) + "</Message>";
    }
}
