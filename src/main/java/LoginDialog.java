/*
 * Asks for a user name and password in a loop until the user cancels, closes the dialog or logs
 * in. It returns true only after a successful login. Each attempt runs a Login command through
 * exec(), and a New Account button opens NewAccountDialog unless the backend manages accounts.
 */
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LoginDialog{

	public static String i18n(String key){
		return(CDcreator.i18n(key));
	}

	/**
	 * Empty fields are rejected locally before any backend request; any CommandError from exec()
	 * counts as a failed login.
	 */
	private static boolean login(String userID, String password){
		
		if(userID.length() == 0){
			JOptionPane.showMessageDialog(CDcreator.mainWin, i18n("LDNoUserName"), i18n("error"), JOptionPane.ERROR_MESSAGE);
			return(false);
		}
		if(password.length() == 0){
			JOptionPane.showMessageDialog(CDcreator.mainWin, i18n("LDNoPassword"), i18n("error"), JOptionPane.ERROR_MESSAGE);
			return(false);
		}


		try{
			(new Login(userID, password)).exec();
			return(true);
		}catch(CommandError ex){
			JOptionPane.showMessageDialog(CDcreator.mainWin, i18n("LDFailed"), i18n("error"), JOptionPane.ERROR_MESSAGE);
			return(false);
		}
	}
	
	public static boolean show(){

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(0);
		JLabel label;
		
		final JTextField userIDItem = new JTextField(State.userID);
		userIDItem.setColumns(15);
		label = new JLabel(i18n("LDUserName"));
		panel.add(Dialog.createLabelItemBox(label, 120,userIDItem));

		panel.add(Box.createVerticalStrut(10));
		
		final JPasswordField passwordItem = new JPasswordField("");
		passwordItem.setColumns(15);
		label = new JLabel(i18n("LDPassword"));
		panel.add(Dialog.createLabelItemBox(label, 120,passwordItem));
	
		
		// OK is always the last option and the default button, so with managed accounts index 1 is
		// OK, not New Account.
		String options[] = {i18n("cancel"),i18n("LDNewAccount"),i18n("OK")};
		String managedOptions[] = {i18n("cancel"),i18n("OK")};
		if(CDcreator.managedAccounts){
			options = managedOptions;
		}
		
		while(true){
		
			// The focus request is queued before the blocking showOptionDialog call, so it runs
			// from the event queue, once for every attempt.
			SwingUtilities.invokeLater(
				new Runnable(){
					public void run(){
						passwordItem.requestFocus();
					}
				}
			);
		
			int option = JOptionPane.showOptionDialog(CDcreator.mainWin, panel, i18n("LDTitle"), JOptionPane.DEFAULT_OPTION,  JOptionPane.PLAIN_MESSAGE,  null,  options,  options[options.length - 1]);
			
			// Index 0 is Cancel in both option lists; closing the window also returns false.
			if((option == 0)||(option == JOptionPane.CLOSED_OPTION)){
				
				return(false);
				
			}else if((option == 1)&&!CDcreator.managedAccounts){
				
				java.awt.Dialog d = new NewAccountDialog();
				CDcreator.view.center(d);
				d.show();
				
			}else{

				if(login(userIDItem.getText(),passwordItem.getText())){
					return(true);
				}
			
			}


		}
			
	}
}
