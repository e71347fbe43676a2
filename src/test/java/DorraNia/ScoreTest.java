package DorraNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: sending a score from the high score form, against the score server's stand-in. */
public class ScoreTest
{
    private DorraNia_2 host;

    /** The high score form of a fight that ended with this score, and its GONDER! */
    private void send(int score) throws Exception
    {
        DuelCanvas.score = score;
        host.showInfoForm(2);
        Phone.until("the high score form", () -> Phone.screen().startsWith("Yuksek Skor\n" + score + "\n"));
        Phone.command("GONDER!");
    }

    private void sendAs(String name) throws Exception
    {
        Phone.field(1).setString(name);
        Phone.command("Skor Gonder");
    }

    @Test
    public void aScoreIsSentFirstByLoginThenByUpdate() throws Exception
    {
        Phone.servers();
        host = Phone.start("DorraNia_2");
        send(99);
        sendAs("");
        assertTrue(Phone.screen().contains("DiKKAT: "));
        sendAs("Ali Veli");
        assertTrue(Phone.screen().contains("DiKKAT: "));
        sendAs("Kartal");
        assertTrue(Phone.screen().contains("GONDERILEMEDI (K:997): "));
        assertTrue(Phone.screen().contains("daha once"));

        sendAs("Ali");
        Phone.until("the table", () -> Phone.screen().startsWith("DORRANIA\n1.Ali-99\n2.Kartal-95\n"));

        send(120);
        assertEquals("Ali", Phone.field(1).getString());
        Phone.command("Skor Gonder");
        Phone.until("the table", () -> Phone.screen().startsWith("DORRANIA\n1.Ali-120\n2.Kartal-95\n3.Simsek-80\n"));
    }

    @Test
    public void noAnswerShowsTheFailureAndMenuReturns() throws Exception
    {
        Phone.noServer();
        host = Phone.start("DorraNia_2");
        send(30);
        sendAs("Ali");
        assertTrue(Phone.screen().contains("GONDERILEMEDI (K:999): "));
        Phone.command("Menu");
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
    }
}
