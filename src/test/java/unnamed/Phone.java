package unnamed;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;

/**
 * Starts the MIDlet in MicroEmulator as the README's start command does, and plays it: keys go through the
 * emulator's display, state is read from the game's own classes (loaded by the emulator) and record stores.
 */
public final class Phone {
    /**
     * The emulator's key codes: the arrows, FIRE, and the left (F1) and right (F2) soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, F1 = -6, F2 = -7;
    private static ClassLoader game;

    // A fresh phone: the saves and the memory card of an earlier test class are emptied first.
    public static void start() throws Exception {
        // suite-null holds the record stores and E: is the memory card. Both are emptied before
        // launch so each test class starts clean.
        String[] folders = {".microemulator/suite-null", ".microemulator/filesystem/E:"};
        for (int f = 0; f < folders.length; f++) {
            File[] old = new File(System.getProperty("user.home"), folders[f]).listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
        // Launches on a 240x320 screen, with the file system implementation the memory-card scan
        // reads.
        Main.main(new String[]{"--resizableDevice", "240", "320", "--impl", "org.microemu.cldc.file.FileSystem",
                "unnamed.ExtendTorpedoMidlet"});
        // The game's classes come from the emulator's class loader. Looking them up through it
        // reaches the running game's statics, not separate copies loaded by the test's own loader.
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor("SplashScreen");
    }

    // From the logos to the main menu: the music question answered (F1 on, F2 off), then any key.
    public static void toMainMenu(int musicAnswer) throws Exception {
        // Skips the 7 s of logos.
        shiftClock("loadTime", 7000);
        key(musicAnswer);
        key(FIRE);
        waitFor("MainMenu");
    }

    // the MIDlet started again in the same emulator, on the saves it left
    public static void restart() throws Exception {
        Field common = Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        ((Common) common.get(null)).initMIDlet(true);
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor("SplashScreen");
    }

    public static void key(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // 120 ms lets the 30 ms frame loop handle the key before the next one arrives.
        Thread.sleep(120);
    }

    public static void keys(int code, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    // 退出游戏 from the main menu, F1 in the exit dialog
    public static void exitGame() throws Exception {
        openMenu(8);
        waitFor("ExitDialog");
        key(F1);
    }

    // from the main menu, moves to entry i and opens it
    public static void openMenu(int i) throws Exception {
        int selected = ((Integer) get("unnamed.MainMenu", null, "selectedIndex")).intValue();
        // Moves up or down the shorter way from the current entry, without wrapping.
        keys(selected < i ? DOWN : UP, Math.abs(i - selected));
        key(FIRE);
    }

    // the key handed straight to the game canvas, on this thread (for timing-critical keys)
    public static void press(int code) throws Exception {
        // Calls the canvas's protected keyPressed directly, bypassing the emulator's event queue.
        Object canvas = get("bravadex.AngelMIDlet_G_N73", null, "gameCanvas");
        java.lang.reflect.Method m = canvas.getClass().getDeclaredMethod("keyPressed", new Class[]{int.class});
        m.setAccessible(true);
        m.invoke(canvas, new Object[]{new Integer(code)});
    }

    public static Object call(Object target, String method) throws Exception {
        // Searches the class and then its superclasses. The exception is rethrown once Object has
        // been checked.
        for (Class c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod(method, new Class[0]);
                m.setAccessible(true);
                return m.invoke(target, new Object[0]);
            } catch (NoSuchMethodException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    public static Object scene() throws Exception {
        Object canvas = get("bravadex.AngelMIDlet_G_N73", null, "gameCanvas");
        return field(canvas.getClass(), "scene").get(canvas);
    }

    public static void waitFor(String sceneName) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!scene().getClass().getName().equals("unnamed." + sceneName)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + sceneName + " but the scene is " + scene().getClass().getName());
            }
            Thread.sleep(50);
        }
        // The extra 150 ms lets the new scene load and paint before the test goes on.
        Thread.sleep(150);
    }

    // a static field of a game class (target null) or a field of a game object
    public static Object get(String className, Object target, String name) throws Exception {
        Class c = target == null ? Class.forName(className, true, game) : target.getClass();
        return field(c, name).get(target);
    }

    public static Object state(String name) throws Exception {
        return get("bravadex.GameState", null, name);
    }

    public static Object sceneField(String name) throws Exception {
        return get(null, scene(), name);
    }

    public static int intField(String name) throws Exception {
        return ((Integer) sceneField(name)).intValue();
    }

    public static void setState(String name, Object value) throws Exception {
        field(Class.forName("bravadex.GameState", true, game), name).set(null, value);
    }

    // moves the current scene's clock (or a clock field of its own) forward by ms
    public static void shiftClock(String name, long ms) throws Exception {
        Object scene = scene();
        Field f = field(scene.getClass(), name);
        // Pulling a start time back makes time look elapsed. A startTime of 10000 shifted by 8000
        // becomes 2000, which reads as 8 s passed.
        f.setLong(scene, f.getLong(scene) - ms);
    }

    public static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    public static int records(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Searches superclasses too, so fields declared in a scene's base class are found.
     */
    private static Field field(Class c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
