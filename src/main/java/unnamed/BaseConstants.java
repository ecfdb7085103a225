package unnamed;

/**
 * Base class of constant holders (see ConstantsHolder).
 */
public abstract class BaseConstants {
}
