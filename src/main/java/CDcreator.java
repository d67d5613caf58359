import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * The start and the program's shared state: the main window, the connection to the backend and
 * the capabilities that the backend's hints announce.
 */
public class CDcreator{

	// The port the stand-in backend listens on by default.
	static final int defaultPort = 7070;

	static MainWin mainWin;
	static MainWin view;
	static Model model = new Model();

	static BufferedInputStream inStream;
	static DataOutputStream outStream;
	static Socket socket;

	// Set by the backend's hints (Connect.processHint).
	static boolean anonymousUse, askForProjectInfo, audioCDSupport, cdrdao, copySupport, managedAccounts;
	static boolean mp3Support, overburnSupport, saveImageAs, verifySupport, writeProtection;
	static int maxCopies = 1;
	static int maxMBTransferPerProject;
	static int maxSpeed = 52;
	// The hint naming the DVD media, followed by a space.
	static String supportedMedia = "";

	static String osName = System.getProperty("os.name");
	static String osVersion = System.getProperty("os.version");
	static String vmName = System.getProperty("java.vm.name");
	static String vmVersion = System.getProperty("java.vm.version");

	// Set by a greeting link such as "x.jnlp?url=a&oneClick=on".
	static String projectURL;
	static boolean oneClick;

	private static final ResourceBundle messages = ResourceBundle.getBundle("messages");

	/**
	 * A key that the bundle lacks comes back as itself.
	 */
	static String i18n(String key){
		try{
			return messages.getString(key);
		}catch(MissingResourceException ex){
			return key;
		}
	}

	static String replaceAll(String s, String from, String to){
		return s.replace(from, to);
	}

	/**
	 * A read-only viewer on the program's own HTML resource of that name, or null when there is
	 * none.
	 */
	static JEditorPane getHTML(String name){
		URL url = CDcreator.class.getResource("/" + name);
		if(url == null){
			return null;
		}
		JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		pane.setEditable(false);
		// Read at once rather than in the background, so that getPage() names the page on return.
		try(InputStream in = url.openStream()){
			pane.read(in, url);
			return pane;
		}catch(Exception ex){
			return null;
		}
	}

	static JComponent getHelp(String name){
		JScrollPane sp = new JScrollPane(getHTML(name + ".html"));
		sp.setPreferredSize(new Dimension(440, 250));
		return sp;
	}

	static boolean isNetscapeVM(){
		return System.getProperty("java.vendor").startsWith("Netscape");
	}

	static void showDocument(URL url){
		Version.showDebugInfo("showDocument " + url);
		try{
			Desktop.getDesktop().browse(url.toURI());
		}catch(Exception ex){
			Version.showDebugInfo("no browser: " + ex);
		}
	}

	static boolean supports(String medium){
		return supportedMedia.indexOf(medium) >= 0;
	}

	/**
	 * Arguments: backend host and port.
	 */
	public static void main(String[] args){
		String host = (args.length > 0) ? args[0] : "localhost";
		int port = (args.length > 1) ? Integer.parseInt(args[1]) : defaultPort;
		mainWin = view = new MainWin();
		mainWin.setVisible(true);
		try{
			new Connect(host, port).exec();
		}catch(CommandError ex){
			System.exit(1);
		}
		if(!anonymousUse && !LoginDialog.show()){
			System.exit(0);
		}
		mainWin.newProject(true);
	}
}
