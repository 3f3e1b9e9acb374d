// Stands in for media3's ListenerSet.ListenerHolder as DispatchTask reaches into it: the served
// class keeps it private. The flags gathered for an iteration are the served FlagSet.Builder.
package unnamed;

import androidx.media3.common.FlagSet;

public final class ListenerHolder {
    public final Object listener;
    public FlagSet.Builder flagsBuilder = new FlagSet.Builder();
    public boolean needsIterationFinishedEvent;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
