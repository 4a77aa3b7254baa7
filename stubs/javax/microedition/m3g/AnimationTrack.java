// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    public void setController(AnimationController controller) {
    }
}
