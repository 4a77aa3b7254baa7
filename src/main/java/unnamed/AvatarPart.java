/*
 * Holds one part's scene root and plays poses on a shared animation controller. A pose plays by
 * seeking to its start time and is finished once the controller reaches its end time. The caller
 * must assign animController, startTimes and endTimes before setPose or isFinished.
 */
package unnamed;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

public class AvatarPart {
    public Group root;
    private Node[][] nodes = new Node[4][];
    private Group[][] groups = new Group[4][];
    public AnimationController animController;
    public int[] startTimes;
    public int[] endTimes;
    private int current;

    /**
     * Clears all four node and group slots; a non-Group root is wrapped in a new Group.
     */
    public final void setRoot(Node root) {
        this.root = null;
        for (int i = 0; i < 4; ++i) {
            this.nodes[i] = null;
            this.groups[i] = null;
        }
        if (root instanceof Group) {
            this.root = (Group)root;
            return;
        }
        this.root = new Group();
        this.root.addChild(root);
    }

    /**
     * Does nothing for an empty slot; otherwise detaches each stored node from its stored group
     * and empties the slot.
     */
    public final void clearPart(int type) {
        if (this.nodes[type] == null) {
            return;
        }
        for (int i = 0; i < this.groups[type].length; ++i) {
            if (this.groups[type][i] == null) continue;
            this.groups[type][i].removeChild(this.nodes[type][i]);
        }
        this.groups[type] = null;
        this.nodes[type] = null;
    }

    /**
     * Example: with startTimes[2] = 400, setPose(2, t) moves the controller to position 400 at
     * world time t, and isFinished then tests against endTimes[2].
     */
    public final void setPose(int pose, int animTimeMs) {
        this.current = pose;
        this.animController.setPosition(this.startTimes[pose], animTimeMs);
    }

    public final boolean isFinished(int animTimeMs) {
        if (this.endTimes[this.current] <= this.animController.getPosition(animTimeMs)) {
            return true;
        }
        return false;
    }
}
