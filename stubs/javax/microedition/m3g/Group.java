// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        // This stub throws IllegalArgumentException for a null child, unlike M3G, which throws
        // NullPointerException. M3G also refuses a World or an ancestor as a child, which this
        // stub does not check.
        if (child == null || child == this) {
            throw new IllegalArgumentException();
        }
        if (child.parent != null && child.parent != this) {
            throw new IllegalArgumentException("child already has a parent");
        }
        if (!children.contains(child)) {
            children.addElement(child);
            child.parent = this;
        }
    }

    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int animate(int worldTime) {
        int validity = super.animate(worldTime);
        for (int i = 0; i < children.size(); i++) {
            validity = Math.min(validity, getChild(i).animate(worldTime));
        }
        return validity;
    }

    // the children are duplicated with their group
    public Object3D duplicate() {
        Group copy = (Group) super.duplicate();
        for (int i = 0; i < children.size(); i++) {
            copy.addChild((Node) getChild(i).duplicate());
        }
        return copy;
    }
}
