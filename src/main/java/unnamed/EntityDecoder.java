package unnamed;

/**
 * Turns the numeric character references of server text (&#NNNN; and &#xHHHH;) into characters.
 * Everything else, including malformed references, is left as it is.
 */
public final class EntityDecoder {

    public String decode(String text, boolean b) {
        if (text == null || text.indexOf("&#") < 0) {
            return text;
        }
        StringBuffer out = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length() && text.charAt(i + 1) == '#') {
                int end = text.indexOf(';', i + 2);
                int code = (end > i + 2 && end - i <= 10) ? parseCode(text.substring(i + 2, end)) : -1;
                if (code >= 0) {
                    if (code > 0xFFFF) {
                        code -= 0x10000;
                        out.append((char) (0xD800 + (code >> 10)));
                        out.append((char) (0xDC00 + (code & 0x3FF)));
                    } else {
                        out.append((char) code);
                    }
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    // Decimal digits, or 'x'/'X' and hex digits; returns -1 for anything else or past U+10FFFF.
    private static int parseCode(String s) {
        int radix = 10;
        int start = 0;
        if (s.charAt(0) == 'x' || s.charAt(0) == 'X') {
            radix = 16;
            start = 1;
        }
        if (start >= s.length()) {
            return -1;
        }
        int code = 0;
        for (int k = start; k < s.length(); k++) {
            int d = Character.digit(s.charAt(k), radix);
            if (d < 0) {
                return -1;
            }
            code = code * radix + d;
        }
        return code > 0x10FFFF ? -1 : code;
    }
}
