package com.oblanex.DM;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the module's MIDlet suite jar in MicroEmulator's headless host, in this JVM, the way the
 * README starts it: the suite's classes are loaded by MicroEmulator's MIDlet class loader from the
 * jar (system property midlet.jar), so the tests reach them by name. The record store lives in files
 * under user.home, which the build points into target/.
 */
public final class MidletHarness {

    /**
     * These are negative key codes for the arrows, fire and soft keys, passed as they are to
     * keyPressed and keyReleased.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Every timeout is multiplied by this factor (system property it.slow), so that the waits hold on
     * a busy machine. A wait still ends as soon as its condition holds.
     */
    public static final long SLOW = Long.getLong("it.slow", 5);

    private static MIDlet midlet;

    private MidletHarness() {
    }

    /** Empties the record store of every suite. */
    public static void clearStore() {
        // Deleting the whole folder leaves the next start with no records at all. A missing folder
        // is simply passed over.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    /** Starts the suite on a device of the given screen size and waits for its first screen. */
    public static MIDlet start(int width, int height) throws Exception {
        // The file record store keeps records across a stop and a start within one JVM, which the
        // options test relies on.
        Headless.main(new String[] {"--quiet", "--rms", "file", "--resizableDevice", "" + width, "" + height,
                System.getProperty("midlet.jar")});
        // Both the MIDlet and its first screen must exist, waiting up to 10 s times SLOW.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && current() != null, 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /**
     * Stops the suite's loops (the running flags of the MIDlet and of its screen) and destroys it. The
     * loop's thread is let end first: the host takes the notifyDestroyed it may call at its end for
     * whichever MIDlet is current then, which would be the next test's.
     */
    public static void stop() throws Exception {
        if (midlet == null) {
            return;
        }
        // current() may be null or lack a running field; both cases are passed over.
        for (Object o : new Object[] {midlet, current()}) {
            try {
                // getDeclaredField sees only a field declared in that class itself, not one it
                // inherits.
                Field running = o.getClass().getDeclaredField("running");
                running.setAccessible(true);
                running.setBoolean(o, false);
            } catch (NoSuchFieldException | NullPointerException e) {
                // no loop flag there
            }
        }
        // Every Thread field of the MIDlet is joined, each for at most 5000 ms times SLOW. A null
        // field is skipped.
        for (Field f : midlet.getClass().getDeclaredFields()) {
            if (f.getType() == Thread.class) {
                f.setAccessible(true);
                Thread loop = (Thread) f.get(midlet);
                if (loop != null) {
                    loop.join(5000 * SLOW);
                }
            }
        }
        // destroyApp runs first, then notifyDestroyed, so the host lets go of this MIDlet before
        // the next start.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        MIDletBridge.notifyDestroyed();
        // The field is cleared so a second stop(), as in a test that restarted the suite, returns
        // at once.
        midlet = null;
    }

    public static Displayable current() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Presses and releases a key on the current screen, as the device does; the game reads each in a frame of its own. */
    public static void key(int code) throws Exception {
        // The screen is taken once, so the release goes where the press went even if the press
        // changed screens.
        Displayable d = current();
        invoke(d, "keyPressed", code);
        nextFrame();
        invoke(d, "keyReleased", code);
        nextFrame();
    }

    /** Taps the current screen at (x, y): pointer pressed, then released, each read in a frame of its own. */
    public static void tap(int x, int y) throws Exception {
        Displayable d = current();
        invoke(d, "pointerPressed", x, y);
        nextFrame();
        invoke(d, "pointerReleased", x, y);
        nextFrame();
    }

    /**
     * Waits until the game loop has run one whole frame from now, so it has read what was sent: its
     * paint counter (system property midlet.frames, class.field) has gone up twice. A loop that has
     * stopped (the suite's running flag cleared) has nothing more to read.
     */
    static void nextFrame() throws Exception {
        String counter = System.getProperty("midlet.frames");
        // "pkg.Owner.frameCount" splits at its last dot into the class "pkg.Owner" and the field
        // "frameCount".
        String owner = counter.substring(0, counter.lastIndexOf('.')), field = counter.substring(owner.length() + 1);
        int start = getInt(owner, field);
        waitFor(() -> {
            try {
                MIDlet m = MIDletBridge.getCurrentMIDlet();
                // Two steps are needed because the first may belong to a frame already under way
                // when the event came. Any read error also ends the wait.
                return getInt(owner, field) >= start + 2 || m == null || !m.getClass().getField("running").getBoolean(m);
            } catch (Exception e) {
                return true;
            }
        }, 5000);
    }

    /** Fires the current screen's command with this label, as its soft key does (e.g. the ad's "Skip"). */
    public static void command(String label) throws Exception {
        Displayable d = current();
        // Both methods are non-public and declared on Displayable, so they are reached by
        // reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(d)).commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** A static field of a suite class. */
    public static Object get(String className, String field) throws Exception {
        // Only static fields work here, since the field is read with a null target.
        Field f = suiteClass(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void set(String className, String field, Object value) throws Exception {
        Field f = suiteClass(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static int getInt(String className, String field) throws Exception {
        // Reading through Number lets short and byte fields come back as int too.
        return ((Number) get(className, field)).intValue();
    }

    public static Class<?> suiteClass(String className) throws ClassNotFoundException {
        // The suite's own loader is needed: the same name loaded by the test's loader would be
        // another class with its own statics.
        return midlet.getClass().getClassLoader().loadClass(className);
    }

    /** Waits until the condition holds; fails after timeoutMillis times SLOW. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis * SLOW;
        // A condition that already holds returns without sleeping; otherwise it is polled every 5
        // ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis * SLOW + " ms");
            }
            Thread.sleep(5);
        }
    }

    /** Waits until the static int field equals the value; fails after timeoutMillis times SLOW. */
    public static void waitForInt(String className, String field, int value, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis * SLOW;
        int now;
        while ((now = getInt(className, field)) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(className + "." + field + " is " + now + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }

    /** Calls the screen's method with these int arguments (key or pointer events). */
    static void invoke(Object target, String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        // Every argument is passed as an int parameter.
        java.util.Arrays.fill(types, int.class);
        // getDeclaredMethod misses inherited methods, so the class chain is walked up to Object.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a file or a missing path. Children are deleted first because a
        // directory that is not empty is not deleted.
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
