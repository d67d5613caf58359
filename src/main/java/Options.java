/**
 * Holds program-wide burn settings as static fields that the dialogs and Mode read and write
 * directly, plus ProjectInfo with four text fields for a project's from, to, label and contents.
 * reset restores per-project defaults that differ from the initial values: copies becomes 1, and
 * Joliet, Rock Ridge, linked multisession and rejection without a user ID are switched on. It
 * leaves overburn, the three speeds, acceptKey, volumeID, writer, writeProtection and projectInfo
 * unchanged.
 */
class Options {

  static class ProjectInfo {
    String from = "";
    String to = "";
    String label = "";
    String contents = "";
  }
  static boolean blankTOC = false;
  static String bootImage;
  static boolean closeCD = false;
  static int copies = 0;
  static boolean DAO = false;
  static boolean DVDVideo = false;
  static boolean format = false;
  static boolean HFS = false;
  static boolean hideContents = false;
  static boolean joliet = false;
  static boolean linkedMultisession = false;
  static boolean MD5File = true;
  static boolean overburn = false;
  static boolean rejectEmptyCD = false;
  static boolean rejectWithoutUserID = false;
  static boolean rockRidge = false;
  static ProjectInfo projectInfo = new ProjectInfo();
  static boolean simulate = false;
  static boolean verbose = false;
  static boolean verify = false;
  static boolean waitForEmptyCD = false;
  static String acceptKey = "";
  static String volumeID = "";
  static String writeProtection = "";
  static String writer = "";
  static int speed = 4;
  static int speedAudio = 4;
  static int speedCDRW = 4;

  static public void reset () {
    blankTOC = false;
    bootImage = null;
    closeCD = false;
    copies = 1;
    DAO = false;
    DVDVideo = false;
    format = false;
    HFS = false;
    hideContents = false;
    joliet = true;
    linkedMultisession = true;
    MD5File = true;
    rejectEmptyCD = false;
    rejectWithoutUserID = true;
    rockRidge = true;
    simulate = false;
    verbose = false;
    verify = false;
    waitForEmptyCD = false;
  }
}
