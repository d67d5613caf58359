/*
 * Static builders for the dialogs' Swing parts: a speed list that fits the current medium,
 * left-aligned vertical and label-item boxes, text fields that keep their preferred size, and the
 * name to show for the user.
 */
import java.awt.Component;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The option helpers that the other dialogs build with.
 */
class OptionsDialog {

  private static final int[] CDSpeeds = {1, 2, 4, 8, 12, 16, 20, 24, 32, 40, 48, 52};
  private static final int[] DVDSpeeds = {1, 2, 4, 8, 16};

  /**
   * The speeds for the current medium, CD speeds up to CDcreator.maxSpeed, with Options.speed
   * selected.
   */
  static JComboBox createSpeedBox () {
    Vector speeds = new Vector();
    int[] list = Mode.isMediumDVD() ? DVDSpeeds : CDSpeeds;
    // `list == DVDSpeeds` compares array identity. DVD speeds are never filtered, while CD speeds
    // above maxSpeed are dropped: with maxSpeed 16 the list is 1, 2, 4, 8, 12, 16.
    for (int i = 0; i < list.length; i++)
      if (list == DVDSpeeds || list[i] <= CDcreator.maxSpeed)
        speeds.add(Integer.valueOf(list[i]));
    JComboBox box = new JComboBox(speeds);
    // If Options.speed is not in the list, this non-editable box keeps its first item selected.
    // For example, speed 24 with maxSpeed 16 leaves 1 selected.
    box.setSelectedItem(Integer.valueOf(Options.speed));
    // Capping the maximum at the preferred size stops BoxLayout from stretching the box across the
    // row.
    box.setMaximumSize(box.getPreferredSize());
    return box;
  }

  static int getSpeed (JComboBox box) {
    // Expects a box made by createSpeedBox, whose items are all Integer.
    return ((Integer) box.getSelectedItem()).intValue();
  }

  static MyBox createVBox (JComponent[] items) {
    MyBox box = new MyBox(BoxLayout.Y_AXIS);
    box.setAlignmentX(0);
    for (int i = 0; i < items.length; i++)
      box.add(items[i]);
    return box;
  }

  static MyBox createLabelItemBox (Component label, Component item) {
    MyBox box = new MyBox(BoxLayout.X_AXIS);
    box.setAlignmentX(0);
    box.add(label);
    box.add(item);
    return box;
  }

  static JTextField createTextField (String text, int columns) {
    JTextField field = new JTextField(text, columns);
    field.setMaximumSize(field.getPreferredSize());
    return field;
  }

  /**
   * The logged-in user's ID, else the system's user name.
   */
  static String getUserName () {
    // State.userID stays empty until a login succeeds, so before that the system's user name is
    // used.
    return State.userID.length() > 0 ? State.userID : System.getProperty("user.name");
  }
}
