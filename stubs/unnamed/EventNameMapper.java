/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.EventForwarder uses. */
package unnamed;

public final class EventNameMapper {

    private EventNameMapper() {
    }

    /** The name an event is reported under; no renaming table is served here, so the name itself. */
    public static String map(String name) {
        return name;
    }
}
