/*
 * Runs one fight session on a full-screen canvas. The thread started by start() calls tick and
 * repaint every 100 ms. tick moves both fighters through move, lets think choose the computer's
 * action, then checks for a knockout or the time limit. The int state drives everything: 0
 * fighting, 1 pause menu, 2 a 20-tick wait before nextOpponent, 3 a 30-tick end screen before
 * finish hands the display back to the host. keyPressed only sets Fighter fields, which move
 * applies on the next tick and paint draws; score and the weather flags are static, so other code
 * shares them.
 */
package DorraNia;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import miderex.HighScoreStore;

/*************************************************************************************
 * DuelCanvas.java
 *
 * The fight: the player's fighter against the computer, in the four game modes.
 *
 *************************************************************************************/

public class DuelCanvas extends FullCanvas implements Runnable
{
    //////////////////////////////////////////////////////////
    public static int score=0;    //yenilen rakip sayisi
    public static boolean effectActive=false, confettiActive=false;  //yagmur, kar
    public int state;    //0: dovus, 1: durdurma menusu, 2: siradaki rakip, 3: oyun sonu

    //Fighter.frame: hareketler.png'deki kare
    static final int STAND=0, WALK=1, HIGH_KICK=2, LOW_KICK=3, PUNCH=4, GUARD=5, JUMP=6, JUMP_BACK=7, HURT=8;
    /**
     * GROUND is the y both fighters start on, REACH is how many pixels past its own width an
     * attacker can hit, and TIME_LIMIT is mode 1's limit in ms, 300000 being five minutes.
     */
    private static final int GROUND=70, REACH=6, TIME_LIMIT=300000;
    private static final String[] names={"ELiFSU","NiHAT","BERKO","ZUHTU","CARLO"};
    private static final String[] menuItems={"DEVAM","AYARLAR","KOD GiR","ANA MENU"};
    private static final String FIGHT_TUNE="024A3A55113D59554C040022A6C61161161861161661561341161161861A61861661540000";
    private static final String HIT_TONE="024A3A4D59554804000AA6CA1181080000";

    private DorraNia_2 host;
    private Font boldFont,smallFont;
    /**
     * 0 meets opponents in order, 1 races TIME_LIMIT against random opponents, 2 takes random
     * opponents until the player loses, 3 is one match against characters[1].
     */
    private int mode;
    private int[] characters;
    private int[] opponents=new int[4];    //BUYUK ODUL sirasi, Carlo en sonda
    Thread thread;
    boolean running;
    Fighter player, enemy;
    /**
     * Counted only in state 0 and never reset between opponents, so pauses and waits don't use up
     * mode 1's time.
     */
    long elapsedMillis=0;
    private long stateTimer=0;
    private int cursor=0;
    private boolean won;
    Random random=new Random();
    Sound music;
    private Sound effect;
    private boolean effects, vibration;
    private static Image arena, moves;
    private int[] weatherX=new int[20], weatherY=new int[20];

    public DuelCanvas(DorraNia_2 host, int mode, int[] characters, Font boldFont, Font smallFont)
    {
        this.host=host;
        this.mode=mode;
        this.characters=characters;
        this.boldFont=boldFont;
        this.smallFont=smallFont;
        running=true;
        score=0;
        arena=host.loadImage("/Images/arena.png");
        moves=host.loadImage("/Images/hareketler.png");
        effect=host.loadSound(HIT_TONE);

        // Fills opponents with every type but the player's, ascending: a player of type 2 gives
        // {0,1,3,4}. characters[0] must be 0 to 4, or a fifth write would overflow the array.
        for(int t=0, n=0; t<5; t++)
        {
            if(t!=characters[0])
                opponents[n++]=t;
        }
        for(int i=0; i<weatherX.length; i++)
        {
            weatherX[i]=random.nextInt(128);
            weatherY[i]=random.nextInt(128);
        }
        nextOpponent();
    }

    public final void start()
    {
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void run()
    {
        while(running)
        {
            if(isShown())
                tick();
            repaint();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
    }

    //ayarlar her gosterilista okunur: 2 muzik ve efektler, 1 efektler, 0 sessiz
    protected void showNotify()
    {
        String sound=host.readSetting(1);
        effects=!sound.equals("0");
        vibration=host.readSetting(2).equals("1");
        if(sound.equals("2") && state!=3)
        {
            if(music==null)
                music=host.loadSound(FIGHT_TUNE);
            music.play(0);
        }
    }

    protected void hideNotify()
    {
        if(music!=null)
            music.stop();
    }

    //her 100 ms'de bir
    final void tick()
    {
        for(int i=0; i<weatherX.length; i++)
        {
            // Rain falls 6 pixels a tick, snow 2; the modulo wraps a particle back to the top,
            // e.g. 126+6 gives 4.
            weatherY[i]=(weatherY[i]+(effectActive?6:2))%128;
        }
        if(state==0)
        {
            elapsedMillis+=100;
            // The player moves first, and a hit it lands clears the enemy's attacking flag, so an
            // enemy strike due the same tick is cancelled.
            move(player,enemy);
            move(enemy,player);
            think();
            // The knockout is tested before the player's loss. In mode 1 a loss also comes at
            // TIME_LIMIT: from 299800 the first tick gives 299900, the second 300000.
            if(enemy.health<=0)
            {
                score++;
                // Mode 3 ends on its one win, mode 0 on the fourth; other modes wait 2000 ms, i.e.
                // 20 ticks, and bring another opponent.
                if(mode==3 || (mode==0 && score==opponents.length))
                    end(true);
                else
                {
                    state=2;
                    stateTimer=2000;
                }
            }
            else if(player.health<=0 || (mode==1 && elapsedMillis>=TIME_LIMIT))
                end(false);
        }
        else if(state==2 || state==3)
        {
            stateTimer-=100;
            if(stateTimer<=0)
            {
                if(state==2)
                    nextOpponent();
                else
                    finish();
            }
        }
    }

    private final void nextOpponent()
    {
        int type;
        if(mode==0)
            type=opponents[score];
        else if(mode==3)
            type=characters[1];
        else
        {
            // Picks one of the four types other than the player's: a roll at or above the player's
            // type is shifted up one, so for type 1 the rolls 0,1,2,3 give 0,2,3,4.
            type=random.nextInt(4);
            if(type>=characters[0])
                type++;
        }
        player=new Fighter(host,20,GROUND,characters[0],25,40);
        enemy=new Fighter(host,83,GROUND,type,25,40);
        // The enemy always starts on the right facing left; move's bounds and think's walking
        // direction rely on that.
        enemy.facingLeft=true;
        player.grounded=enemy.grounded=true;
        state=0;
    }

    private final void end(boolean won)
    {
        this.won=won;
        state=3;
        stateTimer=3000;
        if(music!=null)
            music.stop();
        if(mode==0 && won)
            host.saveSetting(3,1);    //Carlo artik secilebilir
    }

    private final void finish()
    {
        running=false;
        // A score above the one HighScoreStore keeps at index 9 goes to the host's info form 2,
        // any other straight to the menu.
        if(score>HighScoreStore.getScore(9))
            host.showInfoForm(2);
        else
            host.showMenu();
    }

    private final void move(Fighter f, Fighter other)
    {
        if(f.timer>0)
        {
            f.timer--;
            // A strike lands when the timer reaches 1: act sets 3, so the hit comes on the second
            // tick after the key and the fighter stands again on the third.
            if(f.attacking && f.timer==1)
                strike(f,other);
            if(!f.grounded)
            {
                long t=f.jumpTimer-f.timer;
                // A parabola over the jump, t being ticks elapsed: the lift is 0 at both ends and
                // greatest halfway; with a jumpTimer of 6, t=3 gives 8*3*3/6 = 12 pixels up.
                f.posY=f.startY-(int)(8*t*(f.jumpTimer-t)/f.jumpTimer);
                // JUMP_BACK moves 3 pixels a tick toward the side the fighter faces away from,
                // whatever the keys; JUMP keeps the current walk speed.
                f.posX+=(f.frame==JUMP_BACK)?(f.facingLeft?3:-3):f.speed;
            }
            if(f.timer==0)
            {
                f.frame=STAND;
                f.attacking=false;
                f.grounded=true;
                f.posY=f.startY;
            }
        }
        else
        {
            // Speed counts only when idle or jumping. The bounds below assume the left-facing
            // fighter is on the right: a player of width w that walks past the enemy's x minus w
            // is held there.
            f.posX+=f.speed;
            f.frame=(f.speed==0)?STAND:WALK;
        }

        //kimse rakibinin icinden gecemez, kimse sahneden cikamaz
        if(f.facingLeft)
            f.posX=Math.min(Math.max(f.posX,other.posX+other.width),128-f.width);
        else
            f.posX=Math.max(Math.min(f.posX,other.posX-f.width),0);
    }

    //vurus ani: ziplayana yalnizca ust tekme yetisir, koruma her vurusu durdurur
    private final void strike(Fighter f, Fighter other)
    {
        if(!inReach(f,other))
            return;
        if(!other.grounded && f.frame!=HIGH_KICK)
            return;
        if(other.frame==GUARD)
            return;

        other.health=Math.max(other.health-f.attackPower,0);
        other.frame=HURT;
        // A hit interrupts whatever the target was doing: two ticks of HURT, any pending strike
        // cancelled, a jump cut short on the ground.
        other.timer=2;
        other.attacking=false;
        other.grounded=true;
        other.posY=other.startY;
        f.hits++;
        if(effects && effect!=null)
            effect.play(1);
        if(vibration && other==player)
            Display.getDisplay(host).vibrate(200);
    }

    private final boolean inReach(Fighter f, Fighter other)
    {
        // Left edges are compared, so touching fighters are exactly width apart and REACH lets a
        // hit land up to 6 pixels before contact; a width of 25 reaches 31.
        return Math.abs(other.posX-f.posX)<=f.width+REACH;
    }

    private final void act(Fighter f, int frame)
    {
        f.frame=frame;
        f.attacking=(frame!=GUARD);
        f.timer=(frame==GUARD)?5:3;
    }

    private final void jump(Fighter f, int frame)
    {
        f.frame=frame;
        f.grounded=false;
        f.timer=f.jumpTimer;
    }

    //bilgisayar: oyuncu ilerledikce daha iyi dovusur
    private final void think()
    {
        if(enemy.timer>0 || player.health<=0 || enemy.health<=0)
            return;
        // Difficulty grows with opponents beaten, capped at 6: the guard chance rises from 10% to
        // 82%, attack from 15% to 75%, walking from 50% to 98%.
        int level=Math.min(score,6);
        boolean near=inReach(enemy,player);
        enemy.speed=0;
        // timer>1 means the player's strike is still to come. A key sets 3, the next tick's move
        // leaves 2 and think may guard, so the strike at 1 meets GUARD.
        if(near && player.attacking && player.timer>1)
        {
            if(random.nextInt(100)<10+12*level)
                act(enemy,GUARD);
        }
        else if(near)
        {
            if(random.nextInt(100)<15+10*level)
                act(enemy,player.grounded?HIGH_KICK+random.nextInt(3):HIGH_KICK);
        }
        else if(random.nextInt(100)<50+8*level)
            enemy.speed=-2;
    }

    protected final void keyPressed(int i)
    {
        switch(state)
        {
            case 0:
            if(i==-6 || i==-7)
            {
                cursor=0;
                state=1;
            }
            else if(i==KEY_NUM4 || i==-3)
                player.speed=-3;
            else if(i==KEY_NUM6 || i==-4)
                player.speed=3;
            else if(player.timer==0)
            {
                // Action keys are dropped, not queued, while an action runs; the walking keys
                // above are taken at any time but only change speed.
                switch(i)
                {
                    case KEY_NUM3:
                    act(player,HIGH_KICK);
                    break;
                    case KEY_NUM9:
                    act(player,LOW_KICK);
                    break;
                    case KEY_NUM8:
                    act(player,PUNCH);
                    break;
                    case KEY_NUM5:
                    act(player,GUARD);
                    break;
                    case KEY_NUM2:
                    jump(player,JUMP);
                    break;
                    case KEY_NUM1:
                    jump(player,JUMP_BACK);
                    break;
                }
            }
            break;

            // (cursor+3)%4 steps back with wrap-around, taking 0 to 3.
            case 1:
            ///////Durdurma menusu
            if(i==-1 || i==KEY_NUM2)
                cursor=(cursor+3)%4;
            else if(i==-2 || i==KEY_NUM8)
                cursor=(cursor+1)%4;
            else if(i==-7)
                state=0;
            else if(i==-6 || i==KEY_NUM5)
            {
                // state goes back to 0 first, so the fight resumes when the settings or code
                // screen returns here; item 0 just resumes.
                state=0;
                switch(cursor)
                {
                    case 1:
                    host.showSettings(1);
                    break;
                    case 2:
                    host.showInfoForm(3);
                    break;
                    case 3:
                    running=false;
                    host.showMenu();
                    break;
                }
            }
            break;

            case 3:
            // Zeroing the countdown makes the next tick call finish.
            stateTimer=0;
            break;
        }
    }

    protected final void keyReleased(int i)
    {
        if(i==KEY_NUM4 || i==-3 || i==KEY_NUM6 || i==-4)
            player.speed=0;
    }

    protected final void paint(Graphics g)
    {
        g.setClip(0,0,128,128);
        g.drawImage(arena,0,0,Graphics.TOP|Graphics.LEFT);
        drawFighter(g,player);
        drawFighter(g,enemy);

        //hava: yagmur ya da kar
        for(int i=0; i<weatherX.length; i++)
        {
            if(effectActive)
            {
                g.setColor(0x8888ff);
                g.drawLine(weatherX[i],weatherY[i],weatherX[i]-1,weatherY[i]+4);
            }
            else if(confettiActive)
            {
                g.setColor(0xffffff);
                g.fillRect(weatherX[i],weatherY[i],2,2);
            }
        }

        //saglik cubuklari
        drawHealth(g,player,2);
        drawHealth(g,enemy,76);
        g.setFont(smallFont);
        FightCanvas.drawShadowText(g,names[player.type],0xffffff,2,9,Graphics.TOP|Graphics.LEFT);
        FightCanvas.drawShadowText(g,names[enemy.type],0xffffff,126,9,Graphics.TOP|Graphics.RIGHT);
        if(mode==1)
        {
            long left=Math.max(TIME_LIMIT-elapsedMillis,0)/1000;
            FightCanvas.drawShadowText(g,left/60+":"+(left%60<10?"0":"")+left%60,0xffcc00,64,1,Graphics.TOP|Graphics.HCENTER);
        }
        FightCanvas.drawShadowText(g,"Skor: "+score,0xffcc00,1,117,Graphics.TOP|Graphics.LEFT);
        FightCanvas.drawShadowText(g,"MENU",0xffffff,127,117,Graphics.TOP|Graphics.RIGHT);

        g.setFont(boldFont);
        if(state==1)
        {
            // DirectGraphics takes an ARGB colour, so 0xAA in the top byte draws a translucent box
            // from y 30 to 100 over the fight.
            DirectUtils.getDirectGraphics(g).fillPolygon(new int[]{0,128,128,0},0,new int[]{30,30,100,100},0,4,0xAA000099);
            for(int i=0; i<4; i++)
                FightCanvas.drawShadowText(g,menuItems[i],(i==cursor)?0xffff00:0xffffff,64,38+15*i,Graphics.TOP|Graphics.HCENTER);
        }
        else if(state==2)
            FightCanvas.drawShadowText(g,"RAKiP YENiLDi!",0x00ff00,64,50,Graphics.TOP|Graphics.HCENTER);
        else if(state==3)
        {
            // A loss with health left can only come from mode 1's time limit.
            String s=won?"KAZANDINIZ!":(player.health>0?"SURE BiTTi!":"KAYBETTiNiZ!");
            FightCanvas.drawShadowText(g,s,won?0x00ff00:0xff0000,64,50,Graphics.TOP|Graphics.HCENTER);
        }
    }

    private final void drawFighter(Graphics g, Fighter f)
    {
        //hareketler.png: her satirda bir dovuscu, saga bakan 9 kare sonra sola bakan 9 kare
        int column=f.frame+(f.facingLeft?9:0);
        // Clips to the fighter's box and shifts the whole sheet so that cell (column, type) falls
        // on it: PUNCH facing left is column 13, so with a width of 25 the sheet starts 325 pixels
        // to the left.
        g.setClip(f.posX,f.posY,f.width,f.height);
        g.drawImage(moves,f.posX-column*f.width,f.posY-f.type*f.height,Graphics.TOP|Graphics.LEFT);
        g.setClip(0,0,128,128);
    }

    private final void drawHealth(Graphics g, Fighter f, int x)
    {
        g.setColor(0x770000);
        g.fillRect(x,2,50,5);
        g.setColor(0x00ff00);
        // Multiplying before dividing keeps precision: 37 of 100 health fills 18 of 50 pixels.
        g.fillRect(x,2,50*f.health/f.maxHealth,5);
        g.setColor(0xff0000);
        g.drawRect(x-1,1,51,6);
    }
}
