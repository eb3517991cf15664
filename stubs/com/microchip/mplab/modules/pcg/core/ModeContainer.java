/* Host stand-in: the Swing panel in which a mode shows its settings. */
package com.microchip.mplab.modules.pcg.core;

import javax.swing.JPanel;

public class ModeContainer extends JPanel {
}
