package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's servers (not part of the app): reads the data files of
 * stubs/data and makes the pieces of the replies: ASCII XML text with Vietnamese as character
 * references, gzip bodies and generated PNG pictures (pixels set one by one, so it needs no display).
 */
final class Data {

    private final File dir;

    Data(File dir) {
        this.dir = dir;
    }

    /** Finds stubs/data: the system property standin.data, else upwards from the working directory and from the class files. */
    static File findDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) {
            return new File(prop);
        }
        List<File> starts = new ArrayList<File>();
        starts.add(new File(".").getAbsoluteFile());
        try {
            starts.add(new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            // no code source: the working directory alone is searched
        }
        for (File start : starts) {
            for (File f = start; f != null; f = f.getParentFile()) {
                File d = new File(f, "stubs/data");
                if (new File(d, "users.txt").isFile()) {
                    return d;
                }
            }
        }
        throw new IllegalStateException("stubs/data not found (set -Dstandin.data=<dir>)");
    }

    private List<String> lines(String file) {
        List<String> out = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(dir, file)), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                out.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return out;
    }

    /** A table file: the first line names the columns, the others are rows split on '|'. */
    List<Map<String, String>> table(String file) {
        List<String> lines = lines(file);
        String[] head = lines.get(0).split("\\|", -1);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = lines.get(i).split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int c = 0; c < head.length; c++) {
                row.put(head[c].trim(), c < cells.length ? cells[c] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** A key|value file (first line is its header); the value is the rest of the line. */
    Map<String, String> pairs(String file) {
        List<String> lines = lines(file);
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            int bar = line.indexOf('|');
            if (bar > 0) {
                map.put(line.substring(0, bar).trim(), line.substring(bar + 1));
            }
        }
        return map;
    }

    // ---- text of the replies

    /** Text of a field the app decodes: after the XML parser it reads &#NNNN;, which EntityDecoder turns into characters. */
    static String dec(String s) {
        return escape(s, "&amp;#");
    }

    /** Text of a field the app shows as parsed: the XML parser itself makes the characters. */
    static String txt(String s) {
        return escape(s, "&#");
    }

    private static String escape(String s, String ref) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            i += Character.charCount(c);
            if (c == '&') {
                b.append("&amp;");
            } else if (c == '<') {
                b.append("&lt;");
            } else if (c == '>') {
                b.append("&gt;");
            } else if (c >= 0x80 || (c < 0x20 && c != '\n' && c != '\t')) {
                b.append(ref).append(c).append(';');
            } else {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    /** An XML document carried as the text of a SOAP result element. */
    static String nest(String xml) {
        return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Undoes the XML escapes of a request value. */
    static String unescape(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int end = c == '&' ? s.indexOf(';', i) : -1;
            if (end > i && end - i < 10) {
                String ent = s.substring(i + 1, end);
                String rep = null;
                if (ent.equals("amp")) rep = "&";
                else if (ent.equals("lt")) rep = "<";
                else if (ent.equals("gt")) rep = ">";
                else if (ent.equals("quot")) rep = "\"";
                else if (ent.equals("apos")) rep = "'";
                else if (ent.startsWith("#x") || ent.startsWith("#X")) rep = codePoint(ent.substring(2), 16);
                else if (ent.startsWith("#")) rep = codePoint(ent.substring(1), 10);
                if (rep != null) {
                    b.append(rep);
                    i = end;
                    continue;
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    private static String codePoint(String digits, int radix) {
        try {
            return new String(Character.toChars(Integer.parseInt(digits, radix)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lower case without diacritics (đ -> d), as the app sends its search keywords. */
    static String fold(String s) {
        String n = Normalizer.normalize(s.replace('\u0111', 'd').replace('\u0110', 'D'), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}+", "").toLowerCase().trim();
    }

    /** Puts args in place of {0}, {1}, ... */
    static String fmt(String pattern, Object... args) {
        String s = pattern;
        for (int i = 0; i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }

    static byte[] gzip(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream z = new GZIPOutputStream(out);
            z.write(data);
            z.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pictures

    static int color(String hex, int fallback) {
        try {
            return Integer.parseInt(hex.trim(), 16);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int mix(int rgb, int toward, int percent) {
        int r = ((rgb >> 16) & 255) + ((((toward >> 16) & 255) - ((rgb >> 16) & 255)) * percent) / 100;
        int g = ((rgb >> 8) & 255) + ((((toward >> 8) & 255) - ((rgb >> 8) & 255)) * percent) / 100;
        int bl = (rgb & 255) + (((toward & 255) - (rgb & 255)) * percent) / 100;
        return (r << 16) | (g << 8) | bl;
    }

    private static void rect(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int j = Math.max(0, y); j < Math.min(img.getHeight(), y + h); j++) {
            for (int i = Math.max(0, x); i < Math.min(img.getWidth(), x + w); i++) {
                img.setRGB(i, j, rgb);
            }
        }
    }

    private static void oval(BufferedImage img, int cx, int cy, int rx, int ry, int rgb) {
        for (int j = cy - ry; j <= cy + ry; j++) {
            for (int i = cx - rx; i <= cx + rx; i++) {
                double dx = (i - cx) / (double) Math.max(rx, 1);
                double dy = (j - cy) / (double) Math.max(ry, 1);
                if (dx * dx + dy * dy <= 1.0 && i >= 0 && j >= 0 && i < img.getWidth() && j < img.getHeight()) {
                    img.setRGB(i, j, rgb);
                }
            }
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member's avatar: a head and shoulders on the member's colour. */
    static byte[] avatar(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        rect(img, 0, 0, w, h, rgb);
        int light = mix(rgb, 0xffffff, 70);
        oval(img, w / 2, h * 2 / 5, w / 5, h / 5, light);
        oval(img, w / 2, h, w * 2 / 5, h * 2 / 5, light);
        return png(img);
    }

    /** A cover or a news picture: a frame and stripes in the given colour. */
    static byte[] cover(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        rect(img, 0, 0, w, h, mix(rgb, 0x000000, 40));
        rect(img, 4, 4, w - 8, h - 8, rgb);
        for (int y = 10; y < h - 10; y += 14) {
            rect(img, 10, y, w - 20, 5, mix(rgb, 0xffffff, 50));
        }
        oval(img, w / 2, h / 2, w / 5, w / 5, 0xffffff);
        return png(img);
    }

    /** A comic page: panels, and page number shown as that many dots at the bottom. */
    static byte[] page(int w, int h, int rgb, int number) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        rect(img, 0, 0, w, h, 0xffffff);
        int ph = (h - 30) / 2;
        rect(img, 5, 5, w - 10, ph - 5, mix(rgb, 0xffffff, 30));
        rect(img, 5, ph + 5, (w - 15) / 2, ph - 5, mix(rgb, 0xffffff, 55));
        rect(img, (w - 15) / 2 + 10, ph + 5, (w - 15) / 2, ph - 5, rgb);
        oval(img, w / 3, ph / 2, ph / 4, ph / 4, mix(rgb, 0x000000, 30));
        for (int i = 0; i < number; i++) {
            oval(img, 12 + i * 14, h - 12, 4, 4, 0x000000);
        }
        return png(img);
    }
}
