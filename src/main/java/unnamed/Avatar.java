/*
 * Assembles a character from six replaceable parts under one M3G group that share a single
 * animation controller. setPart swaps a part in. attachTo records a group whose animation
 * SceneUtils.transferAnimation copies onto each part. Once attached, setPart repeats that copy for
 * each new part.
 */
package unnamed;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public class Avatar
extends AvatarPart {
    /**
     * One slot per part type, indexed by setPart's type argument, so type must be 0 to 5.
     */
    public AvatarPart[] parts;
    private World world;
    private Group rootGroup;

    public Avatar() {
        this.parts = new AvatarPart[6];
        this.root = new Group();
        for (int i = 0; i < this.parts.length; ++i) {
            this.parts[i] = new AvatarPart();
        }
    }

    /**
     * The controller is created only on the first call and reused, so earlier and later parts stay
     * on one timeline.
     */
    public final void attachTo(Group group) {
        this.rootGroup = group;
        this.world = null;
        if (this.animController == null) {
            this.animController = new AnimationController();
        }
        for (int i = 0; i < this.parts.length; ++i) {
            if (this.parts[i] == null || this.parts[i].root == null) continue;
            // All parts share the avatar's animation controller.
            this.parts[i].animController = this.animController;
            SceneUtils.transferAnimation(group, this.parts[i].root, this.animController);
        }
    }

    /**
     * A previous part of the same type is detached first, and a null node only removes it. A
     * non-Group node is moved to the origin and wrapped in a new Group, so each part root is a
     * Group.
     */
    public final void setPart(Node node, int type) {
        Group temp;
        if (this.parts[type].root != null) {
            this.root.removeChild(this.parts[type].root);
        }
        if (node == null) {
            return;
        }
        if (node instanceof Group) {
            this.root.addChild(node);
            temp = (Group)node;
        } else {
            temp = new Group();
            node.setTranslation(0.0f, 0.0f, 0.0f);
            temp.addChild(node);
            this.root.addChild(temp);
        }
        this.parts[type].setRoot(temp);
        if (this.rootGroup != null) {
            SceneUtils.transferAnimation(this.rootGroup, this.parts[type].root, this.animController);
        }
    }
}
