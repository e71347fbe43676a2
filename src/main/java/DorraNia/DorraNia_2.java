/*
 * Drives the game's screens on the MIDlet display. startApp seeds the settings store and shows the
 * menu canvas. startGame and showMenu swap between the duel and menu canvases after dropping
 * references to the other screens and asking for garbage collection, and the score methods hand
 * off to the score sender and score list screens. Settings live in a record store named AYARLAR as
 * three decimal-text records in fixed order (sound, vibration, unlock flag), which initRecords
 * creates before readSetting or saveSetting can find them. commandAction handles commands from the
 * info form and the three settings lists, because each of them registers this object as its
 * listener.
 */
package DorraNia;

import com.nokia.mid.sound.Sound;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import miderex.ScoreCallback;
import miderex.ScoreListScreen;
import miderex.ScoreSender;

/*************************************************************************************
 * DORRANIA_2.java
 *
 * Main MIDlet of the game: menus, settings, info forms and score screens.
 *
 *************************************************************************************/

public class DorraNia_2 extends MIDlet implements ScoreCallback,CommandListener
{
    // Reference to the screens

    private static List settingsList = null,vibrationList = null,soundList = null; private final Command backCommand = new Command("Geri",Command.BACK,1);
    /**
     * One form reused for the about, help, high score and cheat code views; showInfoForm retitles
     * it and swaps its single content item, and commandAction compares the shown screen against
     * this field to route commands.
     */
    private Form infoForm = null;
    private FightCanvas menuCanvas = null;
    /**
     * Set by showSettings; 0 means the settings were opened from the menu, so Back returns to the
     * menu, while any other value returns to gameCanvas.
     */
    private int settingMode = 0;
    private DuelCanvas gameCanvas;
    
    private ScoreListScreen scoreScreen;

    // Miscellaneous stuff..
    
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    /**
     * Both fonts are passed to each menu and duel canvas built in this class.
     */
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    
    /**
     * Created in the constructor, so they are null until the MIDlet instance exists; commandAction
     * matches commands by identity against these exact instances.
     */
    private static Command sendCommand = null,
                           menuCommand = null,
                           okCommand = null;
    /**
     * The same field is appended each time the code form is shown, so it keeps the last text typed
     * between visits.
     */
    private static TextField cheatField = null;
    
    public DorraNia_2()
    {
        sendCommand = new Command("GONDER!",Command.SCREEN,1);
        menuCommand = new Command("MENU",Command.BACK,1);
        cheatField = new TextField("Cheat Kodu:","",10,TextField.ANY);
        okCommand = new Command("TAMAM!",Command.SCREEN,1);        
    }

    /**
     * Runs on every start or resume; initRecords returns early once the store has records, and the
     * menu canvas is built only the first time, so a resume restarts the existing canvas.
     */
    protected void startApp()
    {
        initRecords();
            
        System.out.println("FREE MEM INSTANTLY:" + Runtime.getRuntime().freeMemory());
        if(menuCanvas == null)
        {
            menuCanvas = new FightCanvas(this,boldFont,smallFont);
        }
        
  	menuCanvas.start();
  	
        Display.getDisplay(this).setCurrent(menuCanvas);
    }
    
    /**
     * Clears every other screen reference and requests a collection before building the duel
     * canvas, so memory held by the menus can be reclaimed first. state is reset to 0 before
     * start(). If building the canvas runs out of memory, the error is printed and the display
     * keeps its current screen, because setCurrent sits inside the same try.
     */
    public void startGame(int matchType,int[] characters)
    {
        gameCanvas = null;
        menuCanvas = null;
        infoForm = null;
        settingsList = null;
        soundList = null;
        vibrationList = null;
	scoreScreen = null;
        System.gc();
        
        try
        {
            if(gameCanvas == null)
            {
                gameCanvas = new DuelCanvas(this,matchType,characters,boldFont,smallFont);
                gameCanvas.state = 0;
                gameCanvas.start();
            }
        
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
        
        catch(OutOfMemoryError e)
        {
            e.printStackTrace();
        }
    }

    protected void pauseApp()
    {
         // No effect..
    }

    protected void destroyApp(boolean b)
    {
         // No effect..
    }

    public void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    } 
    
    /**
     * Returns null instead of throwing when the resource cannot be read, so callers must check the
     * result.
     */
    public Image loadImage(String name)
    {
        Image tmp = null;
        
        try
        {
            tmp = Image.createImage(name);
        }
        
        catch(IOException e)
        {
            tmp = null;
            System.out.println(e.toString());
        }
        
        return tmp;
    }
      
    /**
     * Turns a string of hexadecimal digit pairs into tone-format bytes, one byte per pair: "0A1F"
     * gives bytes 10 and 31, and "FF" parses to 255, which the cast stores as -1. The length is
     * halved with integer division, so a trailing odd character is ignored. Any exception is
     * swallowed; when parsing fails, null is returned, and otherwise the sound gets the gain value
     * 255.
     */
    public Sound loadSound(String str)
    {
        Sound sound = null;
        
        try
        {
            byte bytes[] = new byte[str.length() / 2];
            
            for(int j = 0; j < bytes.length; j++)
            {
                bytes[j] = (byte) Integer.parseInt(str.substring(2 * j,2 * j + 2),16);
            }
            
            sound = new Sound(bytes,Sound.FORMAT_TONE);
            sound.init(bytes,Sound.FORMAT_TONE);
            sound.setGain(255);
        }
        
        catch(Exception e) { }
        
        return sound;

    }  
    
    
    /**
     * Unlike startApp, always builds a fresh menu canvas after clearing every screen reference,
     * and sets its screen field to 2 only after start() has run.
     */
    public void showMenu()
    {
        infoForm = null;
        settingsList = null;
        soundList = null; 
        vibrationList = null; 
        gameCanvas = null;
        menuCanvas = null;
        scoreScreen = null;
        System.gc();
        System.gc();
        
        menuCanvas = new FightCanvas(this,boldFont,smallFont);
  	menuCanvas.start();
        menuCanvas.screen = 2;
  	Display.getDisplay(this).setCurrent(menuCanvas);
    }  

    /**
     * The local reference is dropped at once, leaving the score form reachable only through the
     * display; this object is passed to the sender as its ScoreCallback.
     */
    public void showDialog(String score)
    {
    	ScoreSender scoreSender = new ScoreSender(score,this);
	Display.getDisplay(this).setCurrent(scoreSender.scoreForm);
        scoreSender = null;
        System.gc();
    }

    /**
     * Shows the stored score list rather than returning to a running game, and keeps the list
     * screen in scoreScreen.
     */
    public void resumeGame()
    {
        menuCanvas = null;
        scoreScreen = new ScoreListScreen(Display.getDisplay(this),this);
        scoreScreen.showScores();
    }

    /**
     * Callback after a score is sent: a new list screen is built and refreshed before it is shown,
     * so the list is refreshed first rather than displayed straight away.
     */
    public void onScoreSent()
    {
        ScoreListScreen listView = new ScoreListScreen(Display.getDisplay(this),this);
        listView.refreshScores();
        listView.showScores();
    }

    /**
     * infoLevel picks the content: 0 shows the about text and 1 the help text, each with Back; 2
     * shows the current DuelCanvas.score with Send and Menu; 3 shows the cheat code field with OK.
     * Each case reuses infoForm and replaces its first item.
     */
    public void showInfoForm(int infoLevel)
    {
        StringItem info = null;

        if (infoLevel == 2 || infoLevel == 3)
        {
            if (infoLevel == 2)
            {
                if (infoForm == null)
                {
                    infoForm = new Form("Yuksek Skor");
                }
                else
                {
                    infoForm.setTitle("Yuksek Skor");
                }
    
                info = new StringItem(null,DuelCanvas.score + "\nBu bir yuksek skor! Skorunuzu gondermek icin GONDER! tusunu seciniz!");
                
                // Removing the first item keeps the form at one content item before the new one is
                // appended.
                if(infoForm.size() > 0)
                {
                    infoForm.delete(0);
                }
                
                infoForm.append(info);
                infoForm.addCommand(sendCommand);
                infoForm.addCommand(menuCommand);
                infoForm.setCommandListener(this);
            }
            else if(infoLevel == 3)
            {
                // Appending an item that already belongs to another form throws
                // IllegalStateException; the catch lets the method go on to show the form anyway.
                try
                {
                        
                    if(infoForm == null)
                    {
                        infoForm = new Form("KOD GiR!");
                    }
                    else
                    {
                        infoForm.setTitle("KOD GiR!");
                    }
            
                    if(infoForm.size() > 0)
                    {
                        infoForm.delete(0);
                    }
            
                    infoForm.append(cheatField);
                    infoForm.addCommand(okCommand);
                    infoForm.setCommandListener(this);
                }
                catch(IllegalStateException e) { }
            }
        }
        else
        {
            if(infoLevel == 0)
            {
                if(infoForm == null)
                {
                    infoForm = new Form("Hakkinda");
                }
                else
                {
                    infoForm.setTitle("Hakkinda");
                }

                info = new StringItem(null,"DorraNia\n\nYapim: 2004 Ornek Yazilim\nDagitim: Ornek Dagitim\n\nDaha detayli bilgi almak icin games.example'u veya portal.example'u ziyaret edebilirsiniz.\n\nTesekkurler.");
            }
            else if(infoLevel == 1)
            {
                if(infoForm == null)
                {
                    infoForm = new Form("Yardim");
                }
                else
                {
                    infoForm.setTitle("Yardim");
                }
                info = new StringItem(null,"Buyuk Odulu almak icin tum rakipleri tek tek yenmelisiniz. Zamana karsi yarista mumkun oldugunca cok oyuncuyu saf disi birakin. Oyun sirasinda (3) ileust tekme, (9) ile yerden tekme, (8) ile yumruk, (5) ile koruma, (2) ile ziplama, (1) ile geriye ziplama yapabilirsiniz. Tum oyuncularin farkli ozelliklerini karakterler bolumunden inceleyebilirsiniz. Carlo'yu oynamak icin oncelikle Buyuk Odul'u alin! Rakibiniz, siz ilerledikce daha da iyi dovusecektir. Oyunda en iyi dovusculer arasina girin, isminizi altin harflerle yazdirin! Guc sizinle olsun!");
            }
            
            // Same one-item rule as the high score branch: the old text is removed before the new
            // StringItem is appended.
            if(infoForm.size() > 0)
            {
                infoForm.delete(0);
            }
            
            infoForm.append(info);
            infoForm.addCommand(backCommand);
            infoForm.setCommandListener(this);
        }
        Display.getDisplay(this).setCurrent(infoForm);
    }

    /**
     * Builds all three lists anew on each call. applySettings must run after both exclusive lists
     * exist, because it preselects their entries from the stored values.
     */
    public void showSettings(int mode)
    {
        settingMode = mode;
        settingsList = new List("Ayarlar",List.IMPLICIT);
        settingsList.append("Ses Ayari",null);
        settingsList.append("Titresim Ayari",null);
        settingsList.addCommand(backCommand);
        settingsList.setCommandListener(this);
        
        vibrationList = new List("Titresim Ayari",List.EXCLUSIVE);
        vibrationList.append("Titre",null);
        vibrationList.append("Titreme",null);
        vibrationList.addCommand(backCommand);
        vibrationList.setCommandListener(this);
        
        soundList = new List("Ses Ayari",List.EXCLUSIVE);
        soundList.append("Muzik Acik",null);
        soundList.append("Efektler Acik",null);
        soundList.append("Sessiz",null);
        soundList.addCommand(backCommand);
        soundList.setCommandListener(this);
        
        applySettings();
        Display.getDisplay(this).setCurrent(settingsList);
    }
    
    /**
     * mode picks the record: 1 is sound (whichSetting 0, 1 or 2 stored as is), 2 is vibration (0
     * stays 0, any other value becomes 1), and 3 is the unlock flag (1 only when whichSetting is
     * 1, else 0). Values are stored as decimal text, so sound 2 becomes the one-byte string "2".
     * Only the chosen mode's record is rewritten, and only when the store already holds exactly
     * three records.
     */
    public void saveSetting(int mode,int whichSetting)
    {
        RecordStore rst = null;
        
        int sound = 1,vibration = 1,carloUnlocked = 0;
        
        if(mode == 1)
        {
            if(whichSetting == 0)
            {
                sound = 0;
            }
            else if(whichSetting == 1)
            {
                sound = 1;
            }
            else if(whichSetting == 2)
            {
                sound = 2;
            }
        }
        else if(mode == 2)
        {
            if(whichSetting == 0)
            {
                vibration = 0;
            }
            else
            {
                vibration = 1;
            }
        }
        else if(mode == 3)
        {
            if(whichSetting == 1)
            {
                carloUnlocked = 1;
            }
        }
        
        try
        {
            byte dizisi1[] = (sound + "").getBytes();
            byte dizisi2[] = (vibration + "").getBytes();
            byte dizisi3[] = (carloUnlocked + "").getBytes();

            rst = RecordStore.openRecordStore("AYARLAR", true);
            
            // Record IDs 1, 2 and 3 line up with modes 1, 2 and 3 because initRecords adds the
            // records in that order.
            if (rst.getNumRecords() == 3)
            {
        	System.out.println("Modifying existing records...");
            
                if(mode == 1)
                {
                    rst.setRecord(1, dizisi1, 0, dizisi1.length);
                }
                else if(mode == 2)
                {
                    rst.setRecord(2, dizisi2, 0, dizisi2.length);
                }
                else if(mode == 3)
                {
                    rst.setRecord(3, dizisi3, 0, dizisi3.length);
                }
            }
        }
        
        catch (RecordStoreException e) { } 
        
        finally
        {
            try
            {
                rst.closeRecordStore();
            }
            
            catch (RecordStoreException e)
            {
                e.printStackTrace();
            }
        }

        // Reads all three values back and prints them, which reopens the store three times.
        System.out.println("Ses" + readSetting(1));
        System.out.println("Tit" + readSetting(2));
        System.out.println("Byk" + readSetting(3));
    }
    
    /**
     * Seeds defaults only when the store is empty: sound 2, vibration 1 and unlock 0. They are
     * added in that order, so a new store gives them record IDs 1, 2 and 3, which readSetting and
     * saveSetting index by mode.
     */
    public void initRecords()
    {
        System.out.println("Adding initial records");

        int sound = 2,vibration = 1,carloUnlocked = 0;

        byte byteArray1[] = (sound + "").getBytes();
        byte byteArray2[] = (vibration + "").getBytes();
        byte byteArray3[] = (carloUnlocked + "").getBytes();

        RecordStore rs = null;

        try
        {
            rs = RecordStore.openRecordStore("AYARLAR", true);
    
            if(rs.getNumRecords() != 0)
            {
                return;
            }
    
            rs.addRecord(byteArray1, 0, byteArray1.length);
            rs.addRecord(byteArray2, 0, byteArray2.length);
            rs.addRecord(byteArray3, 0, byteArray3.length);    
        }
        
        catch(RecordStoreException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * mode is used directly as the record ID: 1 is sound, 2 vibration and 3 unlock. Returns the
     * stored decimal text (for example "2" for music on), or an empty string when the store has no
     * records or the read fails.
     */
    public String readSetting(int mode)
    {
        RecordStore rs = null;
        
        String choice = "";
        
        try
        {
            rs = RecordStore.openRecordStore("AYARLAR", true);

            if(rs.getNumRecords() == 0)
            {
                return "";
            }
            
            byte byteArray[] = null;
            
            byteArray = rs.getRecord(mode);

            choice = new String(byteArray, 0, byteArray.length);
        } 
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        finally
        {
            try
            {
                rs.closeRecordStore();
            }
            
            catch(RecordStoreException e)
            {
                e.printStackTrace();
            }
        }
        
        return choice;
    }
    
    /**
     * Stored sound values 2, 1 and 0 select list entries 0, 1 and 2 (music, effects, silent); any
     * other text leaves the sound list as built. A vibration value of 1 selects entry 0, and
     * anything else, including the empty string from a failed read, selects entry 1.
     */
    private void applySettings()
    {
        if(readSetting(1).equals("2"))
        {
            soundList.setSelectedIndex(0, true);
            soundList.setSelectedIndex(1, false);
            soundList.setSelectedIndex(2, false);
            System.out.println("Muzikler acik...");
        }
        else if(readSetting(1).equals("1"))
        {
            soundList.setSelectedIndex(0, false);
            soundList.setSelectedIndex(1, true);
            soundList.setSelectedIndex(2, false);
            System.out.println("Efektler acik...");
        }
        else if(readSetting(1).equals("0"))
        {
            soundList.setSelectedIndex(0, false);
            soundList.setSelectedIndex(1, false);
            soundList.setSelectedIndex(2, true);
            System.out.println("Sessiz...");
        }
        
        if(readSetting(2).equals("1"))
        {
            vibrationList.setSelectedIndex(0, true);
            vibrationList.setSelectedIndex(1, false);
            System.out.println("Titresim Acik");
        }
        else
        {
            vibrationList.setSelectedIndex(0, false);
            vibrationList.setSelectedIndex(1, true);
            System.out.println("Titresim Kapali");
        }
    }
    
    /**
     * Dispatches on which screen issued the command by comparing it against the current field
     * values. Since showMenu and startGame null those fields, a screen no longer referenced
     * matches none of the branches.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(d == infoForm)
        {
            // backCommand is shared by the info form and all three lists, so the screen check
            // above decides where Back leads.
            if(c == backCommand)
            {
                settingsList = null; 
                vibrationList = null; 
                soundList = null;
                System.gc();
                showMenu();
            }
            
            if(c == sendCommand)
            {
                showDialog("" + DuelCanvas.score);
            }
            
            if(c == menuCommand)
            {
                infoForm = null;
                settingsList = null; 
                soundList = null;
                vibrationList = null; 
                System.gc();
                showMenu();
            }
            
            if(c == okCommand)
            {
                // Each recognised code turns one canvas flag on and the other off, and any other
                // text turns both off; the display then returns to gameCanvas.
                if("yagmur".equals(cheatField.getString()))
                {
                    DuelCanvas.effectActive = true;
                    DuelCanvas.confettiActive = false;
                }
                else if("kar".equals(cheatField.getString()))
                {
                    DuelCanvas.confettiActive = true;
                    DuelCanvas.effectActive = false;
                }
                else
                {
                    DuelCanvas.confettiActive = false;
                    DuelCanvas.effectActive = false;
                }
                
                Display.getDisplay(this).setCurrent(gameCanvas);
            }
        }
        else if(d == settingsList)
        {
            if(c == backCommand)
            {
                settingsList = null;
                vibrationList = null;
                soundList = null;
                
                if(settingMode == 0)
                {
                    showMenu();
                }
                else
                {
                    // A nonzero settingMode means the settings were opened from the game, so the
                    // existing game canvas is shown again instead of a new menu.
                    Display.getDisplay(this).setCurrent(gameCanvas);
                }
            }
            else if(c == List.SELECT_COMMAND)
            {
                if(settingsList.getSelectedIndex() == 0)
                {
                    Display.getDisplay(this).setCurrent(soundList);
                }
                else
                {
                    Display.getDisplay(this).setCurrent(vibrationList);
                }
            }
        }
        else if(d == vibrationList)
        {
            if(c == backCommand)
            {
                // Entry 0 of the exclusive list is vibrate on, saved as 1; entry 1 is saved as 0,
                // matching applySettings.
                if(vibrationList.isSelected(0))
                {
                    saveSetting(2, 1);
                }
                else
                {  
                    saveSetting(2, 0);
                }
                
                Display.getDisplay(this).setCurrent(settingsList);
            }
        }
        
        else if(d == soundList)
        {
            if(c == backCommand)
            {
                // List entries 0, 1 and 2 are saved as sound values 2, 1 and 0, the reverse of
                // their positions, matching the mapping in applySettings.
                if(soundList.isSelected(0))
                {
                    saveSetting(1, 2);
                }
                else if(soundList.isSelected(1))
                {
                    saveSetting(1, 1);
                }
                else if(soundList.isSelected(2))
                {
                    saveSetting(1, 0);
                }
                
                Display.getDisplay(this).setCurrent(settingsList);
            }
        }
        
    }
}
