/*
 * Contract for a Kotlin suspend-style evaluation that takes placeholder values and two callbacks,
 * one fed a JSONObject and one a string, and resumes through the continuation.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface JsonEvaluator {
    public abstract Object evaluate(
            Map<String, String> placeholders,
            Function2<? super JSONObject, ? super Continuation<? super Unit>, ?> evaluateAction,
            Function2<? super String, ? super Continuation<? super Unit>, ?> evaluateToString,
            Continuation<? super Unit> $completion
    );
}
