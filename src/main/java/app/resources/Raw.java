package app.resources;

public abstract class Raw {

    /**
     * This is the only field and it is not final, so any code may reassign it at run time.
     */
    public static int rawA = 2131755100;


}
