/*
 * A group node that holds two lists of children, groups in containers and leaf nodes in sessions,
 * plus a launch time. Lookups scan a list linearly, and toString prints the type name followed by
 * both lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class TreeGroupNode extends TreeNode {
    public final long launchTime;
    public final ArrayList containers;
    public final ArrayList sessions;

    public TreeGroupNode(long j, int i) {
        super(i);
        this.launchTime = j;
        this.sessions = new ArrayList();
        this.containers = new ArrayList();
    }

    /**
     * Returns the first direct child group with the id, or null; deeper levels are not searched.
     */
    public final TreeGroupNode containerById(int i) {
        int size = this.containers.size();
        for (int i2 = 0; i2 < size; i2++) {
            TreeGroupNode treeGroupNode = (TreeGroupNode) this.containers.get(i2);
            if (treeGroupNode.id == i) {
                return treeGroupNode;
            }
        }
        return null;
    }

    /**
     * Same linear scan over the leaf list, returning the first match or null.
     */
    public final LeafNode sessionById(int i) {
        int size = this.sessions.size();
        for (int i2 = 0; i2 < size; i2++) {
            LeafNode leafNode = (LeafNode) this.sessions.get(i2);
            if (leafNode.id == i) {
                return leafNode;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return TreeNode.typeToString(this.id) + " leaves: " + Arrays.toString(this.sessions.toArray()) + " containers: " + Arrays.toString(this.containers.toArray());
    }
}
