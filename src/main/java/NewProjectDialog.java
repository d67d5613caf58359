/*
 * Runs a three-step wizard for starting a project. Step 0 picks a mode (files, image, audio, copy
 * or blank). Step 1 picks the medium type, size and what to do with a non-empty disc, or the
 * blanking options. Step 2 shows closing instructions or rejection settings. Each step's panel is
 * built once by the init methods and swapped into panel0 by enterState, while a shared action
 * listener keeps the type and size buttons consistent through validateMediumBox. apply copies the
 * selections into Mode and Options, then starts a copy, runs a blank, or leaves the project set
 * up.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewProjectDialog extends SequenceDialog {

  protected JPanel panel0;

  /**
   * Registered on every radio button made by createButton. Choosing any DVD type forces the 4482
   * MB size, and in step 1 every click reruns validateMediumBox.
   */
  protected ActionListener eventHandler;

  protected JComponent  modesBox;
  protected JRadioButton dataButton;
  protected JRadioButton imageButton;
  protected JRadioButton audioButton;
  protected JRadioButton copyButton;
  protected JRadioButton blankButton;

  protected JComponent  mediumBox;
  protected JRadioButton CDRButton;
  protected JRadioButton CDRWButton;
  /**
   * When the writer lacks DVD-R support, these stay plain buttons that are never shown, so code
   * that tests or enables them needs no null checks.
   */
  protected JRadioButton DVDMinusRButton;
  protected JRadioButton DVDMinusRWButton;
  protected JRadioButton DVDPlusRButton;
  protected JRadioButton DVDPlusRWButton;
  protected JRadioButton MB650Button;
  protected JRadioButton MB700Button;
  protected JRadioButton MB800Button;
  protected JRadioButton MB4482Button;
  protected JRadioButton warnButton;
  protected JRadioButton overwriteButton;
  protected JRadioButton hideButton;
  protected JRadioButton addButton;

  protected JComponent  blankBox;
  protected JRadioButton CDRWBlankButton;
  protected JRadioButton DVDMinusRWBlankButton;
  protected JRadioButton DVDPlusRWBlankButton;
  protected JRadioButton blankFastButton;
  protected JRadioButton blankAllButton;
  protected JComboBox    speedBox;
  protected JCheckBox    acceptKeyBox;
  protected JCheckBox    rejectEmptyCDBox;
  protected JCheckBox    rejectWithoutUserIDBox;
  protected JTextField   acceptField;

 public NewProjectDialog (boolean initial) {
   super(".title");
   if (! initial) setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Must exist before the init methods run, because createButton attaches it to every button it
    // makes.
    eventHandler = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == DVDMinusRButton ||
            e.getSource() == DVDMinusRWButton ||
            e.getSource() == DVDPlusRButton ||
            e.getSource() == DVDPlusRWButton)
          MB4482Button.setSelected(true);
        if (state == 1)
          validateMediumBox();
      }
    };

    initModesBox();
    initMediumBox();
    initBlankBox();
    initBlankBox2();
    // Fires the handler once with the dialog as its source, so no DVD button matches and only the
    // step-1 revalidation can apply. All boxes exist by now, which validateMediumBox needs.
    eventHandler.actionPerformed
      (new ActionEvent(this, 0, ""));

    panel0 = new JPanel();
    panel0.setLayout(new BoxLayout(panel0, BoxLayout.Y_AXIS));
    getContentPane().add(panel0, BorderLayout.CENTER);
    enterState(0);
    pack();
  }

  /**
   * The type is set before the medium because setMedium picks the CD-RW speed only for non-audio
   * types. Options.reset runs after the medium is chosen and touches neither overburn nor speed,
   * so CD-R with 90/800 MB keeps overburn on. The method always returns true, even when blanking
   * fails.
   */
  protected boolean apply () {
    if (dataButton.isSelected()) {
      Mode.type      = Mode.data;
      Mode.makeImage = true;
    }
    else if (imageButton.isSelected()) {
      Mode.type      = Mode.data;
      Mode.makeImage = false;
    }
    else if (audioButton.isSelected()) {
      Mode.setTypeAudio ();
    }

    if (CDRButton.isSelected()) {
      if (MB650Button.isSelected())
        Mode.setMedium(Mode.CDR74);
      else if (MB700Button.isSelected())
        Mode.setMedium(Mode.CDR80);
      else if (MB800Button.isSelected())
        Mode.setMedium(Mode.CDR90);
    }
    else if (CDRWButton.isSelected()) {
      // Any CD-RW size other than 650 MB, including a leftover 800 MB choice, maps to CD-RW 80.
      if (MB650Button.isSelected())
        Mode.setMedium(Mode.CDRW74);
      else
        Mode.setMedium(Mode.CDRW80);
    }
    else if (DVDMinusRButton.isSelected())
      Mode.setMedium("DVD-R");
    else if (DVDMinusRWButton.isSelected())
      Mode.setMedium("DVD-RW");
    else if (DVDPlusRButton.isSelected())
      Mode.setMedium("DVD+R");
    else if (DVDPlusRWButton.isSelected())
      Mode.setMedium("DVD+RW");

    Options.reset();
    Options.waitForEmptyCD   = warnButton.isSelected();
    Options.blankTOC = overwriteButton.isSelected();
    Options.hideContents     = hideButton.isSelected();
    if (copyButton.isSelected()) {
      setVisible(false);
      CDcreator.model.burnCopy();
    }
    else if (blankButton.isSelected()) {
      setVisible(false);
      // The key is taken from the field only when write protection is on and the field is enabled;
      // otherwise it is cleared.
      if (CDcreator.writeProtection && acceptField.isEnabled())
        Options.acceptKey = acceptField.getText();
      else
        Options.acceptKey = "";
      Options.rejectEmptyCD       = rejectEmptyCDBox.isSelected();
      Options.rejectWithoutUserID = rejectWithoutUserIDBox.isSelected();

      // A CD-RW blank is recorded as the CD-R 74 label, which yields medium CD-R and 650 MB.
      if (CDRWBlankButton.isSelected())
        Mode.setMedium(Mode.CDR74);
      else if (DVDMinusRWBlankButton.isSelected())
        Mode.setMedium("DVD-RW");
      else if (DVDPlusRWBlankButton.isSelected())
        Mode.setMedium("DVD+RW");
      // Read after setMedium, so the chosen blanking speed replaces any speed that setMedium
      // picked.
      Options.speed = OptionsDialog.getSpeed(speedBox);
      // A CommandError from blanking is swallowed, and the dialog still reports success.
      try {
        new Blank(blankAllButton.isSelected()).exec();
      } catch (CommandError e) {
      }
    }
    return true;
  }

  /**
   * Translates the label key, then adds the button to the panel, the exclusive group and the
   * shared handler.
   */
  private JRadioButton createButton (JComponent panel, 
                final ButtonGroup g, String name) {
    name = i18n(name);
    JRadioButton rb = new JRadioButton(name);
    rb.addActionListener(eventHandler);
    panel.add(rb);
    g.add(rb);
    return rb;
  }

  /**
   * Glue above and below the translated label centres it vertically in its box.
   */
  protected JComponent createText (String s) {
    s = i18n(s);
    MyBox box = new MyBox(BoxLayout.Y_AXIS);
    box.setAlignmentX(0);
    box.add(Box.createVerticalGlue());
    box.add(new JLabel(s));
    box.add(Box.createVerticalGlue());
    return box;
  }

  /**
   * Step 2 gets help text only in copy mode; in other modes the panel is left empty.
   */
  protected void enterHelpState (int state) {
    panel0.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel0.removeAll();
    if (state == 0)
      panel0.add(CDcreator.getHelp("NewProjectModes"));
    else if (state == 1)
      panel0.add(CDcreator.getHelp("NewProjectMedium"));
    else if (state == 2 && copyButton.isSelected()) {
      panel0.add(CDcreator.getHelp("RejectionOfCDs"));
    }
    validate();
  }
    
  /**
   * Clears and refills panel0 on every step, so the prebuilt widgets keep their selections when
   * the user moves between steps.
   */
  protected void enterState (int state) {
    panel0.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel0.removeAll();
    if (state == 0)
      panel0.add(modesBox);
    else if (state == 1) {
      // A DVD type is offered only if the writer reports support for it and the mode is neither
      // audio nor copy.
      DVDMinusRButton.setEnabled
        (CDcreator.supports("DVD-R ") &&
        ! audioButton.isSelected() && 
        ! copyButton.isSelected());
      DVDMinusRWButton.setEnabled
        (CDcreator.supports("DVD-RW") &&
        ! audioButton.isSelected() && 
        ! copyButton.isSelected());
      DVDPlusRButton.setEnabled
        (CDcreator.supports("DVD+R ") &&
        ! audioButton.isSelected() && 
        ! copyButton.isSelected());
      DVDPlusRWButton.setEnabled
        (CDcreator.supports("DVD+RW") &&
        ! audioButton.isSelected() && 
        ! copyButton.isSelected());
      // Data mode re-enables and preselects adding to a non-empty disc; other modes disable that
      // choice.
      if (dataButton.isSelected()) {
        addButton.setEnabled(true);
        addButton.setSelected(true);
      }
      else
        addButton.setEnabled(false);
      validateMediumBox();
      // Blank mode shows the blanking panel instead of the medium panel, with the rewritable DVD
      // types enabled only if the writer supports them.
      if (blankButton.isSelected()) {
        DVDMinusRWBlankButton.setEnabled(CDcreator.supports("DVD-RW"));
        DVDPlusRWBlankButton.setEnabled(CDcreator.supports("DVD+RW"));
        panel0.add(blankBox);
      }
      else
        panel0.add(mediumBox);
    }
    else if (state == 2) {
      if (copyButton.isSelected()) {
        panel0.add(createText(".pressOK"));
      }
      else if (blankButton.isSelected()) {

        // Rejection settings appear only when write protection is on. They edit the same
        // checkboxes that apply reads later.
        if (CDcreator.writeProtection) {
          panel0.add(createHeader("OptionsDialog.rejectionOfCDs"));
          panel0.add(new JLabel(i18n("OptionsDialog.rejectIf")));
          MyBox b = OptionsDialog.createVBox(new JComponent[] {
            rejectEmptyCDBox,
            rejectWithoutUserIDBox,
          });
          panel0.add
            (OptionsDialog.createLabelItemBox
            (Box.createHorizontalStrut(20), b));
          panel0.add(Box.createVerticalGlue());
          panel0.add(new JLabel(i18n("OptionsDialog.rejectWrongUserID")));
          panel0.add
            (OptionsDialog.createLabelItemBox
              (Box.createHorizontalStrut(20),
              OptionsDialog.createLabelItemBox
                (new JLabel(i18n("OptionsDialog.userID")), 
                acceptField)));
          panel0.add(Box.createVerticalGlue());
        }
        panel0.add(createText(".blankWarning"));
      }
      else
        panel0.add(createText(".instructions"));
    }
    else 
      panel0.add(new JLabel("state " + state));
    validate();
  }
    
  protected boolean hasHelp (int state) {
    return state == 0;
  }
        
  protected boolean hasMore () {
    // Steps run from 0 to 2, so step 2 is the last.
    return state < 2;
  }

  protected void initBlankBox() {
    MyBox box = new MyBox(BoxLayout.Y_AXIS);
    box.add(createHeader(".typeLabel"));
    JComponent s = new MyBox(BoxLayout.X_AXIS);
    s.setAlignmentX(0);
    ButtonGroup g = new ButtonGroup();
    CDRWBlankButton = createButton(s, g, "CD-RW");
    CDRWBlankButton.setSelected(true);
    DVDMinusRWBlankButton = createButton(s, g, "DVD-RW");
    // CD-RW is selected first; a later setSelected(true) moves the group's selection when the
    // current medium is a rewritable DVD.
    DVDMinusRWBlankButton.setSelected(Mode.medium.equals("DVD-RW"));
    DVDPlusRWBlankButton = createButton(s, g, "DVD+RW");
    DVDPlusRWBlankButton.setSelected(Mode.medium.equals("DVD+RW"));
    box.add(s);
    box.add(Box.createVerticalStrut(10));
    box.add(createHeader(".blankModeLabel"));
    g = new ButtonGroup();
    blankFastButton = createButton(box, g, i18n("ODfast"));
    blankFastButton.setSelected(true);
    blankAllButton = createButton(box, g, i18n("ODall"));
    box.add(Box.createVerticalStrut(10));
    box.add(createHeader(i18n("speed")));
    // Whenever validateMediumBox switches between CD and DVD, this box's model is replaced with a
    // fresh speed list.
    speedBox
      = OptionsDialog.createSpeedBox();
    speedBox.setAlignmentX(0);
    box.add(speedBox);
    box.add(Box.createVerticalGlue());
    blankBox = box;
  }

  protected void initBlankBox2 () {
    acceptKeyBox = new JCheckBox(i18n("OptionsDialog.acceptKey"), true);
    // The field is editable only while the checkbox is ticked, and apply also checks that enabled
    // state.
    acceptKeyBox.addChangeListener(new ChangeListener() {
      public void stateChanged (ChangeEvent e) {
        acceptField.setEnabled(acceptKeyBox.isSelected());
      }
    });
    // An empty key defaults to the user name before the field is built, so the field starts
    // filled.
    if (Options.acceptKey.length() == 0)
      Options.acceptKey = OptionsDialog.getUserName();
    acceptField = OptionsDialog.createTextField(Options.acceptKey, 20);
    acceptField.setEnabled(acceptKeyBox.isSelected());

    rejectEmptyCDBox = new JCheckBox(i18n("OptionsDialog.rejectEmptyCD"), 
      Options.rejectEmptyCD);
    rejectWithoutUserIDBox = new JCheckBox(i18n("OptionsDialog.rejectWithoutUserID"), 
      Options.rejectWithoutUserID);
  }

  protected void initMediumBox() {
    // medium
    MyBox box = new MyBox(BoxLayout.Y_AXIS);
    box.add(createHeader(".typeLabel"));
    JComponent s = new MyBox(BoxLayout.X_AXIS);
    s.setAlignmentX(0);
    ButtonGroup g = new ButtonGroup();
    CDRButton = createButton(s, g, "CD-R");
    CDRButton.setSelected(Mode.medium.equals(Mode.CDR));
    CDRWButton = createButton(s, g, "CD-RW");
    CDRWButton.setSelected(Mode.medium.equals(Mode.CDRW));
    // Without DVD-R support, both minus buttons are placeholders outside the group and the panel,
    // so they are never selected.
    if (CDcreator.supports("DVD-R")) {
      DVDMinusRButton = createButton(s, g, i18n("DVD-R"));
      DVDMinusRButton.setSelected(Mode.medium.equals("DVD-R"));
      DVDMinusRWButton = createButton(s, g, i18n("DVD-RW"));
      DVDMinusRWButton.setSelected(Mode.medium.equals("DVD-RW"));
    }
    else {
      DVDMinusRButton = new JRadioButton();
      DVDMinusRWButton = new JRadioButton();
    }
    DVDPlusRButton = createButton(s, g, i18n("DVD+R"));
    DVDPlusRButton.setSelected(Mode.medium.equals("DVD+R"));
    DVDPlusRWButton = createButton(s, g, i18n("DVD+RW"));
    DVDPlusRWButton.setSelected(Mode.medium.equals("DVD+RW"));

    box.add(s);
    // size
    box.add(Box.createVerticalStrut(10));
    box.add(createHeader(".mediumSize"));
    s = new MyBox(BoxLayout.X_AXIS);
    s.setAlignmentX(0);
    g = new ButtonGroup();
    MB650Button = createButton(s, g, "74/650 MB");
    // The size buttons mirror Mode.mediumSize; a size that matches none of them leaves the group
    // with no selection.
    MB650Button.setSelected(Mode.mediumSize == 650);
    MB700Button = createButton(s, g, "80/700 MB");
    MB700Button.setSelected(Mode.mediumSize == 700);
    MB800Button = createButton(s, g, "90/800 MB");
    MB800Button.setSelected(Mode.mediumSize == 800);
    MB4482Button = createButton(s, g, "4482 MB");
    MB4482Button.setSelected(Mode.mediumSize == 4482);
    box.add(s);
    // if not empty
    box.add(Box.createVerticalStrut(10));
    box.add(createHeader(".ifNotEmpty"));
    s = new MyBox(BoxLayout.Y_AXIS);
    s.setAlignmentX(0);
    g = new ButtonGroup();
    warnButton 
      = createButton(s, g, ".warnIfNotEmpty");
    // Warn and add reflect Options.waitForEmptyCD, while overwrite and hide start unselected.
    warnButton.setSelected(Options.waitForEmptyCD);
    overwriteButton
      = createButton(s, g, ".overwrite");
    hideButton
      = createButton(s, g, ".hide");
    addButton
      = createButton(s, g, ".add");
    addButton.setSelected(! Options.waitForEmptyCD);
    box.add(s);
    // end
    box.add(Box.createVerticalGlue());
    mediumBox = box;
  }

  protected void initModesBox() {
    JPanel modesPanel = new JPanel();
    modesPanel.setLayout(new BoxLayout(modesPanel, BoxLayout.Y_AXIS));
    ButtonGroup g = new ButtonGroup();
    modesPanel.add(createHeader(".selectMode"));
    dataButton = createButton(modesPanel, g, ".storeFiles");
    dataButton.setSelected(true);
    imageButton = createButton(modesPanel, g, ".imageCD");
    audioButton = createButton(modesPanel, g, ".audioCD");
    // Audio and copy modes are greyed out when the program reports no support for them.
    audioButton.setEnabled(CDcreator.audioCDSupport);
    copyButton = createButton(modesPanel, g, ".copyCD");
    copyButton.setEnabled(CDcreator.copySupport);
    blankButton = createButton(modesPanel, g, ".blank");
    modesPanel.add(Box.createVerticalGlue());
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalStrut(60));
    panel.add(modesPanel);
    modesBox = panel;
  }
    
  protected boolean isDVDButtonSelected() {
    return DVDMinusRButton.isSelected() ||
      DVDMinusRWButton.isSelected() ||
      DVDPlusRButton.isSelected() ||
      DVDPlusRWButton.isSelected();
  }

  protected void validateMediumBox() {
    // Example: with DVD+R and 4482 MB selected but DVD+R disabled, the first pass still treats a
    // DVD as chosen and then selects CD-R. The second pass disables 4482 MB and falls back to 650
    // MB, and the third finds nothing left to change.
    for (int i = 0; i < 3; i++) {
      // several passes, since changing one selection can change
      // which other buttons are enabled
      MB650Button.setEnabled(! isDVDButtonSelected());
      MB700Button.setEnabled(! isDVDButtonSelected());
      MB800Button.setEnabled(CDcreator.overburnSupport &&
                             ! isDVDButtonSelected());
      MB4482Button.setEnabled(isDVDButtonSelected());
      // Overwriting is not offered for the write-once types CD-R, DVD-R and DVD+R.
      overwriteButton.setEnabled(! (CDRButton.isSelected() ||
            DVDMinusRButton.isSelected() ||
            DVDPlusRButton.isSelected()));
      hideButton.setEnabled(
        dataButton.isSelected() && 
        ! (isDVDButtonSelected()));
      addButton.setEnabled(dataButton.isSelected());
      // This also rewrites Mode's medium from the blank type, in every mode and not only when
      // blanking. A CD-RW blank turns a DVD medium into CD-R 74. Any other blank turns a non-DVD
      // medium into DVD+RW, which takes effect only if that label is in the model. Each switch
      // reloads the speed list.
      if (CDRWBlankButton.isSelected()) {
        if (Mode.isMediumDVD()) {
          Mode.setMedium(Mode.CDR74);
          speedBox.setModel(OptionsDialog.createSpeedBox().getModel());
        }
      }
      else {
        if (! Mode.isMediumDVD()) {
          Mode.setMedium("DVD+RW");
          speedBox.setModel(OptionsDialog.createSpeedBox().getModel());
        }
      }
      // A selection left on a disabled button falls back to a safe default: a DVD type to CD-R,
      // 4482 MB to 650 MB, and add to warn.
      if ((DVDMinusRButton.isSelected() && ! DVDMinusRButton.isEnabled()) ||
          (DVDMinusRWButton.isSelected() && ! DVDMinusRWButton.isEnabled()) ||
          (DVDPlusRButton.isSelected() && ! DVDPlusRButton.isEnabled()) ||
          (DVDPlusRWButton.isSelected() && ! DVDPlusRWButton.isEnabled()))
        CDRButton.setSelected(true);
      if (MB4482Button.isSelected() && ! MB4482Button.isEnabled())
        MB650Button.setSelected(true);
      if (addButton.isSelected() && ! addButton.isEnabled())
        warnButton.setSelected(true);
    }
  }

}
