/*
 * Exposes Config.DEFAULT as the shared constant defaultConfig.
 */
package unnamed;

public interface ConstantsHolder {
	public static final Config defaultConfig = Config.DEFAULT;
}
