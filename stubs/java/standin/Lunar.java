package standin;

/**
 * Part of the stand-in for the app's servers (not part of the app): the Vietnamese lunar calendar
 * (the standard astronomical conversion: new moons and the sun's longitude, time zone UTC+7) and the
 * sexagenary (can chi) cycle.
 */
final class Lunar {

    static final double TZ = 7.0;

    private Lunar() {
    }

    private static int floor(double d) {
        return (int) Math.floor(d);
    }

    /** Julian day number of a Gregorian (or, before 1582-10-15, Julian) date. */
    static int jd(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        if (jd < 2299161) {
            jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        }
        return jd;
    }

    /** Moment of the k-th new moon after 1900-01-01 (Julian day, UT). */
    private static double newMoon(int k) {
        double t = k / 1236.85;
        double t2 = t * t;
        double t3 = t2 * t;
        double dr = Math.PI / 180;
        double jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3;
        jd1 = jd1 + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
        double m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3;
        double mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3;
        double f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3;
        double c1 = (0.1734 - 0.000393 * t) * Math.sin(m * dr) + 0.0021 * Math.sin(2 * dr * m);
        c1 = c1 - 0.4068 * Math.sin(mpr * dr) + 0.0161 * Math.sin(dr * 2 * mpr);
        c1 = c1 - 0.0004 * Math.sin(dr * 3 * mpr);
        c1 = c1 + 0.0104 * Math.sin(dr * 2 * f) - 0.0051 * Math.sin(dr * (m + mpr));
        c1 = c1 - 0.0074 * Math.sin(dr * (m - mpr)) + 0.0004 * Math.sin(dr * (2 * f + m));
        c1 = c1 - 0.0004 * Math.sin(dr * (2 * f - m)) - 0.0006 * Math.sin(dr * (2 * f + mpr));
        c1 = c1 + 0.0010 * Math.sin(dr * (2 * f - mpr)) + 0.0005 * Math.sin(dr * (2 * mpr + m));
        double deltat;
        if (t < -11) {
            deltat = 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3;
        } else {
            deltat = -0.000278 + 0.000265 * t + 0.000262 * t2;
        }
        return jd1 + c1 - deltat;
    }

    /** The sun's longitude (radians, 0..2pi) at a Julian day (UT). */
    private static double sunLongitude(double jdn) {
        double t = (jdn - 2451545.0) / 36525;
        double t2 = t * t;
        double dr = Math.PI / 180;
        double m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2;
        double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
        double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(dr * m);
        dl = dl + (0.019993 - 0.000101 * t) * Math.sin(dr * 2 * m) + 0.000290 * Math.sin(dr * 3 * m);
        double l = (l0 + dl) * dr;
        return l - Math.PI * 2 * floor(l / (Math.PI * 2));
    }

    private static int newMoonDay(int k) {
        return floor(newMoon(k) + 0.5 + TZ / 24);
    }

    /** Which twelfth of the ecliptic (0..11) the sun is in at the start of a local day. */
    private static int sunSection(int dayNumber) {
        return floor(sunLongitude(dayNumber - 0.5 - TZ / 24) / Math.PI * 6);
    }

    /** First day of the lunar month that holds the winter solstice of year yy. */
    private static int month11(int yy) {
        int off = jd(31, 12, yy) - 2415021;
        int k = floor(off / 29.530588853);
        int nm = newMoonDay(k);
        if (sunSection(nm) >= 9) {
            nm = newMoonDay(k - 1);
        }
        return nm;
    }

    private static int leapMonthOffset(int a11) {
        int k = floor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
        int last;
        int i = 1;
        int arc = sunSection(newMoonDay(k + i));
        do {
            last = arc;
            i++;
            arc = sunSection(newMoonDay(k + i));
        } while (arc != last && i < 14);
        return i - 1;
    }

    /** Solar date to lunar: {day, month, year, leap (1 = leap month)}. */
    static int[] toLunar(int dd, int mm, int yy) {
        int dayNumber = jd(dd, mm, yy);
        int k = floor((dayNumber - 2415021.076998695) / 29.530588853);
        int monthStart = newMoonDay(k + 1);
        if (monthStart > dayNumber) {
            monthStart = newMoonDay(k);
        }
        int a11 = month11(yy);
        int b11 = a11;
        int lunarYear;
        if (a11 >= monthStart) {
            lunarYear = yy;
            a11 = month11(yy - 1);
        } else {
            lunarYear = yy + 1;
            b11 = month11(yy + 1);
        }
        int lunarDay = dayNumber - monthStart + 1;
        int diff = floor((monthStart - a11) / 29.0);
        int leap = 0;
        int lunarMonth = diff + 11;
        if (b11 - a11 > 365) {
            int leapDiff = leapMonthOffset(a11);
            if (diff >= leapDiff) {
                lunarMonth = diff + 10;
                if (diff == leapDiff) {
                    leap = 1;
                }
            }
        }
        if (lunarMonth > 12) {
            lunarMonth -= 12;
        }
        if (lunarMonth >= 11 && diff < 4) {
            lunarYear -= 1;
        }
        return new int[] {lunarDay, lunarMonth, lunarYear, leap};
    }

    /** Whether d/m/y is a real Gregorian date the calendar can take. */
    static boolean valid(int d, int m, int y) {
        if (y < 1800 || y > 2199 || m < 1 || m > 12 || d < 1) {
            return false;
        }
        int[] len = {31, (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        return d <= len[m - 1];
    }

    // ---- can chi, as {can index 0..9, chi index 0..11}

    static int[] yearCanChi(int lunarYear) {
        return new int[] {(lunarYear + 6) % 10, (lunarYear + 8) % 12};
    }

    static int[] monthCanChi(int lunarMonth, int lunarYear) {
        return new int[] {(lunarYear * 12 + lunarMonth + 3) % 10, (lunarMonth + 1) % 12};
    }

    static int[] dayCanChi(int jd) {
        return new int[] {(jd + 9) % 10, (jd + 1) % 12};
    }

    /** Which of the twelve double hours (Ty first) are "hoang dao" on a day, by the day's chi. */
    static boolean[] goodHours(int jd) {
        String[] table = {"110100101100", "001101001011", "110011010010", "101100110100", "001011001101", "010010110011"};
        String row = table[((jd + 1) % 12) % 6];
        boolean[] out = new boolean[12];
        for (int i = 0; i < 12; i++) {
            out[i] = row.charAt(i) == '1';
        }
        return out;
    }

    /** Day of the week, 0 = Sunday. */
    static int weekday(int jd) {
        return (jd + 1) % 7;
    }
}
