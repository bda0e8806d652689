/*
 * A standalone frame that shows a CCardPanel for a fresh default CCardSystem. Its buttons flip a
 * CardLayout between the drawn card and a text description, or quit the process.
 */
package gpf;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * testbed for the convention card panel.
 */
class CCardDemo extends Frame implements ActionListener {
    Container mainPanel;
    CardLayout cardLayout;
    CCardPanel card;
    TextArea text;

    Button showCard, showText, quit;
    CCardLayout ccl;
    CCardSystem ccs;

    /**
     * Switches the CardLayout between the drawn card and its text description; the text is rebuilt
     * from the card's system on every switch.
     */
    public void actionPerformed(ActionEvent evt) {
	Object source = evt.getSource();
	if (source == showCard) {
	    cardLayout.show(mainPanel, "card");
	}
	else if (source == showText) {
	    text.setText(card.getSystem().getDescription());
	    cardLayout.show(mainPanel, "text");
	}
	else if (source == quit) {
	    System.exit(0);
	}
    }

    private void warn(String mess) {
	System.err.println("CCardDemo: "+mess);
    }

    CCardDemo() {
	super("convention card");

	try {
	    // The layout file is chosen by the current translation language. Without it the demo
	    // cannot draw, so it exits.
	    ccl = new CCardLayout("languages/"+Translate.getLanguage()+"/layout");
	}
	catch (IOException e) {
	    warn("couldn't load layout data: "+e);
	    System.exit(0);
	}

	// A new default system, not the saved NS or EW card.
	ccs = new CCardSystem();

	try {
	    card = new CCardPanel(ccl, ccs);
	}
	catch (IOException e) {
	    warn("couldn't load ccard image files");
	    System.exit(0);
	}

	// The initial text comes from ccs. Later text is read from the panel's own system, which is
	// where clicks are recorded.
	text = new TextArea(ccs.getDescription());

	mainPanel = new Panel();
	cardLayout = new CardLayout();
	mainPanel.setLayout(cardLayout);
	mainPanel.add(card, "card");
	mainPanel.add(text, "text");

	Container buttons = new Panel();
	buttons.setLayout(new FlowLayout());

	showCard = new Button("Show Card");
	showCard.addActionListener(this);
	buttons.add(showCard);

	showText = new Button("Show Text");
	showText.addActionListener(this);
	buttons.add(showText);

	quit = new Button("Quit");
	quit.addActionListener(this);
	buttons.add(quit);

	setLayout(new BorderLayout());
	add(mainPanel, "North");
	add(buttons, "South");	
    }
}
