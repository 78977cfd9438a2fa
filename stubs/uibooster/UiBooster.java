// Stands in for the UiBooster dialog library, which no registry reachable here serves: only the
// two dialogs that Chess calls, as plain Swing dialogs, or on System.in and System.out without a
// display.
package uibooster;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.swing.JOptionPane;

public class UiBooster
{
	/**
	 * Returns the typed text, or null when the dialog is cancelled or System.in has ended.
	 */
	public String showTextInputDialog(String message)
	{
		if(!GraphicsEnvironment.isHeadless())
			return JOptionPane.showInputDialog(null, message);
		System.out.println(message);
		// Byte by byte, so that the rest of System.in is left for the next dialog.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try
		{
			int c = System.in.read();
			if(c == -1)
				return null;
			while(c != -1 && c != '\n')
			{
				if(c != '\r')
					line.write(c);
				c = System.in.read();
			}
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return line.toString();
	}

	public void showInfoDialog(String message)
	{
		if(GraphicsEnvironment.isHeadless())
			System.out.println(message);
		else
			JOptionPane.showMessageDialog(null, message);
	}
}
