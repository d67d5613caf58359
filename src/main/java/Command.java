/*
 * Runs one exchange with the backend on a worker thread while the caller of exec() shows, as modal
 * dialogs, the progress windows the worker hands over. exec() starts a thread on run(). Subclasses
 * override run(), talk to the backend through execCommand() and the shared CDcreator streams, and
 * pass dialogs through showDialog(), showInfoWin() and hideDialog(). Both threads coordinate on
 * this object's monitor through dialog, dialogOpen, cancel and quit. The worker must end by
 * calling the base run(); exec() then joins it and turns an ERR reply or a user cancel into
 * CommandError.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Command implements Runnable{

	final String cancelButton = i18n("cancel");
	final String[] cancelOption = {cancelButton};

	final Object[] okButton = {"OK"};

	final String okText = i18n("OK");

	final String[] okOption = {okText};

	public static final int INIT = 0;
	public static final int RUNNING = 1;
	public static final int ERROR = 2;
	public static final int SUCCESS = 3;
	
	public int status = INIT;


	private volatile JDialog dialog;

	/**
	 * Set by a dialog's windowOpened listener and cleared by hideDialog() or exec(); if it is
	 * still true when show() returns, the window went away without hideDialog().
	 */
	volatile boolean dialogOpen;

	/**
	 * Set when the user closes a dialog that is not an info window; exec() then throws
	 * CommandError at the end.
	 */
	protected volatile boolean cancel = false;
	protected volatile boolean infoWin = false;
	private volatile boolean quit = false;
	String infoStr;
	String lastResult = "unknown";

	public Command(){
		infoStr = "";
	}

	void cancelCommand(){
	}

	public final void exec() throws CommandError{
		Thread thread = new Thread(this);
		thread.start();
		
		while(true){
			synchronized(this){
				// Sleeps until the worker either publishes a dialog through showDialog() or
				// signals the end through run().
				while (dialog == null && !quit){
					try{
						wait();
					}catch(InterruptedException ex){}
				}
			}
			if(quit){
				try{
					thread.join();
				}catch(InterruptedException ex){}
				Version.showDebugInfo(21, "exec end");
				showResult();
				if(status == ERROR){
					throw new CommandError();
				}
				if(cancel){
					throw new CommandError();
				}
				return;
			}
			while(true){
				dialog.setModal(true);
				Version.showDebugInfo(21, "show start");
				dialog.show();
				synchronized(this){
					// New dialog?
					JDialog newDialog = nextDialog();
					if(dialogOpen && (newDialog != null)){
						dialog = newDialog;
					}else{
						break;
					}
				}
			}
			synchronized(this){
				
				Version.showDebugInfo(21, "show end");
				
				// Dialog closed by user?
				if(dialogOpen){
					Version.showDebugInfo(21, "closed by user");
					dialogOpen = false;

					if(infoWin){
						dialog = null;
					}else{
						// Cancel project
						if(!cancel){
							cancel = true;
							cancelCommand();
						}
						// create info window
						dialog = getCancelDialog();
					}
					notifyAll();
				}
			}
		}
	}

	/**
	 * Sends one command line and blocks until its OK or ERR reply, or end of stream. On
	 * IOException, status keeps INIT if the write failed or RUNNING if the read failed, and
	 * lastResult holds the exception text.
	 */
	protected void execCommand(String cmd){
		try{
			status = INIT;
			writeCommand(cmd);
			status = RUNNING;
			readResult();

		}catch(IOException ex){
			System.out.println("execCommand: IOException");
			lastResult = "error " + ex.getLocalizedMessage();
		}
	}

	private JDialog getCancelDialog(){
		JDialog d = (new JOptionPane(i18n("waitForCancel"),JOptionPane.INFORMATION_MESSAGE)).createDialog(CDcreator.mainWin, i18n("titleWaitForCancel"));
		d.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e){
				dialogOpen = true;
				synchronized(Command.this){
					Command.this.notifyAll();
				}
			}	
		});
		return d;
	}

	protected void hideDialog(){
		Version.showDebugInfo(21, "hide start");
		if(dialog == null){
			return;
		}
		synchronized(this){
			// After a cancel, exec() swaps in the wait-for-cancel dialog; waiting until it is open
			// makes dialog refer to that window when it is disposed.
			while(cancel && !dialogOpen){
				try{
					this.wait();
				}catch(InterruptedException ex){}
			}
		}
		synchronized(this){
			if(dialogOpen){
				try{
					// The lock is held until dispose() has run on the event thread, so exec(),
					// returning from show(), already sees dialogOpen false and does not treat this
					// as a user close.
					SwingUtilities.invokeAndWait(
				    	new Runnable(){
public void run(){
	Version.showDebugInfo(21, "run gui");
	dialog.dispose();
}
						}
					);
				}catch(Exception ex) {
				}
				dialog = null;
				dialogOpen = false;
			}
		}
		Version.showDebugInfo(21, "hide end");
	}

	// This method returns a named string from the specified resource bundle.
	String i18n(String key){
		return CDcreator.i18n(key);
	}

	boolean lastResultOK(){
		return(status == SUCCESS);
	}

	protected JDialog nextDialog(){
		return null;
	}
	
	/**
	 * Expects the form word then number; StreamTokenizer reads numbers as double, so "maxSpeed 16"
	 * gives 16 and "maxSpeed 8.5" gives 8. A different first word or a non-number gives null.
	 */
	protected Integer parse(String str, String token){
		StreamTokenizer st = new StreamTokenizer(new StringReader(str));

		try{
			st.nextToken();

			if(!(st.ttype == StreamTokenizer.TT_WORD)){
				return null;
			}
			if(!(st.sval.equals(token))){
				return null;
			}

			st.nextToken();

			if(!(st.ttype == StreamTokenizer.TT_NUMBER)){
				return null;
			}
			return new Integer((int)st.nval);
	
		}catch(IOException ex){
			return null;
		}
	}
	
	/**
	 * Returns the n-th whitespace-separated field after token; for "defaultSpeed 16 8 4", n = 2
	 * gives 8. Too few fields, a non-integer field, n = 0 or another first word give null.
	 */
	protected Integer parse(String str, String token, int n){
		StringTokenizer st = new StringTokenizer(str," \t");
		String s;
		try{
			s = st.nextToken();
			if(!s.equals(token)){
				return null;
			}
			for(int i = 0; i < n; i++){
				s = st.nextToken();
			}
			return new Integer(s);		
		}catch(Exception ex){
			return null;
		}
	}

	int parsePairStrInt(String str) throws IOException{
		StreamTokenizer st = new StreamTokenizer(new StringReader(str));
		
		st.nextToken();

		st.nextToken();

		if(!(st.ttype == StreamTokenizer.TT_NUMBER)){
			return 0;
		}
		return (int)st.nval;
	}

	protected void process(int code, String value){
	}

	void processHint(String hint){
	}

	/**
	 * Lines are joined with "\n"; the whole accumulated text, not just the new line, goes through
	 * CDcreator.replaceAll for "CD-R(W)" on every call.
	 */
	void processInfo(String info){
		if(infoStr.length() > 0){
			infoStr += "\n";
		}
		infoStr += info;
		infoStr = CDcreator.replaceAll(infoStr,"CD-R(W)",Mode.medium);
	}

	protected boolean processInternal(int code, String value){
		return(false);
	}

	void processLog(String log){
	}

	void readResult() throws IOException{
		synchronized(CDcreator.inStream){
			readResult2();
		}
	}

	private void readResult2() throws IOException{
		String cmd, arg;
		int c;
		int indexSpace;

		while(true){
			StringBuffer cmdBuf = new StringBuffer();

			// Reads one line byte by byte; control bytes other than tab are kept as their decimal
			// code, so a carriage return becomes "(13)".
			while(true){
				c = CDcreator.inStream.read();
				if(c < 0){
					break;
				}
				if(c == '\n'){
					break;
				}
				if((c < 0x20)&&(c != '\t')){
					cmdBuf.append("(" + String.valueOf(c) + ")");
				}else{
					cmdBuf.append((char)c);
				}
			}

			if(cmdBuf.length() == 0){
				return;
			}

			String cmd_arg = cmdBuf.toString();
			Version.debug("inStream", cmd_arg);

			indexSpace = cmd_arg.indexOf(' ');
			if(indexSpace >= 0){
				cmd = cmd_arg.substring(0,indexSpace);
				arg = cmd_arg.substring(indexSpace + 1);
			}else{
				cmd = cmd_arg;
				arg = "";
			}			


			if(cmd.equals("ERR")){
				status = ERROR;
				// Spaces become underscores to form the key, e.g. "ERR no device" looks up
				// "error_no_device"; if the text found still starts with "error_", the quoted raw
				// argument is used.
				lastResult = i18n("error_" + arg.replace(' ', '_'));
				if(lastResult.startsWith("error_")){
					lastResult = "\"" + arg + "\"";
				}
				return;
			}
			if(cmd.equals("OK")){
				status = SUCCESS;
				lastResult = i18n("success_" + arg.replace(' ', '_'));
				return;
			}

			if(cmd.equals("HINT")){
				processHint(arg);
				continue;
			}
			
			if(cmd.equals("INFO")){
				processInfo(arg);
				continue;
			}

			if(cmd.equals("CDRECORD")||cmd.equals("CDWverify")||cmd.equals("MKISOFS")){
				Log.put(arg);				
				processLog(arg);
				continue;
			}

			try{
				// Other lines must start with a numeric code. processInternal() may consume it;
				// otherwise process() runs later on the Swing event thread, because invokeLater
				// calls Worker.run() rather than starting the thread. Non-numeric lines and
				// exceptions are dropped.
				int code = Integer.parseInt(cmd);
				if(!processInternal(code,arg)){
					SwingUtilities.invokeLater(new Worker(this,code,arg));
				}
			}catch(Exception ex){
			}

		}			
	}

	/**
	 * Decodes %XX and %uXXXX hex escapes: "a%20b" gives "a b" and "%u20ac" gives char 0x20AC; hex
	 * that does not parse yields '_'. Each output char uses at least one input char, so s.length()
	 * is enough room. A '%' too near the end makes charAt or substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String removeEscChars(String s){
		
		int i = 0;
		int j = 0;
		char[] c = new char[s.length()];
		while(i < s.length()){
			if(s.charAt(i) == '%'){
				i++;
				int n = 2;
				if(s.charAt(i) == 'u'){
					i++;
					n+= 2;
				}
				
				String num = s.substring(i,i + n);
				int code;
				try{
					code = Integer.parseInt(num,16);
					c[j] = (char) code;
				}catch(NumberFormatException ex){
					c[j] = '_';
				}
				i += n;
			}else{
				c[j] = s.charAt(i);
				i++;
			}
			j++;
		}
		return(new String(c,0,j));
	}



	protected void replaceDialog(JDialog newDialog){
		hideDialog();
		showDialog(newDialog);
	}


	/**
	 * Signals exec() to finish. Overrides must call it last, or exec() keeps waiting for a dialog
	 * or for quit.
	 */
	public void run(){
		synchronized(this){
			quit = true;
			notifyAll();
		}
	}

	/**
	 * Runs on the worker: it waits for any open dialog to close, publishes the new one, wakes
	 * exec() and blocks until it is visible, so later calls see dialogOpen true. A null dialog is
	 * ignored.
	 */
	protected void showDialog(JDialog newDialog){
		if(newDialog == null){
			return;
		}
		synchronized(this){
			while(dialogOpen){
				try{
					wait();
				}catch(InterruptedException ex){}
			}
		}
		dialog = newDialog;
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e){
				dialogOpen = true;
				synchronized(Command.this){
					try{
						Command.this.notifyAll();
					}catch(IllegalMonitorStateException ex){}
				}
			}
			
		});
		synchronized(this){
			notifyAll();
			while(!dialogOpen){
				try{
					wait();
				}catch(InterruptedException ex){}
			}
		}
	}

	protected void showInfoWin(JDialog newDialog){
		synchronized(this){
			while(dialogOpen){
				try{
					wait();
				}catch(InterruptedException ex){}
			}
		}
		infoWin = true;
		showDialog(newDialog);
	}

	void showResult(){
	}

	protected void sleep(int millis){
		try{
			Thread.sleep(millis);
		}catch(InterruptedException ex){}
	}

	/**
	 * Escapes chars up to space, '%' and anything from 0x7F up, in lowercase hex. Adding 256 keeps
	 * a leading zero: ' ' gives "120", written as "%20"; 0x20AC with 0x10000 gives "%u20ac". The
	 * buffer allows 6 chars per input char, the length of %uXXXX.
	 */
	public static String spaceToEsc(String s){
		
		int i = 0;
		int j = 0;
		char[] c = new char[6 * s.length()];
		while(i < s.length()){
			char x = s.charAt(i);
			if((x <= ' ')||(x >= 0x7F)||(x == '%')){
				if(x < 256){
					c[j++] = '%';
					String a = Integer.toHexString(256 + x);
					c[j++] = a.charAt(1);
					c[j] = a.charAt(2);
				}else{
					c[j++] = '%';
					c[j++] = 'u';
					x &= 0xFFFF;
					String a = Integer.toHexString(0x10000 + x);
					c[j++] = a.charAt(1);
					c[j++] = a.charAt(2);
					c[j++] = a.charAt(3);
					c[j] = a.charAt(4);
				}
				i++;
			}else{
				c[j] = s.charAt(i);
				i++;
			}
			j++;
		}
		return(new String(c,0,j));
	}

	protected void writeCommand(String cmd) throws IOException{
		// Newlines become spaces so each command is one line, the same unit replies are read in;
		// writeBytes sends only the low byte of each char.
		cmd = cmd.replace('\n',' ');
		CDcreator.outStream.writeBytes(cmd + '\n');
	}

	protected void writeCommandIgnoreException(String cmd){
		try{
			writeCommand(cmd);
		}catch(IOException ex){}
	}


	static class Worker extends Thread{
		
		private int code;
		private String value;
		private final Command command;

		Worker(Command command, int code, String value){
			this.command = command;
			this.code = code;
			this.value = value;
		}

		public void run(){
			command.process(code,value);
		}
	}
	
}
