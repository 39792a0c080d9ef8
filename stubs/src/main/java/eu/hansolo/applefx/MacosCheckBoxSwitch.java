/*
 * Stand-in for the applefx MacosCheckBoxSwitch, which no registry serves: an on/off switch, here
 * a check box in the style class "switch".
 */
package eu.hansolo.applefx;

import javafx.scene.control.CheckBox;

public class MacosCheckBoxSwitch extends CheckBox {
	public MacosCheckBoxSwitch() {
		getStyleClass().add("switch");
	}
}
