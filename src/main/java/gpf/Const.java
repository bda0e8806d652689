/*
 * Shared static constants: component and window sizes in pixels, fixed fonts, a command name, a
 * version file and a few global flags.
 */
package gpf;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

/**
 * Constants for GIB
 */
public class Const {

  /*************************
   * SIZES
   *************************/

  final static Dimension GibSize = new Dimension(500, 500);
  /**
   * Each Dimension is width by height in pixels, for example CardSize is 71 wide and 96 tall.
   */
  final static Dimension CardSize = new Dimension(71, 96);
  final static Dimension CCardSize = new Dimension(570,630);
  final static Dimension MainWindowSize = new Dimension(770, 530);
  final static Dimension MinimumMainWindowSize = new Dimension(610, 450);
  final static Dimension ScoreSize = new Dimension(120,120);
  final static Dimension HelpSize = new Dimension(600,400);
  final static Dimension BiddingBoxSize = new Dimension(200,200);

    /**
     * suit_widths has five entries, the last being 0, while suit_offsets has four.
     */
    final static int[] suit_widths={13,13,13,13, 0};
    final static int[] suit_offsets={28, 29, 29, 28};


  /**
   * Monospaced and SansSerif are Java logical font names mapped to installed fonts. Sizes are in
   * points.
   */
  final static Font TINY_MONO_FONT = new Font("Monospaced", Font.PLAIN, 12);
  final static Font SMALL_MONO_FONT = new Font("Monospaced", Font.BOLD, 14);
  final static Font MEDIUM_MONO_FONT = new Font("Monospaced", Font.BOLD, 16);
  final static Font HUGE_MONO_FONT = new Font("Monospaced", Font.BOLD, 40);
  final static Font TINY_FONT = new Font("SansSerif", Font.PLAIN, 12);
  final static Font SMALL_FONT = new Font("SansSerif", Font.BOLD, 14);
  final static Font MEDIUM_FONT = new Font("SansSerif", Font.BOLD, 16);
  final static Font LARGE_FONT = new Font("SansSerif", Font.BOLD, 18);

  final static String BRIDGEMASTER_CMD = "bmdemo";
  /**
   * A relative path, resolved against the process's working directory.
   */
  final static File VERSION_FILE = new File("version");


  /*************************
   * MISC SETTINGS
   *************************/
  static int DEFAULT_TIME = 60;

  /**
   * These flags are not final, so other code may change them at run time. CC_DEMO, being final, is
   * a compile-time constant.
   */
  static boolean NO_OUTPUT = true;
  final static boolean CC_DEMO = false;
  static boolean DEBUG_TRANSLATION = false;
  static boolean PRODUCTION = true;

}
