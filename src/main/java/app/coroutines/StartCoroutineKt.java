/*
 * Starts a coroutine from an operation. It builds a coroutine from the receiver, the second
 * argument and the completion callback, passes it through interception, and resumes it once with a
 * successful Unit result so the body begins to run.
 */
package app.coroutines;

import app.core.Result;
import app.core.Unit;
import app.intrinsics.IntrinsicsKt;
import app.internal.Intrinsics;
import app.transform.Operation;

public abstract class StartCoroutineKt {

   public static final void startCoroutine(Operation receiver, Object receiver2, Continuation completion) {
      Intrinsics.checkNotNullParameter(receiver, "<this>");
      Intrinsics.checkNotNullParameter(completion, "completion");
      Continuation p = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(receiver, receiver2, completion));
      Result.Companion d = Result.Companion;
      p.resumeWith(Result.success(Unit.INSTANCE));
   }
}
