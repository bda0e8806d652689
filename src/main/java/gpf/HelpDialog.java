/*
 * Builds and returns a help window holding a HelpPanel above an OK button that disposes it. The
 * window is a top-level Frame, sized by pack and centred before it is returned, and the caller
 * shows it.
 */
package gpf;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpDialog {
  /**
   * Passes a null path through to the three-argument form, which then shows the current language's
   * default help page.
   */
  static Window makeDialog(Frame parent, String title) {
    return makeDialog(parent, title, null);
  }        

  static Window makeDialog(Frame parent, String title, String helpPath) {
    final Frame result = new Frame(title);
    result.setIconImage(BridgeImages.icon);
    result.setBackground(Color.white);
    result.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE); // a modal convention card opens it

    
    Button ok = new Button(Translate.t("OK"));
    ok.setFont(Const.SMALL_FONT);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result.dispose();
      } });

    Panel buttonPanel = new Panel();
    buttonPanel.add(ok);
    Panel southPanel = new Panel();
    southPanel.setLayout(new BorderLayout());
    southPanel.add(buttonPanel, BorderLayout.CENTER);

    HtmlPanel helpPanel = new HelpPanel();

    result.setLayout(new BorderLayout());
    // A null helpPath selects the HelpPanel default page; any other path is loaded as given,
    // relative to the working directory.
    if (helpPath == null)
      result.add(new HelpPanel(), BorderLayout.NORTH);
    else
      result.add(new HelpPanel(helpPath), BorderLayout.NORTH);
    result.add(southPanel, BorderLayout.SOUTH);

    result.validate();
    // pack sizes the frame from its panels' preferred sizes, so it must run before centring, which
    // depends on the final size.
    result.pack();
    InfoDialog.centerDialog(result);

    return result;
  }
}
