import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Layout helpers shared by the dialogs.
 */
class Dialog{

	/**
	 * One row: the label at that width, then the item.
	 */
	static Component createLabelItemBox(JLabel label, int width, JComponent item){
		label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
		return OptionsDialog.createLabelItemBox(label, item);
	}
}
