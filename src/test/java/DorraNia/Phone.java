package DorraNia;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

import standin.StandInServer;

/** Runs a MIDlet in MicroEmulator's headless mode, in this JVM, and works it as a user would. */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts DorraNia.name as the phone does, with the JAD's properties, and waits for its first screen. */
    static DorraNia_2 start(String name, String... options) throws InterruptedException
    {
        java.util.List<String> args = new java.util.ArrayList<>(Arrays.asList(options));
        // The system class loader lets tests cast to the MIDlet's classes and reach their fields;
        // the JAD file supplies the application properties.
        args.addAll(Arrays.asList("--appclassloader", "system", "--propertiesjad", "DorraNia.jad", "DorraNia." + name));
        Headless.main(args.toArray(new String[0]));
        // Waits, up to the 10 s of until, for the first screen to be set.
        until("the first screen", () -> current() != null);
        return (DorraNia_2) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    /** Presses and releases each key in turn, and waits until the MIDlet has taken them. */
    static void keys(int... codes) throws InterruptedException
    {
        DisplayAccess display = display();
        for (int code : codes)
        {
            display.keyPressed(code);
            // Each press is followed by its release, so no key stays down.
            display.keyReleased(code);
        }
        settle(display);
    }

    /** Waits until the phone has handled what it was told so far. */
    private static void settle(DisplayAccess display) throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the count-down means those keys
        // are handled. The wait gives up after 10 s.
        display.getDisplay().callSerially(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** Chooses the command of that label on the current screen. */
    static void command(String label) throws Exception
    {
        Displayable screen = current();
        // getCommands is not public in Displayable, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen))
        {
            if (((Command) command).getLabel().equals(label))
            {
                display().commandAction((Command) command, screen);
                settle(display());
                return;
            }
        }
        fail("no command " + label + " on " + screen());
    }

    /** Chooses an entry of the current list. */
    static void select(int index) throws InterruptedException
    {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        // Fires SELECT_COMMAND, as the phone does when an entry is chosen.
        display().commandAction(List.SELECT_COMMAND, list);
        settle(display());
    }

    /** The current screen's title, labels, texts and list entries, a line each. */
    static String screen()
    {
        Displayable screen = current();
        StringBuilder text = new StringBuilder(screen.getTitle() + "\n");
        if (screen instanceof Form)
        {
            for (int i = 0; i < ((Form) screen).size(); i++)
            {
                Item item = ((Form) screen).get(i);
                // Form items must be StringItems or TextFields; any other item fails the cast.
                text.append(item.getLabel() == null ? "" : item.getLabel() + ": ")
                        .append(item instanceof StringItem ? ((StringItem) item).getText() : ((TextField) item).getString()).append('\n');
            }
        }
        if (screen instanceof List)
        {
            for (int i = 0; i < ((List) screen).size(); i++)
            {
                text.append(((List) screen).getString(i)).append('\n');
            }
        }
        return text.toString();
    }

    static TextField field(int index)
    {
        return (TextField) ((Form) current()).get(index);
    }

    /** The colour of a pixel on the phone's screen, as last painted. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        ((Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 10 ms for up to 10 s, then fails and shows the current screen.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); )
        {
            if (System.currentTimeMillis() > end)
            {
                fail("waited in vain for " + what + "; on the screen: " + (current() == null ? "nothing" : screen()));
            }
            Thread.sleep(10);
        }
    }

    /** Starts the servers' stand-in on a free port of this machine, and points the phone's connections at it. */
    static HttpServer servers() throws Exception
    {
        // Port 0 lets the system pick a free port.
        HttpServer server = StandInServer.start(0);
        proxy(server.getAddress().getPort());
        return server;
    }

    /** Starts a server on a free port of this machine that gives every request the answer's text, and points the phone's connections at it. */
    static void answering(Callable<String> answer) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try
            {
                StandInServer.answer(exchange, answer.call());
            }
            catch (Exception e)
            {
                throw new IOException(e);
            }
        });
        server.start();
        proxy(server.getAddress().getPort());
    }

    /** Points the phone's connections at a port where nothing answers. */
    static void noServer() throws Exception
    {
        // Binds a free port and closes it at once, so nothing listens there.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        proxy(socket.getLocalPort());
    }

    private static void proxy(int port)
    {
        // The JVM's HTTP connections go through this proxy, so the phone's requests reach the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}
