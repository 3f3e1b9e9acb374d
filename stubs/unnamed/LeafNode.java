// Stands in for media3's Mp4Box.LeafBox (final), the leaf boxes a TreeGroupNode holds.
package unnamed;

public final class LeafNode extends TreeNode {
    /**
     * This holds only the type; media3's LeafBox also carries its data.
     */
    public LeafNode(int id) {
        super(id);
    }
}
