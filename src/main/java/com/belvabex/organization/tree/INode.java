package com.belvabex.organization.tree;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the organisation tree (a structure, a member, or the organisation itself at the root).
 * chooseState 1 means chosen; chooseNumber counts the members chosen at or under the node.
 */
public interface INode extends Serializable {
    NodeInfo getNodeInfo();

    String getName();

    boolean isGroup();

    int getChooseState();

    void setChooseState(int chooseState);

    int getChooseNumber();

    void setChooseNumber(int chooseNumber);

    boolean getCanRead();

    boolean getCanOperator();

    boolean isSystemNode();

    INode getParent();

    /** Paths of the loaded children (keys of RealTreeManager.treeCaches); empty until a level is loaded. */
    List<String> getChildNames();

    boolean getHasChildren();
}
