/*
 * Prepares the coroutine context for one HTTP call and rejects requests that carry listed headers.
 * prepareCallContext adds a new job from a2_2.a and the call-context key to the client's context.
 * When the caller's context holds a job, it registers a handler on that job and gives the returned
 * handle to a handler on the new job. checkHeaders throws one UnsafeHeaderException naming every
 * header that matches.
 */
package engine;

import io.ktor.http.UnsafeHeaderException;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import pj.a2_2;
import pj.d1_2;
import pj.l0_2;
import pj.x1_2;

import xe.p_2;

public abstract class CallContextUtils {

    private static final l0_2 callContextKey = new l0_2("call-context");
    private static final kf.a_2 clientConfigKey = new kf.a_2("client-config");

    public static final void checkHeaders(se.d_2 headers) {
        checkUnsafeHeaders(headers);
    }

    /**
     * The continuation is read only for its context, and the returned Object is the
     * CoroutineContext built here.
     */
    public static final Object prepareCallContext(HttpEngine client, x1_2 parentJob, Continuation con) {
        x1_2 callJob = a2_2.a(parentJob);
        CoroutineContext callContext = (client.getCoroutineContext().plus(callJob)).plus(callContextKey);
        // Links the new call job to the job of the calling coroutine, if there is one.
        x1_2 requestJob = (x1_2) (con.getContext()).get(x1_2.B);
        if (requestJob != null) {
            d1_2 disposableHandle = x1_2.a_2.d(requestJob, true, false, new RequestJobCompletionHandler(callJob), 2, null);
            callJob.p0(new CallJobCompletionHandler(disposableHandle));
        }
        return callContext;
    }

    public static final kf.a_2 getClientConfigKey() {
        return clientConfigKey;
    }

    /**
     * Example: headers A and B, where only B is in p_2.a.w(), throw with message [B], which is the
     * ArrayList's toString; no headers or no matches return normally.
     */
    private static final void checkUnsafeHeaders(se.d_2 headers) {
        Iterable names = (Iterable) headers.e().names();
        Collection unsafeNames = new ArrayList();

        for (Object element : names) {
            String name = (String) element;
            if (p_2.a.w().contains(name)) {
                unsafeNames.add(element);
            }
        }

        if (!unsafeNames.isEmpty()) {
            throw new UnsafeHeaderException(unsafeNames.toString());
        }
    }
}
