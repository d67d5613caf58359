import javax.swing.JOptionPane;

/**
 * Blanks a rewritable disc on the backend, fast or all, on Mode.medium at Options.speed, and with
 * write protection passes the accept key and the rejection settings. A progress window shows while
 * it runs, and the backend's answer when it ends.
 */
public class Blank extends Command{

	private String command;

	public Blank(boolean all){
		this("blank " + (all ? "all" : "fast") + " " + Mode.medium + " " + Options.speed
			+ (CDcreator.writeProtection ? " " + spaceToEsc(Options.acceptKey) + " " + Options.rejectEmptyCD + " " + Options.rejectWithoutUserID : ""));
	}

	/**
	 * Runs another disc command, such as the copy, with the same progress and result windows.
	 */
	Blank(String command){
		this.command = command;
	}

	public void run(){
		JOptionPane pane = new JOptionPane(i18n("working"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, cancelOption);
		showDialog(pane.createDialog(CDcreator.mainWin, i18n("titleWorking")));
		execCommand(command);
		hideDialog();
		super.run();
	}

	void showResult(){
		JOptionPane.showMessageDialog(CDcreator.mainWin, lastResult, i18n("titleResult"), lastResultOK() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}
}
