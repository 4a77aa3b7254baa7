// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private float[] translation = new float[3];
    private float[] orientation = new float[4];

    public void translate(float tx, float ty, float tz) {
        translation[0] += tx;
        translation[1] += ty;
        translation[2] += tz;
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation[0] = angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }

    // rotations about the same axis add up; the angle is kept in degrees
    public void postRotate(float angle, float ax, float ay, float az) {
        orientation[0] += angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }
}
