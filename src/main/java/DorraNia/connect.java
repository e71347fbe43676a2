/*
 * Sends a message to a score service by HTTP GET on a background thread and passes the response
 * text to the lock_gprs MIDlet. The constructor starts the thread. A static flag shared by all
 * instances lets only one request loop run at a time. run calls openConnection while the flag is
 * set, and both success (through proccessMsg) and failure clear it, so each thread makes one
 * attempt.
 */
package DorraNia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

//////connect class////////
class connect implements Runnable {
	private String BaseUrl = "http://scores.games.example/u2.aspx?KEY=U&ID=";
	private HttpConnection connection;
	private InputStream iStream;
	private String responseMsg = "";
	private static boolean isThreadContinue;
	private lock_gprs MIDLET;
	private String msg;

	public connect(lock_gprs midlet, String mesaj) {
		super();
		MIDLET = midlet;
		msg = mesaj;
		start();
	}

	private void openConnection() throws Exception {
		try {
			// The request is the base URL with the message as the ID value and the MIDlet's Device
			// application property appended.
			connection = (HttpConnection) Connector.open(BaseUrl + msg
					+ "&DEVICE=" + MIDLET.getAppProperty("Device"));
			connection.setRequestMethod(HttpConnection.GET);
			// connection is established
			int data;
			iStream = connection.openInputStream();

			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			// Reads byte by byte until the end of the stream, so the whole body is buffered before
			// it is processed.
			while ((data = iStream.read()) != -1) {
				ba.write(data);
			}
			// read whole bytes!

			responseMsg = new String(ba.toByteArray());
			ba.close();

			proccessMsg();

			System.out.println("msg: " + responseMsg);

		} catch (IOException e1) {
			System.out.println((e1.toString()));
			throw new Exception(e1.toString());
		} finally {
			try {
				if (iStream != null)
					iStream.close();
				if (connection != null) {
					connection.close();
				}
			} catch (IOException ge) {
				throw new Exception(ge.toString());
			}
		}

	}

	private void proccessMsg() {
		MIDLET.proccessMsg(responseMsg);
		stop();
	}

	/**
	 * to start running connection
	 */
	public void start() {
		// An instance constructed while another request is running starts no thread, so its
		// message is not sent.
		if (!isThreadContinue) {
			isThreadContinue = true;
			new Thread(this).start();
		}
	}

	/**
	 * to stop a connection
	 */
	public static void stop() {
		if (isThreadContinue)
			isThreadContinue = false;
	}

	public void run() {
		// to call connection function
		while (isThreadContinue) {
			try {
				openConnection();
			} catch (Exception e) {
				MIDLET.errorScreen();
				stop();
			}
		}

	}

}// end of connection Class
