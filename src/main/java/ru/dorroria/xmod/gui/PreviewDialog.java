/*
 * Shows a preview window for one module. setModule first puts the module into a new dictionary and
 * then into a one-module loop of a new job, inside a fresh job model. It then asks two view
 * plugins of that model for views of the job and places them side by side in a split pane. The
 * parent frame is used only to centre the window. Errors from the dictionary or job setup are
 * printed, and the views are built afterwards anyway.
 */
package ru.dorroria.xmod.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

import ru.dorroria.dict.DictException;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModule;
import ru.dorroria.util.DictionariesManager;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobException;
import ru.dorroria.xjob.job.JobGroup;
import ru.dorroria.xjob.job.JobLoop;
import ru.dorroria.xjob.job.JobModule;
import ru.dorroria.xjob.main.XjobModel;
import ru.dorroria.xjob.visualizers.text.Editor;
import ru.dorroria.xjob.visualizers.text.TextViewFactory;
import ru.sovfransgeo.cluster.xjob.jsTextVisual.JSTextJobViewFactory;
import ru.sovfransgeo.tango.mse.JMSEPreviewDialog;
import ru.sovfransgeo.tango.mse.Previewable;

public class PreviewDialog extends JMSEPreviewDialog {

  private final JFrame parent_;

  public PreviewDialog(JFrame parent) {
    super(parent, "Preview");
    parent_ = parent;
  }

  /**
   * spec must really be a DtModule. Every cast goes through Object, so any other Previewable fails
   * with ClassCastException at the first cast.
   */
  public void setModule(Previewable spec) {

    XjobModel xjob = XjobModel.create(null, false);
    Job job = null;
    try {
      DtBaseDictionary dict = new DtBaseDictionary(DictionariesManager.detectLevel(),
              Calendar.getInstance(), null);
      // The module's category is passed as both arguments of the chapter. After the module is
      // added, it is pointed back at the new dictionary.
      DtChapter chapter = new DtChapter(((DtModule) (Object) spec).getCategory(),
              ((DtModule) (Object) spec).getCategory());
      dict.addModule(((DtModule) (Object) spec), chapter);
      ((DtModule) (Object) spec).setDict(dict);
      
      job = Job.createJob(dict);
      xjob.addJob(job);
      // The loop takes the job's next loop number, and the module is inserted at position 0.
      JobLoop loop = new JobLoop(job, job.getNewLoopNumber());
      JobModule module = JobModule.create(((DtModule) (Object) spec), null, true);
      loop.addModule(0, module);

      // Buffers 0 and 1 are checked separately, so the fixed values are set only on the buffers
      // the module has.
      if (module.hasBuffers(0)) {
        module.getInput().setValue("AA");
      }
      if (module.hasBuffers(1)) {
        module.getOutput().setValue("AB");
      }

      // The call loops in every group of the module are renumbered starting from 1.
      for (JobGroup g : module.getGroups()) {
        TestParametersDialog.renameCallLoops(g, 1);
      }

      // The new module becomes the job's only selected module.
      List<JobModule> selected = new ArrayList<JobModule>();
      selected.add(module);
      job.setSelectedModules(selected);

    } catch (JobException | DictException e) {
      e.printStackTrace();
    }

    Component ui = xjob.findPlugin(JSTextJobViewFactory.class).createJobView(job);
    Component gsl = xjob.findPlugin(TextViewFactory.class).createJobView(job);
    ((Editor) gsl).showAutoParseControls(false);

    JSplitPane pane = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
            ui, gsl);
    pane.setDividerSize(10);
    // A resize weight of 0.5 shares extra width equally between the two views, and the divider
    // starts in the middle.
    pane.setResizeWeight(.5);
    pane.setDividerLocation(.5);

    setContentPane(pane);
    setSize(1200, 1000);
    setLocationRelativeTo(parent_);
    setTitle(String.format("%s - Preview", ((DtModule) (Object) spec).getName()));
    setVisible(true);
  }
}
