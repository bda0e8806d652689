/*
 * A text field holding the cards of one suit for one direction, which reports changes to listeners
 * as action events. Every typed key is consumed and routed to handleKey, which fires the rank
 * character, x, or a minus followed by each removed character. insert, remove and setText change
 * the text without firing, and listeners are joined through addActionListener.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import dradatix.Direction;
import dradatix.Suit;

class SuitWidget extends Panel {
    ImageButton2 button;
    TextField tf;
    Direction dir;
    Suit suit;
    
    Direction getDirection() {
        return dir;
    }
    
    Suit getSuit() {
        return suit;
    }
    
    String getText() {
        return tf.getText();
    }
    
    void setText(String str) {
        tf.setText(str);
    }
    
    void reset() {
        tf.setText("");
    }
    
    void handleClick() {
        tf.requestFocus();
    }
    
    /**
     * Backspace and Delete remove the selection when there is one, and otherwise a single
     * character; period and space move focus onward. A valid rank fires its upper-case letter, and
     * x or X fires a lowercase x, each after clearing any selection, but the field gains no text
     * here. Any other character is ignored.
     */
    void handleKey(char ch) {
        if (ch == '\b') { // backspace
            if (!removeSelection()) {
                backspace();
            }
            return;
        }
        else if (ch == '\u007f') { // Delete
            if (!removeSelection()) {
                forwardDelete();
            }
            return;
        }
        else if ((ch == '.') || (ch == ' ')) {
            transferFocus();
            return;
        }
        else if (ch == 'x') {
            removeSelection();
            fireEvent(ch + "");
            return;
        }
        
        ch = Character.toUpperCase(ch);
        try {
            Translate.stringToRank(String.valueOf(ch));
            removeSelection();
            fireEvent(ch + "");
        }
        catch (IllegalArgumentException e) {
            if (ch == 'X') { // toUpper'ed 'x'
                removeSelection();
                fireEvent("x");
            }
        }
    }
    
    /**
     * 'x' always goes at the end. Other ranks are placed before the x's so the cards stay sorted
     * from high to low. A character not found in the rank string gets -1 and lands after every card.
     */
    void insert(char ch) {
        if (ch == 'x') {
            tf.setText(tf.getText() + 'x');
            tf.requestFocus();
            tf.setCaretPosition(tf.getText().length());
            return;
        }
        
        StringBuffer sb = new StringBuffer(tf.getText());
        int pos = 0;
    
        // keep the cards sorted from high to low rank
        int rank = "23456789TJQKA".indexOf(ch);
        // Skips leading cards whose rank value is above the new card's, but never moves past the
        // first x, so smaller cards and the x's stay after it.
        while (pos < sb.length() && sb.charAt(pos) != 'x') {
            int trank = Translate.stringToRank(sb.charAt(pos) + "").toInt(); 
            if (rank < trank)
                pos++;
            else
                break;
        }
    
        sb.insert(pos, ch);
        tf.setText(sb.toString());
        tf.requestFocus();
        tf.setCaretPosition(pos + 1);    
    }
    
    /**
     * Deletes only the first occurrence of the character, puts the caret at the gap and fires no
     * event; an absent character changes nothing.
     */
    void remove(char ch) {
        String str = tf.getText();
        int pos = str.indexOf(ch);
        if (pos >= 0) {
            tf.setText(str.substring(0, pos) + str.substring(pos+1));
            tf.requestFocus();
            tf.setCaretPosition(pos);
        }
    }
    
    /**
     * Returns false when nothing is selected. Otherwise it deletes the selected range and fires
     * one removal event per deleted character, in order, so selecting QJ fires -Q and then -J.
     */
    boolean removeSelection() {
        String str = tf.getText();
        String selText = tf.getSelectedText();
        int selStart = tf.getSelectionStart();
        int selEnd = tf.getSelectionEnd();
        if (selStart == selEnd) {
            return false;
        }
        else {
            tf.setText(str.substring(0, selStart) + str.substring(selEnd));
            tf.requestFocus();
            tf.setCaretPosition(selStart);
            for (int i=0; i<selText.length(); i++) {
                fireEvent("-" + selText.charAt(i));
            }
            return true;
        }
    }
    
    /**
     * Deletes the character left of the caret and fires its removal; with the caret at the start,
     * nothing happens.
     */
    void backspace() {
        int pos = tf.getCaretPosition();
        if (pos > 0) {
            String str = tf.getText();
            char ch = str.charAt(pos-1);
            tf.setText(str.substring(0, pos-1) + str.substring(pos));
            tf.setCaretPosition(pos-1);
            fireEvent("-" + ch);
        }
    }
    
    /**
     * Deletes the character at the caret and fires its removal; with the caret at the end of the
     * text, nothing happens.
     */
    void forwardDelete() {
        String str = tf.getText();
        int pos = tf.getCaretPosition();
        if ((str != null) && (pos < str.length())) {
            char ch = str.charAt(pos);
            tf.setText(str.substring(0, pos) + str.substring(pos+1));
            fireEvent("-" + ch);
        }
    }
    
    /**
     * Multicaster chain of every registered listener; it stays null until one is added, which
     * fireEvent checks.
     */
    ActionListener actionListener;
    
    public void addActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }
    
    public void fireEvent(String str) {
        if (actionListener != null) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, str);
            actionListener.actionPerformed(e);
        }
    }
    
    void debug(String s) {
        SystemOut.println("SuitWidget: " + s);
    }
    
    void warn(String s) {
        SystemOut.println("SuitWidget: " + s);
    }
    
    SuitWidget (Direction dir, Suit suit) {
        this.dir = dir;
        this.suit = suit;
        tf = new TextField(8);
        // keyPressed consumes every key except escape, tab, home, end and the arrows, so the field
        // cannot edit itself and only navigation passes through; keyTyped sends each character to
        // handleKey.
        tf.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ev) {
                    int kc = ev.getKeyCode();
                    int[] dontConsume = {
                        KeyEvent.VK_ESCAPE,
                        KeyEvent.VK_TAB,
                        KeyEvent.VK_HOME,
                        KeyEvent.VK_END,
                        KeyEvent.VK_LEFT,
                        KeyEvent.VK_RIGHT,
                        KeyEvent.VK_UP,
                        KeyEvent.VK_DOWN
                    };
                    boolean consume = true;
                    for (int i=0; i<dontConsume.length; i++) {
                        if (kc == dontConsume[i]) {
                            consume = false;
                                break;
                            }
                    }
                    if (consume)
                        ev.consume();
                }
                
                public void keyTyped(KeyEvent ev) {
                    handleKey(ev.getKeyChar());
                    ev.consume();
                }
            });
        tf.setFont(Const.MEDIUM_MONO_FONT);
        setLayout(new FlowLayout());
        add(tf);
    }
}
