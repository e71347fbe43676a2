package DorraNia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The high score table, refreshed from the score server's stand-in. */
public class TableTest
{
    @Test
    public void theTableIsRefreshedFromTheServerOrItsFallback() throws Exception
    {
        Phone.start("DorraNia_2");
        // splash, GEC>>, EN iYiLER
        Phone.keys('5', Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, '5');
        // Before any refresh the table holds upper-case OYUNCU, from 10 down to 1.
        Phone.until("the table", () -> Phone.screen().startsWith("DORRANIA\n1.OYUNCU-10\n"));
        assertTrue(Phone.screen().endsWith("10.OYUNCU-1\n"));

        Phone.servers();
        Phone.command("Guncelle");
        Phone.until("the server's table", () -> Phone.screen().startsWith("DORRANIA\n1.Kartal-95\n"));
        assertTrue(Phone.screen().endsWith("10.Tayfun-9\n"));

        Phone.noServer();
        Phone.command("Guncelle");
        // The fallback is told apart from the first table by its Oyuncu and its tenth score of 2.
        Phone.until("the fallback table", () -> Phone.screen().startsWith("DORRANIA\n1.Oyuncu-10\n"));
        assertTrue(Phone.screen().endsWith("10.Oyuncu-2\n"));

        Phone.command("Geri");
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
        // the fallback was only shown: the table kept the server's scores
        Phone.keys(Phone.DOWN, Phone.DOWN, '5');
        Phone.until("the table", () -> Phone.screen().startsWith("DORRANIA\n1.Kartal-95\n"));

        // a server that knows fewer than ten players: those lead the table
        Phone.answering(() -> "Ali:5;Veli:3");
        Phone.command("Guncelle");
        Phone.until("the short table", () -> Phone.screen().startsWith("DORRANIA\n1.Ali-5\n2.Veli-3\n"));
    }
}
