/*
 * Builds the module editor's About dialog. jbInit sets a translated title and creates an
 * AboutPanel with the about icon and a single JSTextJobViewFactory. It places the panel at the
 * bottom of the content pane with an etched border and fixes the size at 410 by 382. Errors during
 * setup are only printed, which can leave the dialog partly built.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ru.dorroria.gui.AboutPanel;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xjob.job.JobViewFactory;
import ru.sovfransgeo.cluster.xjob.jsTextVisual.JSTextJobViewFactory;
import ru.sovfransgeo.utils.Translator;

public class FMain_AboutBox extends JDialog {
    public FMain_AboutBox(Frame parent, boolean modal) {
        super(parent, modal);
        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() {
        setTitle(Translator.translateJobEditor("ABOUT") + " PVR ModuleEditor");
        List<JobViewFactory> factories = new ArrayList<JobViewFactory>(1);
        factories.add(new JSTextJobViewFactory());
        JPanel jPanel1 = new AboutPanel(JobEditorResourceManager.PVRM_ABOUT_ICON.getImage(), factories);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        setSize(410, 382);
    }
}
