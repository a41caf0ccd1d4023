/*
 * One dimension number kept as a public static, non-final int literal.
 */
package app.resources;

public abstract class Dimens {
    public static int dimenA = 2131165290;

}
