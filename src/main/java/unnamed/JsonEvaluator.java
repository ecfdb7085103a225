package unnamed;

import java.util.Map;

import org.json.JSONObject;

public interface JsonEvaluator {
    /**
     * The completion continuation is the last argument. The two actions receive a JSONObject and a
     * String respectively.
     */
    public abstract Object evaluate(
            Map<String, String> placeholders,
            TypedAction<? super JSONObject, ? super Continuation<? super Unit>, ?> evaluateAction,
            TypedAction<? super String, ? super Continuation<? super Unit>, ?> evaluateToString,
            Continuation<? super Unit> $completion
    );
}
