package pl.edu.agh.alvis.main;

import com.mxgraph.util.mxResources;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.swing.JFileChooser;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.tools.ant.filters.StringInputStream;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.DefaultFileFilter;

/**
 * Main class for preparing crash report
 * 
 */
@SuppressWarnings("restriction")
public final class CrashReport {

	/**
	 * Opens a save dialog in the user's home directory. The report is written only when the user
	 * approves, and cancelling writes nothing.
	 */
	public CrashReport() {
		JFileChooser fc = new JFileChooser(
				System.getProperty("user.home"));
		Date d = new Date();
		DefaultFileFilter defaultFilter = new DefaultFileFilter(".zip",
				mxResources.get("allSupportedFormats") + " (.zip)");
		fc.addChoosableFileFilter(defaultFilter);
		fc.setFileFilter(defaultFilter);

		// The proposed name includes the current time, so reports from separate crashes get
		// different default names. Colons, which some systems refuse in file names, become dashes.
		fc.setSelectedFile(new File("inez2Report-" + d.toString().replace(':', '-') + ".zip"));

		int rc = fc.showDialog(null, mxResources.get("saveCrashReport"));

		if (rc == JFileChooser.APPROVE_OPTION) {
			this.generateReport(fc.getSelectedFile());
		}
	}
	
	/**
	 * Archives crash report
	 * 
	 * @param f
	 * 			saved file
	 */
	public void generateReport(File f) {
		// The editor is fetched before the try block so that both catch blocks can log to its
		// console.
		BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();

		try {
			ZipFile zipfile = new ZipFile(f);
			ZipParameters zparams = new ZipParameters();
			zparams.setEncryptionMethod(8);

			// Entries are added from streams, not files, so setFileNameInZip must name each entry
			// before its addStream call.
			zparams.setSourceExternalStream(true);
			InputStream is;
			// A saved model is the first entry, under its file's name; a model never saved is
			// left out.
			if (editor.getCurrentFile() != null) {
				zparams.setFileNameInZip(editor.getCurrentFile().getName());
				is = new FileInputStream(editor.getCurrentFile());
				try {
					zipfile.addStream(is, zparams);
				} finally {
					is.close();
				}
			}

			/* content of console */
			is = new StringInputStream(editor.getConsole().getText());
			// The same parameters are reused, so only the entry name changes between the model
			// file and the console text.
			zparams.setFileNameInZip("console.txt");
			zipfile.addStream(is, zparams);
			is.close();
		} catch (FileNotFoundException e) {
			editor.getConsole().append(e.getMessage(), Color.red);
		} catch (ZipException | IOException e) {
			editor.getConsole().append(e.getMessage(), Color.red);
		}


	}

}
