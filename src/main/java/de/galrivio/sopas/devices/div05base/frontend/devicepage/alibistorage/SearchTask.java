/*
 * Runs as a background thread that filters the text loaded by a ReadFileTask with one multiline
 * regular expression over its semicolon-separated lines. Each matching line is added to the record
 * table, and progress is reported by match position. The header line's format number decides which
 * field the ident filter applies to. The monitor's cancel or stopThread ends the search between
 * matches.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import java.awt.Cursor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ProgressMonitor;

public class SearchTask extends Thread 
{
	private AlibiRecordTable alibiRecordTable;
	private ETAlibiMemoryBrowser browser;
	private ProgressMonitor progressMonitor;
	private ReadFileTask readTask;
	private String currentFileContent;
	private String timeText;
	private String indexText;
	private String identText;
	
	public SearchTask(ETAlibiMemoryBrowser browser, AlibiRecordTable alibiRecordTable, ReadFileTask readTask, 
			String timeText, String indexText, String identText, ProgressMonitor progressMonitor)
	{
		super();
		this.browser = browser;
		this.alibiRecordTable = alibiRecordTable;
		this.readTask = readTask;
		this.timeText = timeText;
		this.indexText = indexText;
		this.identText = identText;
		this.progressMonitor = progressMonitor;
	}

	public void run()
	{
		this.browser.getMainPanel().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		this.alibiRecordTable.removeRows();
		this.currentFileContent = "";

		if(this.readTask != null)
		{
			this.currentFileContent = this.readTask.getFilecontent();
		}
		if (!"".equals(this.currentFileContent))
		{
			// Expects the first line to contain "format"; the five chars starting 7 after it hold
			// the version. Example: "x1.06" gives major 1 (char 1) and minor 6 (chars 3–4).
			String firstRowOfFile = this.currentFileContent.substring(0, this.currentFileContent.indexOf("\n"));
			int formatPosition = firstRowOfFile.indexOf("format");
			String formatNumber = firstRowOfFile.substring(formatPosition + 7, formatPosition + 12);
			int majorVersion = Integer.parseInt(formatNumber.substring(1, 2));
			int minorVersion = Integer.parseInt(formatNumber.substring(3, 5));
			
			String tableData = this.currentFileContent.substring(this.currentFileContent.indexOf("\n") + 1);
			// An empty filter becomes "[^;]*;", which matches any single field. Filter text is
			// inserted into the regex as given, so regex characters in it take effect.
			if (this.timeText.length() == 0) {this.timeText = "[^;]*;";}
			else{this.timeText = this.timeText + ";";}
			if (this.indexText.length() == 0) {this.indexText = "[^;]*;";}
			else{this.indexText = this.indexText + ";";}
			if (this.identText.length() == 0) {this.identText = "[^;]*;";}
			else if (majorVersion > 1 || (majorVersion == 1 && minorVersion >= 6))
			{
				this.identText = "[^;]*;[^;]*;" + this.identText + ";";
			}
			else {this.identText = this.identText + ";";}

			// MULTILINE lets ^ and $ anchor each line. A line must end with a one-char field and
			// then one to four hex digits.
			Pattern pattern = Pattern.compile("^[^;]*;" + this.timeText + this.indexText + "[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;" + 
			"[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;[^;]*;" + this.identText + ".;[a-fA-F0-9]{1,4}$", Pattern.MULTILINE);
			Matcher matcher = pattern.matcher(tableData);
			while (matcher.find())
			{
				if (Thread.interrupted() || this.progressMonitor.isCanceled())
				{
					System.err.println("search file interrupted");
					this.browser.getMainPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return; // cancel the thread
				}
				// Example: a match starting at char 500 of 2000 reports 500 * 100 / 2000 = 25.
				int progress = matcher.start() * 100 / tableData.length();
				this.progressMonitor.setProgress(progress);
				String newRowContent = matcher.group();
				this.alibiRecordTable.addRow(newRowContent);
				try // change from sleep to only yield?
				{
					Thread.sleep(1L); 
				}
				catch (InterruptedException ex)	{Thread.currentThread().interrupt(); /*keep the interruption for the next check*/	}
			}
		}
		this.progressMonitor.setProgress(100);
		this.browser.getMainPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void stopThread()
	{
		this.interrupt();
	}
}
