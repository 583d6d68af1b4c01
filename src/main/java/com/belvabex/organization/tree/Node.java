/*
 * A Node holds its NodeInfo and parent, both fixed at construction. It keeps the chooseState and
 * chooseNumber that RealTreeManager and createNode set. Its name, group flag and child presence
 * are read from NodeInfo. childNames holds the cache paths of the children loaded so far.
 */
package com.belvabex.organization.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure or member of the tree, made by createNode under its parent.
 */
public class Node implements INode {
    private final NodeInfo nodeInfo;
    private final INode parent;
    /**
     * getChildNames returns this live list rather than a copy. createNode appends to it directly.
     */
    private final List<String> childNames = new ArrayList<>();
    private int chooseState;
    private int chooseNumber;

    public Node(NodeInfo nodeInfo, INode parent) {
        this.nodeInfo = nodeInfo;
        this.parent = parent;
    }

    @Override
    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    @Override
    public String getName() {
        return nodeInfo.getName();
    }

    @Override
    public boolean isGroup() {
        return nodeInfo.isGroup();
    }

    @Override
    public int getChooseState() {
        return chooseState;
    }

    @Override
    public void setChooseState(int chooseState) {
        this.chooseState = chooseState;
    }

    @Override
    public int getChooseNumber() {
        return chooseNumber;
    }

    @Override
    public void setChooseNumber(int chooseNumber) {
        this.chooseNumber = chooseNumber;
    }

    @Override
    public boolean getCanRead() {
        // Every Node is readable.
        return true;
    }

    /** A member who already holds the role being granted cannot be ticked again. */
    @Override
    public boolean getCanOperator() {
        return !nodeInfo.getAuthed();
    }

    @Override
    public boolean isSystemNode() {
        return false;
    }

    @Override
    public INode getParent() {
        return parent;
    }

    @Override
    public List<String> getChildNames() {
        return childNames;
    }

    @Override
    public boolean getHasChildren() {
        // A structure counts as having children even when its member count is zero, and a member
        // never does. SystemNode overrides this to always return true.
        return nodeInfo.isGroup();
    }
}
