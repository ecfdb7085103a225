/*
 * Immutable AutoValue pair of two byte arrays. Instances are created only through its builder,
 * whose build call requires both arrays to have been set.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BytePair {

    public abstract byte[] getFirst();

    public abstract byte[] getSecond();

    public static Builder builder() {
        return new AutoValue_BytePair.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setFirst(byte[] first);

        public abstract Builder setSecond(byte[] second);

        public abstract BytePair build();
    }
}
