/*
 * Outcomes that MoatTracker.initialize records; UNSPECIFIED until it first runs.
 */
package ads.moat;

public enum MoatStatus {
    UNSPECIFIED,
    NO_MOAT_SDK,
    EXISTS_BUT_DISABLED,
    EXISTS_AND_ENABLED,
}
