/* STAND-IN for a Play services internal (not served): only the members unnamed.ConfigProfile uses. */
package unnamed;

/** Builds a ConfigProfile that keeps the values set here; parser and resolver stay unset (null). */
public final class ConfigFactory {
    private String namespace;
    private boolean lenient;
    private ValidationLevel checks;
    private AccessMode accessMode;

    public ConfigFactory withNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public ConfigFactory withLenient(boolean lenient) {
        this.lenient = lenient;
        return this;
    }

    public ConfigFactory withChecks(ValidationLevel checks) {
        this.checks = checks;
        return this;
    }

    public ConfigFactory withAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
        return this;
    }

    public ConfigProfile build() {
        final String namespace = this.namespace;
        final boolean lenient = this.lenient;
        final ValidationLevel checks = this.checks;
        final AccessMode accessMode = this.accessMode;
        return new ConfigProfile() {
            @Override
            public ValueParser getParser() {
                return null;
            }

            @Override
            public ResolverFactory getResolver() {
                return null;
            }

            @Override
            public ValidationLevel getChecks() {
                return checks;
            }

            @Override
            public AccessMode getAccessMode() {
                return accessMode;
            }

            @Override
            public String getNamespace() {
                return namespace;
            }

            @Override
            public boolean isLenient() {
                return lenient;
            }
        };
    }
}
