// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

// Binds to the target and draws nothing: the 2D layers around the 3D scene stay visible.
public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        if (target == null) {
            throw new NullPointerException();
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void render(World world) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
