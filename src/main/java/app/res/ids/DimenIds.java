/*
 * Names seventy-seven dimension identifiers, each a public static int initialised from a hex
 * literal whose upper 16 bits are 0x7f07. Since each initialiser is a literal and none reads
 * another field, the order of declarations has no effect on the values, and fields can be added or
 * removed in any position. Static initialisation runs once when the class is first used, after
 * which the values stay as written unless other code assigns to them.
 */
package app.res.ids;

/**
 * Abstract only to block direct instantiation; there is nothing to override.
 */
public abstract class DimenIds {

    /**
     * Lowest entry; 0x7f070084 >>> 16 yields 0x7f07, which matches every field in this class and
     * no field in the other id classes here.
     */
    public static int dimen_7f070084 = 0x7f070084;
    public static int dimen_7f070085 = 0x7f070085;
    public static int dimen_7f070086 = 0x7f070086;
    public static int dimen_7f07008b = 0x7f07008b;
    public static int dimen_7f07008c = 0x7f07008c;
    public static int dimen_7f07008e = 0x7f07008e;
    public static int dimen_7f07008f = 0x7f07008f;
    public static int dimen_7f070093 = 0x7f070093;
    public static int dimen_7f070097 = 0x7f070097;
    public static int dimen_7f070098 = 0x7f070098;
    public static int dimen_7f07009d = 0x7f07009d;
    public static int dimen_7f0700ac = 0x7f0700ac;
    public static int dimen_7f0700ad = 0x7f0700ad;
    public static int dimen_7f0700b3 = 0x7f0700b3;
    public static int dimen_7f0700f5 = 0x7f0700f5;
    public static int dimen_7f0700f9 = 0x7f0700f9;
    public static int dimen_7f07012c = 0x7f07012c;
    public static int dimen_7f07012e = 0x7f07012e;
    public static int dimen_7f070130 = 0x7f070130;
    public static int dimen_7f070131 = 0x7f070131;
    public static int dimen_7f070188 = 0x7f070188;
    /**
     * The values jump from 0x0188 to 0x0253; no field holds any number in between, so none of
     * those can be reached through this class.
     */
    public static int dimen_7f070253 = 0x7f070253;
    public static int dimen_7f070254 = 0x7f070254;
    public static int dimen_7f070255 = 0x7f070255;
    public static int dimen_7f07025b = 0x7f07025b;
    public static int dimen_7f07025e = 0x7f07025e;
    public static int dimen_7f070263 = 0x7f070263;
    public static int dimen_7f070264 = 0x7f070264;
    public static int dimen_7f070265 = 0x7f070265;
    public static int dimen_7f070266 = 0x7f070266;
    public static int dimen_7f070267 = 0x7f070267;
    public static int dimen_7f070268 = 0x7f070268;
    public static int dimen_7f070269 = 0x7f070269;
    public static int dimen_7f07026a = 0x7f07026a;
    public static int dimen_7f07026b = 0x7f07026b;
    public static int dimen_7f07026c = 0x7f07026c;
    public static int dimen_7f070270 = 0x7f070270;
    public static int dimen_7f070271 = 0x7f070271;
    public static int dimen_7f070275 = 0x7f070275;
    public static int dimen_7f070276 = 0x7f070276;
    public static int dimen_7f070277 = 0x7f070277;
    public static int dimen_7f070278 = 0x7f070278;
    public static int dimen_7f07027a = 0x7f07027a;
    public static int dimen_7f07027b = 0x7f07027b;
    public static int dimen_7f07027d = 0x7f07027d;
    public static int dimen_7f07027f = 0x7f07027f;
    public static int dimen_7f070280 = 0x7f070280;
    /**
     * Values in this class rise down the list without exception, so a new entry placed in sorted
     * position keeps that order.
     */
    public static int dimen_7f0702a3 = 0x7f0702a3;
    public static int dimen_7f0702a4 = 0x7f0702a4;
    public static int dimen_7f0702a6 = 0x7f0702a6;
    public static int dimen_7f0702aa = 0x7f0702aa;
    public static int dimen_7f0702ab = 0x7f0702ab;
    public static int dimen_7f0702ac = 0x7f0702ac;
    public static int dimen_7f0702b7 = 0x7f0702b7;
    public static int dimen_7f0702b8 = 0x7f0702b8;
    public static int dimen_7f0702b9 = 0x7f0702b9;
    public static int dimen_7f0702ba = 0x7f0702ba;
    public static int dimen_7f0702bb = 0x7f0702bb;
    public static int dimen_7f0702bc = 0x7f0702bc;
    public static int dimen_7f0702d2 = 0x7f0702d2;
    public static int dimen_7f0702d4 = 0x7f0702d4;
    public static int dimen_7f0702e6 = 0x7f0702e6;
    public static int dimen_7f0702f1 = 0x7f0702f1;
    public static int dimen_7f0702f2 = 0x7f0702f2;
    public static int dimen_7f0702f3 = 0x7f0702f3;
    public static int dimen_7f0702fe = 0x7f0702fe;
    public static int dimen_7f070300 = 0x7f070300;
    public static int dimen_7f070305 = 0x7f070305;
    public static int dimen_7f07030a = 0x7f07030a;
    public static int dimen_7f070310 = 0x7f070310;
    public static int dimen_7f070313 = 0x7f070313;
    public static int dimen_7f07031f = 0x7f07031f;
    public static int dimen_7f070325 = 0x7f070325;
    public static int dimen_7f07032b = 0x7f07032b;
    public static int dimen_7f07032c = 0x7f07032c;
    public static int dimen_7f07032d = 0x7f07032d;
    /**
     * Highest value, 0x7f07032e; like the rest it is positive because the top byte 0x7f is below
     * 0x80 and leaves the sign bit clear.
     */
    public static int dimen_7f07032e = 0x7f07032e;

}
