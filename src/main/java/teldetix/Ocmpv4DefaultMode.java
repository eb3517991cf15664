/*
 * Configures one output compare peripheral instance for a PCG code-configuration framework. It
 * keeps a model of named initializers, each holding all register options of the module, and a
 * viewer edits the selected one. enableMode must run first: it ensures an initializer exists,
 * builds the viewer and registers this object as its listener. viewerChanged then writes edits
 * into the model, recomputes a duty-cycle label, requests or releases timer and trigger modules,
 * and queues code generation again. The pin callbacks and enableMode keep outputPin and the
 * missing-pin alert in step, while save, reload and cleanUp persist or undo this state.
 */
package teldetix;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

/**
 * Acts as both the viewer's event listener and the PCG listener. The viewer, model, pin,
 * duty-cycle text and generation flag below are shared by every callback, so each handler must
 * leave them consistent for the next one.
 */
public class Ocmpv4DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {
    /*
     * Enumerants
     *    - ON and OFF => 1 and 0
     */

    public static final boolean ON = true;
    public static final boolean OFF = false;
    public static final boolean SET = true;
    public static final boolean RESET = false;

    /*
     * Pin Manager module
     */
    private final String OC_OUTPUT_PIN                 = "OC";
    /**
     * The pin this mode currently holds, or null when none is held. It is set through
     * setOutputComparePin and cleared by pinDeallocated or cleanUp; enableMode requests a pin only
     * while it is null.
     */
    private Pin                 outputPin = null;
    /**
     * The ID that reportAlert and removeAlert share, so that allocating a pin clears exactly the
     * alert raised when it was missing.
     */
    private final int           ALERT_ID_NO_OUTPUT_COMPARE_PIN  = 0;
    private final String        ALERT_MESSAGE_NO_OUTPUT_COMPARE_PIN = "The " + OC_OUTPUT_PIN + " pin is not allocated to this module";
    
    /*
     * Configuration bit definitions
     */
    public static final String OC_MODE    = "OCM";

    /**
     * The option texts for the OCM setting are compared with viewer values. The edge-aligned text
     * enables the duty-cycle calculation, and the Off text triggers release of modules.
     */
    public static final String OC_MODE_OPERATION_CENTRE = "Center-Aligned PWM mode";
    public static final String OC_MODE_OPERATION_EDGE = "Edge-Aligned PWM mode";
    public static final String OC_MODE_OPERATION_DBL_CON = "Double Compare Continuous Pulse mode";
    public static final String OC_MODE_OPERATION_DBL_ONE = "Double Compare Single-Shot mode";
    public static final String OC_MODE_OPERATION_SGL_CON = "Single Compare Continuous Pulse mode";
    public static final String OC_MODE_OPERATION_SGL_H = "Single Compare Single-Shot mode: high to low";
    public static final String OC_MODE_OPERATION_SGL_L = "Single Compare Single-Shot mode: low to high";
    public static final String OC_MODE_OPERATION_OFF = "Off";

    /**
     * Clock values that contain "TMR" are treated as timer modules that must be requested or
     * released; the "System clock" value never is.
     */
    public static final String OC_CLK     = "OCTSEL";
    public static final String OC_CLK_OPERATION_SYSTEM = "System clock";
    public static final String OC_CLK_OPERATION_TMR1 = "TMR1";
    public static final String OC_CLK_OPERATION_TMR2 = "TMR2";
    public static final String OC_CLK_OPERATION_TMR3 = "TMR3";
    public static final String OC_CLK_OPERATION_TMR4 = "TMR4";
    public static final String OC_CLK_OPERATION_TMR5 = "TMR5";

    public static final String OC_FAULT0    = "ENFLT0";
    public static final String OC_FAULT1    = "ENFLT1";
    public static final String OC_FAULT2    = "ENFLT2";

    public static final String OC_FAULT_MODE    = "FLTMD";
    public static final String OC_FAULT_MODE_OPERATION_ENABLED = "enabled";
    public static final String OC_FAULT_MODE_OPERATION_DISABLED = "disabled";

    public static final String OC_FLTOUT    = "FLTOUT";

    public static final String OC_FLTPIN    = "FLTTRIEN";

    public static final String OC_FLTOUT_OPERATION_HIGH = "enabled";
    public static final String OC_FLTOUT_OPERATION_LOW = "disabled";
    public static final String OC_FLTOUT_OPERATION_TRISTATE = "enabled";

    public static final String OC_INV    = "OCINV";

    public static final String OC_DCB    = "DCB";
    public static final String OC_DCB_OPERATION_P1 = "Start of instruction cycle";
    public static final String OC_DCB_OPERATION_P2 = "Delay by 1/4 of instruction cycle";
    public static final String OC_DCB_OPERATION_P3 = "Delay by 1/2 of instruction cycle";
    public static final String OC_DCB_OPERATION_P4 = "Delay by 3/4 of instruction cycle";

    public static final String OC_32    = "OC32";

    public static final String OC_TRIG_SYNC    = "OCTRIG";

    public static final String OC_TRIG_STATUS_MODE    = "TRIGMODE";
    public static final String OC_TRIG_STATUS_MODE_OPERATION_ENABLED = "enabled";
    public static final String OC_TRIG_STATUS_MODE_OPERATION_DISABLED = "disabled";

    public static final String OC_PRI_COM    = "OCR";
    public static final String OC_SEC_COM    = "OCRS";

    /**
     * Trigger sources whose value contains "None", "CTMU" or "Self" are never requested or
     * released as modules; every other source is.
     */
    public static final String OC_TRIG_SYNC_SELECT = "SYNCSEL";
    public static final String OC_TRIG_SYNC_OPERATION_SELF = "Self";
    public static final String OC_TRIG_SYNC_OPERATION_IC9 = "IC9";
    public static final String OC_TRIG_SYNC_OPERATION_IC6 = "IC6";
    public static final String OC_TRIG_SYNC_OPERATION_CTMU = "CTMU";
    public static final String OC_TRIG_SYNC_OPERATION_ADC = "ADC";
    public static final String OC_TRIG_SYNC_OPERATION_COM3 = "Comparator3";
    public static final String OC_TRIG_SYNC_OPERATION_COM2 = "Comparator2";
    public static final String OC_TRIG_SYNC_OPERATION_COM1 = "Comparator1";
    public static final String OC_TRIG_SYNC_OPERATION_IC4 = "IC4";
    public static final String OC_TRIG_SYNC_OPERATION_IC3 = "IC3";
    public static final String OC_TRIG_SYNC_OPERATION_IC2 = "IC2";
    public static final String OC_TRIG_SYNC_OPERATION_IC1 = "IC1";
    public static final String OC_TRIG_SYNC_OPERATION_IC8 = "IC8";
    public static final String OC_TRIG_SYNC_OPERATION_IC7 = "IC7";
    public static final String OC_TRIG_SYNC_OPERATION_TMR5 = "Timer5";
    public static final String OC_TRIG_SYNC_OPERATION_TMR4 = "Timer4";
    public static final String OC_TRIG_SYNC_OPERATION_TMR3 = "Timer3";
    public static final String OC_TRIG_SYNC_OPERATION_TMR2 = "Timer2";
    public static final String OC_TRIG_SYNC_OPERATION_TMR1 = "Timer1";
    public static final String OC_TRIG_SYNC_OPERATION_IC5 = "IC5";
    public static final String OC_TRIG_SYNC_OPERATION_OC9 = "OC9";
    public static final String OC_TRIG_SYNC_OPERATION_OC8 = "OC8";
    public static final String OC_TRIG_SYNC_OPERATION_OC7 = "OC7";
    public static final String OC_TRIG_SYNC_OPERATION_OC6 = "OC6";
    public static final String OC_TRIG_SYNC_OPERATION_OC5 = "OC5";
    public static final String OC_TRIG_SYNC_OPERATION_OC4 = "OC4";
    public static final String OC_TRIG_SYNC_OPERATION_OC3 = "OC3";
    public static final String OC_TRIG_SYNC_OPERATION_OC2 = "OC2";
    public static final String OC_TRIG_SYNC_OPERATION_OC1 = "OC1";
     public static final String OC_TRIG_SYNC_OPERATION_NONE = "NONE";

    public static final String OC_PRI_CMP_CHANGED = "ocPriCmpChanged";

    public static final String OC_SEC_CMP_CHANGED = "ocSecCmpChanged";

    /**
     * The interrupt name, function and display label are always passed together to
     * addToIntSrcList. The name is also the key saved and reloaded as a "true"/"false" setting.
     */
    public static final String INTERRUPT_OUTPUT = "OCI";
    public static final String INTERRUPT_OUTPUT_FUNCTION = "Output";
    public static final String INTERRUPT_OUTPUT_DISPLAY = "Signal Output";

    /*
     * Member fields
     */
    private Ocmpv4DefaultModeViewer          viewer;
    /**
     * Holds the initializer list and the selected index that every viewer edit and display call
     * goes through.
     */
    private DefaultModuleModel model;
    /**
     * Set after a successful generation; the next relevant viewer change clears it and puts the
     * module back on the generate list.
     */
    private boolean codeGenerated;
    String instanceNumber;
    private double mode16Default = 65535;
    /**
     * The duty-cycle label sent to the viewer with every display call; "- %" means no value could
     * be computed.
     */
    private String dutyCycle = "- %";
    

    public Ocmpv4DefaultMode(Module moduleBase) {
        super(moduleBase, "OC");
        // The character class removes letters from the module name, so a module named "OC3" yields
        // instance number "3".
        instanceNumber = moduleBase.getModuleName().replaceAll("[aA-zZ]", "");
        // This model carries the "drv_" prefix; enableMode and reloadConfiguration build a model
        // without the prefix only when this one is null.
        this.model = new DefaultModuleModel("OC", instanceNumber, "drv_");

    }

     /**
      * Any allocated pin whose name in this module contains "OC" becomes the output pin, and the
      * missing-pin alert is cleared. Other pins are ignored, and the method always returns null.
      */
     @Override
   public String pinAllocated(Pin pin) {
        if(pin.getNameInUsingModule().contains("OC")){
            setOutputComparePin(pin);
            removeAlert(ALERT_ID_NO_OUTPUT_COMPARE_PIN);
        }
        return null;
    }

    /**
     * This reverses pinAllocated for an "OC" pin: the reference is dropped and the missing-pin
     * alert is raised again.
     */
    @Override
    public void pinDeallocated(Pin pin) {
        if(pin.getNameInUsingModule().contains("OC")){
            outputPin = null;
            reportAlert(ALERT_ID_NO_OUTPUT_COMPARE_PIN, ALERT_MESSAGE_NO_OUTPUT_COMPARE_PIN);
        }
    }
    
   /**
    * Builds an initializer from the register interface of each register in the module data,
    * appends it, and selects it. With one initializer already present, the new one lands at index
    * 1 and becomes the selected index 1.
    */
   private void addNewInitializer(String name){

        Initializer init = new Initializer(name);

        ModuleData moduleData = super.getModuleData();

        Iterator<Register> registersIterator = moduleData.getRegistersIterator();

        while (registersIterator.hasNext()) {
            Register register = registersIterator.next();
            init.add(register.getRegisterInterface());
        }

        model.addInitializer(init);
        model.setSelectedInitializer(model.getInitializers().size() - 1);
    }

   /**
    * Requires a non-null viewer and a valid selected index. It reads each option by alias from the
    * selected initializer and sends them, with the current dutyCycle label, to the viewer in the
    * order that method's parameters expect.
    */
   private void displayCurrentInitializerSettings(){
    int selectedInitializerIndex = model.getSelectedInitializerIndex();
     Initializer initializer = model.getInitializers().get(selectedInitializerIndex);
     viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
             initializer.getOptionByAlias(OC_MODE),
             initializer.getOptionByAlias(OC_CLK),
             initializer.getOptionByAlias(OC_INV),
             initializer.getOptionByAlias(OC_DCB),
             initializer.getOptionByAlias(OC_TRIG_SYNC),
             initializer.getOptionByAlias(OC_TRIG_STATUS_MODE),
             initializer.getOptionByAlias(OC_TRIG_SYNC_SELECT),
             initializer.getOptionByAlias(OC_FAULT0),
             initializer.getOptionByAlias(OC_FAULT1),
             initializer.getOptionByAlias(OC_FAULT2),
             initializer.getOptionByAlias(OC_FAULT_MODE),
             initializer.getOptionByAlias(OC_FLTOUT),
             initializer.getOptionByAlias(OC_FLTPIN),
             initializer.getOptionByAlias(OC_PRI_COM),
             initializer.getOptionByAlias(OC_SEC_COM),
             dutyCycle);
    
   
   }
    
    /**
     * Returns null until enableMode has built the viewer.
     */
    @Override
    public ModeContainer getViewer() {
        return viewer;
    }
    
     /**
      * The order matters here: an initializer must exist before the viewer is built and
      * displayCurrentInitializerSettings indexes the selected one. The listener is attached before
      * any edit can arrive, and the interrupt checkbox is restored last from the model.
      */
     @Override
   public void enableMode() {
        ModuleData data = super.getModuleData();
     
        if(model == null){
            model = new DefaultModuleModel("OC", instanceNumber);
        }

        // A fresh or emptied model gets a default initializer, so the display call below always
        // has something to index.
        if(model.getInitializers().isEmpty()){
            addNewInitializer("InitializerDefault");
        }

        // Each call builds a new viewer from the module's setting definitions, which supply the
        // choices for the mode, clock, DCB, fault, sync and trigger controls.
        viewer = new Ocmpv4DefaultModeViewer(model.getInitializers(), data.getSetting(OC_MODE), data.getSetting(OC_CLK), data.getSetting(OC_DCB), data.getSetting(OC_FAULT_MODE), data.getSetting(OC_TRIG_SYNC_SELECT), data.getSetting(OC_TRIG_STATUS_MODE), data.getModuleName());
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);
        displayCurrentInitializerSettings();

        PCGManager.getManager().addPCGListener(this);
        
        // A pin already held, for example one given through pinAllocated, is kept. Otherwise the
        // "OC" pin is requested only when available, and the alert is raised instead when it is
        // not.
        if (outputPin == null) {
            if (PCGManager.getManager().isPinAvailable(OC_OUTPUT_PIN, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(OC_OUTPUT_PIN, moduleBase);
                setOutputComparePin(pin);
            } else {
                // No pin to request.  We will warn the user to configure it.
                reportAlert(ALERT_ID_NO_OUTPUT_COMPARE_PIN, ALERT_MESSAGE_NO_OUTPUT_COMPARE_PIN);
            }
        }

        // The checkbox is cleared first and then set only when the model uses interrupts and
        // includes the OCI interrupt. That interrupt is also re-added to the source list.
        viewer.setOCIE(false);

        if(this.model.getUseInterrupt()){
            if(this.model.usesInterrupt(INTERRUPT_OUTPUT)){
            addToIntSrcList(INTERRUPT_OUTPUT,INTERRUPT_OUTPUT_DISPLAY,INTERRUPT_OUTPUT_FUNCTION);
            viewer.setOCIE(true);
            }
        }
   }

    /**
     * Registers the PCG listener and places the module on the generate list, so it takes part in
     * the next generation.
     */
    @Override
    public void additionalActions() {
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        this.needsFocus();
    }

    /**
     * Tears down in this order: detach and clean the viewer, clean the model, release any held
     * pin, then drop the PCG listener, the generate-list entry and all interrupts. The null checks
     * allow a call before enableMode.
     */
    @Override
    public void cleanUp() {
        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
        }

        if(this.model != null){
            this.model.cleanUp();
        }
        PCGManager manager = PCGManager.getManager();

        if (outputPin != null) {
            manager.releasePin(outputPin);
            outputPin = null;
        }
        manager.removePCGListener(this);
        removeFromGenerateList();
        removeAllInterrupts();
    }

    /**
     * Saves all initializers, plus the OCI flag as "true" or "false", which reloadConfiguration
     * reads back with Boolean.parseBoolean. The pin save property is set to "auto".
     */
    @Override
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(this.model.getInitializers());
        retVal.addSetting(INTERRUPT_OUTPUT, Boolean.toString(this.model.usesInterrupt(INTERRUPT_OUTPUT)));
        retVal.setSaveProperty("mcc.save.pin", "auto");
        return retVal;
    }

      /**
       * Describes the configuration by the mode's name only.
       */
      public String getConfigurationDescription() {
       return getModeName();
    }

    /**
     * Taking the module off the generate list and setting codeGenerated lets viewerChanged put it
     * back after the next edit.
     */
    @Override
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated = true;
    }

    /**
     * On failure the flag and the generate list are left unchanged, so the module stays queued.
     */
    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel(){
        return model;
    }

    /**
     * Each reloaded initializer is added to the model, after any already there. The interrupt is
     * re-added only when the saved setting is present and parses as true; a missing or false
     * setting leaves the model's interrupts unchanged. The method always returns null.
     */
    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        if(this.model == null){
           this.model = new DefaultModuleModel("OC", instanceNumber);
        }

        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();

        ModuleData moduleData = super.getModuleData();

        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            this.model.addReloadedInitializer(moduleData, next);
        }

        String interruptSetting = data.getOtherSettingOption(INTERRUPT_OUTPUT);

        if(interruptSetting != null){
            if(Boolean.parseBoolean(interruptSetting)){
                this.model.addUsedInterrupt(getModuleData().getInterrupt(INTERRUPT_OUTPUT));
            }
        }

        return null;
    }

    /**
     * Resource path of the C source template used for code generation.
     */
    public String getCTemplate() {
        return "/teldetix/templates/template_c.c";
    }

    /**
     * Resource path of the header template used for code generation.
     */
    public String getHTemplate() {
        return "/teldetix/templates/template_h.h";
    }

      /**
     * Handle the change of setting in a dynamic PCG property.
     * @param evt the PCG event.
     */
   @Override
    public void pcgSettingChanged( PCGEvent evt ) {
        // Only events whose source is the PCG manager are passed on; other sources are ignored.
        final Object source = evt.getSource();
        if (source instanceof PCGManager) {
            pcgManagerActionPerformed(evt);
        }
    }

    @Override
    public void viewerChanged(ViewerEvent ve) {
        
        // The selected initializer is captured before any update below, and the duty-cycle
        // branches read the compare values from this same object.
        Initializer initializer = model.getSelectedInitializer();
        
        String property = ve.getProperty().toString();
        String type = ve.getType();
        String value = null;
       if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            // The new value as a string, which the clock and trigger branches test for module
            // names.
            value = ve.getValue().toString();
            // Enabling adds OCI to the interrupt source list. Any other value removes all
            // interrupts of this module, not just OCI.
            if(property.equals(INTERRUPT_OUTPUT)){
                boolean use = false;
                if (ve.getValue().equals("enabled")) {
                    addToIntSrcList(INTERRUPT_OUTPUT, INTERRUPT_OUTPUT_DISPLAY, INTERRUPT_OUTPUT_FUNCTION);
                    use = true;
                } else {
                    removeAllInterrupts();
                }
               

                // Keep the viewer's interrupt setting in sync with the interrupt status.
                viewer.setOCIE(use);
            }else if(property.equals(OC_MODE)){
                    // Any mode change resets the label first, so leaving edge-aligned mode always
                    // shows "- %".
                    dutyCycle = "- %";
                    model.updateSelectedInitializer(property, ve.getValue().toString());
                    // Only edge-aligned mode shows a duty cycle, computed as OCR / OCRS * 100, and
                    // only when both are nonzero and OCRS is greater than OCR. For OCR 250 and
                    // OCRS 1000 the label is "25.0 %". A non-numeric option makes parseDouble
                    // throw.
                    if(ve.getValue().equals(OC_MODE_OPERATION_EDGE)){
                        double ocrValue = Double.parseDouble(initializer.getOptionByAlias(OC_PRI_COM)); 
                        double ocrsValue = Double.parseDouble(initializer.getOptionByAlias(OC_SEC_COM)); 
                        if(ocrsValue > ocrValue && ocrValue != 0 && ocrsValue != 0){
                            double dutyCycleValue = (ocrValue/ocrsValue)*100;
                            dutyCycle = Double.toString(dutyCycleValue)+" %";
                            }
                        else{
                             dutyCycle = "- %";
                        }
                    }
                    else if(ve.getValue().equals(OC_MODE_OPERATION_OFF)){
                          // Switching to Off gives back the clock and trigger-sync modules that were
                          // requested and that no other initializer selects.
                          String clkValue = model.getSelectedInitializer().getOption(OC_CLK);
                          // A timer clock is released only when no other initializer selects it. A
                          // trigger source is released unless it is None, CTMU or Self, or another
                          // initializer still selects it.
                          String trigSyncValue = model.getSelectedInitializer().getOption(OC_TRIG_SYNC_SELECT);
                          if(clkValue.contains("TMR") && (!model.anyInitializerExceptSelectedUses(OC_CLK, clkValue))){
                              super.releaseModule(clkValue, this);
                          }
                          
                          if(trigSyncValue.contains("None") || trigSyncValue.contains("CTMU") || trigSyncValue.contains("Self") || model.anyInitializerExceptSelectedUses(OC_TRIG_SYNC_SELECT, trigSyncValue)){   
                          }
                          else{
                              super.releaseModule(trigSyncValue, this);
                          }
                    }
                    displayCurrentInitializerSettings();
            }else if(property.equals(OC_PRI_COM) || property.equals(OC_SEC_COM) ){
                model.updateSelectedInitializerByAlias(property, ve.getValue().toString());
                
                // This uses the same rule as the mode branch, for example OCR 100 and OCRS 400
                // gives "25.0 %", while OCR 400 and OCRS 100 gives "- %".
                if(initializer.getOptionByAlias(OC_MODE).equals(OC_MODE_OPERATION_EDGE)) {
                  double ocrValue = Double.parseDouble(initializer.getOptionByAlias(OC_PRI_COM)); 
                  double ocrsValue = Double.parseDouble(initializer.getOptionByAlias(OC_SEC_COM)); 
                  if(ocrsValue > ocrValue && ocrValue != 0 && ocrsValue != 0){
                     double dutyCycleValue = (ocrValue/ocrsValue)*100;
                     dutyCycle = Double.toString(dutyCycleValue)+" %";
                    }   
                  else{
                      dutyCycle = "- %";
                  }
                }
                displayCurrentInitializerSettings();
            } else if (property.equals(OC_CLK)){
                // Mode, old clock and trigger source are read before the model is updated, so
                // oldValue is still the previous selection.
                String mode = model.getSelectedInitializer().getOption(OC_MODE);
                String oldValue = model.getSelectedInitializer().getOption(OC_CLK);
                String trigSyncValue = model.getSelectedInitializer().getOption(OC_TRIG_SYNC_SELECT);
                
                // The old timer is released only if it is not also the trigger source, no other
                // initializer uses it, and the mode is not Off. Switching from TMR2 to "System
                // clock" releases TMR2 and requests nothing.
                if(oldValue.contains("TMR") && (!(oldValue.equals(trigSyncValue))) && (!model.anyInitializerExceptSelectedUses(OC_CLK, oldValue)) && (!mode.equalsIgnoreCase(OC_MODE_OPERATION_OFF))) {
                  super.releaseModule(oldValue,this);  
                }
                // The new timer is requested under the same rules: no other initializer already
                // uses it and the mode is not Off, since the Off branch releases such modules.
                if(value.contains("TMR") && (!model.anyInitializerExceptSelectedUses(OC_CLK, value)) && (!mode.equalsIgnoreCase(OC_MODE_OPERATION_OFF))) {
                  super.requestModule(value, null, null);
                }
                model.updateSelectedInitializer(property, ve.getValue().toString());
                displayCurrentInitializerSettings();
            } else if (property.equals(OC_TRIG_SYNC_SELECT)){
                String mode = model.getSelectedInitializer().getOption(OC_MODE);
                // This mirrors the clock branch. The old source is read before the update, and the
                // same None, CTMU and Self exclusions apply on both the release and the request
                // side.
                String oldValue = model.getSelectedInitializer().getOption(OC_TRIG_SYNC_SELECT);
                String clkValue = model.getSelectedInitializer().getOption(OC_CLK);
                if(!(oldValue.contains("None") || oldValue.contains("CTMU") || oldValue.contains("Self")) && (!oldValue.equals(clkValue)) && (!model.anyInitializerExceptSelectedUses(OC_TRIG_SYNC_SELECT, oldValue)) && (!mode.equalsIgnoreCase(OC_MODE_OPERATION_OFF))) {
                  super.releaseModule(oldValue,this);  
                }
                if((!(value.contains("None") || value.contains("CTMU") || value.contains("Self"))) && (!model.anyInitializerExceptSelectedUses(OC_TRIG_SYNC_SELECT, value)) && (!mode.equalsIgnoreCase(OC_MODE_OPERATION_OFF))) {
                  super.requestModule(value, null, null);
                }
                model.updateSelectedInitializer(property, ve.getValue().toString());
                displayCurrentInitializerSettings();
            } else {

                // Names known to the module data are updated as settings; any other property is
                // treated as an option alias.
                if(super.getModuleData().containsSetting(property)){
                    model.updateSelectedInitializer(property, ve.getValue().toString());
                }
                else{
                    model.updateSelectedInitializerByAlias(property, ve.getValue().toString());
                }
                displayCurrentInitializerSettings();
            }
        }

        // Every change except switching the selected initializer puts the module back on the
        // generate list, and only after a generation has succeeded.
        if (codeGenerated && (!property.equals("initializerChanged"))) {
            codeGenerated = false;
            addToGenerateList();
        }

    }
    
    /**
     * Handles initializer list actions. Adding gives a unique name based on "InitializeNew" and
     * selects the new initializer. Selection expects an Integer index, so any other value type
     * makes the cast throw. Name and comment edits update the model without redrawing.
     */
    private void viewerAction(ViewerEvent ve) {
       String property = ve.getProperty().toString();
       if (property.equals("addInitializer")) {
            addNewInitializer(Initializer.getInitializerUniqueName("InitializeNew", model.getInitializers()));
            displayCurrentInitializerSettings();
        } else if (property.equals("removeInit")) {
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            int selectedInitializerIndex = (Integer) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }
    
    @Override
    public void moduleChanged(ModuleEvent me) {

    }
    
     /*
     * Helper Methods
     */
    private void setOutputComparePin(Pin pin) {
        // Stores the pin and configures it as a digital output, which is what the OC signal
        // requires.
        outputPin = pin;
        outputPin.setDirection(Pin.OUTPUT);
        outputPin.setDigital(true);
    }
    
    private void pcgManagerActionPerformed( PCGEvent evt ) {

        if (evt.getEventType().equals("clockChanged")) {
 
        }
    }

}
