// Stands in for media3's Mp4Box (its constructor is private) as TreeGroupNode, a copy of
// Mp4Box.ContainerBox, extends it: a box of a type.
package unnamed;

import androidx.media3.container.Mp4Box;

public abstract class TreeNode {
    public final int id;

    public TreeNode(int id) {
        this.id = id;
    }

    public static String typeToString(int type) {
        return Mp4Box.getBoxTypeString(type);
    }
}
