/*
 * Three check-in constants; their declared order fixes their ordinal values, zero to two.
 */
package app.network;

public enum CheckInType {
    PCIAD_1002_CHECK_IN,
    PCIAD_1004_CHECK_IN_LIST,
    PCIAD_3001_DMR_CHECK_IN
}
