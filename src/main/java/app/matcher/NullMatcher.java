/*
 * Matcher that never matches, with one shared instance and one shared factory that hands that
 * instance out for any type argument. The unchecked casts cannot fail at run time, because
 * generics are erased and matches never reads its value.
 */
package app.matcher;

import app.rule.RuleTime;

public class NullMatcher<R> implements Matcher<R> {
    public static final NullMatcher<?> NULL_MATCHER =new NullMatcher<>();

    public static final MatcherFactory<?> NULL_MATCHER_FACTORY = new NullMatcherFactory<>();

    @Override
    public boolean matches(Object value, MatchOptions options) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <R> MatcherFactory<R> getNullMatcherFactory() {
        return (MatcherFactory<R>)NULL_MATCHER_FACTORY;
    }

    public static class NullMatcherFactory<R> implements MatcherFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Matcher<R> createMatcher(RuleTime ruleTime, boolean forExclude) {
            return (Matcher<R>) NULL_MATCHER;
        }
    }
}
