/*
 * Creates a Matcher for a RuleTime, with a flag saying whether it is for exclusion.
 */
package app.matcher;

import app.rule.RuleTime;

public interface MatcherFactory<R> {
    Matcher<R> createMatcher(RuleTime ruleTime, boolean forExclude);
}
