package com.belvabex.organization.tree;

/**
 * The root of an organisation's tree: the organisation itself (structure id "0", the server's top
 * level), cached under its name.
 */
public class SystemNode extends Node {

    public SystemNode(String name) {
        super(new NodeInfo(name, 0, true, "", "", name, "", false, false, "0"), null);
        RealTreeManager.treeCaches.put(name, this);
    }

    @Override
    public boolean isSystemNode() {
        return true;
    }

    @Override
    public boolean getHasChildren() {
        return true;
    }
}
