/*
 * Checks Mode's medium rules: which media setMedium accepts, where addMedium places CDR90, and
 * what each CD choice does to medium, size, overburn and speed.
 */
import static org.junit.Assert.*;

import javax.swing.JMenuBar;

import org.junit.Test;

public class ModeTest{

	@Test
	public void mediaRules(){
		String before = Mode.medium;
		// DVD+R has not been added to Mode.media yet, so setMedium leaves the medium unchanged.
		Mode.setMedium("DVD+R");
		assertEquals(before, Mode.medium);
		Mode.addMedium("DVD+R");
		Mode.setMedium("DVD+R");
		assertEquals("DVD+R", Mode.medium);
		assertEquals(4482, Mode.mediumSize);
		Mode.addMedium(Mode.CDR90);
		// CDR90 is placed second to last rather than appended.
		assertEquals(Mode.CDR90, Mode.media.getElementAt(Mode.media.getSize() - 2));
		Mode.setMedium(Mode.CDR90);
		// CDR90 selects the medium CDR with 800 MB and turns overburn on.
		assertEquals(Mode.CDR, Mode.medium);
		assertEquals(800, Mode.mediumSize);
		assertTrue(Options.overburn);
		Options.speedCDRW = 2;
		// CDRW80 gives CDRW with 700 MB, turns overburn off and takes its speed from speedCDRW,
		// here 2.
		Mode.setMedium(Mode.CDRW80);
		assertEquals(Mode.CDRW, Mode.medium);
		assertEquals(700, Mode.mediumSize);
		assertFalse(Options.overburn);
		assertEquals(2, Options.speed);
	}

	@Test
	public void choosingAMediumRebuildsTheMenuBar(){
		CDcreator.view = new MainWin();
		JMenuBar before = CDcreator.view.getJMenuBar();
		// Selecting in the combo model alone sets the medium and replaces the view's menu bar.
		Mode.media.setSelectedItem(Mode.CDRW74);
		assertNotSame(before, CDcreator.view.getJMenuBar());
		// A width above zero shows that the new menu bar was laid out, which validate() in
		// createMenuBar provides.
		assertTrue(CDcreator.view.getJMenuBar().getWidth() > 0);
		assertEquals(Mode.CDRW, Mode.medium);
		assertEquals(650, Mode.mediumSize);
	}
}
