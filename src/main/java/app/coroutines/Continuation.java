/*
 * Callback that receives a coroutine's result, together with the context the coroutine runs in.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {

   CoroutineContext getContext();

   void resumeWith(Object result);
}
