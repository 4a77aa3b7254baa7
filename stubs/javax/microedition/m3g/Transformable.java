// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

// Nothing is drawn, so the transform is not kept.
public abstract class Transformable extends Object3D {
    public void translate(float tx, float ty, float tz) {
    }

    public void setTranslation(float tx, float ty, float tz) {
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
    }

    public void postRotate(float angle, float ax, float ay, float az) {
    }
}
