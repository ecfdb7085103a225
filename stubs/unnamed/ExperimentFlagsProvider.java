/* STAND-IN for a Phenotype flags internal (not served): only the members unnamed.PhenotypeExperimentFlags and unnamed.PhenotypeLongFlag use. */
package unnamed;

/** Tells whether experiment reporting is on. */
public interface ExperimentFlagsProvider {
    boolean isExperimentReportingEnabled();
}
