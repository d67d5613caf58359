import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal wizard on the main window. Subclasses build the page of each state in enterState and
 * the help page in enterHelpState; Back, Next, OK, Cancel and Help move between them.
 */
public abstract class SequenceDialog extends JDialog implements ActionListener {

  protected int state = 0;

  private boolean helpShown = false;
  private JButton backButton, nextButton, okButton, cancelButton, helpButton;

  public SequenceDialog (String title) {
    super(CDcreator.mainWin, true);
    setTitle(i18n(title));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JPanel buttons = new JPanel();
    buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    helpButton = createButton(buttons, "help");
    backButton = createButton(buttons, "back");
    nextButton = createButton(buttons, "next");
    okButton = createButton(buttons, "OK");
    cancelButton = createButton(buttons, "cancel");
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  private JButton createButton (JPanel panel, String key) {
    JButton b = new JButton(i18n(key));
    b.addActionListener(this);
    panel.add(b);
    return b;
  }

  public void actionPerformed (ActionEvent e) {
    Object source = e.getSource();
    if (source == okButton && ! apply())
      return;
    if (source == okButton || source == cancelButton) {
      dispose();
      return;
    }
    // Back from a help page returns to its own page.
    if (source == backButton && ! helpShown)
      state--;
    if (source == nextButton)
      state++;
    helpShown = (source == helpButton);
    if (helpShown)
      enterHelpState(state);
    else
      enterState(state);
    updateButtons();
    pack();
    repaint();
  }

  public void addNotify () {
    super.addNotify();
    updateButtons();
  }

  private void updateButtons () {
    backButton.setEnabled(state > 0 || helpShown);
    nextButton.setVisible(hasMore());
    helpButton.setVisible(hasHelp(state) && ! helpShown);
  }

  /**
   * A key that starts with "." belongs to this dialog: ".title" of NewProjectDialog is
   * "NewProjectDialog.title".
   */
  protected String i18n (String key) {
    return CDcreator.i18n(key.startsWith(".") ? getClass().getName() + key : key);
  }

  protected JComponent createHeader (String key) {
    JLabel label = new JLabel("<html><b>" + i18n(key) + "</b></html>");
    label.setAlignmentX(0);
    return label;
  }

  protected abstract boolean apply ();

  protected abstract void enterState (int state);

  protected abstract void enterHelpState (int state);

  protected abstract boolean hasHelp (int state);

  protected abstract boolean hasMore ();
}
