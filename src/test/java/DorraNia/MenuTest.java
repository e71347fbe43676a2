package DorraNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Splash and intro, main menu, characters, settings, help and about. */
public class MenuTest
{
    private DorraNia_2 host;

    /** Starts the game behind the lock and goes from the splash past the intro to the main menu. */
    private FightCanvas mainMenu() throws Exception
    {
        host = Phone.start("DorraNia_2");
        // '5' leaves the splash and the right soft key skips the intro.
        Phone.keys('5', Phone.RIGHT_SOFT);
        FightCanvas menu = (FightCanvas) Phone.current();
        // Screen 2 is the main menu.
        assertEquals(2, menu.screen);
        return menu;
    }

    /** Waits until the main menu is drawn on its own picture, not the splash's (the tests' giris.png is 0x336699). */
    private static void menuPicture() throws InterruptedException
    {
        Phone.until("the main menu's picture", () -> Phone.pixel(0, 0) == 0x336699);
    }

    /** Opens the main menu's item of that place (0 YENi OYUN .. 6 KAPAT). */
    private void open(int item) throws Exception
    {
        for (int i = 0; i < item; i++)
        {
            Phone.keys(Phone.DOWN);
        }
        Phone.keys(Phone.LEFT_SOFT);
    }

    @Test
    public void splashWaitsForAKeyThenTheIntroRunsToTheMainMenu() throws Exception
    {
        Phone.start("DorraNia_2");
        FightCanvas menu = (FightCanvas) Phone.current();
        Phone.until("the \"Bir tusa basiniz\" box", () -> Phone.pixel(15, 105) == 0xcccccc);
        assertEquals(0, menu.screen);

        // Any key leaves the splash.
        Phone.keys('7');
        // the intro counts its 30 seconds in frames of 100 ms
        Thread.sleep(1000);
        assertEquals(1, menu.screen);
        // Moves the intro clock to its end instead of waiting 30 s.
        menu.elapsedMillis = 30000;
        Phone.until("the intro's end", () -> menu.screen == 2);
        menuPicture();
    }

    @Test
    public void upFromTheFirstItemReachesKapatWhichEndsTheMidlet() throws Exception
    {
        mainMenu();
        // Up from the first item wraps to the last, KAPAT.
        Phone.keys(Phone.UP, '5');
        Phone.until("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof DorraNia_2));
    }

    @Test
    public void charactersBrowseTheFightersStatsAndReturn() throws Exception
    {
        FightCanvas menu = mainMenu();
        open(1);
        // Screen 6 is the character browser.
        assertEquals(6, menu.screen);
        // Elifsu's first bar is 60 long, Nihat's 70: the pixel 65 along it turns green
        Phone.until("Elifsu's stats", () -> Phone.pixel(105, 60) == 0x770000);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.LEFT_SOFT);
        Phone.until("Nihat's stats", () -> Phone.pixel(105, 60) == 0x00ff00);

        Phone.keys(Phone.RIGHT, Phone.LEFT_SOFT);
        assertEquals(2, menu.screen);
    }

    @Test
    public void settingsAreSavedAndShownSelectedNextTime() throws Exception
    {
        mainMenu();
        open(3);
        Phone.until("the settings", () -> Phone.current() instanceof List);
        // Entry 0 is the sound list, whose first entry is selected by default. Its entry 2 stores
        // setting 1 as "0".
        Phone.select(0);
        List sound = (List) Phone.current();
        assertEquals("Ses Ayari", sound.getTitle());
        assertTrue(sound.isSelected(0));
        sound.setSelectedIndex(2, true);
        Phone.command("Geri");
        assertEquals("0", host.readSetting(1));

        Phone.select(1);
        ((List) Phone.current()).setSelectedIndex(1, true);
        Phone.command("Geri");
        assertEquals("0", host.readSetting(2));

        // The third Geri leaves the settings for the main menu.
        Phone.command("Geri");
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
        open(3);
        Phone.until("the settings", () -> Phone.current() instanceof List);
        Phone.select(0);
        // The list reopens with the saved choice selected.
        assertTrue(((List) Phone.current()).isSelected(2));
    }

    @Test
    public void helpAndAboutGoBackToTheMenu() throws Exception
    {
        mainMenu();
        open(4);
        Phone.until("the help", () -> Phone.screen().startsWith("Yardim"));
        assertTrue(Phone.screen().contains("(8) ile yumruk"));
        Phone.command("Geri");
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
        menuPicture();

        open(5);
        Phone.until("the about form", () -> Phone.screen().startsWith("Hakkinda"));
        Phone.command("Geri");
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
    }
}
