// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    private Vector tracks = new Vector();

    public int animate(int worldTime) {
        return Integer.MAX_VALUE;
    }

    public int getAnimationTrackCount() {
        return tracks.size();
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    public void addAnimationTrack(AnimationTrack track) {
        tracks.addElement(track);
    }

    public void removeAnimationTrack(AnimationTrack track) {
        tracks.removeElement(track);
    }

    // a copy of the same class, with the same animation tracks
    public Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        for (int i = 0; i < tracks.size(); i++) {
            copy.tracks.addElement(tracks.elementAt(i));
        }
        return copy;
    }
}
