/*
 * Opens the TCP connection to the backend and configures the client from the backend's greeting.
 * Its run(), on the thread exec() starts, shows a cancellable connecting dialog, stores the socket
 * streams in CDcreator, sends "CDWP" and reads until OK or ERR. During that read, HINT lines set
 * global feature flags through processHint() and INFO lines build infoStr. On success it sends
 * client, protocol, system, VM and user details and shows a greeting pane built from infoStr;
 * otherwise it shows a warning, and CDcreator.socket ends up null.
 */
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import netscape.security.PrivilegeManager;

public class Connect extends Command{
	
	private String serverName;
	private int portNo;
	
	JOptionPane pane;

	static JEditorPane viewer;

	// OK dialog from initial connect. Close.
	static JDialog greetingDialog;

	// A component with a welcome message from the backend.
	private static JComponent createGreetingPane(String text){
	
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		String product = text;
		String info = "";
		String rest = text;


		// The first line is the heading and the rest the body; a parenthesised tail of the heading
		// becomes info, dropping its last char as the closing brace. "Srv 2 (Home Use)\nHi" gives
		// product "Srv 2 ", info "Home Use" and rest "Hi". Without a newline, rest is the whole
		// text.
		int iNewline = product.indexOf("\n");
		if(iNewline >= 0){
			rest = product.substring(iNewline + 1);
			product = product.substring(0,iNewline);
		}

		int iBrace = product.indexOf("(");
		if(iBrace >= 0){
			info = product.substring(iBrace + 1,product.length() - 1);
			product = product.substring(0,iBrace);
			
		}
		JLabel productLabel = new JLabel("<html><b><font size=\"+1\">" + product + "</font></b>" + "</html>");
		panel.add(productLabel);

		if((info.indexOf("Home Use") >= 0)||(info.indexOf("privat") >= 0)){
			productLabel = new JLabel("<html><font size=\"-1\">" + info + "</font>" + "</html>");
			panel.add(productLabel);
		}
		panel.add(Box.createVerticalStrut(10));

		viewer = CDcreator.getHTML("welcome.html");
		// rest is only shown when welcome.html cannot be loaded or on the Netscape VM.
		if((viewer == null)||CDcreator.isNetscapeVM()){
			viewer = MainWin.createViewer(rest);
		}

		viewer.setAlignmentX(0);
		viewer.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent e){

				String s = e.getDescription();

				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
					
					// A .jnlp link is read as a query string; "&" is appended so the last
					// parameter is terminated, and URL= is found case-insensitively.
					// "p.jnlp?url=a.xml&oneClick=on" sets projectURL "a.xml" and oneClick true,
					// then hides the greeting so exec() can finish. Other relative links load into
					// the viewer, and failures are ignored.
					if(s.indexOf(".jnlp?") >= 0){
						int i = s.indexOf(".jnlp?");
						s = s.substring(i + 6) + "&";
						int iURL = s.toUpperCase().indexOf("URL=");
						int iEndURL = s.indexOf("&",iURL);
						if((iURL >= 0)&&(iEndURL >= 0)){
							CDcreator.projectURL = s.substring(iURL + 4,iEndURL);
						}
						CDcreator.oneClick = (s.indexOf("oneClick=on") >= 0);
						Connect.greetingDialog.setVisible(false);
					}else if(e.getDescription().startsWith("http://")){
						CDcreator.showDocument(e.getURL());
					}else{
						try{
							viewer.setPage(CDcreator.getHTML(e.getDescription()).getPage());
						}catch(Exception ex){}
					}
				}
			}
		});


		JScrollPane sp = new JScrollPane();
		sp.setPreferredSize(new Dimension(440, 200));
		sp.setAlignmentX(0);
		JViewport vp = sp.getViewport();
		vp.add(viewer);
		panel.add(sp);
		
		return(panel);
	}

	public Connect(String serverName, int portNo){
		this.serverName = serverName;
		this.portNo = portNo;
	}

	void processHint(String hint){
		super.processHint(hint);
		// This is an else-if chain on substrings, so only the first matching branch applies and
		// order matters: a hint containing both "cdrdao" and "copy" sets only cdrdao.
		if(hint.indexOf("anonymousUse") >= 0){
			CDcreator.anonymousUse = true;

		}else if(hint.indexOf("askForProjectInfo") >= 0){
			CDcreator.askForProjectInfo = true;

		}else if(hint.indexOf("audioCDSupport") >= 0){
			CDcreator.audioCDSupport = true;

		}else if(hint.indexOf("cdrdao") >= 0){
			CDcreator.cdrdao = true;

		}else if(hint.indexOf("copy") >= 0){
			CDcreator.copySupport = true;

		}else{
		
		Integer value;
		
		// Up to three speeds, each read only if the one before exists: "defaultSpeed 16 8 4" sets
		// speed 16, speedAudio 8 and speedCDRW 4.
		if((value = parse(hint,"defaultSpeed",1)) != null){
			Options.speed = value;

			if((value = parse(hint,"defaultSpeed",2)) != null){
				Options.speedAudio = value;

				if((value = parse(hint,"defaultSpeed",3)) != null){
					Options.speedCDRW = value;
				}
			}

		}else if(hint.indexOf("DVD") >= 0){
			// The whole hint plus a trailing space is kept, and each field starting with DVD, such
			// as "DVD-R" in "media CD-R DVD-R", is registered as a medium.
			CDcreator.supportedMedia = hint + " ";
			for(String medium : hint.split("[ \t]+")){
				if(medium.startsWith("DVD")){Mode.addMedium(medium);}
			}

		}else if(hint.indexOf("managedAccounts") >= 0){
			CDcreator.managedAccounts = true;

		}else if((value = parse(hint,"maxCopies")) != null){
			CDcreator.maxCopies = value;

		}else if((value = parse(hint,"maxMBTransferPerProject")) != null){
			CDcreator.maxMBTransferPerProject = value;

		}else if((value = parse(hint,"maxSpeed")) != null){
			CDcreator.maxSpeed = value;

		}else if(hint.indexOf("mp3") >= 0){
			CDcreator.mp3Support = true;
		
		}else if(hint.indexOf("overburnSupport") >= 0){
			CDcreator.overburnSupport = true;
			Mode.addMedium(Mode.CDR90);

		}else if(hint.indexOf("saveImageAs") >= 0){
			CDcreator.saveImageAs = true;

		}else if(hint.indexOf("verify") >= 0){
			CDcreator.verifySupport = true;

		}else if(hint.indexOf("writeProtection") >= 0){
			CDcreator.writeProtection = true;
		}
		}
	}

	void processInfo(String info){
		super.processInfo(info);
	}

	public void run(){
		pane = new JOptionPane(i18n("tryToConnect"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, cancelOption);
		showDialog(pane.createDialog(CDcreator.mainWin, i18n("titleTryToConnect")));

		new JLabel("<html><b>Preload HTML viewer</b></html>");

		Socket socket = null;
		JDialog dialog;

		try{
			try{
				socket = new Socket(serverName, portNo);
			}catch(Exception ex){
				// The retry after enabling the Netscape privilege is not caught here; if it fails,
				// control goes to the outer catch.
				PrivilegeManager.enablePrivilege("UniversalConnect");
				socket = new Socket(serverName, portNo);
			}

			CDcreator.inStream = new BufferedInputStream(socket.getInputStream());
			CDcreator.outStream = new DataOutputStream(socket.getOutputStream());
			writeCommand("CDWP");

			readResult();
		}catch(Exception e){
			// socket may still be null here, so any close() failure is swallowed, and the failure
			// is marked only by the null socket.
			try{socket.close();}catch(Exception ex){}
			socket = null;
		}

		CDcreator.socket = socket;
		
		hideDialog();
		
		if(socket == null){
			status = ERROR;
			Version.showDebugInfo("no Connection");
			pane = new JOptionPane(i18n("noConnection"), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, okOption);
			dialog = pane.createDialog(CDcreator.mainWin, i18n("error"));
		}else if(!lastResultOK()){
			// The backend answered with ERR or closed before OK; either way exec() throws after the
			// message.
			status = ERROR;
			try{socket.close();}catch(Exception ex){}
			CDcreator.socket = null;
			pane = new JOptionPane(MainWin.createViewer(lastResult), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, okOption, okOption[0]);
			dialog = pane.createDialog(CDcreator.mainWin, i18n("error"));
			
		}else{
			// Server configuration
			execCommand("client webCDcreator 2.6.7");
			execCommand("client LnF " + UIManager.getSystemLookAndFeelClassName());
			execCommand("setProtocol 5");
			execCommand("system" + " " + CDcreator.osName + " " + CDcreator.osVersion);
			execCommand("vm" + " " + CDcreator.vmName + " " + CDcreator.vmVersion);
			execCommand("user noID " + State.userID);
			pane = new JOptionPane(createGreetingPane(infoStr), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, okOption);
			dialog = pane.createDialog(CDcreator.mainWin, i18n("titleConnectedTo"));
			greetingDialog = dialog;
		}

		// showInfoWin() returns once the dialog is open and super.run() then sets quit, but exec()
		// keeps the window modal and returns, or throws for ERROR, only after it closes. With
		// oneClick set, no result dialog is shown.
		if(!CDcreator.oneClick){showInfoWin(dialog);}
		
		super.run();
	}
}
