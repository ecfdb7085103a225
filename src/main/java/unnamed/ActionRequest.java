package unnamed;

/**
 * A request that an ActionHandler handles.
 */
public interface ActionRequest {
}
