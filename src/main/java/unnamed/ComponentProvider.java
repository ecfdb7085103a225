package unnamed;

/**
 * Supplies module instances through one accessor per module.
 */
public interface ComponentProvider {

    /**
     * Return the first module implementation.
     *
     * @return The first module implementation instance.
     */
    SessionProvider getFirstModule();

    RequestExecutor getSecondModule();

    ThirdModule getThirdModule();

    FourthModule getFourthModule();

    Logger2 getLogger();

}
