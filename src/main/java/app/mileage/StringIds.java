/*
 * Holds three consecutive resource id constants in an abstract, non-instantiable class.
 */
package app.mileage;

/**
 * Raw resource ids.
 */
public abstract class StringIds {
    public static final int firstId = 2131558477;
    public static final int secondId = 2131558478;
    public static final int thirdId = 2131558479;
}
