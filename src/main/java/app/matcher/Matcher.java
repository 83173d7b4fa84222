/*
 * Generic test of a value of type R against options; the nested MatchOptions declares no members.
 */
package app.matcher;

public interface Matcher<R> {
    boolean matches(R value, MatchOptions options);
    interface MatchOptions {}
}
