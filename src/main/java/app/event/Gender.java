/*
 * Maps each gender to an integer code: male 2, female 1, unknown 0.
 */
package app.event;

public enum Gender {
    MALE(2),
    FEMALE(1),
    UNKNOWN(0);

    public final int genderCode;
    Gender(int code) {
        this.genderCode = code;
    }
}
