/*
 * Exports the migration preview to a file chosen through a WordExportDialog. export builds that
 * dialog with this action, then reads wordFilePath, which setWordFilePath stores; if it is null or
 * empty, nothing happens. A path ending in DOC or DOCX, in any letter case, gets a Word document
 * built with Apache POI: one paragraph and one run that PreviewUtil fills with the header and then
 * every page. Any other path gets the same header and pages as plain text.
 */
package com.fenvevo.ui.common.action;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.WordExportDialog;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.MigrationPreviewPage;
import com.fenvevo.util.PreviewUtil;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public class WordExportAction extends AbstractAction implements Action {

	private static final long serialVersionUID = 4275071150918770889L;
	MigrationProgressPage mainFrame = null;
	PreviewUtil previewUtil = null;
	MigrationPreviewPage previewPage = null;
	/**
	 * Target file path; null until setWordFilePath is called.
	 */
	String wordFilePath = null;

	public WordExportAction(MigrationProgressPage mainFrame, PreviewUtil previewUtil, MigrationPreviewPage previewPage) {
		this.mainFrame = mainFrame;
		this.previewUtil = previewUtil;
		this.previewPage = previewPage;
	}

	public void export() {
		/* 打开文件保存窗口页面 */
		new WordExportDialog(mainFrame, previewPage, this);
		FileOutputStream fout = null;
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		// Both null and the empty string mean no file was chosen.
		if (null != wordFilePath && !"".equals(wordFilePath)) {
			try {
				if (wordFilePath.toUpperCase().endsWith("DOC") || wordFilePath.toUpperCase().endsWith("DOCX")) {
					XWPFDocument document = new XWPFDocument();
					XWPFParagraph paragraph = document.createParagraph();
					paragraph.setAlignment(ParagraphAlignment.LEFT);
					XWPFRun run = paragraph.createRun();
					fout = new FileOutputStream(wordFilePath);
					previewUtil.getPreviewHeaderInfo(run);
					// Pages are numbered from 1 and the bound is inclusive, so with 3 pages the
					// loop asks for pages 1, 2 and 3.
					for (int i = 1; i <= previewUtil.getAllPageNum(); i++) {
						previewUtil.getCurrentPageInfo(i, run);
					}
					document.write(fout);
				} else {
					fileWriter = new FileWriter(wordFilePath);
					bufferedWriter = new BufferedWriter(fileWriter);
					bufferedWriter.write(previewUtil.getPreviewHeaderInfo());
					for (int i = 1; i <= previewUtil.getAllPageNum(); i++) {
						bufferedWriter.write(previewUtil.getCurrentPageInfo(i));
					}
					// Flush pushes the buffered text to the file before the finally block closes
					// the writers.
					bufferedWriter.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
						UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.exportError"));
			} catch (IOException e) {
				e.printStackTrace();
				DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
						UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.exportError"));
			} finally {
				// Only the streams opened by the branch that ran are non-null, so just those are
				// closed here; a close failure is shown in the same error dialog as a write
				// failure.
				try {
					if (null != fout) {
						fout.close();
					}
					if (null != bufferedWriter) {
						bufferedWriter.close();
					}
					if (null != fileWriter) {
						fileWriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
							UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.exportError"));
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		export();
	}

	public void setWordFilePath(String wordFilePath) {
		this.wordFilePath = wordFilePath;
	}

	public String getWordFilePath() {

		return wordFilePath;
	}
}
