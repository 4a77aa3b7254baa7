// Stand-in for JSR-135's TempoControl, which MicroEmulator's MMAPI lacks: the one method the game calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Extends Control only; JSR-135's TempoControl extends RateControl.
 */
public interface TempoControl extends Control {
    // the tempo in milli-beats per minute
    int getTempo();
}
