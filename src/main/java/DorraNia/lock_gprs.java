package DorraNia;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Payment lock shown before the game starts. Its state is kept in the record store rms_isUnlock as
 * "true", "Connect" or "NotConnect", and the issued lock code is kept in rms_lockCode.
 */
public class lock_gprs extends DorraNia_2 implements CommandListener {

    // kilide ilişkin bilgiler
    private static final String CONST_LOCKID = "416"; // oyunun id numarası
    private static final String CONST_APPNAME = "Sokak Dövüşü"; // oyunun adı
    private static final String CONST_SERVICE_NUMBER = "3846";
    private static String lockCode; // lockid ile birleştirilip dönüştürülen kilit kodu tutulacak.
    private static String generatedLockCode;
    private static String unlockCode; // ödemeden sonra alınan sms içerisindeki kilit açma kodu

	/**
	 * Once true, every command goes to the game's own handler instead of the lock screens.
	 */
	private boolean unlock=false; // kilidin açılıp açılmadığını kontrol edecek
    private int digit;
    
    public lock_gprs() {
}

private void initScreen() {
        
       m_display = Display.getDisplay(this);
       
       this.fmMain = new Form(" LALE EGLENCE ");

        // Commands
        this.cmdExit = new Command("CIKIS", Command.EXIT, 0);
        this.fmMain.addCommand(this.cmdExit);
        this.fmMain.setCommandListener(this);

        // Display Main screen
        m_display.setCurrent(this.fmMain);
}

/**
 * Scrambles a digit string whose last 3 digits are a, b, c (right to left) and whose head is 1 to
 * 3 digits long. The head digits are shifted by those digits mod 10, and the result is a + shifted
 * head + pw, with its last digit replaced by a checksum. Example: "416123" gives a=3, b=2, c=1 and
 * head 5,3,9, so "3539123" becomes "353912". Its digit sum is 23, so the result is "3539123".
 */
private String convertCode(String s) {
    	String unlock = "";
    
    	try {
    		int length = s.length() - 3;
    		String base = s.substring(0, length);
    		String pw = s.substring(length);

    		int a = Integer.parseInt(pw.substring(pw.length() - 1));
    		int b = Integer.parseInt(pw.substring(pw.length() - 2, pw.length() - 1));
    		int c = Integer.parseInt(pw.substring(pw.length() - 3, pw.length() - 2));

    		// A head longer than 3 digits leaves unlock empty. The substring below then throws and
    		// "" is returned.
    		if (base.length() == 1) {
    		    int local = (Integer.parseInt(base) + a) % 10;
				unlock += a + "" + local + pw;
    		} else if (base.length() == 2) {
    		    int local1 = Integer.parseInt(base.substring(0, 1));
    		    int local2 = Integer.parseInt(base.substring(1));
    		    int local3 = (local1 + b) % 10;
    		    int local4 = (local2 + a) % 10;
    		    unlock += a + "" + local3 + local4 + pw;
    		} else if (base.length() == 3) {
    		    int local1 = Integer.parseInt(base.substring(0, 1));
    		    int local2 = Integer.parseInt(base.substring(1, 2));
    		    int local3 = Integer.parseInt(base.substring(2));
    		    int local4 = (local1 + c) % 10;
    		    int local5 = (local2 + b) % 10;
    		    int local6 = (local3 + a) % 10;
    		    unlock += a + "" + local4 + local5 + local6 + pw;
    		}

    		// Delete last
    		unlock = unlock.substring(0, unlock.length() - 1);

    		// Calculate a checksum
    		String digitsum = "";
    		int sum = 0;

    		for (int i = 0; i < unlock.length(); i++) {
    		    digitsum = unlock.charAt(i) + "";
    		    sum += Integer.parseInt(digitsum);
    		}

    		// The checksum keeps only the last digit of the sum, for example 23 becomes 3.
    		sum = sum % 10;

    		unlock += sum;

    	} catch (Exception e) {
    	}

    	return unlock;
	}
    
/**
 * An entered code is accepted only if it equals (lockCode * 10421 + 1) mod 10^len, where len is
 * the length of the lock code. Empty, non-numeric or null input returns false.
 */
private boolean checkUnlockCode(String s) {
    try {
		int sec = Integer.parseInt(s);
		String lockCode = lock_gprs.lockCode;
	
		// For the 7-digit codes made by convertCode this gives 10^7, which fits an int.
		int sample = 1;
	
		for (int a = 0; a < lockCode.length(); a++) {
		    sample = sample * 10;
		}
	
		if (((Long.parseLong(lockCode) * 10421L) + 1) % sample == sec) {
		    return true;
		}
		
		return false;
    } catch (Exception e) {
		return false;
    }
}
    
private void proccess() {
    	try {
    		// Only the "true" state skips the lock. Any other value, including an empty store,
    		// falls through to the lock screens.
    		openRecStore(rms_isUnlock); // son kilit kontrolü yalnızca 1 kez yapılacak şekilde rms de kilit durumu tutulmakta.
    		String sonuc = readRecord(); // okunacak kayıt
    	
    		if (sonuc.equals("true")) { //evvel kilidi açıldığı belli
    			unlock=true;
    			super.startApp(); 
    		
    		} else {
    		
    			initScreen();
    		
    			// lockCode okunuyor. böyle bir kayıt varsa lockCode yükleniyor.
    			openRecStore(rms_lockCode);
    			lockCode = readRecord();
    		
    			// The code-entry screen is reused only if the server already answered "false" and
    			// a lock code was saved. Otherwise a new code is issued.
    			if (sonuc.equals("Connect") && lockCode.length() > 0) {
    				buildScreen(false);
    			} else {// hiç bir lockCode kaydı yok,anasayfadan başlasın. aynı zamanda daha önce sonuç okuma işlemi yapılmadığı belli oluyor.
			    
    				try {
    				// evvelden kayıtlı durumu "NotConnect" olarak atıyoruz.
					openRecStore(rms_isUnlock);
					writeRecord("NotConnect");
    				} catch (Exception e) { }
			    
				// milisaniyeye göre oluşturulmuş kodu lockID ile birleştirip dönüştürüyoruz
				lockCode = convertCode(CONST_LOCKID + getMilliSecond(3));
			    
				try {	       		
					// LockCode kaydediliyor
					openRecStore(rms_lockCode);
					writeRecord(lockCode);
				} catch (Exception e) { }
			    
				// eski ekranların silinmesi
				while (fmMain.size() > 0) {this.fmMain.delete(0);}
			    
				//ekranlar ve komutlar
				this.fmMain.append(CONST_APPNAME);
				this.cmdConnect = new Command("DEVAM", Command.SCREEN, 1);
			    
			    this.fmMain.append("Hosgeldiniz.");
			    this.fmMain.append("\nOyununuz, Lale Eglence Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
			    this.fmMain.append("\nDetayli bilgi: www.lale-eglence.example");
			    this.fmMain.addCommand(this.cmdExit);
			    this.fmMain.addCommand(this.cmdConnect);
    			}
    		}
    } catch (Exception e) {
       System.out.println(e.getMessage());
    }
	}
     
/**
 * Returns the last haneSayisi digits of the current time in milliseconds, for example
 * 1234567890123 with 3 gives "123".
 */
private String getMilliSecond(int haneSayisi) {
    String value = "";
    String date = Long.toString(new java.util.Date().getTime());
    return date.substring(date.length() - haneSayisi);
}
 
private void buildConnectingScreen() {
    // eski ekranların silinmesi
	while (fmMain.size() > 0) {this.fmMain.delete(0);}
				    
    //ekranlar ve komutlar
    this.fmMain.append(CONST_APPNAME);
	this.fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
	this.fmMain.append("\nLutfen bekleyin...");
}
 
/**
 * Commands are recreated on each call, so the old instances are removed first to avoid duplicate
 * menu entries.
 */
private void buildScreen(boolean wrong) {
    // eski ekranların silinmesi
	while (fmMain.size() > 0) {this.fmMain.delete(0);}
	try {this.fmMain.removeCommand(this.cmdUnlock);} catch (Exception e) { }
	try {this.fmMain.removeCommand(this.cmdConnect);} catch (Exception e) { }
	try {this.fmMain.removeCommand(this.cmdExit);} catch (Exception e) { }
	
	if (wrong) {
	    this.fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
	    this.cmdUnlock = new Command("Tekrar dene", Command.SCREEN, 0); // return command
	} else {
	    this.fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
	    this.cmdUnlock = new Command("Devam", Command.SCREEN, 0); // return command
	}
	
	// Numeric only, at most 10 characters.
	tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
	this.fmMain.append(tfUnlockKey);

	// cmdConnect is replaced here. commandAction compares by reference, so the new instance is the
	// one that starts a connection.
	this.cmdConnect = new Command("Yeni sifre al", Command.SCREEN, 1);
	this.cmdExit = new Command("CIKIS", Command.SCREEN, 2);
    
    this.fmMain.addCommand(this.cmdUnlock);
	this.fmMain.addCommand(this.cmdConnect);
    this.fmMain.addCommand(this.cmdExit);
    
}

private void buildScreenFinal() {
    // eski ekranların silinmesi
	while (fmMain.size() > 0) {this.fmMain.delete(0);}
	try {this.fmMain.removeCommand(this.cmdUnlock);} catch (Exception e) { }
	try {this.fmMain.removeCommand(this.cmdConnect);} catch (Exception e) { }
	try {this.fmMain.removeCommand(this.cmdExit);} catch (Exception e) { }

	this.fmMain.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");

	this.cmdExit = new Command("CIKIS", Command.SCREEN, 2);
	this.fmMain.addCommand(this.cmdExit);
}

/**
 * Handles the response message received from the server.
 * 
 * @param msg
 *            The message received from the server
 */
public void proccessMsg(String msg) {

    // "true" is only persisted here and unlock stays false. The game starts through process() on
    // the next launch, which the final screen asks for.
    if (msg.equals("true")) {
	try {
			openRecStore(rms_isUnlock); // kilidi açtığı belli oluyor.
			writeRecord("true");
    	} catch (Exception e) { }
    
    	try {
    		this.buildScreenFinal();
    	} catch (Exception e) {
    	}
		
	} else if (msg.equals("false")) {
		try {
			openRecStore(rms_isUnlock);
			// Stored so the next launch goes straight to the code-entry screen with the saved lock
			// code.
			writeRecord("Connect");
    	} catch (Exception e) { }
    	
    	this.buildScreen(false);
    	
    } else {
    	
		try {
			openRecStore(rms_isUnlock);
			writeRecord("NotConnect");
    	} catch (Exception e) { }
    	
    	// sorun çıktı, daha sonra devam etmek üzere RMS ye haber bırakıyoruz.
    	
    	this.errorScreen();
    }


}

public void startApp() {
    this.proccess();
}

public void pauseApp() {
	try {
		super.pauseApp();
	} catch (Exception e) {
	}
}

public void destroyApp(boolean arg0) {
	try {
		super.destroyApp(arg0);
	} catch (Exception e) {
	}
}

public void exitMidlet() {
	destroyApp(true);
    notifyDestroyed();  
}

public void commandAction(Command c, Displayable arg1) {
	//eger kilit kodu girdi ise ve dogru ise geri kalan siftin gosterilmesi islemi

	if (unlock) {
		super.commandAction(c, arg1);
    	return;
	}
	
	if (c == this.cmdExit) {
	    this.exitMidlet();
	
    } else if (c == this.cmdUnlock) {
    	
    	unlockCode = this.tfUnlockKey.getString();
    	
    	if (this.checkUnlockCode(unlockCode)) {
	    	
    		// RMS hazırlanıyor
			try {
				openRecStore(rms_isUnlock);
				// The state is written before the game starts, so a later launch skips the lock
				// even if starting fails.
				writeRecord("true");
    		} catch (Exception e) { }
	    	
    		unlock = true;
    		
			// Unlock game
			
			try {
				super.startApp();
			} catch (Exception e) {
			}

    	} else {
    		this.buildScreen(true);
    	}
    } else if (c == this.cmdConnect) {
    	this.buildConnectingScreen();
    	
		// start connection to server
    	new connect(this, lockCode);
	}

}

public void errorScreen() {
    // eski ekranların silinmesi
	while (fmMain.size() > 0) {this.fmMain.delete(0);}
	try {
		this.fmMain.removeCommand(this.cmdConnect);
	} catch (Exception e) { }
	// Display error screen
	this.fmMain.append(lock_gprs.CONST_APPNAME);
	this.fmMain.append("\nBaglanti Hatasi!\n");
	this.fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
	
	// A new instance is used so "Tekrar dene" triggers the same connection path as "Yeni sifre
	// al".
	this.cmdConnect = new Command("Tekrar dene", Command.SCREEN, 1);
	this.fmMain.addCommand(this.cmdConnect);
}

/**
 * Failures are swallowed. rs then keeps whatever store it held before.
 */
private void openRecStore(String rms) {
    try {
        rs = RecordStore.openRecordStore(rms, true);
    } catch (Exception e) { }
 }
 
 // writing the record 
  private boolean writeRecord(String currRecord) throws Exception
  {
    boolean success = true;
 
    // convert record we are going to write into an
    // array of bytes before our setRecord methed
    byte[] rec = currRecord.getBytes();
 
    // if there is a record, use setRecord since setRecord
    // method set the value of element specified as recordId
    if(rs.getNumRecords() > 0)
    {
      rs.setRecord(1, rec, 0, rec.length);
    }
    else
    {
      // if there is no record, it means this is
      // a new record, so use addRecord to insert/append
      // a new data
      rs.addRecord(rec, 0, rec.length);
    }
    closeRecords();
 
    return success;
  }
  
  // reading the record
  private String readRecord() throws Exception
  {
    String result = "";
    // Each record must fit in 100 bytes, or getRecord throws.
    byte[] b = new byte[100];
 
    // append the contents of every record; the store stays open in this case
    if(rs.getNumRecords() > 0)
    {
      for(int xx=1; xx<=rs.getNumRecords(); xx++)
      {
        int z = rs.getRecord(xx, b, 0);
        result += (String)(new String(b, 0, z));

      }
      return result;
    }
 
    closeRecords();
 
    return result;
  }
  
  // closing the record store
  private void closeRecords()
  {
    try
    {
      rs.closeRecordStore();
    }
    catch(Exception e) { }
  }

    // ekranlarla ilişkin ayarlamalar
    public static Display m_display;
    private Form fmMain; // Ana form
    private Command cmdExit; // çıkış komutu
	private Command cmdUnlock; // ödeme yapıldıktan sonra kilidin açılması ve oyuna devam etmesi için gerekli komut
    private Command cmdConnect;
    private TextField tfUnlockKey; // ödeme yapıldıktan sonra gelen şifrenin girileceği alan oluşturulacak
    private static String rms_isUnlock="rms_isUnlock";
    private static String rms_lockCode="rms_lockCode";
    private RecordStore rs;
	
}
