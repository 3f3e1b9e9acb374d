package unnamed;

public abstract class BaseDelegate {

    public BaseDelegate(InsetsSnapshot snapshot) {}

    public BaseDelegate() {
        this(new InsetsSnapshot());
    }

    public final void prepare() {}

    /**
     * Subclasses supply the snapshot and handle opening and recovering the connection.
     */
    public abstract InsetsSnapshot createSnapshot();

    public abstract void onOpen(Connection file);

    public abstract void onRecover(Connection file);
}
