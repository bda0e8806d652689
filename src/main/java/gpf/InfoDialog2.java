/*
 * Shows error messages in a blocking dialog over the demo frame, with a translated message, title
 * and single OK button. Debug and warning text go to the console with a class prefix.
 */
package gpf;

import javax.swing.JOptionPane;

import java.awt.Dialog;

class InfoDialog2 {

	static void error(String m)
	{
		String[] options=
		{
			t("OK"),
		} ;
		JOptionPane pane=new JOptionPane(t(m),
									JOptionPane.ERROR_MESSAGE,
									JOptionPane.DEFAULT_OPTION,
									null,options,options[0]);
		Dialog dlg=pane.createDialog(Demo.getFrame(),
									t("error"));
		dlg.show();
	}

	static void debug(String m)
	{
		SystemOut.println("InfoDialog2: "+m);
	}

	static void warn(String m)
	{
		SystemOut.println("InfoDialog2: "+m);
	}

	static String t(String s)
	{
		return Translate.t(s);
	}
}
