/* Host stand-in: its pin manager and project (requested modules, interrupts, generation, listeners). */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PCGManager {
    public record InterruptSource(ModuleMode mode, String name) {
    }

    private static PCGManager manager = new PCGManager();
    private final List<Pin> pins = new ArrayList<>();
    private final Map<ModuleMode, List<String>> requestedModules = new HashMap<>();
    private final List<InterruptSource> interrupts = new ArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final Set<ModuleMode> listeners = new LinkedHashSet<>();

    public static PCGManager getManager() {
        return manager;
    }

    /** A new project, with no pins, modules or listeners. */
    public static void reset() {
        manager = new PCGManager();
    }

    public void addPin(Pin pin) {
        pins.add(pin);
    }

    private Pin findPin(String function, Module module) {
        return pins.stream().filter(pin -> pin.getNameInUsingModule().equals(function)
                && (pin.getOwner() == null || pin.getOwner() == module)).findFirst().orElse(null);
    }

    /** Whether a pin for the function is free, or held by the module already. */
    public boolean isPinAvailable(String function, Module module) {
        return findPin(function, module) != null;
    }

    /** Called once isPinAvailable says yes. */
    public Pin requestPin(String function, Module module) {
        Pin pin = findPin(function, module);
        pin.setOwner(module);
        return pin;
    }

    public void releasePin(Pin pin) {
        pin.setOwner(null);
    }

    /** The user gives the pin to the module in the pin manager. */
    public void allocatePin(Pin pin, Module module) {
        pin.setOwner(module);
        module.mode.pinAllocated(pin);
    }

    /** The user takes the pin from the module that holds it. */
    public void deallocatePin(Pin pin) {
        Module owner = pin.getOwner();
        pin.setOwner(null);
        owner.mode.pinDeallocated(pin);
    }

    public List<String> getRequestedModules(ModuleMode mode) {
        return requestedModules.computeIfAbsent(mode, m -> new ArrayList<>());
    }

    public List<InterruptSource> getInterrupts() {
        return interrupts;
    }

    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    public Set<ModuleMode> getPCGListeners() {
        return listeners;
    }

    /** Renders every mode on the generate list into the folder, as prefix and module name .h and .c. */
    public void generate(File folder) {
        folder.mkdirs();
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            configuration.setClassForTemplateLoading(mode.getClass(), "/");
            ModuleConfigurationModel model = mode.getDataModel();
            String fileName = model.getPrefix() + mode.getModuleName().toLowerCase();
            Map<String, Object> data = Map.of("moduleName", mode.getModuleName(), "fileName", fileName,
                    "initializers", model.getInitializers(), "interrupts", model.getUsedInterrupts());
            try {
                render(configuration, mode.getHTemplate(), data, new File(folder, fileName + ".h"));
                render(configuration, mode.getCTemplate(), data, new File(folder, fileName + ".c"));
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException e) {
                System.err.println(mode.getModuleName() + ": " + e.getMessage());
                mode.codeGenerationFailed();
            }
        }
    }

    private static void render(Configuration configuration, String template, Map<String, Object> data, File file)
            throws IOException, TemplateException {
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            configuration.getTemplate(template).process(data, out);
        }
    }
}
