/*
 * File chooser for inserting one image. A preview accessory shows the picked file, and a property
 * listener keeps the Insert button enabled only while the selected file loads completely as an
 * image. The button is found by walking the chooser's component tree, so this depends on the
 * look-and-feel layout.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class ImageChooserDialog extends JFileChooser {
	private final JButton buttonOk;
	
	public ImageChooserDialog(){
		super();
		
		setAccessory(new ImageFileChooserPreview(this));
		
		setApproveButtonText("Insert");
		setDialogTitle("Insert image");
		setMultiSelectionEnabled(false);
		
		setFileSelectionMode (JFileChooser.FILES_ONLY);
		
		buttonOk = getButton(this, true);
		
		addPropertyChangeListener(new ImageChangedListener(this));
	}
	
	/**
	 * Walks fixed child indices (3, then 3, then 0 for OK or 1 otherwise). It returns null
	 * whenever a level is not of the expected type.
	 */
	private JButton getButton(final JFileChooser fch, final boolean isOk) {
		if(!(fch.getComponent(3) instanceof JPanel)){
			return null;
		}
		
		final JPanel p1 = (JPanel) fch.getComponent(3);
		if(!(p1.getComponent(3) instanceof JPanel)){
			return null;
		}
		
		final JPanel p2 = (JPanel) p1.getComponent(3);
		if(isOk) {
			if(!(p2.getComponent(0) instanceof JButton)){
				return null;
			}
			return (JButton) p2.getComponent(0);
		}else {
			if(!(p2.getComponent(1) instanceof JButton)){
				return null;
			}
			return (JButton) p2.getComponent(1);
		}
	}
	
	class ImageChangedListener implements PropertyChangeListener	{
		private final ImageChooserDialog fchImage; 

		ImageChangedListener(final ImageChooserDialog fchImage){
			this.fchImage = fchImage;
		}

		@Override
		public void propertyChange(final PropertyChangeEvent e) {
			// For a valid image, setPreviewIcon has already enabled the button. Otherwise the
			// button is disabled while its text reads "Insert" and enabled under any other label.
			if(e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)){
				if(fchImage.getSelectedFile() != null && 
						!fchImage.getSelectedFile().isDirectory() && 
						setPreviewIcon(fchImage.getSelectedFile().getAbsolutePath())){
					
				}else{
					buttonOk.setEnabled(!buttonOk.getText().equals("Insert"));
				}
			}else{
				// Other property changes can only disable the button, and only when nothing is
				// selected.
				if(fchImage.getSelectedFile() == null){
					buttonOk.setEnabled(false);
				}
			}
		}
		
		//Enables the OK button if the file loads as an image
		private boolean setPreviewIcon(final String filename){
			ImageIcon imIcon;
			try{
				// An ImageIcon built from a path waits for loading to finish, so the status read
				// next is final. A missing or undecodable file gives a status other than COMPLETE
				// rather than an exception.
				imIcon = new ImageIcon(filename);
			}catch(Exception e){
				return false;
			}

			if(imIcon.getImageLoadStatus() != MediaTracker.COMPLETE){
				return false;
			}
			
			buttonOk.setEnabled(true);
			return true;
		}	
	}
}
