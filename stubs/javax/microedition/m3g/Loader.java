// Stand-in for JSR-184 (M3G), the phone's 3D renderer, which no package serves: only the members the game calls.
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

// Reads the named resource (IOException when it is missing) and gives an empty World: M3G content is not decoded.
public class Loader {
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        try {
            while (in.read() != -1) {
            }
        } finally {
            in.close();
        }
        return new Object3D[]{new World()};
    }
}
