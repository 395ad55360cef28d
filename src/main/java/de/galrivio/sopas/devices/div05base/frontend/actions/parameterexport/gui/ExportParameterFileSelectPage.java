/*
 * First page of the parameter export wizard, where the user picks the output file by typing a path
 * or through a save dialog. load reads the last export directory from the manager's preferences.
 * showFileChooser and validateControls turn the chooser result or the typed text into
 * m_selectedFile and ask before overwriting an existing file. store saves the directory and passes
 * the file to the manager, from which the export action reads it. m_filePath and m_selectedFile
 * hold the state these steps share.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.gui;

import de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.IExportParameter;
import de.galrivio.sopas.dialogs.AbstractPropertyPage;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class ExportParameterFileSelectPage extends AbstractPropertyPage {

    /**
     * Written without a dot: the filter description and the appended extension put a dot before
     * it, while the filter accepts any name ending in "txt", even "notestxt".
     */
    private final static String FILE_EXTENSION = "txt";

    private static final long serialVersionUID = 8028392692815573029L;

    private JButton m_bSelectFile;

    /**
     * Directory the chooser opens in and against which relative typed names are resolved; it is
     * loaded from and stored to the EXPORT_PATH preference.
     */
    private String m_filePath;

    private JLabel m_lblLabel;

    private final ExportParameterManager m_manager;

    /**
     * File the page hands to the manager in store; null means that no file is selected.
     */
    private File m_selectedFile;

    private JTextField m_tfFileName;

    /**
     * Creates a new instance.
     * 
     * @param manager
     *            The manager instance
     */
    public ExportParameterFileSelectPage(ExportParameterManager manager) {
        super(IExportParameter.RES.getString("FileSelectPage.title"),
                IExportParameter.RES.getString("FileSelectPage.subtitle"));

        m_manager = manager;
        m_bSelectFile = null;
        m_filePath = "";
        m_lblLabel = null;
        m_selectedFile = null;
        m_tfFileName = null;
    }

    protected void createControls() {
        m_lblLabel = new JLabel();
        m_lblLabel.setText(IExportParameter.RES.getString("FileSelectPage.label.file.path"));

        m_tfFileName = new JTextField();
        m_tfFileName.setColumns(10);
        registerValidatedControl(m_tfFileName);

        // button that opens the file chooser
        m_bSelectFile = new JButton();
        m_bSelectFile.setIcon(new ImageIcon(IExportParameter.RES.getImage("export.file.save.as")));
        m_bSelectFile.setMargin(new Insets(0, 0, 0, 0));
        m_bSelectFile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                showFileChooser();
            }
        });
    }

    protected void createLayout() {
        setLayout(new GridBagLayout());

        // add the Label
        GridBagConstraints labelLayout = new GridBagConstraints();
        labelLayout.gridx = 0;
        // The label spans both columns of row 0; in row 1 the text field takes the extra width and
        // the button keeps its size.
        labelLayout.gridwidth = 2;
        labelLayout.weightx = 1.0;
        labelLayout.fill = GridBagConstraints.HORIZONTAL;
        labelLayout.insets = new Insets(4, 4, 4, 4);
        labelLayout.gridy = 0;
        add(m_lblLabel, labelLayout);

        // add the File-Name field
        GridBagConstraints tfNameLayout = new GridBagConstraints();
        tfNameLayout.fill = GridBagConstraints.HORIZONTAL;
        tfNameLayout.gridx = 0;
        tfNameLayout.gridy = 1;
        tfNameLayout.weightx = 1.0;
        tfNameLayout.insets = new Insets(4, 4, 4, 0);
        add(m_tfFileName, tfNameLayout);

        // add the Select-File button
        GridBagConstraints bConfigLayout = new GridBagConstraints();
        bConfigLayout.insets = new Insets(4, 4, 4, 4);
        bConfigLayout.gridy = 1;
        bConfigLayout.gridx = 1;
        add(m_bSelectFile, bConfigLayout);
    }

    public String getHelpItemId() {
        return null;
    }

    protected void load() {
        // An empty string is the default when no export directory has been stored.
        m_filePath = m_manager.getPreferences().get("EXPORT_PATH", "");

    }

    /**
     * Open a File-Chooser Dialog.
     */
    protected void showFileChooser() {
        Window ancestor = SwingUtilities.getWindowAncestor(this);

        // set file chooser to display only .txt files
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories stay visible so the user can navigate through them.
                return f.isDirectory() || f.getName().endsWith(FILE_EXTENSION);
            }

            @Override
            public String getDescription() {
                return IExportParameter.RES.getString("FileSelectPage.file.description") + " (*." + FILE_EXTENSION
                        + ")";
            }
        });
        fileChooser.setCurrentDirectory(new File(m_filePath));

        int iCallResult;
        boolean bLoop = true;
        m_selectedFile = null;
        // The dialog is shown again only when the chosen file exists and the question returns 8;
        // cancelling on the first showing leaves m_selectedFile null and ends the loop.
        while (bLoop) {
            iCallResult = fileChooser.showSaveDialog(ancestor);
            bLoop = false;

            if (iCallResult == JFileChooser.APPROVE_OPTION) {
                m_selectedFile = fileChooser.getSelectedFile();
                if (null != m_selectedFile) {
                    // The field m_filePath is updated only after the loop, from the parent
                    // directory.
                    String filePath = m_selectedFile.toString();
                    // The text after the last dot equals the whole path only when the path has no
                    // dot, so "C:\exp\params" becomes "C:\exp\params.txt"; a dot anywhere, even in
                    // a directory name, skips this step.
                    if (filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length())
                        .equals(filePath)) {
                        m_selectedFile = new File(filePath + "." + FILE_EXTENSION);
                    }
                    // Check file existance
                    bLoop = m_selectedFile.exists();
                }
                if (bLoop) {
                    // A result of 2 clears the selection, 8 reopens the chooser, and any other
                    // result keeps the existing file selected.
                    int messageRC = MessageBox.showQuestion(null, IExportParameter.RES
                        .getString("FileSelectPage.overwrite.text"), 8);
                    bLoop = messageRC == 8;
                    if (messageRC == 2) {
                        m_selectedFile = null;
                    }
                }
            }
        }
        // The text field then shows the exact path, so validateControls treats it as unchanged and
        // does not ask about overwriting again.
        if (m_selectedFile != null) {
            m_tfFileName.setText(m_selectedFile.getPath());
            m_filePath = m_selectedFile.getParent();
        }

    }

    protected void store() {
        // The directory is stored even when no file is selected, and a null file makes the export
        // action do nothing.
        m_manager.getPreferences().put("EXPORT_PATH", m_filePath);
        m_manager.setSelectedFile(m_selectedFile);
    }

    /**
     * Rebuilds the file from the text field when the text differs from the current selection. unchanged
     * marks text left as the chooser set it, which skips the overwrite question here.
     */
    protected boolean validateControls() {
        boolean valid = false;
        boolean unchanged = false;
        String text = m_tfFileName.getText();
        // The file is rebuilt when text was typed with nothing selected, or when the text differs
        // from the selected path.
        if (((m_selectedFile == null) && !text.equals(""))
                || ((m_selectedFile != null) && !m_selectedFile.getPath().equals(text))) {
            // A relative name is resolved against the remembered directory.
            // "params.txt" with "C:\exp" gives "C:\exp\params.txt".
            if (!new File(text).isAbsolute()) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(new File(m_filePath));
                text = fileChooser.getCurrentDirectory().getAbsolutePath() + File.separator + text;
            }
            m_selectedFile = new File(text);
        }
        else if (m_selectedFile != null) {
            unchanged = true;
        }
        // The page is valid only when the text is non-empty, does not name a directory, and equals
        // the file's path.
        if (!text.equals("") && m_selectedFile != null) {
            // check if it is a file
            if (!m_selectedFile.isDirectory() && m_selectedFile.getPath().equals(text)) {
                valid = true;
            }
        }
        // Only typed paths to existing files are questioned here: 4 keeps the page valid, 2 also
        // clears the file and hides the wizard, and any other answer leaves the page invalid.
        if (valid && (m_selectedFile != null) && m_selectedFile.exists() && !unchanged) {
            int messageRC = MessageBox.showQuestion(null, IExportParameter.RES
                .getString("FileSelectPage.overwrite.text"), 8);
            valid = messageRC == 4;
            if (messageRC == 2) {
                m_selectedFile = null;
                m_manager.setVisible(false);
            }
        }
        return valid;
    }

}
