/*
 * Checks Command's escaping and how readResult sorts each kind of backend line. Canned lines are
 * fed through CDcreator.inStream, and System.out is captured at debug level 10 while the test
 * records which override each line reaches.
 */
import static org.junit.Assert.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CommandTest{

	@Test
	public void escapeRoundTrip(){
		String s = "a b%\u00e9\u20ac\n";
		// Space gives %20, % gives %25, é below 256 gives two hex digits (%e9), € above 255 gives
		// %u and four digits (%u20ac), and a newline gives %0a.
		assertEquals("a%20b%25%e9%u20ac%0a", Command.spaceToEsc(s));
		assertEquals(s, Command.removeEscChars(Command.spaceToEsc(s)));
	}

	@Test
	public void readResultBranches() throws Exception{
		final StringBuilder seen = new StringBuilder();
		Command c = new Command(){
			void processHint(String hint){
				seen.append("hint " + hint + ";");
			}
			protected void process(int code, String value){
				seen.append(code + " " + value + " " + SwingUtilities.isEventDispatchThread() + ";");
			}
		};
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Log.put and Version.debug print to System.out, so both are captured here. The finally
		// block restores the stream and the level so later tests print normally.
		System.setOut(new PrintStream(printed, true));
		Version.level = 10;
		try{
			// Expected routing: INFO text joins into infoStr with newlines, HINT goes to
			// processHint, "42 half" becomes process(42, "half"), CDRECORD and MKISOFS lines are
			// printed without their tag, "nonsense" reaches neither override, and ERR sets ERROR
			// with its text quoted.
			read(c, "INFO one\nHINT h\nINFO two\nCDRECORD track 1\nMKISOFS 5% done\n42 half\nnonsense\nERR no disc\nOK\n");
		}finally{
			System.setOut(out);
			Version.level = 0;
		}
		// process() runs on the event thread, as the recorded "true" shows, so an empty task is
		// queued and awaited to let it finish before the asserts.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("one\ntwo", c.infoStr);
		assertEquals("hint h;42 half true;", seen.toString());
		assertEquals(Command.ERROR, c.status);
		assertEquals("\"no disc\"", c.lastResult);
		assertTrue(printed.toString().contains("\ntrack 1\n") && printed.toString().contains("\n5% done\n"));
		assertTrue(printed.toString().contains("inStream: ERR no disc"));

		// The same Command is reused; "OK blank" makes lastResult the success_blank message.
		read(c, "OK blank\n");
		assertTrue(c.lastResultOK());
		assertEquals(CDcreator.i18n("success_blank"), c.lastResult);
	}

	private static void read(Command c, String lines) throws Exception{
		CDcreator.inStream = new BufferedInputStream(new ByteArrayInputStream(lines.getBytes("ISO-8859-1")));
		c.readResult();
	}
}
