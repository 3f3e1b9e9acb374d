/*
 * Bundles a panel's visibility config with the host whose controller receives update calls; all
 * three nested types are plain holders.
 */
package unnamed;

/**
 * A panel whose controller is told to refresh (update(3, false)) while the panel is visible.
 */
public final class PanelState {
    public static final class Config {
        public boolean visible;
    }

    public interface Controller {
        void update(int reason, boolean animate);
    }

    public static final class Host {
        public Controller controller;
    }

    public final Config config;
    public final Host host;

    public PanelState(Config config, Host host) {
        this.config = config;
        this.host = host;
    }
}
