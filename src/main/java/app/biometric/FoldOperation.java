package app.biometric;

import android.os.Handler;
import android.os.Looper;

import core.Unit;
import coroutines.ContextElement;
import coroutines.ContextInterceptor;
import coroutines.EmptyContext;
import coroutines.InterceptorKey;
import coroutines.JoinedContext;
import coroutines.TaskContext;
import functions.Combiner;
import functions.Task;
import runtime.Intrinsics;
import tasks.ThreadBoundElement;
import taskstate.ThreadSnapshot;

/**
 * Folds one accumulator with one element; opcode picks the rule.
 */
public final class FoldOperation implements Combiner {
    public final int opcode;

    public FoldOperation(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object combine(Object first, Object second) {
        switch (this.opcode) {
            case 0: {
                long delayMillis = (Long) first;
                Task task = (Task) second;
                Intrinsics.checkNotNullParameter(task, "f");
                // first is the delay in milliseconds; the task always runs on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new ServiceRestartTask(7, task), delayMillis);
                return Unit.INSTANCE;
            }
            case 1: {
                String text = (String) first;
                ContextElement element = (ContextElement) second;
                Intrinsics.checkNotNullParameter(text, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // Joins element strings with ", ": "" and A give "A", then "A" and B give "A, B".
                return text.length() == 0 ? element.toString() : text + ", " + element;
            }
            case 2: {
                TaskContext acc = (TaskContext) first;
                ContextElement element = (ContextElement) second;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // The element replaces any entry with its key; an interceptor, if present, is put
                // in the first slot of the result.
                TaskContext withoutElement = acc.minusKey(element.getKey());
                EmptyContext empty = EmptyContext.INSTANCE;
                if (withoutElement == empty) {
                    return element;
                }
                InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                ContextInterceptor interceptor = (ContextInterceptor) withoutElement.get(interceptorKey);
                if (interceptor == null) {
                    return new JoinedContext(element, withoutElement);
                }
                TaskContext withoutInterceptor = withoutElement.minusKey(interceptorKey);
                return withoutInterceptor == empty ? new JoinedContext(interceptor, element) : new JoinedContext(interceptor, new JoinedContext(element, withoutInterceptor));
            }
            case 3:
                return ((TaskContext) first).plus((ContextElement) second);
            case 4:
                return ((TaskContext) first).plus((ContextElement) second);
            case 5: {
                Boolean flag = (Boolean) first;
                return flag;
            }
            case 6: {
                int count = (Integer) first;
                return count + 1;
            }
            case 7: {
                ContextElement element = (ContextElement) second;
                if (element instanceof ThreadBoundElement) {
                    // Counts thread-bound elements: an accumulator of 2 gives 3, a non-Integer one
                    // counts as 1, and 0 yields the element itself.
                    Integer count = first instanceof Integer ? (Integer) first : null;
                    int currentCount = count != null ? count : 1;
                    if (currentCount == 0) {
                        return element;
                    }
                    return currentCount + 1;
                }
                return first;
            }
            case 8: {
                ThreadBoundElement found = (ThreadBoundElement) first;
                ContextElement element = (ContextElement) second;
                // Keeps the first thread-bound element seen; later ones are ignored.
                if (found == null) {
                    found = element instanceof ThreadBoundElement ? (ThreadBoundElement) element : null;
                }
                return found;
            }
            default: {
                ThreadSnapshot snapshot = (ThreadSnapshot) first;
                return snapshot;
            }
        }
    }
}
