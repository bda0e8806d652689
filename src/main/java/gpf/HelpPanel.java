/*
 * An HtmlPanel with the fixed preferred size Const.HelpSize that loads a help page as a file URL
 * under the program's working directory (user.dir).
 */
package gpf;

import java.awt.Dimension;

class HelpPanel extends HtmlPanel {
  public Dimension getPreferredSize() {
    return Const.HelpSize;
  }

  HelpPanel() {
    // The default page is languages/<current language>/doc/gib.html.
    this("languages/" + Translate.getLanguage() + "/doc/gib.html");
  }

  HelpPanel(String path) {
    super("file://localhost/" +
          (System.getProperties().getProperty("user.dir")) +
          "/" + path);
  }
}
