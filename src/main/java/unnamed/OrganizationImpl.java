/*
 * An Organization identified only by clsId: equals compares clsId with any Organization's
 * getClsId, and hashCode mixes clsId's hash with a constant. Both throw if clsId is null.
 */
package unnamed;

final class OrganizationImpl extends Organization {

    private String clsId;

    @Override
    public String getClsId() {
        return clsId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof Organization) {
            Organization other = (Organization) obj;

            return clsId.equals(other.getClsId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return clsId.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Organization{" +
                "clsId=" + clsId +
                '}';
    }
}
