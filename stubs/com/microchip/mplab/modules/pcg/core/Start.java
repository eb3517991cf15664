/* Host stand-in: opens module OC1 in a window, as the host does, with Save and Generate. */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import teldetix.Ocmpv4DefaultMode;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Start {
    /** Opens OC1, reloading the saved configuration first where there is one. */
    public static ModuleMode open(File configuration) throws IOException {
        ModuleMode mode = new Ocmpv4DefaultMode(new Module("OC1"));
        if (configuration.exists()) {
            mode.reloadConfiguration(ReloadModuleData.read(configuration));
        }
        mode.enableMode();
        mode.additionalActions();
        return mode;
    }

    /** Arguments: the configuration file (oc1.cfg) and the folder for generated code (generated). */
    public static void main(String[] args) throws IOException {
        File configuration = new File(args.length > 0 ? args[0] : "oc1.cfg");
        File folder = new File(args.length > 1 ? args[1] : "generated");
        PCGManager manager = PCGManager.getManager();
        manager.addPin(new Pin("RB5", "OC"));
        ModuleMode mode = open(configuration);

        JLabel status = new JLabel(" ");
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                mode.getSaveConfiguration().write(configuration);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        });
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> manager.generate(folder));
        new Timer(300, e -> status.setText("Alerts: " + mode.getAlerts() + " | Requested: " + manager.getRequestedModules(mode)
                + (manager.getGenerateList().contains(mode) ? " | Not generated" : " | Generated into " + folder)
                + (configuration.exists() ? " | Saved in " + configuration : ""))).start();

        JPanel buttons = new JPanel();
        buttons.add(save);
        buttons.add(generate);
        JFrame frame = new JFrame(mode.getModuleName() + " - " + mode.getConfigurationDescription());
        frame.add(buttons, BorderLayout.NORTH);
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
