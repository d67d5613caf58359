/*
 * Holds the burn session's global settings as static fields: medium kind and size, source, type
 * and image flags. A shared combo-box model lists the medium labels. Selecting a label through
 * that model is the one place that sets medium, mediumSize and Options.overburn, and it also
 * refreshes the main view's menu and size display. setMedium and addMedium both go through the
 * model, and the predicate methods read the fields back.
 */
import javax.swing.DefaultComboBoxModel;

class Mode {
  public static final String CDR = "CD-R";
  public static final String CDRW = "CD-RW";
  
  public static final String CDR74 = "CD-R 74";
  public static final String CDRW74 = "CD-RW 74";
  public static final String CDR80 = "CD-R 80";
  public static final String CDRW80 = "CD-RW 80";
  public static final String CDR90 = "CD-R 90";
  
  static String medium;
  static int mediumSize;

  public static final int audio = 0;
  public static final int data = 1;

  public static final int copy = 0;
  public static final int current = 1;
  public static final int server = 2;

  static int source, type;
  static boolean makeImage, store, saveImage;
  static String saveImageAs;

  static {
    medium = CDR;
    mediumSize = 650;
    source = current;
    type = data;
    makeImage = true;
    store = false;
    saveImage = false;
    saveImageAs = "";
  }
  
  private static final String[] mediaLabels = {
    CDR74,
    CDRW74,
    CDR80,
    CDRW80,
  };
  
  /**
   * Each selection first clears Options.overburn and then recomputes from the label. For example,
   * "CD-RW 80" gives medium CD-RW and 700 MB, "CD-R 90" gives CD-R, 800 MB and overburn on, and
   * "DVD+RW" keeps the label as the medium with 4482 MB. A label that matches no size rule leaves
   * mediumSize unchanged.
   */
  static DefaultComboBoxModel media = 
    new DefaultComboBoxModel(mediaLabels) {
      public void setSelectedItem(Object anObject) {
        super.setSelectedItem(anObject);
        Options.overburn = false;
        String s = (String)anObject;
        if      (s.startsWith("CD-RW")) medium = CDRW;
        else if (s.startsWith("CD-R"))  medium = CDR;
        else                            medium = s;
        if (s.equals(CDR74) || s.equals(CDRW74))
          mediumSize = 650;
        else if (s.equals(CDR80) || s.equals(CDRW80))
          mediumSize = 700;
        else if (s.equals(CDR90)) {
          mediumSize = 800;
          Options.overburn = true;
        }
        else if (s.startsWith("DVD")) 
          mediumSize = 4482;
        // Selection can happen before the view or its size display exists, so both are
        // null-checked before refreshing.
        if (CDcreator.view != null) {
          CDcreator.view.createMenuBar();
          SessionSizeView ssv = CDcreator.view.sessionSizeView;
          if (ssv != null) {
            ssv.repaint();
            ssv.setToolTipText
              (CDcreator.i18n("TTsessionSize"));
          }
        }
      }
    };

    /**
     * Only absent labels are added: CD-R 90 goes just before the current last entry, and any other
     * label is appended. A label already listed is ignored.
     */
    static void addMedium(String label) {
      if (media.getIndexOf(label) < 0)
        if (label.equals(CDR90))
        media.insertElementAt(label, media.getSize() - 1);
      else
        media.addElement(label);
    }
  static boolean audioCD() {
    return type == audio;
  }
  static boolean burnImageFile() {
    return type == data && makeImage == false;
  }
  static boolean copyCD() {
    return source == copy;
  }
  static boolean isMediumDVD () {
    return medium.startsWith("DVD");
  }
  static boolean isMediumDVDRW () {
    return medium.equals("DVD-RW") || medium.equals("DVD+RW");
  }
  static boolean isMedium(String label) {
    return ((String) media.getSelectedItem()).startsWith(label);
  }
  static boolean makeISOImage() {
    return source != copy && type == data && makeImage;
  }
  static void reset() {
    source    = current;
    type      = data;
    makeImage = true;
    store     = false;
  }
  static boolean serverSession() {
    return source == server;
  }
  /**
   * Only labels already in the model are accepted; any other prints a message and changes nothing.
   * A CD-RW label also switches to the CD-RW speed unless the type is audio, so callers must set
   * the type before calling this.
   */
  static void setMedium (String medium) {
    if (media.getIndexOf(medium) < 0) {
      System.out.println("Invalid medium: <" + medium + ">");
      return;
    }
    media.setSelectedItem(medium);
    if (medium.startsWith("CD-RW") && type != audio)
      Options.speed = Options.speedCDRW;
  }

  static void setTypeAudio () {
    type = audio;
    Options.speed = Options.speedAudio;
  }
}
