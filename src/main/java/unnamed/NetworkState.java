/*
 * Immutable value holding four network flags: connected, validated, metered and not roaming.
 * equals and hashCode take all four into account, so two states with the same flags are equal and
 * hash alike.
 */
package unnamed;

public final class NetworkState {
    private final boolean connected;
    private final boolean validated;
    private final boolean metered;
    private final boolean notRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        connected = isConnected;
        validated = isValidated;
        metered = isMetered;
        notRoaming = isNotRoaming;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isMetered() {
        return metered;
    }

    public final boolean isNotRoaming() {
        return notRoaming;
    }

    public final boolean isValidated() {
        return validated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) obj;
        if (connected != networkState.connected) {
            return false;
        }
        if (validated != networkState.validated) {
            return false;
        }
        if (metered != networkState.metered) {
            return false;
        }
        return notRoaming == networkState.notRoaming;
    }

    @Override
    public int hashCode() {
        // Combines the four Boolean hashes by multiplying by 31 at each step, in the same field
        // order that equals uses.
        return (((((Boolean.hashCode(connected) * 31) + Boolean.hashCode(validated)) * 31) + Boolean.hashCode(metered)) * 31) + Boolean.hashCode(notRoaming);
    }

    @Override
    public String toString() {
        // Labels use the constructor's parameter names, e.g. NetworkState(isConnected=true,
        // isValidated=false, isMetered=true, isNotRoaming=true).
        return "NetworkState(" + "isConnected=" + connected + ", isValidated=" + validated + ", isMetered=" + metered + ", isNotRoaming=" + notRoaming + ")";
    }
}
