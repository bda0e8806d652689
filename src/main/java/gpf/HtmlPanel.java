package gpf;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the HTML page at a URL in a scrolling pane; clicking a link shows the page it points to.
 */
class HtmlPanel extends JScrollPane implements HyperlinkListener {
  JEditorPane pane = new JEditorPane();

  HtmlPanel(String url) {
    pane.setEditable(false);
    pane.addHyperlinkListener(this);
    setViewportView(pane);
    try {
      pane.setPage(url);
    } catch (IOException e) {
      warn("couldn't show " + url + ": " + e);
    }
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      try {
        pane.setPage(e.getURL());
      } catch (IOException ioe) {
        warn("couldn't show " + e.getURL() + ": " + ioe);
      }
    }
  }

  void warn(String s) {
    SystemOut.println("HtmlPanel: " + s);
  }
}
