/*
 * Collects seventy attribute identifiers as public static int fields whose values all start with
 * 0x7f04, so shifting any of them right by 16 bits gives 0x7f04. No method here reads or writes
 * them; other code takes the values by name. Because the fields are not final they are not
 * compile-time constants: the compiler does not inline them, each read loads the current field
 * value at run time, and they cannot serve as switch case labels.
 */
package app.res.ids;

/**
 * Marked abstract so it cannot be created with new; it declares no abstract methods and no
 * constructor, so a subclass could still be written and would inherit these statics.
 */
public abstract class AttrIds {

    /**
     * The name ends in the same eight hex digits as the value it starts with, here 7f04002f and
     * 0x7f04002f; an edit to one must be matched in the other, or the name will point to a
     * different number than it suggests.
     */
    public static int attr_7f04002f = 0x7f04002f;
    public static int attr_7f04003e = 0x7f04003e;
    public static int attr_7f040058 = 0x7f040058;
    public static int attr_7f040071 = 0x7f040071;
    public static int attr_7f04009a = 0x7f04009a;
    public static int attr_7f04009c = 0x7f04009c;
    public static int attr_7f0400a1 = 0x7f0400a1;
    public static int attr_7f0400f1 = 0x7f0400f1;
    public static int attr_7f040100 = 0x7f040100;
    public static int attr_7f04010f = 0x7f04010f;
    public static int attr_7f040115 = 0x7f040115;
    public static int attr_7f04013e = 0x7f04013e;
    public static int attr_7f04013f = 0x7f04013f;
    /**
     * Values are close but not always consecutive: adding one to 0x7f04013f gives 0x7f040140,
     * which has no field here, so one id cannot be derived by adding to another.
     */
    public static int attr_7f040141 = 0x7f040141;
    public static int attr_7f040151 = 0x7f040151;
    public static int attr_7f04015a = 0x7f04015a;
    public static int attr_7f040161 = 0x7f040161;
    public static int attr_7f040168 = 0x7f040168;
    public static int attr_7f04021a = 0x7f04021a;
    public static int attr_7f04021d = 0x7f04021d;
    public static int attr_7f04021f = 0x7f04021f;
    public static int attr_7f040220 = 0x7f040220;
    public static int attr_7f040221 = 0x7f040221;
    public static int attr_7f040223 = 0x7f040223;
    public static int attr_7f04028e = 0x7f04028e;
    public static int attr_7f04032e = 0x7f04032e;
    public static int attr_7f040330 = 0x7f040330;
    public static int attr_7f040331 = 0x7f040331;
    public static int attr_7f0403ce = 0x7f0403ce;
    public static int attr_7f0403d3 = 0x7f0403d3;
    public static int attr_7f0403d4 = 0x7f0403d4;
    public static int attr_7f0403d7 = 0x7f0403d7;
    public static int attr_7f0403e1 = 0x7f0403e1;
    public static int attr_7f0403e2 = 0x7f0403e2;
    public static int attr_7f0403e7 = 0x7f0403e7;
    public static int attr_7f0403e9 = 0x7f0403e9;
    public static int attr_7f0403ec = 0x7f0403ec;
    public static int attr_7f0403f5 = 0x7f0403f5;
    public static int attr_7f04041c = 0x7f04041c;
    public static int attr_7f04041f = 0x7f04041f;
    public static int attr_7f040420 = 0x7f040420;
    public static int attr_7f040422 = 0x7f040422;
    public static int attr_7f040423 = 0x7f040423;
    public static int attr_7f040424 = 0x7f040424;
    public static int attr_7f040425 = 0x7f040425;
    public static int attr_7f040426 = 0x7f040426;
    public static int attr_7f04042a = 0x7f04042a;
    public static int attr_7f04042b = 0x7f04042b;
    public static int attr_7f04042c = 0x7f04042c;
    public static int attr_7f04042e = 0x7f04042e;
    public static int attr_7f04042f = 0x7f04042f;
    public static int attr_7f040432 = 0x7f040432;
    public static int attr_7f04044c = 0x7f04044c;
    public static int attr_7f040450 = 0x7f040450;
    public static int attr_7f0404c9 = 0x7f0404c9;
    public static int attr_7f04056e = 0x7f04056e;
    public static int attr_7f04056f = 0x7f04056f;
    public static int attr_7f040570 = 0x7f040570;
    public static int attr_7f040590 = 0x7f040590;
    public static int attr_7f040591 = 0x7f040591;
    public static int attr_7f040592 = 0x7f040592;
    public static int attr_7f040593 = 0x7f040593;
    public static int attr_7f040594 = 0x7f040594;
    public static int attr_7f040595 = 0x7f040595;
    public static int attr_7f040596 = 0x7f040596;
    public static int attr_7f0405b5 = 0x7f0405b5;
    public static int attr_7f040604 = 0x7f040604;
    public static int attr_7f040623 = 0x7f040623;
    public static int attr_7f04062e = 0x7f04062e;
    /**
     * Highest value here; the low 16 bits run from 0x002f on the first field up to 0x0670, and
     * with a top byte of 0x7f every value stays positive and well inside the int range.
     */
    public static int attr_7f040670 = 0x7f040670;

}
