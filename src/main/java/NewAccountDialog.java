/*
 * Collects a user ID and a password and sends them to the backend as a newAccount command. The OK
 * button goes through create(), which can also run while the dialog is hidden, as LoginTest does.
 * create() first refuses an empty field with a message, then runs an anonymous Command, shows the
 * backend's answer and reports success. actionPerformed closes the dialog only when that report is
 * true or when Cancel was pressed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Creates an account on the backend. The dialog stays open until the backend accepts the account
 * or the user cancels.
 */
public class NewAccountDialog extends JDialog implements ActionListener{

	JTextField userIDItem = new JTextField(15);
	JPasswordField passwordItem = new JPasswordField(15);
	private JButton okButton = new JButton(CDcreator.i18n("OK"));

	public NewAccountDialog(){
		super(CDcreator.mainWin, CDcreator.i18n("NADTitle"), true);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(Dialog.createLabelItemBox(new JLabel(CDcreator.i18n("LDUserName")), 120, userIDItem));
		panel.add(Box.createVerticalStrut(10));
		panel.add(Dialog.createLabelItemBox(new JLabel(CDcreator.i18n("LDPassword")), 120, passwordItem));
		getContentPane().add(panel, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton cancelButton = new JButton(CDcreator.i18n("cancel"));
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		buttons.add(okButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in either field fires OK, so it takes the same path through create() as a click.
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	public void actionPerformed(ActionEvent e){
		// Only OK and Cancel have this listener, so any other source is Cancel and closes the
		// dialog without contacting the backend.
		if((e.getSource() == okButton) && !create(userIDItem.getText(), passwordItem.getText())){
			return;
		}
		dispose();
	}

	/**
	 * Shows the backend's answer and returns whether the account was created.
	 */
	boolean create(final String userID, final String password){
		// The user ID is tested first, so when both fields are empty the message is LDNoUserName.
		String empty = (userID.length() == 0) ? "LDNoUserName" : (password.length() == 0) ? "LDNoPassword" : null;
		if(empty != null){
			JOptionPane.showMessageDialog(this, CDcreator.i18n(empty), CDcreator.i18n("error"), JOptionPane.ERROR_MESSAGE);
			return(false);
		}
		Command command = new Command(){
			public void run(){
				// spaceToEsc turns each space into %20, so a password such as "se cret" stays one
				// token of the command line.
				execCommand("newAccount " + spaceToEsc(userID) + " " + spaceToEsc(password));
				super.run();
			}
		};
		// An ERR answer makes exec() throw, but the result is read from lastResultOK() below and
		// shown either way, so the exception needs no handling of its own.
		try{
			command.exec();
		}catch(CommandError ex){
		}
		boolean ok = command.lastResultOK();
		// The title is NADTitle on success and "error" otherwise; LoginTest finds the window by
		// that title.
		JOptionPane.showMessageDialog(this, command.lastResult, CDcreator.i18n(ok ? "NADTitle" : "error"), ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		return(ok);
	}
}
