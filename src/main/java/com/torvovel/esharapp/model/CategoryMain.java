package com.torvovel.esharapp.model;

import org.w3c.dom.NodeList;

/**
 * One element of the disease category tree read from category.xml: its tag and "name" /
 * "selected" attributes, the index of its top-level category (parent), its row level, its child
 * elements, and whether its row is built (populated) and shown (open).
 */
public class CategoryMain {

    private String tag;
    private String name;
    private boolean selected;
    private int parent;
    private int level;
    private boolean hasChild;
    private NodeList nList;
    private boolean populated;
    private boolean open;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public NodeList getnList() {
        return nList;
    }

    public void setnList(NodeList nList) {
        this.nList = nList;
    }

    public boolean isPopulated() {
        return populated;
    }

    public void setPopulated(boolean populated) {
        this.populated = populated;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
