/*
 * Runs a coroutine block at once on the calling thread, with no dispatch, inside the completion's
 * context, and passes the block's result to the completion. A thrown exception becomes a failure
 * outcome given to resumeWith. If the block returns the suspended marker, nothing is resumed here.
 */
package app.coroutine;

import app.continuation.Resumable;
import app.continuation.RunContext;
import app.core.Outcome;
import app.core.Outcomes;
import app.dispatch.ThreadContexts;
import app.functions.Func2;
import app.intrinsics.SuspendMarker;
import app.probes.Probes;
import app.types.TypeChecks;

public final class UndispatchedLauncher {
    public static final <R, T> void startCoroutineUndispatched(Func2<? super R, ? super Resumable<? super T>, ? extends Object> block, R receiver, Resumable<? super T> completion) {
        Object invoke;
        Outcome.Companion companion;

        Probes.onCreated(completion);


        try {
            RunContext context = completion.getContext();

            // The thread context is swapped in before the call and restored in finally, so it is
            // put back whether the block returns or throws.
            Object updateThreadContext = ThreadContexts.update(context, null);

            try {
                // This runs inside the try, so anything the arity check throws is reported to the
                // completion as a failure.
                TypeChecks.checkFunctionArity(block, 2);
                invoke = ((Func2) block).invoke(receiver, completion);

            } finally {
                ThreadContexts.restore(context, updateThreadContext);

            }

        } catch (Throwable th) {
            companion = Outcome.COMPANION;

            Object result = Outcomes.failure(th);
            Outcome.wrap(result);

            completion.resumeWith(result);
            return;
        }

        // Only a direct result is passed on; a suspended block leaves the completion untouched.
        if (invoke != SuspendMarker.suspended()) {
            companion = Outcome.COMPANION;
            Outcome.wrap(invoke);

            completion.resumeWith(invoke);
        }
    }
}
