/*
 * Drives Ocmpv4DefaultMode as a user would, through its viewer's controls found by component name.
 * It then checks the effect on the mode's data model, the host manager, the saved configuration
 * and the generated files. Before each test the static manager is replaced and given the single
 * pin RB5 for function OC. OC1 is then opened from oc1.cfg in a fresh temporary folder, a file
 * that exists only once a test saves it. The helpers act like input: select changes a combo, click
 * presses buttons in order, and type sets text and posts the action that Enter would.
 */
package teldetix;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.Start;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class Ocmpv4DefaultModeTest {
    /**
     * EDGE is the OCM option under which these tests see a duty cycle and timer requests.
     */
    static final String EDGE = Ocmpv4DefaultMode.OC_MODE_OPERATION_EDGE;
    /**
     * Must equal the alert text the mode reports while it holds no OC pin.
     */
    static final String NO_PIN = "The OC pin is not allocated to this module";
    @TempDir
    File dir;
    PCGManager manager;
    Pin pin = new Pin("RB5", "OC");
    ModuleMode mode;
    DefaultModuleModel model;

    @BeforeEach
    void open() throws IOException {
        // The manager is static, so without a reset the pins, interrupts and listeners from the
        // previous test would remain.
        PCGManager.reset();
        manager = PCGManager.getManager();
        // The pin is added before the mode opens so the mode can claim it at once.
        manager.addPin(pin);
        mode = Start.open(new File(dir, "oc1.cfg"));
        model = (DefaultModuleModel) mode.getDataModel();
    }

    @SuppressWarnings("unchecked")
    <T> T control(String name) {
        // Only direct children of the viewer are searched, which works because the viewer adds
        // each control straight to its grid; a missing name throws NoSuchElementException.
        return (T) Arrays.stream(mode.getViewer().getComponents()).filter(c -> name.equals(c.getName())).findFirst().orElseThrow();
    }

    void select(String name, Object option) {
        this.<JComboBox<?>>control(name).setSelectedItem(option);
    }

    void click(String... names) {
        for (String name : names) {
            this.<AbstractButton>control(name).doClick(0);
        }
    }

    void type(String name, String text) {
        JTextField field = control(name);
        field.setText(text);
        field.postActionEvent();
    }

    List<String> names() {
        return model.getInitializers().stream().map(Initializer::getName).toList();
    }

    @Test
    void openShowsTheDefaultInitializerOnTheFreePinOrWarns() throws IOException {
        assertEquals("InitializerDefault", this.<JComboBox<?>>control("initializerChanged").getSelectedItem());
        assertEquals("OC1", pin.getOwner().getModuleName());
        assertEquals(Pin.OUTPUT, pin.getDirection());
        assertTrue(pin.isDigital() && mode.getAlerts().isEmpty());

        // The new manager has no pins and the file "none" does not exist, so OC1 opens with
        // defaults and cannot get a pin.
        PCGManager.reset();
        assertEquals(List.of(NO_PIN), List.copyOf(Start.open(new File(dir, "none")).getAlerts()));
    }

    @Test
    void hostTakesThePinAwayAndGivesItBackOrToAnotherModule() {
        Module oc1 = pin.getOwner();
        // deallocatePin calls the owning mode's pinDeallocated, which raises the NO_PIN alert
        // here; allocatePin calls pinAllocated, which clears it.
        manager.deallocatePin(pin);
        assertEquals(List.of(NO_PIN), List.copyOf(mode.getAlerts()));
        manager.allocatePin(pin, oc1);
        assertTrue(mode.getAlerts().isEmpty());

        Module oc2 = new Module("OC2");
        // The new mode is kept only by oc2, whose mode field allocatePin needs when the pin moves
        // to it.
        new Ocmpv4DefaultMode(oc2);
        manager.deallocatePin(pin);
        manager.allocatePin(pin, oc2);
        // Cleaning up OC1 after the pin has moved must leave the pin with OC2.
        mode.cleanUp();
        assertSame(oc2, pin.getOwner());
    }

    @Test
    void dutyCycleOfEdgeAlignedPwmAndNumericCompareValues() {
        JLabel duty = control("dutyCycle");
        // With compare values 250 and 1000 the duty cycle stays "- %" until OCM is EDGE, then
        // shows 250 / 1000 = 25.0 %; OCR equal to OCRS gives "- %" again.
        type("OCR", "250");
        type("OCRS", "1000");
        assertEquals("- %", duty.getText());
        select("OCM", EDGE);
        assertEquals("25.0 %", duty.getText());
        type("OCR", "1000");
        assertEquals("- %", duty.getText());

        // "12a" is rejected in the viewer, so the stored OCRS stays "1000".
        type("OCRS", "12a");
        assertEquals("1000", model.getSelectedInitializer().getOptionByAlias("OCRS"));
    }

    @Test
    void clockAndSyncSourcesAreRequestedAndReleased() {
        // getRequestedModules returns the same live list each time, so the assertions below see
        // every later request and release.
        List<String> requested = manager.getRequestedModules(mode);
        // TMR3 is not requested while OCM has not yet been set to EDGE.
        select("OCTSEL", "TMR3");
        assertEquals(List.of(), requested);
        select("OCM", EDGE);
        select("OCTSEL", "TMR2");
        // Selecting IC1 after CTMU leaves only IC1 requested for sync.
        select("SYNCSEL", "CTMU");
        select("SYNCSEL", "IC1");
        assertEquals(List.of("TMR2", "IC1"), requested);
        select("SYNCSEL", "Self");
        assertEquals(List.of("TMR2"), requested);

        // A second initializer choosing TMR2 again does not list it twice, and turning its OCM off
        // releases IC2 but keeps TMR2, which is still selected in the first initializer.
        click("addInitializer");
        select("OCM", EDGE);
        select("OCTSEL", "TMR3");
        select("OCTSEL", "TMR2");
        select("SYNCSEL", "IC2");
        assertEquals(List.of("TMR2", "IC2"), requested);
        select("OCM", Ocmpv4DefaultMode.OC_MODE_OPERATION_OFF);
        assertEquals(List.of("TMR2"), requested);
    }

    @Test
    void interruptOnAndOff() {
        // Each click toggles OCI: the first adds an interrupt source and marks the model's use,
        // and the second removes both.
        click("OCI");
        assertEquals("OCI", manager.getInterrupts().get(0).name());
        assertTrue(model.usesInterrupt("OCI") && this.<AbstractButton>control("OCI").isSelected());
        click("OCI");
        assertTrue(manager.getInterrupts().isEmpty());
        assertFalse(model.getUseInterrupt());
    }

    @Test
    void otherSettingsGoToTheSelectedInitializerOnly() {
        // The new initializer is selected, so the option changes below go only to it; the expected
        // register values combine all of these options.
        click("addInitializer");
        select("DCB", Ocmpv4DefaultMode.OC_DCB_OPERATION_P4);
        select("FLTMD", "enabled");
        select("TRIGMODE", "enabled");
        click("OCINV", "OCTRIG", "ENFLT0", "ENFLT1", "ENFLT2", "FLTOUT", "FLTTRIEN");
        assertEquals(Map.of("OC1CON1", "0x0388", "OC1CON2", "0xF680", "OC1R", "0x0000", "OC1RS", "0x0000"),
                model.getSelectedInitializer().getRegisterValues());

        // Selecting the first initializer fires initializerChanged, after which the viewer must
        // show that initializer's untouched OCINV and DCB values.
        this.<JComboBox<?>>control("initializerChanged").setSelectedIndex(0);
        assertFalse(this.<AbstractButton>control("OCINV").isSelected());
        assertEquals(Ocmpv4DefaultMode.OC_DCB_OPERATION_P1, this.<JComboBox<?>>control("DCB").getSelectedItem());
    }

    @Test
    void addSelectRenameCommentAndRemoveInitializers() {
        // Unique names give "InitializeNew" and then "InitializeNew1", and the newest initializer
        // is selected.
        click("addInitializer", "addInitializer");
        JComboBox<?> list = control("initializerChanged");
        assertEquals("InitializeNew1", list.getSelectedItem());
        list.setSelectedIndex(1);
        // The rename shows in the list at once because the viewer rebuilds the list after firing.
        type("initializerNameChanged", "Pwm");
        type("initializerComment", "runs the motor");
        assertEquals("Pwm", list.getItemAt(1));
        assertEquals("runs the motor", model.getInitializers().get(1).getComment());

        // Removing takes out the selected "Pwm" and leaves "InitializeNew1" selected; two more
        // removals leave only "InitializerDefault".
        click("removeInit");
        assertEquals(List.of("InitializerDefault", "InitializeNew1"), names());
        assertEquals("InitializeNew1", list.getSelectedItem());
        click("removeInit", "removeInit");
        assertEquals(List.of("InitializerDefault"), names());
    }

    @Test
    void cleanUpReleasesPinInterruptsListenersAndGeneration() {
        click("OCI");
        mode.cleanUp();
        assertNull(pin.getOwner());
        assertTrue(manager.getInterrupts().isEmpty());
        assertFalse(manager.getPCGListeners().contains(mode) || manager.getGenerateList().contains(mode));
    }

    @Test
    void generateBothInitializersWithTheInterrupt() throws IOException {
        // OCR 250 and OCRS 1000 appear in the generated code as 0x00FA and 0x03E8, and the comment
        // is written above the default initializer's function.
        select("OCM", EDGE);
        select("OCTSEL", "TMR3");
        type("OCR", "250");
        type("OCRS", "1000");
        type("initializerComment", "PWM at 25 %");
        // The second initializer takes the name "InitializeNew", and its function is declared
        // after the first.
        click("addInitializer", "OCI");
        // Files are named from the model's prefix and the lowercase module name, here drv_oc1.h
        // and drv_oc1.c.
        manager.generate(dir);
        String h = Files.readString(dir.toPath().resolve("drv_oc1.h"));
        String c = Files.readString(dir.toPath().resolve("drv_oc1.c"));
        assertTrue(h.contains("void OC1_InitializerDefault(void);\nvoid OC1_InitializeNew(void);"), h);
        assertTrue(c.contains("/* PWM at 25 % */\nvoid OC1_InitializerDefault(void)\n{\n    OC1CON1 = 0x0406;\n    OC1CON2 = 0x0000;\n"
                + "    OC1R = 0x00FA;\n    OC1RS = 0x03E8;\n    _OC1IF = 0;\n    _OC1IE = 1;\n}"), c);
        assertTrue(c.contains("void OC1_InitializeNew(void)\n{\n    OC1CON1 = 0x0000;"), c);
        assertTrue(c.contains("_OC1Interrupt(void)\n{\n    _OC1IF = 0;\n}"), c);
        // A successful generation takes the mode off the generate list, and a later change such as
        // OCINV puts it back.
        assertFalse(manager.getGenerateList().contains(mode));
        click("OCINV");
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    void saveAndReloadInitializersAndInterrupt() throws IOException {
        // The first initializer is renamed and commented; then a second one is added with the
        // interrupt on, DCB P2 and comment "spare", and both initializers' options are kept for
        // comparison.
        type("initializerNameChanged", "Pwm");
        type("initializerComment", "motor");
        select("OCM", EDGE);
        click("addInitializer", "OCI");
        select("DCB", Ocmpv4DefaultMode.OC_DCB_OPERATION_P2);
        type("initializerComment", "spare");
        List<Map<String, String>> options = model.getInitializers().stream().map(Initializer::getOptions).toList();
        File file = new File(dir, "oc1.cfg");
        // Writes oc1.cfg where open() reads it, so the reopen below reloads this configuration.
        mode.getSaveConfiguration().write(file);

        mode.cleanUp();
        open();
        assertEquals(List.of("Pwm", "InitializeNew"), names());
        assertEquals("spare", model.getInitializers().get(1).getComment());
        assertEquals(options, model.getInitializers().stream().map(Initializer::getOptions).toList());
        assertTrue(this.<AbstractButton>control("OCI").isSelected());
        assertEquals("OCI", manager.getInterrupts().get(0).name());

        // Dropping the saved "setting OCI=true" text and reopening must leave the interrupt off.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("setting OCI=true", ""));
        mode.cleanUp();
        open();
        assertFalse(model.getUseInterrupt());
    }
}
