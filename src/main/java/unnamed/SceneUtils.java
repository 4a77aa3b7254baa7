/*
 * Static helpers for M3G scenes that load a file's World, move its models out of it and copy
 * animation between node trees. Nodes are removed from the World before reuse, since an M3G node
 * can have only one parent. transferAnimation finds the first SkinnedMesh under a destination
 * group and copies tracks onto its skeleton, walking source and skeleton in step by child index.
 */
package unnamed;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.World;

public final class SceneUtils{
public SceneUtils(){

}

    /**
     * Returns the first World among the loaded root objects, or null if there is none or loading
     * throws.
     */
    public static World loadWorld(String path){
        try{
            Object3D[] objArray = Loader.load(path);
            for(int i = 0; i < objArray.length; i++){
                if(objArray[i] instanceof World)
                    return (World) objArray[i];
            }
            return null;
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Load " + path + " Error!");
        }
        return null;
    }

    // Moves every non-light child of the loaded world into a new group (at most 10 children).
    public static Group loadGroupWithoutLights(String path){
        Group result = new Group();
        Group loadWorld = loadWorld(path);
        int j;
        Node tempNode[] = new Node[10];
        int k = 0;
        for(j = 0; j < loadWorld.getChildCount(); j++){
            if(!(loadWorld.getChild(j) instanceof Light)){
                tempNode[k] = loadWorld.getChild(j);
                k++;
            }
        }
        // Nodes are detached in a second pass because removing children inside the first loop
        // would shift indices and skip nodes.
        for(j = 0; j < k; j++){
            loadWorld.removeChild(tempNode[j]);
            result.addChild(tempNode[j]);
        }

        return result;
    }

    /**
     * Lights, cameras and other node types are passed over; the first Group or Mesh found is
     * removed so it can be attached elsewhere.
     */
    public static Node detachFirstModel(World world){

        System.out.println("world.getChildCount() = "+world.getChildCount());
        for(int i = 0; i < world.getChildCount(); i++){
            Node t = world.getChild(i);
            System.out.println("t.getClass().getname() = "+t.getClass().getName());
            if(t instanceof Group || t instanceof Mesh || t instanceof SkinnedMesh) {
                world.removeChild(t);
                return t;
            }

        }
        return null;
    }

    public static void transferAnimation(Group sourceHierarchy, Group destinationHierarchy, AnimationController newAnimationController){
        // Depth-first in child order, so with several skinned meshes the first one reached wins.
        SkinnedMesh destinationSkinnedMesh = findSkinnedMesh(destinationHierarchy);
        try{
            // Any exception, including one from a null skinned mesh, is caught and only reported.
            copyAnimationTracks(sourceHierarchy, destinationSkinnedMesh.getSkeleton(), newAnimationController);
        }catch(Exception e){
            System.out.println("Transfer Animation Error!");
        }
    }

    private static SkinnedMesh findSkinnedMesh(Group group){
        for(int i = 0; i < group.getChildCount(); i++){
            if(group.getChild(i) instanceof SkinnedMesh){
                return (SkinnedMesh) group.getChild(i);
            }
            if(group.getChild(i) instanceof Group){
                SkinnedMesh skinnedMesh = findSkinnedMesh((Group) group.getChild(i));
                if(skinnedMesh != null)
                    return skinnedMesh;
            }
        }

        return null;
    }

    // Replaces the destination's tracks with the source's, recursing into children paired by index.
    private static void copyAnimationTracks(Group sourceHierarchy, Group destinationHierarchy, AnimationController newAnimationController){
        // Always removing index 0 empties the list without index shifting.
        for(Object3D destHier = destinationHierarchy; destHier.getAnimationTrackCount()>0;){
            destHier.removeAnimationTrack(destHier.getAnimationTrack(0));
        }

        for(int i = 0; i < sourceHierarchy.getAnimationTrackCount(); i++){
            // With a controller, each track is duplicated and rebound so the source keeps its own;
            // otherwise the same track objects are shared by both trees.
            if(newAnimationController != null){
                AnimationTrack newAT = (AnimationTrack) sourceHierarchy.getAnimationTrack(i).duplicate();
                newAT.setController(newAnimationController);
                destinationHierarchy.addAnimationTrack(newAT);
            }else{
                destinationHierarchy.addAnimationTrack(sourceHierarchy.getAnimationTrack(i));
            }
        }

        // Pairing stops at the shorter child list, and any pair that is not Group on both sides is
        // skipped along with its subtree.
        for(int i = 0; i < sourceHierarchy.getChildCount() && i < destinationHierarchy.getChildCount(); i++){
            if((sourceHierarchy.getChild(i) instanceof Group) && (destinationHierarchy.getChild(i) instanceof Group)){
                copyAnimationTracks((Group) sourceHierarchy.getChild(i), (Group)destinationHierarchy.getChild(i), newAnimationController);
            }
        }
    }
}
