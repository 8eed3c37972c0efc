package com.dorbeno.j2me.engine;

/**
 * A node of the tree that {@link SpriteData#parseText(String)} reads.
 */
final class TreeNode {

    /**
     * Most children a node holds.
     */
    static final int MAX_CHILDREN = 8;

    final String name;

    final int frameHeader;

    TreeNode parent;

    final TreeNode[] children = new TreeNode[MAX_CHILDREN];

    TreeNode(String name, int frameHeader) {
        this.name = name;
        this.frameHeader = frameHeader;
    }
}
