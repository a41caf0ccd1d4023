/*
 * Four attribute numbers kept as public static int literals that are not final.
 */
package app.resources;

public abstract class Attrs {
    public static int attrA = 2130772051;
    public static int attrB = 2130772053;
    public static int attrC = 2130772054;
    public static int attrD = 2130772055;
}
