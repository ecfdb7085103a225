/* STAND-IN for a Firebase Crashlytics internal (not served): only the members unnamed.OrganizationImpl overrides. */
package unnamed;

/** An organization, known by its id. */
public abstract class Organization {
    public abstract String getClsId();
}
