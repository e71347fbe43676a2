package DorraNia;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

/** The licence lock, as the phone starts it, against the licence server's stand-in. */
public class LockTest
{
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** Waits for the screen, then for the lock's connection to end, as a user takes a moment to read. */
    private static void until(String what, String text) throws Exception
    {
        Phone.until(what, () -> Phone.screen().contains(text));
        // The lock keeps isThreadContinue static and true while its connection runs; reflection
        // reads it.
        Field asking = connect.class.getDeclaredField("isThreadContinue");
        asking.setAccessible(true);
        Phone.until("the connection's end", () -> {
            try
            {
                return !asking.getBoolean(null);
            }
            catch (IllegalAccessException e)
            {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aRefusedLicenceAsksForTheCodeAndKeepsAskingAfterARestart() throws Exception
    {
        // the record stores go to files under this home, so that they outlive the MIDlet
        System.setProperty("user.home", home.getRoot().getPath());
        Phone.servers();
        // File record stores keep the lock's state across the restart below.
        Phone.start("lock_gprs", "--rms", "file");
        assertTrue(Phone.screen().contains("Hosgeldiniz."));

        Phone.command("DEVAM");
        until("the code entry", "Sifre : : \n");
        // longer than any code the lock can take
        Phone.field(1).setString("99999999");
        Phone.command("Devam");
        assertTrue(Phone.screen().startsWith(" LALE EGLENCE \nHatali Sifre!"));

        Phone.command("Yeni sifre al");
        until("the code entry again", "Lutfen sifrenizi girerek");

        Phone.command("CIKIS");
        // The MIDlet must be gone before it starts again.
        Phone.until("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof lock_gprs));
        Phone.start("lock_gprs", "--rms", "file");
        // After the restart the lock goes straight to the code entry.
        assertTrue(Phone.screen().contains("Lutfen sifrenizi girerek"));
    }

    @Test
    public void noAnswerShowsTheConnectionErrorAndTriesAgain() throws Exception
    {
        // Nothing listens on that port, so the connection fails.
        Phone.noServer();
        Phone.start("lock_gprs");
        Phone.command("DEVAM");
        until("the connection error", "Baglanti Hatasi!");

        // A server is up before the retry.
        Phone.servers();
        Phone.command("Tekrar dene");
        until("the code entry", "Lutfen sifrenizi girerek");
    }
}
