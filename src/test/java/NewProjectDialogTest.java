import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class NewProjectDialogTest{

	@Test
	public void dataProjectOnCDRW80() throws Exception{
		NewProjectDialog d = new NewProjectDialog(false);
		d.imageButton.setSelected(true);
		d.CDRWButton.setSelected(true);
		d.MB700Button.setSelected(true);
		d.warnButton.setSelected(true);
		// Set before apply() because a CD-RW is expected to take its speed from speedCDRW.
		Options.speedCDRW = 2;
		assertTrue(d.apply());
		assertEquals(Mode.data, Mode.type);
		assertFalse(Mode.makeImage);
		assertEquals(Mode.CDRW, Mode.medium);
		assertEquals(700, Mode.mediumSize);
		assertEquals(2, Options.speed);
		assertEquals(1, Options.copies);
		// The warn button is expected to set waitForEmptyCD; Joliet is expected on as well.
		assertTrue(Options.waitForEmptyCD && Options.joliet);
	}

	@Test
	public void CDR90OnlyAfterTheOverburnHint() throws Exception{
		NewProjectDialog d = new NewProjectDialog(false);
		d.CDRButton.setSelected(true);
		d.MB800Button.setSelected(true);
		// Before the overburnSupport hint, the 800 MB choice leaves the size unchanged.
		int before = Mode.mediumSize;
		d.apply();
		assertEquals(before, Mode.mediumSize);
		// The hint alone, with no connection, makes the same choice give 800 MB with overburn.
		new Connect("localhost", 0).processHint("overburnSupport");
		d.apply();
		assertEquals(800, Mode.mediumSize);
		assertTrue(Options.overburn);
	}

	@Test
	public void audioProjectLeavesADVDForCDR() throws Exception{
		// The test starts from a DVD medium so that the audio project must switch to CD-R with 650
		// MB.
		CDcreator.supportedMedia = "DVD-R DVD-RW DVD+R DVD+RW ";
		CDcreator.audioCDSupport = true;
		Mode.addMedium("DVD-R");
		Mode.setMedium("DVD-R");
		NewProjectDialog d = new NewProjectDialog(false);
		d.audioButton.setSelected(true);
		// Page 1 is built before apply(), as the wizard's Next would do.
		d.enterState(1);
		d.apply();
		assertEquals(Mode.CDR, Mode.medium);
		assertEquals(650, Mode.mediumSize);
	}

	@Test
	public void blankAndCopyRunOnTheBackend() throws Exception{
		// writeProtection makes Blank add the accept key and both reject settings; maxSpeed 16
		// still allows speed 4.
		TestSupport.connect("writeProtection\nmaxSpeed 16");
		NewProjectDialog d = new NewProjectDialog(false);
		d.blankButton.setSelected(true);
		d.blankAllButton.setSelected(true);
		d.speedBox.setSelectedItem(4);
		d.acceptField.setText("anna b");
		d.rejectEmptyCDBox.setSelected(true);
		String log = apply(d, "success_blank");
		assertTrue(log, log.contains("blanking CD-R (all) at speed 4\n"));
		assertTrue(log, log.contains("accepting discs of user anna b, reject empty discs true"));

		d = new NewProjectDialog(false);
		d.copyButton.setSelected(true);
		// Model.burnCopy sends Options.speed, so the 4 chosen for blanking is expected again.
		assertTrue(apply(d, "success_copy").contains("copy 1 of 1 written at speed 4\n"));
	}

	/**
	 * Runs apply(), checks the answer it shows and returns the backend's log.
	 */
	private static String apply(NewProjectDialog d, String answer) throws Exception{
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try{
			// apply() waits for the modal result window to close, so it cannot run on the test
			// thread.
			FutureTask<Boolean> apply = new FutureTask<>(d::apply);
			new Thread(apply).start();
			// close() returns the window's message, which is the i18n text for the backend's OK
			// word.
			assertEquals(CDcreator.i18n(answer), TestSupport.close(CDcreator.i18n("titleResult")));
			assertTrue(apply.get());
		}finally{
			System.setOut(out);
		}
		return log.toString();
	}
}
