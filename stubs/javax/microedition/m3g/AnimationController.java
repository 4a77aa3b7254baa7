// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

// Maps world time to sequence time at speed 1: position = refSequenceTime + (worldTime - refWorldTime).
public class AnimationController extends Object3D {
    private float refSequenceTime;
    private int refWorldTime;

    public void setPosition(float sequenceTime, int worldTime) {
        refSequenceTime = sequenceTime;
        refWorldTime = worldTime;
    }

    public float getPosition(int worldTime) {
        return refSequenceTime + (worldTime - refWorldTime);
    }
}
