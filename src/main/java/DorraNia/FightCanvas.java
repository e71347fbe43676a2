/*
 * Runs the front end of a fighting game on a 128x128 full-screen canvas: a splash screen, a timed
 * intro, the main menu, a game-mode list, fighter selection and a character info page, and it
 * finally hands the chosen mode and fighters to the host. A background thread calls repaint about
 * every 100 ms. keyPressed changes the shared state (screen, cursor, mode, stage, selection,
 * selectedFighter, adjustX, textX), and paint draws whatever that state describes. paint also
 * advances the intro clock and every animation counter, so timing is counted in paint calls rather
 * than read from the clock. The expected order of calls is the constructor, then start();
 * confirming a selection stops the loop, releases images and calls host.startGame.
 */
package DorraNia;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The value of screen picks which branch of keyPressed and paint runs: 0 is the splash, 1 the
 * intro, 2 the main menu, 3 the mode list, 4 fighter selection, 6 the character page, and 7 to 10
 * the white-band transitions into host screens. Screen 11 is set once a game starts, and paint
 * draws nothing for it.
 */
public class FightCanvas extends FullCanvas implements Runnable
{    
    //////////////////////////////////////////////////////////
    private static int selectedFighter=0;   
    /**
     * Base y of the intro portrait boxes; the slide values are added to it.
     */
    private static int portraitY=5;
    /**
     * Per-portrait vertical offsets on the intro screen. They grow by 4 per frame up to small caps
     * during the first 5 seconds, and after 22 seconds they shrink toward -30 so the portraits
     * move up. slide3 is changed but no drawing reads it.
     */
    private static int slide1=0, slide2=0,slide3=0, slide4=0,slide5=0;
    /**
     * selection[0] is the player's fighter and selection[1] is the opponent, which is only picked
     * in mode 3. -1 means not chosen yet, and the lock check and the portrait drawing both test
     * for it.
     */
    private int[] selection={-1,-1};
    /**
     * running keeps the repaint thread alive; timing turns on the intro clock; soundPlayed makes
     * the splash tune start only once.
     */
    private boolean running, hold=false, timing=false, soundPlayed=false;
    /**
     * Intro time in milliseconds, estimated by adding 100 per painted frame while timing is on; it
     * is not read from the clock.
     */
    public long elapsedMillis=0;
    /**
     * Set to the clock time when the splash is created and cleared to 0 once the intro is painted.
     * In the main menu, a nonzero value means the background image is still the splash.
     */
    private long splashDisplayTime=0, elapsedSeconds=0;
    private static Image background, carlo, dovuscular;
    private Thread thread;
    /**
     * initX plus adjustX is the x of the fighter strip on the selection screen; adjustX moves by
     * 25, one tile, per left or right press.
     */
    private int initX=1,adjustX=0;
    private DorraNia_2 host;
    private Font boldFont,smallFont;
    /**
     * cursor is the highlighted item on screens 2, 3 and 6. stage is the selection step: 0 picks
     * the player's fighter, 1 the opponent, 2 waits for confirmation. mode is the game type index
     * that is passed to host.startGame.
     */
    private int cursor=0,stage=0,mode=0;    
    /**
     * Fetched from the Graphics object at the start of every paint and cleared at the end, so it
     * is valid only during one paint call.
     */
    private static DirectGraphics directGraphics;
    private Sound music;    
    private DuelCanvas battle;
    public int screen;
    /**
     * Read once in the constructor; while it is false, fighter index 4 cannot be taken as the
     * player's own fighter.
     */
    private static boolean carloUnlocked;    
    /**
     * girisAnim is the half-height of the growing transition band and is reset to 0 when a
     * main-menu item is chosen. blinkTick counts frames for the red flash over the locked fighter
     * and wraps after 100.
     */
    private static int girisAnim=0, blinkTick=0;
    /**
     * x of the scrolling banner text. Screens set it to 128 (the right edge) on entry, and
     * drawBanner moves it left.
     */
    private int textX=0;

    /**
     * Prepares the splash: it loads the splash image and tune and records the start time. It
     * expects host.readSetting(3) to return an integer string, because Integer.valueOf throws
     * NumberFormatException on anything else; 0 keeps fighter 4 locked, and any other number
     * unlocks it.
     */
    public FightCanvas(DorraNia_2 host, Font boldFont, Font smallFont)
    {
        this.host = host;
        running = true;
        background = host.loadImage("/Images/splash.png");
        // This timestamp delays the key prompt on the splash by 3 seconds.
        splashDisplayTime = System.currentTimeMillis();
        this.boldFont=boldFont;
        this.smallFont=smallFont;
        // The tune data string is passed unchanged to the host's loader. The result may be null,
        // and every later use checks for that.
        music=host.loadSound("024A3A6921A59DA08119B1D5D19404008B1EA2A926C2A926C2A926C2AC31031034C38C34938C34938C34938C34C38C593A95A93AA8E30AA49B0AA49B0AA49B0AB0C30D30E30D20D30E30D30E3164EA56A4EAA38C595618818815813828E4164E05585605605685E85685E85685E85685E800");
        
        //reads record from settings specifically for carlo mode
        if(Integer.valueOf(host.readSetting(3)).intValue() == 0)
            carloUnlocked = false;
        else
            carloUnlocked = true;
    }

    /**
     * Starts at most one repaint thread. releaseResources clears thread, which would allow a later
     * call to start another one.
     */
    public final void start()
    {
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Repaint loop at about 10 frames per second. Every timer and animation in paint assumes this
     * 100 ms step, so changing the sleep changes intro timing and animation speed.
     */
    public final void run()
    {
        while(running)
        {
            repaint();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
                // An interrupt only prints the trace; the loop then continues while running is
                // true.
                ie.printStackTrace();
            }
        }
    }

    /**
     * Drops references to images, fonts, the sound and the thread, then asks for a collection.
     * Images and directGraphics are static, so they are cleared for every instance. This runs
     * before control passes to host.startGame.
     */
    private final void releaseResources()
    {
        background = null;
        directGraphics = null;
        boldFont = null;
        smallFont = null;
        carlo = null;
        dovuscular = null;
        music = null;
        thread = null;
        System.gc();
    }

    /**
     * Key handling depends on screen. The codes -1 and -2 are the FullCanvas up and down arrows,
     * -3 and -4 left and right, -6 the left soft key and -7 the right soft key; the number keys 2,
     * 4, 5, 6 and 8 act as alternatives on some screens.
     */
    protected final void keyPressed(int i)
    {
        switch(screen)
        {
            // Any key leaves the splash. It turns on the intro clock, stops and drops the tune,
            // and swaps the background to the menu image.
            case 0:
            //Splash Screen ekranından, yani ilk ekranda başka bir menüye geçiş
                timing=true;
                soundPlayed=false;
                if(music!=null)
                {
                    music.stop();
                    music=null;
                }
                background = host.loadImage("/Images/giris.png");
                screen=1;


            break;
            case 1:
            //Giriş Ekranı'ndan, ana menü ekranına geçiş
            cursor=0;
            // Only the right soft key skips the intro. It does the same as the 30-second timeout
            // in paint: cursor 0, main menu, and host.initRecords.
            if(i==-7)
            {
                cursor=0;
                screen=2;
                host.initRecords();
            }
            break;
            case 2:
            ///////Ana menü tuşları
            if(i==-1 || i==KEY_NUM2)
            {
                if(cursor>0 && cursor<=6)
                    cursor--;
                else
                cursor = 6;
            }
            if(i==-2 || i==KEY_NUM8)
            {
                if(cursor>=0 && cursor<6)
                    cursor++;
                else
                cursor = 0;
            }
            // girisAnim must be reset here, because screens 7 to 10 grow the band from its current
            // value. Item 1 opens the character page with cursor 2 so the back item is highlighted
            // first; item 6 calls host.quit directly.
            if(i==-6 || i==KEY_NUM5)
            {
                girisAnim=0;
                switch(cursor)
                {
                    case 0:
                    screen=3;
                    break;

                    case 1:
                    cursor=2;
                    screen=6;
                    break;
                    
                    case 2:
                    screen=7;
                    break;

                    case 3:
                    screen=8;
                    break;

                    case 4:
                    screen=9;
                    break;

                    case 5:
                    screen=10;
                    break;

                    case 6:
                    host.quit();
                    break;
                }
            }
            break;
        case 3:
            //////////////Oyun Modları
            if(i==-1 || i==KEY_NUM2)
            {
                // Index 4 of the mode list is an empty label, so up skips it. For example, from
                // cursor 5 a press goes to 4 and then to 3. From cursor 0 up wraps to 5.
                if(cursor>0 && cursor<=5)
                {
                    cursor--;
                    if(cursor == 4)
                        cursor--;
                }
                else
                cursor = 5;
            }
            else if(i==-2 || i==KEY_NUM8)
            {
                // Down also skips index 4: from 3 a press goes to 4 and then to 5. At 5 the else
                // branch keeps cursor at 5.
                if(cursor>=0 && cursor<5)
                {
                    cursor++;
                    if(cursor == 4)
                        cursor++;
                }
                else
                cursor = 5;
            }
            else if(i==-6 || i==KEY_NUM5)
            {
                // Resets the selection screen state: the strip is unshifted, the banner starts at
                // the right edge, fighter 2 sits under the frame, stage is 0 and both picks are
                // empty.
                adjustX=0;
                textX=128;
                // With adjustX 0, fighter 2's tile is drawn at x 1 + 2*25 = 51, under the frame at
                // x 52. This is why the start index must match adjustX 0.
                selectedFighter=2;
                stage=0;
                selection[0] = -1;
                selection[1] = -1;
                switch(cursor)
                {
                    case 0:
                    mode=0;
                    screen=4;
                    cursor=3;
                    break;
                    case 1:
                    mode=1;
                    screen=4;
                    cursor=3;
                    break;


                    case 2:
                    mode=2;
                    screen=4;
                    cursor=3;
                    break;

                    case 3:
                    mode=3;
                    screen=4;
                    cursor=3;
                    break;


                    case 4:
                    mode=4;
                    screen=4;
                    cursor=3;
                    break;
                    case 5:
                    cursor=0;
                    screen=2;
                    break;
                }
            }
            else if(i==-7)
            {
                cursor=0;
                screen=2;
            }
            break;
        

        case 4:
            //////////////Karakter seçme
           if(i==-6 || i==KEY_NUM5)
           {
               // The lock applies only while the player's own fighter is being chosen
               // (selection[0] still -1). Once the first pick is made, index 4 can be taken as the
               // opponent in mode 3.
               if(!carloUnlocked && selectedFighter==4 && selection[0]==-1)
                   return;
               else
               {
                   // Only mode 3 goes through stage 1 to pick an opponent; the other modes go
                   // straight to stage 2, the confirmation step.
                   if(stage==0)
                   {
                        selection[0]=selectedFighter;
                        if(mode==3)
                             stage=1;
                        else
                            stage=2;
                   }
                   else if(stage==1)
                   {
                        selection[1]=selectedFighter;
                        stage=2;
                   }

                   else if(stage==2)
                   {
                        // On confirmation it stops the repaint loop and frees resources before
                        // calling host.startGame with the mode and the two-element selection
                        // array. In modes other than 3, selection[1] is still -1.
                        screen=11;
                        running=false;
                        releaseResources();
                        battle=null;
                        System.gc();
                        host.startGame(mode,selection);
                   }
               }
           }
           else if(i==-2 || i==-4 || i==KEY_NUM6)
           {
               // A right press shifts the strip one tile left and moves to the next index,
               // wrapping from 4 to 0. adjustX stays above -100, so from the start position at
               // most four steps are possible in each direction. For example, 2 goes to 3, 4, 0
               // and 1 with adjustX at -25, -50, -75 and -100.
               if(adjustX>-100 && stage!=2)
               {
                   adjustX-=25;
                   if(selectedFighter==4)
                       selectedFighter=-1;
                   selectedFighter++;
               }
           }
           else if(i==-1 || i==-3 || i==KEY_NUM4)
           {
               // A left press mirrors this: the strip moves one tile right and the index goes
               // down, wrapping from 0 to 4, with adjustX kept below 100. Neither arrow does
               // anything at stage 2.
               if(adjustX<100 && stage!=2)
               {
                   adjustX+=25;
                   if(selectedFighter==0)
                      selectedFighter=5;
                   selectedFighter--;
               }
               
           }
           else if(i==-7)
           {
               // The right soft key returns to the mode list with the first item highlighted.
               // stage and selection are only reset when a mode is chosen again.
               cursor=0;
               screen=3;
           }
            break;
            //////////////////////////
        case 6:
           // On the character page, cursor 0 is the previous arrow, 1 the next arrow and 2 the
           // back item. Selecting an arrow changes selectedFighter with wraparound between 0 and 4
           // and restarts the biography text at the right edge.
           if(i==-6 || i==KEY_NUM5)
           {
                textX=128;
                if(cursor == 0)
                {
                    if(selectedFighter>0)
                        selectedFighter--;
                    else
                        selectedFighter=4;
                }
                else if(cursor==1)
                {
                    if(selectedFighter<4)
                        selectedFighter++;
                    else
                    selectedFighter = 0;
                }
                else if(cursor==2)
                {
                    cursor = 0;
                    screen=2;
                }
           }
           else if(i==-4 || i==-2 || i==KEY_NUM6 || i==KEY_NUM2)
           {
               // Right, down and KEY_NUM2 step the cursor forward through 0, 1, 2 and back to 0.
               if(cursor == 0)
                    cursor = 1;
               else if(cursor==1)
                    cursor=2;
               else if(cursor==2)
                    cursor=0;
           }
           else if(i==-3 || i==-1 || i==KEY_NUM4 || i==KEY_NUM8)
           {
              // Left, up and KEY_NUM8 step it backward through 0, 2, 1 and back to 0.
              if(cursor == 0)
                    cursor = 2;
               else if(cursor==2)
                    cursor=1;
               else if(cursor==1)
                    cursor=0;
           }
            break;
        }
    }


    /**
     * Grows a white band from the vertical centre, 3 pixels taller on each side per frame. After
     * 22 frames girisAnim reaches 66 and exceeds 64, and the host screen for from is opened: 1
     * resumes the game, 2 opens settings, 3 and 4 open the two info forms.
     */
    public final void drawTransition(Graphics g, int from)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 64-girisAnim,128,girisAnim*2);
        girisAnim+=3;
        
        // girisAnim is not reset here, so the host call is repeated on each later frame while
        // screen stays in 7 to 10.
        if(girisAnim> 64)
        {
            switch(from)
            {
                case 1:
                host.resumeGame();
                break;

                case 2:
                host.showSettings(0);
                break;
            
                case 3:
                host.showInfoForm(1);
                break;
            
                case 4:
                host.showInfoForm(0);
                break;
            }
           
        }
    }
    /**
     * Everything drawn here assumes a 128x128 screen. The frame-based counters (elapsedMillis, the
     * slides, girisAnim, blinkTick, textX) move once per call, so extra repaints make them run
     * faster.
     */
    protected final void paint(Graphics g)
    {
        if(screen==0)
        {
            // The tune is started from paint, not the constructor, and only while the splash is
            // showing. soundPlayed keeps a playing tune from being restarted on every frame.
            if(music!=null)
            {
                if(!soundPlayed)
                {
                    //0: calmiyor degilse baslat
                    if(music.getState()!=0)
                    {
                        // Plays the tune with a loop count of 1.
                        music.play(1);
                        soundPlayed=true;
                    }
                }
                
            }
        }
        directGraphics = DirectUtils.getDirectGraphics(g);
        // Corners of a rectangle from y 27 to the bottom. The menu screens fill it with an ARGB
        // colour whose alpha byte is 0xAA, so the background image shows through dimmed.
        int[] pX={0,128,128,0};
        int[] pY={27,27,128,128};
        // The intro clock stays at 0 until a key leaves the splash; on the intro screen it gains
        // 100 per frame once timing is on.
        if(screen == 0)//splash screen
            elapsedMillis=0;
        else if(screen == 1)//giris ekranı
        {
            splashDisplayTime=0;
            if(timing)
                elapsedMillis+=100;

        // After 22 seconds the portraits slide up by a different step each until their offsets
        // pass -30. Each step can overshoot; for example, slide1 at 16 falls by 6 per frame to
        // -32.
        if(elapsedMillis/1000 > 22)
            {
                if(slide1>-30)
                slide1-=6;
                if(slide2>-30)
                slide2-=4;
                if(slide3 >-30)
                slide3-=3;
                if(slide4 >-30)
                slide4-=4;
                if(slide5 >-30)
                slide5-=6;


                
            }
        }
        
        switch(screen)
        {
            case 0://splash screen
            g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
                // The 3-second wait uses the real clock because the intro frame counter does not
                // run on the splash.
                if(splashDisplayTime + 3000 < System.currentTimeMillis())//splash'ı 3s gösterdikten sonra aşağıdaki yazıyı yazdır
                {
                    g.setColor(0x000000);
                    g.fillRoundRect(15,95,100,20,10,10);
                    g.setColor(0xCCCCCC);
                    g.drawRoundRect(15,95,100,20,10,10);
                    g.setFont(boldFont);
                    g.setColor(0xffffff);
                    g.drawString("Bir tusa basiniz",25,101,Graphics.TOP|Graphics.LEFT);
                }
            break;

            //////////////Giriş Ekranı
           case 1:
            

            elapsedSeconds=elapsedMillis/1000;
            g.setFont(boldFont);
            
            int a=0, y=0;
            // Draws one line per row for 128 rows, adding 1 to the colour value per row, to make a
            // vertical gradient.
            for(int i =0; i<128;i++)
            {
                g.setColor(1249812+a);
                g.drawLine(0,y,128,y);
                a++;
                y++;
            }
           // During the first 5 seconds each offset grows by 4 per frame until it reaches its cap.
           // For example, slide1 goes 4, 8, 12, 16 and then stops, because 16 is not below 14.
           if(elapsedSeconds<5)
            {
                

                    //sprites
                if(slide1<14)
                    slide1+=4;
                if(slide2<10)
                    slide2+=4;
                if(slide3<7)
                    slide3+=4;
                if(slide4<10)
                    slide4+=4;
                if(slide5<14)
                    slide5+=4;

                //dovuscular sprite
                if(dovuscular==null)
                    dovuscular=host.loadImage("/Images/savascilar.png");
                
                //draw Scroll Section
                g.setColor(0xffffff);
                // Each box is clipped to 25x25 and the sheet is drawn so that box x minus sheet x
                // is 0, 25, 50 or 75. The four boxes therefore show tiles 0 to 3 of the sheet.
                g.setClip(10, portraitY+slide1,25,25);
                g.drawImage(dovuscular,10,portraitY+slide1,Graphics.TOP|Graphics.LEFT);
                g.drawRect(10, portraitY+slide1,24,24);

                g.setClip(38, portraitY+slide2,25,25);
                g.drawImage(dovuscular,13,portraitY+slide2,Graphics.TOP|Graphics.LEFT);
                g.drawRect(38, portraitY+slide2,24,24);

                g.setClip(66, portraitY+slide4,25,25);
                g.drawImage(dovuscular,16,portraitY+slide4,Graphics.TOP|Graphics.LEFT);
                g.drawRect(66, portraitY+slide4,24,24);

                g.setClip(94, portraitY+slide5,25,25);
                g.drawImage(dovuscular,19,portraitY+slide5,Graphics.TOP|Graphics.LEFT);
                g.drawRect(94, portraitY+slide5,24,24);

                // Restores the full clip after each clipped block, or later drawing would be cut
                // to the last box.
                g.setClip(0,0,128,128);
            }
            else if(elapsedSeconds<30)
            {
                //carlo image
                if(carlo==null)
                    carlo=host.loadImage("/Images/carlomenu.png");

                

                //dovuscular sprite
                //draw Scroll Section
                g.setColor(0xffffff);
                g.setClip(10, portraitY+slide1,25,25);
                g.drawImage(dovuscular,10,portraitY+slide1,Graphics.TOP|Graphics.LEFT);
                g.drawRect(10, portraitY+slide1,24,24);

                g.setClip(38, portraitY+slide2,25,25);
                g.drawImage(dovuscular,13,portraitY+slide2,Graphics.TOP|Graphics.LEFT);
                g.drawRect(38, portraitY+slide2,24,24);

                g.setClip(66, portraitY+slide4,25,25);
                g.drawImage(dovuscular,16,portraitY+slide4,Graphics.TOP|Graphics.LEFT);
                g.drawRect(66, portraitY+slide4,24,24);

                g.setClip(94, portraitY+slide5,25,25);
                g.drawImage(dovuscular,19,portraitY+slide5,Graphics.TOP|Graphics.LEFT);
                g.drawRect(94, portraitY+slide5,24,24);

                g.setClip(0,0,128,128);
                
                //////////carlo
                g.setClip(2,91,35,35);
                g.setColor(0xffffff);
                g.fillRect(2,91,35,35);
               
                    // After 22 seconds the first 35-pixel frame of the image is shown steadily.
                    if(elapsedMillis/1000 > 22)
                        {
                            g.drawImage(carlo,2,91,Graphics.TOP|Graphics.LEFT);

                            }
                    else
                    {
                        // Before 22 seconds, the clock value modulo 999 picks the frame: values
                        // 666 to 998, about a third of each cycle, show the frame at x 2;
                        // otherwise the image is shifted 35 pixels left and the clip shows its
                        // second frame.
                        if(System.currentTimeMillis()%999>=666)
                            g.drawImage(carlo,2,91,Graphics.TOP|Graphics.LEFT);
                        else
                        g.drawImage(carlo,-33,91,Graphics.TOP|Graphics.LEFT);
                    }

                    g.setClip(0,0,128,128);
                    g.setColor(0xffffff);
                    g.drawRect(2, 91,35,35);

                // The speech bubble and its pointer are drawn while elapsedSeconds is 7 to 21,
                // using the white set just before the box outline.
                if(elapsedSeconds<22)
                {
                  if(elapsedSeconds>6)
                  {
                       g.fillRoundRect(43,55,80,55,15,15);
                       directGraphics.fillTriangle(70,110,60,118,80,110,0xffffffff);
                  }
                }
                g.setColor(0x333333);
               //seconds chunks
               if(elapsedSeconds>7)
               {
                   if(elapsedSeconds<12)
                   {
                    g.drawString("Savascilar!",83,58,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("Bugun hem",83,68,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("kendinizi",83,78,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("hem de bizi",83,88,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("onurlandirin!",83,98,Graphics.TOP|Graphics.HCENTER);
                   }
                   
                   else if(elapsedSeconds<17)
                   {
                    g.drawString("Aranizdan",83,58,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("digerlerini",83,68,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("yenebilen",83,78,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("eger beni de",83,88,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("yenebilirse",83,98,Graphics.TOP|Graphics.HCENTER);
                   }
                   else if(elapsedSeconds<22)
                   {
                    g.drawString("BUYUK ODUL'u",83,58,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("o alacak. Simdi",83,68,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("gidin ve bu",83,78,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("buyuk dovuse",83,88,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("hazirlanin !",83,98,Graphics.TOP|Graphics.HCENTER);
                   }
               }
               
               


            }
            else if(elapsedSeconds>=30)
            {
                timing=false;
                System.gc();
                cursor=0;
                screen=2;
                host.initRecords();
            }
            g.setFont(smallFont);
            g.setColor(0xff9900);
            // The skip hint sits in the lower-right corner above the right soft key.
            drawShadowText(g,"GEC>>",0xff9900,127,117,Graphics.TOP|Graphics.RIGHT);
            break;



        case 2:
        /////////////////////////////////Ana menü

                if(music!=null)
                    music.stop();
                dovuscular=null;
                carlo=null;
                //the constructor's splash is still the background when the menu is opened from another screen
                if(splashDisplayTime!=0)
                {
                    background = host.loadImage("/Images/giris.png");
                    splashDisplayTime=0;
                }
                g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);

                // Darkens the lower part of the background so the white menu text stays readable.
                directGraphics.fillPolygon(pX,0,pY,0,4,0xAA000099);

                drawTitle(g,"ANA MENU");

                // pos[i][0] is a highlight flag that is rebuilt on every frame; only the entry at
                // cursor is set to 1, which turns its label yellow.
                final int[][] pos={{0,48},{0,59},{0,70},{0,81},{0,92},{0,103},{0,114}};
                final String[] items={"YENi OYUN","KARAKTERLER","EN iYiLER","AYARLAR","YARDIM","HAKKINDA","KAPAT"};
                for(int i=0;i<7;i++)
                {
                    if(i == cursor)
                    {
                        pos[i][0]=1;
                        // The two dots sit 8 pixels left of and 3 pixels right of the centred
                        // label, measured with boldFont. This matches drawShadowText only because
                        // boldFont is still the current font.
                        g.fillArc((64 - (boldFont.stringWidth(items[i])/2)) - 8,pos[i][1]+1,5,5,0,360);
                        g.fillArc((64+(boldFont.stringWidth(items[i])/2)) + 3,pos[i][1]+1,5,5,0,360);
                    }
                }
                drawShadowText(g,items[0],(pos[0][0]==0)?0xffffff:0xffff00,64,pos[0][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,items[1],(pos[1][0]==0)?0xffffff:0xffff00,64,pos[1][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,items[2],(pos[2][0]==0)?0xffffff:0xffff00,64,pos[2][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,items[3],(pos[3][0]==0)?0xffffff:0xffff00,64,pos[3][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,items[4],(pos[4][0]==0)?0xffffff:0xffff00,64,pos[4][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,items[5],(pos[5][0]==0)?0xffffff:0xffff00,64,pos[5][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,items[6],(pos[6][0]==0)?0xffffff:0xffff00,64,pos[6][1],Graphics.TOP|Graphics.HCENTER);
                
            break;


        case 3:
        /////////////////////////////////Oyun tipi seçme ekranı
                g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
                directGraphics.fillPolygon(pX,0,pY,0,4,0xAA000099);

                drawTitle(g,"OYUN TiPi SECiN");

                // Index 4 is an empty label, which is why keyPressed skips that cursor value.
                final int[][] modePos={{0,48},{0,59},{0,70},{0,81},{0,92},{0,110}};
                final String[] modeItems={"BUYUK ODUL!","ZAMAN YARISI","MEYDAN OKU!","TEK MAC","","<ANA MENU"};
                for(int i=0;i<6;i++)
                {
                    if(i == cursor)
                    {
                        modePos[i][0]=1;
                        int width=boldFont.stringWidth(modeItems[i]);
                        g.fillArc((64 - (width/2)) - 8,modePos[i][1]+1,5,5,0,360);
                        g.fillArc((64+(width/2)) + 3,modePos[i][1]+1,5,5,0,360);
                    }
                }
                drawShadowText(g,modeItems[0],(modePos[0][0]==0)?0xffffff:0xffff00,64,modePos[0][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,modeItems[1],(modePos[1][0]==0)?0xffffff:0xffff00,64,modePos[1][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,modeItems[2],(modePos[2][0]==0)?0xffffff:0xffff00,64,modePos[2][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,modeItems[3],(modePos[3][0]==0)?0xffffff:0xffff00,64,modePos[3][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,modeItems[4],(modePos[4][0]==0)?0xffffff:0xffff00,64,modePos[4][1],Graphics.TOP|Graphics.HCENTER);
                drawShadowText(g,modeItems[5],(modePos[5][0]==0)?0xffffff:0xffff00,64,modePos[5][1],Graphics.TOP|Graphics.HCENTER);

            break;


        case 4:
        /////////////////////////Karakter seçme ekranı
                g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
                directGraphics.fillPolygon(pX,0,pY,0,4,0xAA000099);

                /////////////Dovuscular sprite
                if(dovuscular==null)
                    dovuscular=host.loadImage("/Images/savascilar.png");


                // The banner text and title depend on mode; modes outside 0 to 3 leave both blank.
                String bannerText="";
                switch(mode)
                {
                    case 0:
                        drawTitle(g,"BUYUK ODUL!");
                        bannerText="Bir dovuscu secerek diger tum dovusculeri yenmeniz gerekiyor! Simdi dovuscunuzu secin!";
                    break;
                    
                    case 1:
                        drawTitle(g,"ZAMAN YARISI");

                        bannerText="Bakalim 5 dakika icerisinde kac dovuscuyu yenebileceksiniz! Simdi dovuscunuzu secin!";
                    break;
                    
                    case 2:
                        drawTitle(g,"MEYDAN OKU!");
                        
                        bannerText="Ard arda zaman siniri olmadan tum dovusculerle sonuna dek dovusun! Simdi dovuscunuzu secin!";
                    break;
                    
                    case 3:
                        drawTitle(g,"TEK MAC!");
                        bannerText="Sectiginiz rakibinizle tek bir mac yapabilirsiniz! Simdi dovuscunuzu secin!";
                    break;
                }

                // While fighter 4 is locked and under the frame, the lock message replaces the
                // mode text.
                if(!carloUnlocked)
                if(selectedFighter==4)
                    {
                        bannerText="Carlo'yu secebilmeniz icin buyuk odulu kazanmaniz gerekir...";
                    }

                int px[]={0,51,51,0};
                int py[]={89,89,114,114};
                int px6[]={79,128,128,79};
                int py6[]={89,89,114,114};
                int[] pX5 = {0,128,128,0};
                int[] pY5 = {89,89,114,114};
                /////////////tek mac modu
                if(mode==3)
                {

                    g.setColor(0x3f0000);
                    g.fillRect(27, 61, 26, 26);

                    g.fillRect(77, 61, 26, 26);
                    
                    g.setColor(0xFFFFFF);
                    g.drawRect(27, 61, 26, 26);
                    g.drawRect(77, 61, 26, 26);

                    drawShadowText(g,"VS",0xFFCC00,59,69,Graphics.TOP|Graphics.LEFT);
                    
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
                    
                    g.drawString("?", 36, 62, Graphics.TOP|Graphics.LEFT);

                    g.drawString("?", 86, 62, Graphics.TOP|Graphics.LEFT);
                    
                    
                }
                else
                {

                    g.setColor(0x3f0000);    
                    g.fillRect(52, 61, 26, 26);
                    
                    g.setColor(0xFFFFFF);
                    g.drawRect(52, 61, 26, 26);


                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
                   
                    g.drawString("?", 65, 63, Graphics.TOP|Graphics.HCENTER);
                }

                       // The sheet is 125 pixels wide, so drawing it at -125, 0 and +125 makes the
                       // strip look endless over the adjustX range of -100 to 100. Fighter k sits
                       // at 1 + adjustX + 25k, and adjustX keeps the selected tile at x 51.
                       g.drawImage(dovuscular,initX+adjustX-125,89,Graphics.TOP|Graphics.LEFT);
                       g.drawImage(dovuscular,initX+adjustX,89,Graphics.TOP|Graphics.LEFT);
                       g.drawImage(dovuscular,initX+adjustX+125,89,Graphics.TOP|Graphics.LEFT);

            ///////////Carlo kilitliyken secim kutusu kirmizi yanip soner
                if(!carloUnlocked)
                if(selectedFighter==4)
                {
                    if(selection[0]==-1)
                    {
                        if(blinkTick%5==0)
                        {
                            g.setColor(0xff0000);
                            g.fillRect(54, 89, 25, 25);
                        }
                    }
                    blinkTick++;
                    if(blinkTick>100)blinkTick=0;
                }




                // Until confirmation, the frame and both arrows are drawn over the strip. At stage
                // 2 the strip is covered by a panel with the chosen name or names.
                if(stage!=2)
                {
                g.setColor(0xffcc00);

                g.drawLine(0, 89, 128, 89);
                g.drawLine(0, 113, 128, 113);

                g.drawRect(52, 89, 26, 23);
                g.setColor(0x000000);
                g.drawRect(53, 90, 24, 22);
                directGraphics.fillPolygon(px, 0, py, 0, 4, 0x990000ff);
                directGraphics.fillPolygon(px6, 0, py6, 0, 4, 0x990000ff);
                directGraphics.fillTriangle(50,91, 50,111, 40,101,0xffffffff);
                directGraphics.drawTriangle(50,91, 50,111, 40,101,0xff000000);//sol ok

                directGraphics.fillTriangle(80,91, 80,111, 90,101,0xffffffff);
                directGraphics.drawTriangle(80,91, 80,111, 90,101,0xff000000);//sağ ok
                }
                else
                {
                    directGraphics.fillPolygon(pX5, 0, pY5, 0, 4, 0x990000ff);
                    g.setFont(smallFont);

                    if(mode!=3)
                    {
                        if(selectedFighter==0)
                        {
                            drawShadowText(g,"ELiFSU!",0x00ff00,64,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selectedFighter==1)
                        {
                            drawShadowText(g,"NiHAT!",0x00ff00,64,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selectedFighter==2)
                        {
                            drawShadowText(g,"BERKO!",0x00ff00,64,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selectedFighter==3)
                        {
                            drawShadowText(g,"ZUHTU!",0x00ff00,64,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selectedFighter==4)
                        {
                            drawShadowText(g,"CARLO!",0x00ff00,64,91,Graphics.TOP|Graphics.HCENTER);
                            
                        }
                        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                        drawShadowText(g,"HAZIR MISIN ???",0xc7c4ff,64,100,Graphics.TOP|Graphics.HCENTER);
                    }
                    else
                    {
                         // In mode 3 both picks are named, the player's at x 40 and the opponent's
                         // at x 88; the other modes show only the current selectedFighter.
                         if(selection[0]==0)
                        {
                            drawShadowText(g,"ELiFSU!",0x00ff00,40,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[0]==1)
                        {
                            drawShadowText(g,"NiHAT!",0x00ff00,40,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[0]==2)
                        {
                            drawShadowText(g,"BERKO!",0x00ff00,40,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[0]==3)
                        {
                            drawShadowText(g,"ZUHTU!",0x00ff00,40,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[0]==4)
                        {
                            drawShadowText(g,"CARLO!",0x00ff00,40,91,Graphics.TOP|Graphics.HCENTER);
                            
                        }

                        if(selection[1]==0)
                        {
                            drawShadowText(g,"ELiFSU!",0x00ff00,88,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[1]==1)
                        {
                            drawShadowText(g,"NiHAT!",0x00ff00,88,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[1]==2)
                        {
                            drawShadowText(g,"BERKO!",0x00ff00,88,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[1]==3)
                        {
                            drawShadowText(g,"ZUHTU!",0x00ff00,88,91,Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(selection[1]==4)
                        {
                            drawShadowText(g,"CARLO!",0x00ff00,88,91,Graphics.TOP|Graphics.HCENTER);

                        }
                        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                        drawShadowText(g,"HAZIR OLUN !!!",0xc7c4ff,64,100,Graphics.TOP|Graphics.HCENTER);
                    }
                }

                
                
                g.setFont(smallFont);
                drawShadowText(g,"<GERi",0xffffff,127,117,Graphics.TOP|Graphics.RIGHT);

                // The bottom-left label shows what the left soft key does: it picks at stages 0
                // and 1 and starts at stage 2. The banner scrolls a hint for the current stage.
                if(stage==0)
                {  
                    drawBanner(g,bannerText,64,47);
                    drawShadowText(g,"SEC!",0xffffff,1,117,Graphics.TOP|Graphics.LEFT);
                    
                }
                else if(stage==1)
                {
                    if(mode==3)
                    {
                        drawBanner(g,"Simdi RAKiP seciniz !",64,47);
                        drawShadowText(g,"SEC!",0xffffff,1,117,Graphics.TOP|Graphics.LEFT);
                    }
                    
                }
                else if(stage==2)
                {
                    drawBanner(g,"Baslamak icin BASLA! tusuna basiniz...",64,47);
                    // Every 500 ms of clock time, the start label switches between white and red.
                    if(System.currentTimeMillis()%1000>500)
                        drawShadowText(g,"BASLA!",0xffffff,1,117,Graphics.TOP|Graphics.LEFT);
                    else
                        drawShadowText(g,"BASLA!",0xff0000,1,117,Graphics.TOP|Graphics.LEFT);

                }
                

                // Chosen portraits are drawn by clipping to the slot and shifting the sheet left
                // by 25 pixels per index. For example, index 3 in the single slot draws the sheet
                // at 53 - 75 = -22, so the clip shows tile 3.
                if(selection[0]!=-1)
                {
                    if(mode==3)
                    {
                        g.setClip(28,62,25,25);
                        g.drawImage(dovuscular,28-(selection[0]*25),61,Graphics.TOP|Graphics.LEFT);
                    }
                    else
                    {
                        g.setClip(53,61,25,25);
                        g.drawImage(dovuscular,53-(selection[0]*25),62,Graphics.TOP|Graphics.LEFT);
                    }
                }
                if(selection[1]!=-1)
                {
                    if(mode==3)
                    {
                        g.setClip(78,62,25,25);
                        g.drawImage(dovuscular,77-(selection[1]*25),61,Graphics.TOP|Graphics.LEFT);
                    }
                }
                // Resets the clip so the next frame starts with the whole screen drawable.
                g.setClip(0,0,128,128);

            
            break;

        case 6:

             // The character page loads the sheet lazily and shows the current fighter's tile by
             // the same clip-and-shift method.
             if(dovuscular==null)
                    dovuscular=host.loadImage("/Images/savascilar.png");
                    g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
                    directGraphics.fillPolygon(pX,0,pY,0,4,0xAA000099);
                    drawTitle(g,"KARAKTERLER");
                    //////////////Karakterlerin isimleri ve bilgileri
                    g.setColor(0xffffff);
                    g.setClip(7, 48, 25, 25);
                    g.drawImage(dovuscular,7-(25*selectedFighter),48,Graphics.TOP|Graphics.LEFT);
                    g.setClip(0,0,128,128);
                    g.drawRect(7,48,25,25);
                    // The cursor turns one of the three controls yellow and leaves the other two
                    // white.
                    if(cursor==0)
                    {
                        drawShadowText(g,"<<",0xffff00,7,75,Graphics.TOP|Graphics.LEFT);
                        
                        drawShadowText(g,">>",0xffffff,23,75,Graphics.TOP|Graphics.LEFT);
                        
                        drawShadowText(g,"<ANA MENU",0xffffff,66,117,Graphics.TOP|Graphics.HCENTER);
                        
                        
                    }
                    else if(cursor==1)
                    {
                        drawShadowText(g,"<<",0xffffff,7,75,Graphics.TOP|Graphics.LEFT);
                        
                        drawShadowText(g,">>",0xffff00,23,75,Graphics.TOP|Graphics.LEFT);
                        
                        drawShadowText(g,"<ANA MENU",0xffffff,66,117,Graphics.TOP|Graphics.HCENTER);
                        
                        
                    }
                    else if(cursor==2)
                    {
                        drawShadowText(g,"<<",0xffffff,7,75,Graphics.TOP|Graphics.LEFT);
                        
                        drawShadowText(g,">>",0xffffff,23,75,Graphics.TOP|Graphics.LEFT);
                        
                        drawShadowText(g,"<ANA MENU",0xffff00,66,117,Graphics.TOP|Graphics.HCENTER);
                        
                        
                    }

                    drawShadowText(g,"Dayaniklilik:",0x98F588,39,48,Graphics.TOP|Graphics.LEFT);
                    drawShadowText(g,"Teknik:",0x98F588,39,65,Graphics.TOP|Graphics.LEFT);
                    drawShadowText(g,"Vurus Gucu:",0x98F588,39,82,Graphics.TOP|Graphics.LEFT);

                    // Fixed values per fighter index; each value is also the bar length in pixels,
                    // so it must stay below 80 to fit inside the bar frame.
                    final int[] stats = new int[3];
                    switch(selectedFighter)
                    {
                        case 0:
                        stats[0]=60;
                        stats[1]=70;
                        stats[2]=60;
                        break;
                        case 1:
                        stats[0]=70;
                        stats[1]=70;
                        stats[2]=60;
                        break;

                        case 2:
                        stats[0]=75;
                        stats[1]=55;
                        stats[2]=70;
                        break;

                        case 3:
                        stats[0]=75;
                        stats[1]=50;
                        stats[2]=70;
                        break;

                        case 4:
                        stats[0]=79;
                        stats[1]=79;
                        stats[2]=79;
                        break;
                    }


                    // The three bars are 17 pixels apart, lined up with the three labels above at
                    // y 48, 65 and 82.
                    for(int stat=0;stat<3;stat++)
                    {
                        g.setColor(0x770000);
                        g.fillRect(39,58+(17*stat),80,5);

                        g.setColor(0xff0000);
                        g.drawRect(38,57+(17*stat),80,6);
                        
                        
                        g.setColor(0x00ff00);
                        g.fillRect(40,59+(17*stat),stats[stat],3);
           
                    }

                    String bilgi=null;
                    switch(selectedFighter)
                    {
                        case 0:
                        bilgi="Okumus guzel bir genc kiz olmasina ragmen kendine idol olarak dovus sporcularini secmisti. Basit, az hasar veren fakat hiz ve ceviklik gerektiren Shotokan teknikleri uzerine kendini gelistirdi ve kendini ispatlayabilecegi turnuvalar ariyor.";
                        break;
                        case 1:
                        bilgi = "Bir kenar mahallede yetisen Nihat, sokak dovuslerinde oldukca usta. Cok iri yapili olmamasina ragmen vuruslari son derece etkili ve hizli. Nihat, asik oldugu kiz ile evlenebilmek icin para kazanmanin yollarini ariyor ve bu konuda dovus yetenegine guveniyor.";
                        break;
                        case 2:
                        bilgi = "Pankreas sporcularinin kullandigi tekniklere sahip olan Berko'nun tek dezavantaji hantal olmasi. Dovus ortamlarina nasil girdigi mechul olan Berko'nun majestelerinin gizli servisi adina calisan bir Ingiliz ajani olmasindan supheleniliyor. Carlo'nun duzenliyecegi turnuvalara, onun sinsi planlarini ogrenmek icin katilmaya calisiyor.";
                        break;
                        case 3:
                        bilgi = "Zuhtu'nun bu islere nasil bulastigi tam bir muamma.Eski boksor oldugu soylenen Zuhtu oldukca agir fakat etkili vuruslar yapabiliyor. Zayif savunmasini dayanikliligi ile telafi etmeye calisan Zuhtu kabadayiligi ile Carlo'nun gozune girmeye calisiyor.";
                        break;
                        case 4:
                        bilgi = "Uluslararasi silah kacakcisi Carlo, egolarini tatmin etmek icin yasadisi dovus turnuvalari duzenliyor ve bu turnuvalarin sampiyonlari ile sahsen dovusmekten buyuk keyif aliyor. Carlo savunmada oldukca basarili ve onu yenmen icin tek yol dogru zamanda vurmak.";
                        break;
                    }
                    // The biography scrolls in the banner at y 102 through the shared textX; a
                    // long text needs many frames before it starts again.
                    drawBanner(g,bilgi,10,102);

            break;

            // Screens 7 to 10 only animate the band, and drawTransition passes control to the
            // matching host screen.
            case 7:
                drawTransition(g,1);
            break;

            case 8:
                drawTransition(g,2);
            break;

            case 9:
                drawTransition(g,3);
            break;

            case 10:
                drawTransition(g,4);
            break;
        }
        g.setColor(0xffffff);

        // Cleared so no frame uses a DirectGraphics tied to an old Graphics; the next paint
        // fetches a new one.
        directGraphics=null;
    }

    /**
     * Draws the text twice, first in black one pixel down and right, then in clr on top. The
     * caller's font is used, and the Graphics colour is left at clr.
     */
    static final void drawShadowText(Graphics g, String s, int clr, int x, int y, int anc)
    {
        g.setColor(0x000000);
        g.drawString(s,x+1,y+1,anc);

        g.setColor(clr);
        g.drawString(s,x,y,anc);
    }

    /**
     * Draws a black strip 12 pixels high with blue lines above and below it, then moves the shared
     * textX 15 pixels left per call. The clr argument is not read.
     */
    private final void drawBanner(Graphics g, String s, int clr, int Y)
    {
        g.setColor(0x000000);
        g.fillRect(0,Y,128,12);
        g.setColor(0x0000ff);
        g.drawLine(0,Y-1,128,Y-1);
        g.drawLine(0,Y+12,128,Y+12);
       g.setFont(boldFont);
       // Once the text has fully left the screen with 15 pixels to spare, it restarts at x 128.
       // For example, a 200-pixel string keeps moving while textX is above -215: it takes 23 steps
       // from 128 to -217, and the next call resets it.
       if(textX>-1*(boldFont.stringWidth(s)+15))
            textX -= 15;
        else
            textX = 128;
       drawShadowText(g,s,0xccffff,textX,Y+1,Graphics.TOP|Graphics.LEFT);

    }

    /**
     * Draws the title in a rounded box across the top of the darkened area and leaves boldFont as
     * the current font.
     */
    private final void drawTitle(Graphics g, String s)
    {
         g.setFont(boldFont);
         g.setColor(0x000044);
         g.fillRoundRect(10,30,110,14,10,10);
         g.setColor(0x0000ff);
         g.drawRoundRect(10,30,110,14,10,10);
         g.setColor(0xffcc00);
         g.drawString(s,64,33,Graphics.TOP|Graphics.HCENTER);
    }

}
