/*
 * Builds a two-column Swing form for one module's list of initializers and turns each user edit
 * into a ViewerEvent, handed synchronously to every registered listener. Initializer management
 * (select, add, remove, rename, comment) fires with type "action", and register options fire with
 * type "setting". The value is an index, text, a combo option or "enabled"/"disabled". The host
 * pushes state back through displayCurrentInitializerSettings and setOCIE, and the displaying flag
 * mutes fire while it does, so those updates are not echoed as edits. The initializers list is
 * shared with the caller and is only read here.
 */
package teldetix;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings panel of one OC instance. Every control is named after the property it fires;
 * showing an initializer's settings fires no event.
 */
public class Ocmpv4DefaultModeViewer extends ModeContainer {
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private final List<Initializer> initializers;
    /**
     * Maps each control by the property it fires, so show can reach a control from a property
     * name; the Add and Remove buttons are not in it.
     */
    private final Map<String, JComponent> controls = new HashMap<>();
    private final JComboBox<String> initializerList = new JComboBox<>();
    private final JTextField initializerName = new JTextField();
    private final JTextField initializerComment = new JTextField();
    private final JLabel dutyCycle = new JLabel();
    /**
     * True while code, not the user, changes controls: combo-box changes made in code fire action
     * events, which would otherwise reach listeners as edits.
     */
    private boolean displaying;

    public Ocmpv4DefaultModeViewer(List<Initializer> initializers, Setting ocm, Setting octsel, Setting dcb, Setting fltmd, Setting syncsel, Setting trigmode, String moduleName) {
        this.initializers = initializers;
        // Zero rows means as many rows as needed in two columns, so each label and control pair
        // fills one row; the two buttons added below share a row.
        setLayout(new GridLayout(0, 2, 4, 2));
        add(new JLabel("Module"));
        add(new JLabel(moduleName));

        row("Initializer", "initializerChanged", initializerList);
        // Fires the new selected index; the list rebuild in showNames would also fire here but is
        // muted by displaying.
        initializerList.addActionListener(e -> fire("initializerChanged", "action", initializerList.getSelectedIndex()));
        // Each button carries its event name as its component name, so it can be found among the
        // panel's children although it is not in controls.
        for (String[] action : new String[][] {{"addInitializer", "Add"}, {"removeInit", "Remove"}}) {
            JButton button = new JButton(action[1]);
            button.setName(action[0]);
            button.addActionListener(e -> fire(action[0], "action", null));
            add(button);
        }
        row("Name", "initializerNameChanged", initializerName);
        // Fires first so listeners can rename the initializer, then rebuilds the list, because the
        // combo holds copies of the names and would keep showing the old one.
        initializerName.addActionListener(e -> {
            fire("initializerNameChanged", "action", initializerName.getText());
            showNames(initializerList.getSelectedIndex());
        });
        row("Comment", "initializerComment", initializerComment);
        initializerComment.addActionListener(e -> fire("initializerComment", "action", initializerComment.getText()));

        // Each combo is named after its setting and lists that setting's options in the order
        // getOptions gives them; the selected option string is the event value.
        for (Setting setting : new Setting[] {ocm, octsel, dcb, fltmd, syncsel, trigmode}) {
            JComboBox<String> choice = new JComboBox<>(setting.getOptions().toArray(new String[0]));
            row(setting.getName(), setting.getName(), choice);
            choice.addActionListener(e -> fire(setting.getName(), "setting", choice.getSelectedItem()));
        }
        // A check box sends "enabled" or "disabled", the same strings that show reads back.
        for (String property : new String[] {"OCINV", "OCTRIG", "ENFLT0", "ENFLT1", "ENFLT2", "FLTOUT", "FLTTRIEN", "OCI"}) {
            JCheckBox check = new JCheckBox("enabled");
            row(property, property, check);
            check.addActionListener(e -> fire(property, "setting", check.isSelected() ? "enabled" : "disabled"));
        }
        for (String property : new String[] {"OCR", "OCRS"}) {
            JTextField number = new JTextField();
            row(property, property, number);
            number.addActionListener(e -> commitNumber(property, number));
        }
        row("Duty cycle", "dutyCycle", dutyCycle);
    }

    /**
     * Adds the label and control as one grid row; the component name lets both show and lookups by
     * name among the panel's children find the control.
     */
    private void row(String label, String name, JComponent control) {
        control.setName(name);
        controls.put(name, control);
        add(new JLabel(label));
        add(control);
    }

    /** A compare value is a 16-bit number; other text puts the stored value back. */
    private void commitNumber(String property, JTextField number) {
        // Reads the stored value of the selected initializer, so an initializer must be selected
        // when Enter is pressed.
        String stored = initializers.get(initializerList.getSelectedIndex()).getOptionByAlias(property);
        String text = number.getText().trim();
        // Accepts one to five digits no greater than 65535: "250" passes, while "70000" has five
        // digits but is too large, and "12a", "-1" or blank text put the stored value back.
        if (text.matches("\\d{1,5}") && Integer.parseInt(text) <= 0xFFFF) {
            // Compared as text, so an unchanged value fires nothing, while "0250" against a stored
            // "250" still fires "0250".
            if (!text.equals(stored)) {
                fire(property, "setting", text);
            }
        } else {
            number.setText(stored);
        }
    }

    private void fire(String property, String type, Object value) {
        if (displaying) {
            return;
        }
        ViewerEvent event = new ViewerEvent(property, type, value);
        // Iterates a copy so a listener may add or remove listeners while the event is delivered.
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    public void cleanUp() {
        listeners.clear();
        removeAll();
    }

    /**
     * setSelected fires no action event, so the check box changes without sending OCI back to
     * listeners.
     */
    public void setOCIE(boolean enabled) {
        ((JCheckBox) controls.get("OCI")).setSelected(enabled);
    }

    /**
     * The index must be valid for initializers; the flag is needed because changing the combo's
     * items and selection in code fires its action listener.
     */
    private void showNames(int index) {
        displaying = true;
        initializerList.removeAllItems();
        initializers.forEach(initializer -> initializerList.addItem(initializer.getName()));
        initializerList.setSelectedIndex(index);
        initializerName.setText(initializers.get(index).getName());
        initializerComment.setText(initializers.get(index).getComment());
        displaying = false;
    }

    /**
     * A combo selects the option string (an option not in a non-editable combo's list leaves the
     * selection as it was), a check box is checked only for "enabled", and any other control is
     * taken to be a text field.
     */
    private void show(String property, String option) {
        JComponent control = controls.get(property);
        if (control instanceof JComboBox<?> choice) {
            choice.setSelectedItem(option);
        } else if (control instanceof JCheckBox check) {
            check.setSelected(option.equals("enabled"));
        } else {
            ((JTextField) control).setText(option);
        }
    }

    public void displayCurrentInitializerSettings(int index, String OCM, String OCTSEL, String OCINV, String DCB, String OCTRIG, String TRIGMODE, String SYNCSEL, String ENFLT0, String ENFLT1, String ENFLT2, String FLTMD, String FLTOUT, String FLTTRIEN, String OCR, String OCRS, String duty) {
        // showNames clears displaying when it finishes, so the flag is set again before the option
        // controls are updated.
        showNames(index);
        displaying = true;
        // The parameters come in a different order from the rows, so each value is paired with its
        // property name and matched by name, not position.
        String[][] options = {{"OCM", OCM}, {"OCTSEL", OCTSEL}, {"OCINV", OCINV}, {"DCB", DCB}, {"OCTRIG", OCTRIG},
                {"TRIGMODE", TRIGMODE}, {"SYNCSEL", SYNCSEL}, {"ENFLT0", ENFLT0}, {"ENFLT1", ENFLT1}, {"ENFLT2", ENFLT2},
                {"FLTMD", FLTMD}, {"FLTOUT", FLTOUT}, {"FLTTRIEN", FLTTRIEN}, {"OCR", OCR}, {"OCRS", OCRS}};
        for (String[] option : options) {
            show(option[0], option[1]);
        }
        dutyCycle.setText(duty);
        displaying = false;
    }
}
