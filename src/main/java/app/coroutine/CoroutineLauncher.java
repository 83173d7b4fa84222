/*
 * Starts coroutine blocks by intercepting a continuation and resuming it with the unit value
 * through the dispatcher. Any exception raised while starting is passed to a completion
 * continuation as a failure outcome and then rethrown to the caller. startCoroutineCancellable
 * resumes an existing continuation and sends startup errors to a separate fatalCompletion. The two
 * startCoroutine overloads build the continuation from a block; the second only clears
 * onCancellation according to a bit mask.
 */
package app.coroutine;

import app.continuation.Resumable;
import app.core.Outcome;
import app.core.Outcomes;
import app.core.UnitValue;
import app.dispatch.Dispatching;
import app.functions.Func1;
import app.functions.Func2;
import app.intrinsics.Suspensions;

public final class CoroutineLauncher {

    /**
     * Resumes the continuation with the given exception as a failure, then rethrows that exception.
     */
    public static final void resumeWithException(Resumable<?> continuation, Throwable exception) {
        try {
            Outcome.Companion companion = Outcome.COMPANION;
            Object failure = Outcomes.failure(exception);
            // The value returned by wrap is unused; the raw failure object is what resumeWith
            // receives.
            Outcome.wrap(failure);
            continuation.resumeWith(failure);
            // Rethrowing after the resume means both the continuation and the caller see the
            // error; the catch sends it through sneakyThrow so a checked Throwable escapes without
            // a throws clause.
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void startCoroutineCancellable(Resumable<? super UnitValue> continuation, Resumable<?> fatalCompletion) {
        try {
            Resumable intercepted = Suspensions.intercept(continuation);
            Outcome.Companion companion = Outcome.COMPANION;
            UnitValue unit = UnitValue.INSTANCE;
            Outcome.wrap(unit);
            Dispatching.resumeCancellableDefault(intercepted, unit, null, 2, null);
            return;
        } catch (Throwable e) {
            resumeWithException(fatalCompletion, e);
            // Never reached, because resumeWithException always throws.
            throw null;
        }
    }

    public static final <R, T> void startCoroutine(Func2<? super R, ? super Resumable<? super T>, ? extends Object> block, R receiver, Resumable<? super T> completion, Func1<? super Throwable, UnitValue> onCancellation) {
        try {
            // Builds a continuation from block, receiver and completion, then intercepts it before
            // the first resume.
            Resumable completionRestored = Suspensions.intercept(Suspensions.create(block, receiver, completion));
            Outcome.Companion companion = Outcome.COMPANION;
            UnitValue unit = UnitValue.INSTANCE;
            Outcome.wrap(unit);

            Dispatching.resumeCancellable(completionRestored, unit, onCancellation);
            return;
        } catch (Throwable e) {
            // A failure while starting is reported to the caller's own completion, not to a
            // separate one as in startCoroutineCancellable.
            resumeWithException(completion, e);
            throw null;
        }
    }

    // Bit 2 of mask means onCancellation was left at its default, null.
    public static void startCoroutine(Func2 block, Object receiver, Resumable completion, Func1 onCancellation, int mask, Object handler) {
        // For example, mask 4 or 6 forwards null instead of the given onCancellation, while mask 2
        // keeps it.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutine(block, receiver, completion, onCancellation);
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at run time, so the original Throwable is thrown unchanged
        // whatever its type; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
