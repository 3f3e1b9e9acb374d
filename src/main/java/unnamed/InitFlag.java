package unnamed;

/**
 * Whether the data store's init tasks have all run (kotlin's BooleanRef as InitTaskRunner shares it
 * with its DataUpdater).
 */
public final class InitFlag {
    public boolean complete;
}
