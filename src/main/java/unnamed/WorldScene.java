/*
 * Renders the M3G World each frame when one is set and uses its animate result as the frame
 * interval.
 */
package unnamed;

import javax.microedition.m3g.World;

public class WorldScene extends Scene {
  protected World world;

  public void paint(Painter g) {
    g.beginFrame();
    if (world != null) {
      g.renderWorld(world);
    }
    g.endFrame();
  }

  public int getFrameInterval() {
    return world != null ? world.animate(getElapsedTime()) : 30;
  }
}
