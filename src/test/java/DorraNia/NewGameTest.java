/*
 * Tests that the new game screens, worked key by key through Phone, start a DuelCanvas with the
 * chosen fighters, and that type 4 is offered only once setting 3 is saved.
 */
package DorraNia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The new game screens, from the game type to BASLA! */
public class NewGameTest
{
    private DuelCanvas play(int... keys) throws Exception
    {
        Phone.keys(keys);
        Phone.until("the fight", () -> Phone.current() instanceof DuelCanvas);
        return (DuelCanvas) Phone.current();
    }

    @Test
    public void tekMacStartsTheChosenFighterAgainstTheChosenOpponent() throws Exception
    {
        Phone.start("DorraNia_2");
        // splash, GEC>>, YENi OYUN, TEK MAC, Zuhtu, Berko, BASLA!
        DuelCanvas duel = play('5', Phone.RIGHT_SOFT, '5', Phone.DOWN, Phone.DOWN, Phone.DOWN, '5',
                Phone.RIGHT, '5', Phone.LEFT, '5', '5');
        assertEquals(3, duel.player.type);
        assertEquals(2, duel.enemy.type);
    }

    @Test
    public void carloIsPickedOnlyOnceTheGrandPrizeIsWon() throws Exception
    {
        DorraNia_2 host = Phone.start("DorraNia_2");
        // BUYUK ODUL, Carlo refused, then Zuhtu, BASLA!
        DuelCanvas duel = play('5', Phone.RIGHT_SOFT, '5', '5', Phone.RIGHT, Phone.RIGHT, '5', Phone.LEFT, '5', '5');
        assertEquals(3, duel.player.type);

        // Saves what a mode 0 win saves, then returns to the menu without fighting.
        host.saveSetting(3, 1);
        host.showMenu();
        Phone.until("the main menu", () -> Phone.current() instanceof FightCanvas);
        duel = play('5', '5', Phone.RIGHT, Phone.RIGHT, '5', '5');
        assertEquals(4, duel.player.type);
    }
}
