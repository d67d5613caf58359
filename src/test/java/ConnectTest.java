import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class ConnectTest{

	@Test
	public void startConnectsAndOpensTheWizard() throws Exception{
		// The anonymousUse hint makes main skip LoginDialog and go straight to the new-project
		// wizard.
		int port = TestSupport.startBackend("anonymousUse", 0);
		CDcreator.oneClick = true;
		// main blocks while the modal wizard is open, so it runs on its own thread and the test
		// closes the wizard from here.
		Thread main = new Thread(() -> CDcreator.main(new String[]{"localhost", "" + port}));
		main.start();
		TestSupport.close(CDcreator.i18n("NewProjectDialog.title"));
		// If the thread is still alive after 5 s, closing the wizard did not let main return.
		main.join(5000);
		assertFalse(main.isAlive());
		assertTrue(CDcreator.mainWin.isShowing());
		assertEquals(CDcreator.i18n("MWProject"), CDcreator.mainWin.getJMenuBar().getMenu(0).getText());
		assertTrue(CDcreator.socket.isConnected());
	}

	@Test
	public void hintsReachTheProgramAndGreetingLinksWork() throws Exception{
		// "defaultSpeed 8 4 2" sets speed, speedAudio and speedCDRW in that order. The line of
		// media names fills supportedMedia, and overburnSupport adds CDR90 to Mode.media.
		TestSupport.connect("copy\naudioCDSupport\noverburnSupport\nmaxSpeed 16\ndefaultSpeed 8 4 2\nDVD-R DVD+RW\n");
		assertTrue(CDcreator.copySupport && CDcreator.audioCDSupport && CDcreator.overburnSupport);
		assertEquals(16, CDcreator.maxSpeed);
		assertEquals(8, Options.speed);
		assertEquals(4, Options.speedAudio);
		assertEquals(2, Options.speedCDRW);
		// supports() is a substring search. With "DVD-R DVD+RW " the trailing space in "DVD-R "
		// matches only DVD-R, and "DVD-RW" is found nowhere.
		assertTrue(CDcreator.supports("DVD-R ") && CDcreator.supports("DVD+RW") && !CDcreator.supports("DVD-RW"));
		assertTrue(Mode.media.getIndexOf("DVD+RW") >= 0 && Mode.media.getIndexOf(Mode.CDR90) >= 0);

		// A .jnlp link passes its url= value to projectURL.
		click("go.jnlp?url=a.prj&oneClick=on");
		assertEquals("a.prj", CDcreator.projectURL);
		click("NewProjectModes.html");
		// Waits up to 100 × 50 ms = 5 s for the viewer to name the loaded page.
		for(int i = 0; (i < 100) && (Connect.viewer.getPage() == null); i++){
			Thread.sleep(50);
		}
		assertTrue(Connect.viewer.getPage().toString().endsWith("NewProjectModes.html"));
	}

	private static void click(String link) throws Exception{
		// The link travels as the event's description with a null URL, as a relative href would.
		SwingUtilities.invokeAndWait(() -> Connect.viewer.fireHyperlinkUpdate(new HyperlinkEvent(Connect.viewer, HyperlinkEvent.EventType.ACTIVATED, null, link)));
	}

	@Test
	public void hintRules(){
		// This Connect is used only to call processHint, with no exec().
		Connect c = new Connect("localhost", 0);
		c.processHint("defaultSpeed 12");
		assertEquals(12, Options.speed);
		assertEquals(4, Options.speedAudio);
		// "copy" is matched first, so the rest of the hint is not read.
		c.processHint("copy verify");
		assertTrue(CDcreator.copySupport);
		assertFalse(CDcreator.verifySupport);
		c.processHint("maxCopies 5");
		assertEquals(5, CDcreator.maxCopies);
		// A maxCopies value that is not a number leaves the previous 5 in place.
		c.processHint("maxCopies many");
		assertEquals(5, CDcreator.maxCopies);
	}

	@Test
	public void noBackendOrERRToCDWPThrows() throws Exception{
		CDcreator.oneClick = true;
		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// the connection is refused.
		ServerSocket free = new ServerSocket(0);
		free.close();
		assertThrows(CommandError.class, () -> new Connect("localhost", free.getLocalPort()).exec());
		// The stand-in's one writer is held by the first client, so the second gets ERR.
		int port = TestSupport.connect("");
		assertThrows(CommandError.class, () -> new Connect("localhost", port).exec());
		// A refused CDWP leaves CDcreator.socket null even though the earlier connection had set
		// it.
		assertNull(CDcreator.socket);
	}

	@Test
	public void closingTheConnectDialogCancels() throws Exception{
		// Each answer is delayed by 1000 ms so the connect dialog is still showing when the test
		// closes it.
		int port = TestSupport.startBackend("", 1000);
		CDcreator.oneClick = true;
		FutureTask<Object> connect = new FutureTask<>(() -> {
			new Connect("localhost", port).exec();
			return null;
		});
		new Thread(connect).start();
		TestSupport.close(CDcreator.i18n("titleTryToConnect"));
		TestSupport.find(CDcreator.i18n("titleWaitForCancel"));
		// FutureTask wraps the CommandError in an ExecutionException, hence the check on
		// getCause().
		Exception e = assertThrows(Exception.class, connect::get);
		assertTrue(e.getCause() instanceof CommandError);
	}
}
