import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Shows the current medium and its size in MB.
 */
public class SessionSizeView extends JComponent{

	public SessionSizeView(){
		setPreferredSize(new Dimension(400, 40));
	}

	protected void paintComponent(Graphics g){
		g.drawRect(5, 5, getWidth() - 11, getHeight() - 11);
		g.drawString(Mode.medium + ": " + Mode.mediumSize + " MB", 15, getHeight() / 2 + 5);
	}
}
