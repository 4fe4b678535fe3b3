/*
 * Age limits a request can carry; each value's int code feeds AdRequest2.hashCode.
 */
package app.ad;

public enum AgeRestriction {
    UNSPECIFIED(0),
    ALL_AGE(1),
    AGE_13_AND_OVER(2),
    AGE_15_AND_OVER(3),
    AGE_18_AND_OVER(4);

    public final int value;

    AgeRestriction(int value) {
        this.value = value;
    }
}
