package ru.dorroria.xmod.gui;

import javax.swing.JProgressBar;

/**
 * Base class that hides all tasks linked with performing of the thread which makes background of progress bar
 */
class BackgroundTaskThread extends Thread {
	protected JProgressBar			progress		= null;
	protected	BackgroundTaskDialog	master		= null;
	
	/**
	 * Synchronized so that a flag set from the Swing thread is seen by the worker thread.
	 */
	static class TaskFlag {
		private boolean flag;
		
		public synchronized boolean isTrue() {
			return flag;
		}
		
		public synchronized void setFlag(boolean flag) {
			this.flag = flag;
		}
	}
	
	protected TaskFlag		flag = new TaskFlag();

	/**
	 * The flag starts false, so it means "keep running" only after something sets it true.
	 */
	public void cancel() {
		flag.setFlag(false);
	}

	public void setProgressBar(JProgressBar progress) {
		this.progress = progress;
	}
	
	public void setMaster(BackgroundTaskDialog master){
		this.master = master;
	}
}
