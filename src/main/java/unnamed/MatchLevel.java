/*
 * Three match levels, whose ordinal order is PERFECT, MATCH, DONT_MATCH.
 */
package unnamed;

public enum MatchLevel {
        PERFECT,

        MATCH,

        DONT_MATCH
}
