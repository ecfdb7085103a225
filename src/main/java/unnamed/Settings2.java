/*
 * AutoValue value type holding a mode and an Options value, created only through the generated
 * builder. The generated build method rejects a property left unset.
 */
package unnamed;

import android.util.SparseArray;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Settings2 {
    public static Builder builder() {
        return new AutoValue_Settings2.Builder();
    }

    /**
     * Each constant carries a numeric code, 0 or 5.
     */
    public enum OverrideReason {
        // Mode is not set
        NOT_SET(0),
        // Mode is overridden by event
        EVENT_OVERRIDE(5);

        private final int code;

        OverrideReason(int code) {
            this.code = code;
        }

        /**
         * Maps codes back to constants. It is filled in the static block, which runs after the
         * enum constants have been constructed.
         */
        private static final SparseArray<OverrideReason> BY_CODE = new SparseArray();

        static {
            BY_CODE.put(0, NOT_SET);
            BY_CODE.put(5, EVENT_OVERRIDE);
        }
    }

    public abstract OverrideReason getMode();

    public abstract Options getFirst();

    /**
     * A builder for {@link Settings2}
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setMode(OverrideReason mode);

        public abstract Builder setFirst(Options value);

        public abstract Settings2 build();
    }
}
