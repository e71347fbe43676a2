/*
 * Shows a form where the player types a name and sends a score to a remote HTTP score service. The
 * record store PREVIOUSENTRIES keeps three records: the name (1), a value the server returns and
 * later sends back as gsm (2), and a flag (3). The constructor builds the form, pads the store to
 * three records and fills in the stored name. Submit runs submitScore on a new thread. That method
 * picks a login or update request by whether a name is stored and reads the whole reply. An OK
 * reply saves the fields and ends in onScoreSent; other outcomes go to showFailure, and Menu goes
 * to showMenu.
 */
package miderex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ScoreSender implements CommandListener
{
    /**
     * Sent as the model query parameter in every request URL.
     */
    private String model = "n";

    private String score;
    private String nickname = "";
    private String savedName;
    /**
     * Each outcome rewrites both the label and the text of this item.
     */
    private StringItem statusItem;
    private TextField nameField;
    public boolean sent = false;
    private Command submitCommand;
    private Command menuCommand;
    public Form scoreForm;
    private int attempts = 0;
    /**
     * Shown in the failure label as (K:n); each failure point sets its own value from 992 to 999
     * before showFailure runs.
     */
    private int errorCode;
    private RecordStore spareStore;
    private RecordStore entriesStore;
    /**
     * Opened by getId on the rms_lockCode store, which this class never creates.
     */
    private RecordStore lockStore;

    /**
     * Shared by submitScore, showFailure and closeAndNotify; whichever closes them also nulls
     * them, so the later finally block skips them.
     */
    private HttpConnection connection;
    private InputStream responseStream;
    private StringBuffer buffer;
    private String url;
    /**
     * Message kinds for showFailure, each selecting one status text.
     */
    public static final int CONNECTION_ERROR = 0;
    public static final int CURRENTLY_UNAVAILABLE = 1;
    public static final int USER_EXISTS = 2;
    public static final int UNKNOWN_ERROR = 3;
    private ScoreCallback callback;

    /**
     * The score is placed into the request URL as given, without encode.
     */
    public ScoreSender(String score, ScoreCallback callback)
    {
        this.score = score;
        this.callback = callback;


        scoreForm = new Form("Skor Gonder!");
        this.statusItem = new StringItem("Tebrikler!", null);
        this.submitCommand = new Command("Skor Gonder", Command.SCREEN, 1);
        this.menuCommand = new Command("Menu", Command.SCREEN, 1);
        this.nameField = new TextField("Ad ", "", 10, TextField.ANY);

        this.scoreForm.append(this.statusItem);
        this.scoreForm.append(this.nameField);
        this.scoreForm.addCommand(this.submitCommand);
        this.scoreForm.addCommand(this.menuCommand);
        this.scoreForm.setCommandListener(this);

        // Ensures record IDs 1 to 3 exist, so that loadField finds a record for each field and
        // setRecord in saveField has an ID to overwrite.
        initEntriesStore();

        char[] chars = this.loadField(1).toCharArray();
        this.nameField.setChars(chars, 0, chars.length);
        chars = null;


        // An empty stored name means no earlier successful send; submitScore uses the same test to
        // choose login over update.
        if (this.loadField(1).equals(""))
        {
            this.statusItem.setText("Skorunuzu OyunParki kullanicilari ile ilk kez paylasmak icin adinizi giriniz!");
        }
        else
        {
            this.statusItem.setText("Skorunuzu OyunParki kullanicilari ile yeniden paylasmak icin adinizi giriniz!");
        }
        System.out.println("Tikle'den gelen id=" + this.getId());
        System.out.println("Recstore'daki isim:" + this.loadField(1));
        System.out.println("Recstore'daki telefon:" + this.loadField(2));
        System.out.println("Ilk kez mi skor gonderecek:" + this.loadField(3));
    }

    /**
     * Returns record 1 of rms_lockCode as text; any RecordStoreException, including a missing
     * store, yields the placeholder string instead.
     */
    public String getId()
    {
        String str = "";
        try
        {
            this.lockStore =
                    RecordStore.openRecordStore("rms_lockCode",
                    false);
            byte[] bytes = this.lockStore.getRecord(1);
            str = new String(bytes, 0, bytes.length);
            return str;
        }
        catch (RecordStoreException ex)
        {
            return "NO_ID_AVAILABLE_CURRENTLY";
        }
    }

    /**
     * Splits data at each splitPoint into at most 10 slots and leaves unused slots null; it steps
     * one character past each separator, so splitPoint must be one character. Example: "OK;42"
     * gives index 2, piece "OK", rest "42"; no separator is left, so "42" is stored and the loop
     * breaks. "OK;" leaves empty data, so the loop ends with slot 1 null. More than 10 pieces
     * throw ArrayIndexOutOfBoundsException.
     */
    private String[] splitString(String data, String splitPoint)
    {
        String buffer;
        int maxLength = data.length();
        String[] tempContainer = new String[10];
        for (int i = 0,  j = 0; i < maxLength; i++)
        {
            if (data.indexOf(splitPoint) == -1)
            {
                tempContainer[j++] = data;
                break;
            }
            buffer = data.substring(0, data.indexOf(splitPoint));
            // After i++ this becomes 0, so the loop starts again over the shortened data.
            i = -1;
            data = data.substring(data.indexOf(splitPoint) + 1, data.length());
            maxLength = data.length();
            tempContainer[j++] = buffer;
        }
        return tempContainer;
    }

    // percent-encodes the UTF-8 bytes of a query value, all but letters and digits
    private String encode(String value) throws IOException
    {
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking maps the signed byte to 0..255, so UTF-8 bytes above 127 come out as two hex
            // digits rather than negative values.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
            {
                encoded.append((char) b);
            }
            else
            {
                // Adding 0x100 always gives three hex digits, and substring(1) keeps the last two
                // with any leading zero: b=10 gives "10a", which becomes "0A"; a space gives
                // "%20".
                encoded.append('%').append(Integer.toHexString(0x100 + b).substring(1).toUpperCase());
            }
        }
        return encoded.toString();
    }

    /**
     * Creates PREVIOUSENTRIES if it is absent and adds empty records until it holds three; with
     * one existing record, i runs 1 and 2 and adds two. Failures are ignored, and the store may
     * then hold fewer records.
     */
    private void initEntriesStore()
    {
        try
        {
            this.entriesStore =
                    RecordStore.openRecordStore(
                    "PREVIOUSENTRIES",
                    true);
            int numberOfRecords = this.entriesStore.getNumRecords();
            byte[] data = "".getBytes();
            if (numberOfRecords < 3)
            {
                for (int i = numberOfRecords; i <= 2; i++)
                {
                    System.out.println("Adding initial records...");
                    this.entriesStore.addRecord(data, 0, data.length);
                }
            }
            return;
        }
        catch (RecordStoreException ex)
        {
            return;
        }
    }

    /**
     * Overwrites record fieldNo with the default-encoding bytes of value; a RecordStoreException,
     * such as a missing ID, drops the write silently, while a null value throws
     * NullPointerException to the caller.
     */
    private void saveField(String value, final int fieldNo)
    {

        byte[] data;
        try
        {
            data = value.getBytes();
            this.entriesStore =
                    RecordStore.openRecordStore(
                    "PREVIOUSENTRIES",
                    false);
            this.entriesStore.setRecord(fieldNo, data, 0, data.length);
        }
        catch (RecordStoreException exception)
        {
            return;
        }
        data = null;
    }

    /**
     * Returns record 1, 2 or 3 as text. It gives "" for a store with no records, for an empty
     * record or for any other fieldNo, and null if opening or reading throws, for example on a
     * missing record ID.
     */
    private String loadField(final int fieldNo)
    {
        String val = null;
        try
        {
            this.entriesStore =
                    RecordStore.openRecordStore(
                    "PREVIOUSENTRIES",
                    true);
            if (this.entriesStore.getNumRecords() == 0)
            {
                val = "";
            }
            else
            {
                byte[] bytes = null;
                if (fieldNo == 1)
                {
                    bytes = this.entriesStore.getRecord(1);

                }
                else if (fieldNo == 2)
                {
                    bytes = this.entriesStore.getRecord(2);

                }
                else if (fieldNo == 3)
                {
                    bytes = this.entriesStore.getRecord(3);

                }
                if (bytes != null)
                {
                    val = new String(bytes, 0, bytes.length);
                }
                else
                {
                    val = "";
                }
            }
        }
        catch (RecordStoreException ex)
        {
        }
        finally
        {
            // A record store only really closes once every open is matched by a close; this close
            // matches only this method's open.
            try
            {
                this.entriesStore.closeRecordStore();
            }
            catch (RecordStoreNotOpenException ex)
            {
            }
            catch (RecordStoreException ex)
            {
            }
        }
        return val;
    }

    /**
     * Submit starts a new thread for each press; an IOException from submitScore, thrown by encode
     * or by the closes in its finally, is dropped there.
     */
    public void commandAction(Command c, Displayable d)
    {
        if (c == this.submitCommand)
        {
            // the connection waits for the network and the user's permission: not on the event thread
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        submitScore();
                    }
                    catch (IOException ex)
                    {
                    }
                }
            }.start();
        }
        else if (c == this.menuCommand)
        {
            leave();
        }
    }

    /**
     * Clears the form and working state and asks for garbage collection before handing control to
     * showMenu; afterwards scoreForm and nameField are null, so this instance cannot show or
     * submit again.
     */
    private void leave()
    {
        try
        {
            this.scoreForm = null;
            this.buffer = null;
            this.statusItem = null;
            this.entriesStore = null;
            this.nickname = null;
            this.url = null;
            this.model = null;
            this.savedName = null;
            this.nameField = null;
            this.lockStore = null;
            this.spareStore = null;
            this.score = null;
            this.responseStream = null;
            this.connection = null;
            System.gc();
            this.callback.showMenu();
        }
        catch (IllegalStateException ex)
        {
        }
    }

    /**
     * Closes any open stream and connection first; a failed close replaces errorCode with 994
     * before it is shown. An unlisted messageType changes only the label and keeps the previous
     * text.
     */
    private void showFailure(final int messageType)
    {
        try
        {
            if (this.responseStream != null)
            {
                this.responseStream.close();
                this.responseStream = null;
            }
            if (this.connection != null)
            {
                this.connection.close();
                this.connection = null;
            }
        }
        catch (IOException ex)
        {
            this.errorCode = 994;
            ex.printStackTrace();
        }

        System.out.println("SENDING TERMINATED--------");
        this.statusItem.setLabel("GONDERILEMEDI (K:" + this.errorCode + ")");
        switch (messageType)
        {
            case CONNECTION_ERROR:
                this.statusItem.setText("Skor gonderilemedi. Lutfen GPRS baglantinizi kontrol edin ve tekrar deneyin.");
                break;
            case CURRENTLY_UNAVAILABLE:
                this.statusItem.setText("Skor gonderilemedi.Sunucularimizda bakim islemi devam etmektedir. Daha sonra tekrar deneyiniz.");
                break;
            case USER_EXISTS:
                this.statusItem.setText("Skor gonderilemedi. Bu nickname'de bir kullanici sistemde daha once yer almaktadir.");
                break;
            case UNKNOWN_ERROR:
                this.statusItem.setText("Skor gonderilemedi. Hatlarda bir problem yasanmaktadir. Lutfen daha sonra tekrar deneyiniz.");
        }
    }

    /**
     * Success path: closes the stream and connection, recording 993 if closing fails, then calls
     * onScoreSent. Any exception from that callback turns into failure 992 on this form.
     */
    private void closeAndNotify()
    {
        try
        {
            try
            {
                if (this.responseStream != null)
                {
                    this.responseStream.close();
                    this.responseStream = null;
                }
                if (this.connection != null)
                {
                    this.connection.close();
                    this.connection = null;
                }
            }
            catch (IOException ex)
            {
                this.errorCode = 993;
                ex.printStackTrace();
            }

            callback.onScoreSent();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            this.errorCode = 992;
            this.showFailure(UNKNOWN_ERROR);
        }

    }

    private void submitScore() throws IOException
    {
        // The check uses the untrimmed text, while the URL uses the trimmed name.
        if ((this.nameField.getString().length() == 0) || (this.nameField.getString().indexOf(" ") != -1))
        {
            this.statusItem.setLabel("DiKKAT");
            this.statusItem.setText("Lutfen isim bolumunde bosluk birakmayiniz. Tesekkurler.");
            return;
        }
        // First send uses command=login with an empty gsm; a later send uses command=update with
        // stored field 2 as gsm and a trimmed id.
        if (this.loadField(1).equals(""))
        {
            this.statusItem.setLabel("Skor Gonderiliyor!");
            this.statusItem.setText("Skor ilk kez gonderiliyor...\n\n");
            // Only the nickname passes through encode; score, id and model are appended as they
            // are.
            this.url = "http://wap.scores.example/cep/servlet/ScoreMaster1?"
                    + "command=login&game=DORRANIA&nickname="
                    + encode(this.nameField.getString().trim()) + "&gsm=&score=" + this.score + "&id="
                    + this.getId() + "&model=" + this.model;

            System.out.println("Ilk kez o yuzden buraya:" + this.url);
        }
        else
        {


            this.statusItem.setLabel("Skor Gonderiliyor!");
            this.statusItem.setText("Skor ikinci kez gonderiliyor...\n\n");
            System.out.println("Ilk kez degil...Hmmmm");
            this.url = "http://wap.scores.example/cep/servlet/ScoreMaster1?"
                    + "command=update&game=DORRANIA&nickname="
                    + encode(this.nameField.getString().trim()) + "&gsm=" + this.loadField(2).trim()
                    + "&score=" + this.score + "&id=" + this.getId().trim() + "&model=" + this.model;
            System.out.println("Ilk kez degil o yuzden buraya:" + this.url);
        }

        try
        {
            // Any exception while opening or reading lands in the catch below as code 999.
            this.connection = (HttpConnection) Connector.open(this.url);
            System.out.println("RCode:" + this.connection.getResponseMessage());
            this.responseStream = this.connection.openInputStream();
            StringBuffer buffer = new StringBuffer();
            int ch;
            // Reads one byte at a time and casts it to char, so the reply is taken as single-byte
            // text; the growing buffer is printed after every byte.
            while ((ch = this.responseStream.read()) != -1)
            {
                buffer.append((char) ch);
                System.out.println("" + buffer.toString());
            }
            String result = buffer.toString();
            buffer = null;
            System.out.println("Result:" + result);
            // Any reply containing OK is split on ';', but only a first piece of exactly OK
            // succeeds. Example: "OK;42" stores the trimmed name as field 1, "42" as field 2 and
            // "false" as field 3. A bare "OK" leaves temp[1] null, so saveField throws and the
            // catch records 999. A reply like "xOK;1" gets 998.
            if (result.indexOf("OK") != -1)
            {
                String[] temp = this.splitString(result, ";");
                System.out.println("Tekrar gonderimden gelen array:" + temp[0] + "---" + temp[1]);
                if (temp[0].equals("OK"))
                {
                    this.saveField(this.nameField.getString().trim(), 1);
                    this.saveField(temp[1], 2);
                    this.saveField("false", 3);
                    this.closeAndNotify();
                }
                else
                {
                    this.errorCode = 998;
                    this.showFailure(UNKNOWN_ERROR);
                }
            }
            else if (result.equals("ERROR"))
            {
                this.errorCode = 997;
                this.showFailure(USER_EXISTS);
            }
            else if ((result.equals("false")) || (result.equals("FALSE")))
            {
                this.errorCode = 996;
                this.showFailure(UNKNOWN_ERROR);
            }
            else
            {
                this.errorCode = 995;
                this.showFailure(UNKNOWN_ERROR);
            }
            result = null;
        }
        catch (Exception ex)
        {
            this.errorCode = 999;
            ex.printStackTrace();
            this.showFailure(UNKNOWN_ERROR);
        }
        finally
        {
            if (responseStream != null)
            {
                this.responseStream.close();
            }
            responseStream = null;
            if (connection != null)
            {
                this.connection.close();
            }
            this.connection = null;
        }
    }
}
