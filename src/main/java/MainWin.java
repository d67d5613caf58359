import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window: menu bar, medium selector on Mode.media and the session size view.
 */
public class MainWin extends JFrame implements ActionListener{

	SessionSizeView sessionSizeView = new SessionSizeView();

	private JMenuItem newProjectItem;

	public MainWin(){
		super(CDcreator.i18n("MWTitle"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JComboBox mediumBox = new JComboBox(Mode.media);
		mediumBox.setToolTipText(CDcreator.i18n("TTmedium"));
		getContentPane().add(mediumBox, BorderLayout.NORTH);
		sessionSizeView.setToolTipText(CDcreator.i18n("TTsessionSize"));
		getContentPane().add(sessionSizeView, BorderLayout.CENTER);
		createMenuBar();
		pack();
		setLocationRelativeTo(null);
	}

	public void actionPerformed(ActionEvent e){
		if(e.getSource() == newProjectItem){
			newProject(false);
		}else{
			System.exit(0);
		}
	}

	void center(Window w){
		w.setLocationRelativeTo(this);
	}

	void createMenuBar(){
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu(CDcreator.i18n("MWProject"));
		newProjectItem = new JMenuItem(CDcreator.i18n("MWNewProject"));
		newProjectItem.addActionListener(this);
		menu.add(newProjectItem);
		JMenuItem exitItem = new JMenuItem(CDcreator.i18n("MWExit"));
		exitItem.addActionListener(this);
		menu.add(exitItem);
		bar.add(menu);
		setJMenuBar(bar);
		// A frame on screen lays out a new menu bar only when validated.
		validate();
	}

	/**
	 * A read-only viewer of the text, as HTML when it holds "<html>".
	 */
	static JEditorPane createViewer(String text){
		JEditorPane viewer = new JEditorPane(text.toLowerCase().indexOf("<html>") >= 0 ? "text/html" : "text/plain", text);
		viewer.setEditable(false);
		return viewer;
	}

	void newProject(boolean initial){
		NewProjectDialog d = new NewProjectDialog(initial);
		center(d);
		d.setVisible(true);
	}
}
