/*
 * Tests the fight by starting the MIDlet through Phone, then stopping the canvas's own thread so
 * each test calls tick, keyPressed and keyReleased itself. The computer's choices are fixed by
 * swapping its Random for one that returns a set roll, and positions are arranged by writing the
 * fighters' fields directly.
 */
package DorraNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The fight, driven tick by tick once its own thread is stopped. */
public class DuelTest
{
    private DorraNia_2 host;

    /** A computer that rolls this on every die it throws: 99 does nothing, 0 does all it can. */
    private static Random rolls(final int roll)
    {
        // Clamped to bound-1: 99 fails every percentage test in think, while 0 passes them all
        // and, as nextInt(3), picks HIGH_KICK.
        return new Random()
        {
            public int nextInt(int bound)
            {
                return Math.min(roll, bound - 1);
            }
        };
    }

    private DuelCanvas fight(int mode, int player, int opponent) throws Exception
    {
        host = Phone.start("DorraNia_2");
        // Modes 0 to 2 read only the player's type, so -1 fills the opponent's place.
        host.startGame(mode, new int[] {player, opponent});
        Phone.until("the fight", () -> Phone.current() instanceof DuelCanvas);
        return hold((DuelCanvas) Phone.current());
    }

    private static DuelCanvas hold(DuelCanvas duel) throws InterruptedException
    {
        // Ending the loop and joining its thread leaves the test as the only caller of tick, and
        // the roll 99 keeps the computer idle until a test says otherwise.
        duel.running = false;
        duel.thread.join();
        duel.random = rolls(99);
        return duel;
    }

    private static void ticks(DuelCanvas duel, int count)
    {
        for (int i = 0; i < count; i++)
        {
            duel.tick();
        }
    }

    private static void adjacent(DuelCanvas duel)
    {
        duel.player.posX = duel.enemy.posX - duel.player.width;
    }

    /** Walks up to the opponent and punches until it is out. */
    private static void knockOut(DuelCanvas duel)
    {
        // '6' is the character code KEY_NUM6 stands for; the walk stops once the gap is the
        // player's width, where move holds it anyway.
        duel.keyPressed('6');
        for (int i = 0; i < 50 && duel.enemy.posX - duel.player.posX > duel.player.width; i++)
        {
            duel.tick();
        }
        duel.keyReleased('6');
        for (int i = 0; i < 50 && duel.enemy.health > 0; i++)
        {
            // Each punch takes three ticks: it strikes on the second and the player is idle again
            // on the third, ready for the next key.
            duel.keyPressed('8');
            ticks(duel, 3);
        }
        assertEquals(0, duel.enemy.health);
    }

    /** Leaves the end screen with a key. */
    private static void leave(DuelCanvas duel)
    {
        assertEquals(3, duel.state);
        duel.keyPressed('5');
        duel.tick();
    }

    @Test
    public void meydanOkuFightsOneOpponentAfterAnotherUntilThePlayerLoses() throws Exception
    {
        Phone.start("DorraNia_2");
        // splash, GEC>>, YENi OYUN, MEYDAN OKU, Berko, BASLA!
        Phone.keys('5', Phone.RIGHT_SOFT, '5', Phone.DOWN, Phone.DOWN, '5', '5', '5');
        Phone.until("the fight", () -> Phone.current() instanceof DuelCanvas);
        DuelCanvas duel = hold((DuelCanvas) Phone.current());

        int start = duel.player.posX;
        duel.keyPressed(Phone.RIGHT);
        duel.tick();
        duel.keyReleased(Phone.RIGHT);
        assertTrue(duel.player.posX > start);

        knockOut(duel);
        assertEquals(1, DuelCanvas.score);
        assertEquals(2, duel.state);
        // The knockout came on the second of three ticks, so one waiting tick has passed and 19
        // more bring the next opponent.
        ticks(duel, 20);
        assertEquals(0, duel.state);
        assertEquals(100, duel.enemy.health);

        // With every roll 0 the computer walks in and kicks whenever it is idle, and the player
        // never answers.
        duel.random = rolls(0);
        for (int i = 0; i < 300 && duel.state == 0; i++)
        {
            duel.tick();
        }
        assertEquals(0, duel.player.health);
        leave(duel);
        Phone.until("the main menu: one opponent is no high score", () -> Phone.current() instanceof FightCanvas);
    }

    @Test
    public void aGuardStopsAHitAndOnlyAHighKickReachesAJumper() throws Exception
    {
        DuelCanvas duel = fight(3, 3, 0);
        adjacent(duel);
        duel.random = rolls(0);
        // The five-tick guard covers the kick chosen on the first tick, which strikes on the
        // third; the next kick, chosen on the fourth, strikes on the sixth, after the guard has
        // ended.
        duel.keyPressed('5');
        ticks(duel, 4);
        assertEquals(100, duel.player.health);
        ticks(duel, 3);
        assertEquals(100 - duel.enemy.attackPower, duel.player.health);

        duel.random = rolls(99);
        // Lets the enemy's last kick run out and keeps it idle.
        ticks(duel, 10);
        int health = duel.player.health;
        duel.random = new Random()
        {
            public int nextInt(int bound)
            {
                // Makes the next decision an attack, roll 0 of 100, and with bound 3 giving 1, a
                // LOW_KICK.
                return bound == 3 ? 1 : 0;
            }
        };
        duel.tick();
        assertEquals(DuelCanvas.LOW_KICK, duel.enemy.frame);
        duel.keyPressed('2');
        // The low kick strikes on the second tick, with the player airborne, so it misses.
        ticks(duel, 2);
        assertFalse(duel.player.grounded);
        assertEquals(health, duel.player.health);
        ticks(duel, 3);
        assertEquals(health - duel.enemy.attackPower, duel.player.health);
    }

    @Test
    public void theComputerGuardsMoreOnceAnOpponentIsBeaten() throws Exception
    {
        DuelCanvas duel = fight(2, 1, -1);
        adjacent(duel);
        // Roll 15 misses level 0's 10% guard and 15% attack, but is under the 22% guard chance of
        // level 1 below.
        duel.random = rolls(15);
        duel.keyPressed('8');
        ticks(duel, 3);
        assertEquals(100 - duel.player.attackPower, duel.enemy.health);

        duel.random = rolls(99);
        knockOut(duel);
        ticks(duel, 21);
        adjacent(duel);
        duel.random = rolls(15);
        duel.keyPressed('8');
        ticks(duel, 3);
        assertEquals(100, duel.enemy.health);
    }

    @Test
    public void theGrandPrizeEndsWithCarloAndUnlocksHimForAHighScore() throws Exception
    {
        DuelCanvas duel = fight(0, 0, -1);
        for (int opponent = 1; opponent <= 4; opponent++)
        {
            assertEquals(opponent, duel.enemy.type);
            knockOut(duel);
            ticks(duel, 21);
        }
        // The 21 ticks after the last win still fall inside the 30-tick end screen, so leave finds
        // state 3.
        assertEquals("1", host.readSetting(3));
        leave(duel);
        Phone.until("the high score form", () -> Phone.screen().startsWith("Yuksek Skor\n4\n"));
    }

    @Test
    public void tekMacEndsAfterItsOneMatch() throws Exception
    {
        DuelCanvas duel = fight(3, 2, 4);
        knockOut(duel);
        leave(duel);
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
    }

    @Test
    public void theTimeRaceEndsAfterFiveMinutes() throws Exception
    {
        DuelCanvas duel = fight(1, 2, -1);
        duel.elapsedMillis = 299800;
        duel.tick();
        assertEquals(0, duel.state);
        duel.tick();
        assertEquals(3, duel.state);
        assertTrue(duel.player.health > 0);
    }

    @Test
    public void thePauseMenuReachesSettingsAndTheCheatCodeAndComesBack() throws Exception
    {
        DuelCanvas duel = fight(2, 2, -1);
        assertEquals(0, duel.music.getState());
        assertEquals(0, snow());

        duel.keyPressed(Phone.RIGHT_SOFT);
        duel.keyPressed(Phone.DOWN);
        duel.keyPressed('5');
        Phone.until("the settings", () -> Phone.current() instanceof List);
        Phone.select(0);
        ((List) Phone.current()).setSelectedIndex(2, true);
        Phone.command("Geri");
        Phone.command("Geri");
        Phone.until("the fight", () -> Phone.current() == duel);
        assertEquals(1, duel.music.getState());

        duel.keyPressed(Phone.RIGHT_SOFT);
        duel.keyPressed(Phone.DOWN);
        duel.keyPressed(Phone.DOWN);
        duel.keyPressed('5');
        Phone.until("the cheat code", () -> Phone.screen().startsWith("KOD GiR!"));
        // The code turns on confettiActive, whose white 2x2 particles snow counts.
        Phone.field(0).setString("kar");
        Phone.command("TAMAM!");
        Phone.until("the fight", () -> Phone.current() == duel);
        assertTrue(DuelCanvas.confettiActive);
        assertFalse(DuelCanvas.effectActive);
        duel.repaint();
        Phone.until("the snow", () -> snow() > 0);

        duel.keyPressed(Phone.RIGHT_SOFT);
        duel.keyPressed(Phone.UP);
        duel.keyPressed('5');
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
    }

    /** White pixels in the sky over the arena. */
    private static int snow()
    {
        int white = 0;
        // These rows lie above the fighters, which are drawn from y 70 downward while standing.
        for (int y = 25; y < 65; y++)
        {
            for (int x = 0; x < 128; x++)
            {
                white += Phone.pixel(x, y) == 0xffffff ? 1 : 0;
            }
        }
        return white;
    }
}
