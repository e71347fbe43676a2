/*
 * Drives the game's high score form through the Phone helper and checks what the screen shows
 * after each send: warnings for refused names, failure codes and the refreshed table. Each test
 * first picks how the server behaves (servers, noServer or answering), then starts the game,
 * builds the form with send and submits names with sendAs or submit.
 */
package DorraNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** Sending a score from the high score form, against the score server's stand-in. */
public class ScoreTest
{
    private DorraNia_2 host;

    /** The high score form of a fight that ended with this score, and its GONDER! */
    private void send(int score) throws Exception
    {
        DuelCanvas.score = score;
        host.showInfoForm(2);
        // For score 99 this waits for "Yuksek Skor\n99\n" at the top of the screen, so GONDER! is
        // not pressed before the form is shown.
        Phone.until("the high score form", () -> Phone.screen().startsWith("Yuksek Skor\n" + score + "\n"));
        Phone.command("GONDER!");
    }

    private void sendAs(String name) throws Exception
    {
        Phone.field(1).setString(name);
        submit();
    }

    /** Chooses Skor Gonder and waits until its send is over. */
    private static void submit() throws Exception
    {
        Phone.command("Skor Gonder");
        // The send runs on a thread whose class name starts with miderex.ScoreSender; waiting
        // until no such thread is alive keeps the next assertion from reading the screen before
        // the answer appears.
        Phone.until("the send's end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith("miderex.ScoreSender")));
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

        // the name goes to the server whole, & and all
        sendAs("Ali&Can");
        assertTrue(Phone.screen().startsWith("DORRANIA\n1.Ali&Can-99\n2.Kartal-95\n"));

        send(120);
        // The second form comes back with the name that was accepted, so submit sends it unchanged
        // and the table shows 120 in place of 99.
        assertEquals("Ali&Can", Phone.field(1).getString());
        submit();
        assertTrue(Phone.screen().startsWith("DORRANIA\n1.Ali&Can-120\n2.Kartal-95\n3.Simsek-80\n"));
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

    @Test
    public void thePhoneTakesCommandsWhileTheServerIsAnswering() throws Exception
    {
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        Phone.answering(() -> {
            release.await(5, TimeUnit.SECONDS);
            answered.set(true);
            return "ERROR";
        });
        host = Phone.start("DorraNia_2");
        send(30);
        Phone.field(1).setString("Ali");
        Phone.command("Skor Gonder");
        // This is still false because the answer is held on the latch, so the command returned
        // before the server answered; the ERROR answer then shows as K:997.
        assertFalse(answered.get());
        release.countDown();
        Phone.until("the answer", () -> Phone.screen().contains("GONDERILEMEDI (K:997): "));
    }
}
