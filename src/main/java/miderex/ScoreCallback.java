/*
 * Hooks the score screen uses to leave for the menu, resume play, or confirm a sent score.
 */
package miderex;

public interface ScoreCallback
{
    void showMenu();
    void resumeGame();
    void onScoreSent();
}
