/*
 * At class load, registers two boolean flags, both defaulting to true, on one builder for the
 * measurement package. Only the phenotype experiment reporting flag is kept and read by
 * isExperimentReportingEnabled.
 */
package unnamed;

/** Reads whether phenotype experiment reporting is enabled. */
public final class PhenotypeExperimentFlags implements ExperimentFlagsProvider {

    private static final PhenotypeFlag<Boolean>
            EXPERIMENT_REPORTING_FLAG;

    static {
        final PhenotypeFlagBuilder builder =
                new PhenotypeFlagBuilder(FlagSource.forPackage("com.google.android.gms.measurement"))
                        .withDefaults()
                        .withOverrides();

        EXPERIMENT_REPORTING_FLAG =
                builder.booleanFlag("measurement.experiment.enable_phenotype_experiment_reporting", true);
        // Its result is discarded, but the flag is still registered through the builder.
        builder.booleanFlag("measurement.experiment.enable_experiment_reporting", true);
    }

    @Override
    public boolean isExperimentReportingEnabled() {
        return EXPERIMENT_REPORTING_FLAG.get().booleanValue();
    }
}
