/*
 * Abstract ContextPart base holding a single static SteeringManifestParser, created when the class
 * loads.
 */
package unnamed;

public abstract class SharedDefaults implements ContextPart {
    public static final SteeringManifestParser defaultOptions = new SteeringManifestParser();
}
