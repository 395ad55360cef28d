/*
 * Shows the alibi memory log files of a connected device in a Swing panel. The user picks one of
 * them or a local file, reads it into a table, searches its records and saves what was read to
 * disk. When the control is initialized with a device, getFileList asks the device file system for
 * the mf2:/alibimem/ directory and fills the parallel fileNames and fileSizes arrays, and
 * createPanel builds the form from them. Choosing a combo entry sets currentFileName and
 * currentFileSize and starts a ReadFileTask. The latest task is kept in readTask; the store button
 * writes its content out and search hands it to a SearchTask.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemCreateDirInfo;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemGetStructureAction;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ETAlibiMemoryBrowser extends DAControl
{
    // Browser version
    private static final String version = "V1.11";
    // Control elements
    private JLabel selectFileLabel = new JLabel();
    private JComboBox selectFileCombo;
    private JLabel dateLabel = new JLabel();
    private JFormattedTextField dateField = new JFormattedTextField();
    private JLabel browserVersionLabel = new JLabel();
    private JTextField browserVersionField = new JTextField();
    private JLabel browserCrcLabel = new JLabel();
    private JTextField browserCrcField = new JTextField();
    private JButton reloadButton = new JButton();
    private JButton storeButton = new JButton();
    private JLabel timeLabel = new JLabel();
    private JTextField timeField = new JTextField();
    private JLabel indexLabel = new JLabel();
    private JTextField indexField = new JTextField();
    private JLabel identLabel = new JLabel();
    private JTextField identField = new JTextField();
    private JButton searchButton = new JButton();
    private JScrollPane recordScrollPane;
    private AlibiRecordTable alibiRecordTable;

    /**
     * Combo entries in display order: index 0 is the empty "no file" entry, index 1 the local file
     * entry, and from index 2 the device files sorted by name, descending.
     */
    private String[] fileNames;
    /**
     * Parallel to fileNames, so the combo's selected index also indexes the size; the two fixed
     * entries hold 0.
     */
    private long[] fileSizes;
    /**
     * Set by the combo listener just before readFile, which passes it and currentFileSize to the
     * new ReadFileTask.
     */
    private String currentFileName;
    private long currentFileSize;
    /**
     * The most recent read started by readFile; each new selection replaces it. Null until a first
     * file is chosen, and the store button then writes nothing.
     */
    private ReadFileTask readTask = null;
    private JPanel mainPanel;
    private IDADevice m_device = null;

    public JComponent getComponent(){
        return getMainPanel();
    }

    public IDADevice getDevice(){
        return m_device;
    }

    @Override
    protected void initializeControl()
    {
        super.initializeControl();
        setMainPanel(new JPanel());
        if (getContext().getDevice() != null){
            m_device = getContext().getDevice();
            getFileList();
            createPanel();
        }
    }

    @Override
    protected void terminateControl()
    {
        super.terminateControl();
    }

    @Override
    public void buildPrintOutput( StringBuffer fo, List<Image> image )
    {
        super.buildPrintOutput( fo, image );
        fo.append( "<fo:table table-layout=\"fixed\" width=\"100%\">" );
        fo.append( "<fo:table-column column-width=\"100%\" />" );
        fo.append( "<fo:table-body>" );
        fo.append( "<fo:table-row>" );
        fo.append( "<fo:table-cell>" );
        fo.append( "<fo:block>" );

        String buffer = "";
        fo.append(buffer);

        fo.append( "</fo:block>" );
        fo.append( "</fo:table-cell>" );
        fo.append( "</fo:table-row>" );
        fo.append( "</fo:table-body>" );
        fo.append( "</fo:table>" );
    }


    /**
     * Six columns by seven rows, matching the form's columns 0 to 5 and rows 0 to 6 built in
     * createPanel.
     */
    public Dimension getGridSize()
    {
        return new Dimension( 6, 7);
    }

    /**
     * Builds the whole form with one GridBagConstraints object that is changed between components.
     * This works because GridBagLayout.setConstraints stores a copy, so later changes don't move
     * components already added. Each field therefore keeps whatever was set before it, such as
     * weightx 0 from the time field onward.
     */
    private void createPanel(){

        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        getMainPanel().setLayout(gbl);

        // First row

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.insets.top = 5;
        gbc.insets.left = 10;

        // field "Select log file"
        selectFileLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        selectFileLabel.setText(getContext().getResources().getText("TX_AS_SELECT_FILE"));
        gbl.setConstraints(selectFileLabel, gbc);
        getMainPanel().add(selectFileLabel);

        // combo to select a/the file
        selectFileCombo = new JComboBox<String>(fileNames);
        // Dispatches on the selected entry. Index 0 clears the table, index 1 lets the user choose
        // a local file, and an entry with a file separator is a local path added earlier. Anything
        // else is a device file.
        selectFileCombo.addItemListener(
                new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        // ignore deselect event
                        if (e.getStateChange() == ItemEvent.DESELECTED){
                            return;
                        // no file selected
                        } else if (selectFileCombo.getSelectedIndex() == 0){
                            clearTable();
                        // user defined
                        } else if(selectFileCombo.getSelectedIndex() == 1){
                            JFileChooser fc = new JFileChooser();
                            int returnVal = fc.showOpenDialog(getMainPanel());
                            if (returnVal == JFileChooser.APPROVE_OPTION) {
                                getMainPanel().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                File file = fc.getSelectedFile();
                                dateField.setValue(new Date(file.lastModified()));
                                // Adding and selecting the path fires this listener again. Because
                                // the path contains a file separator, the next branch then reads it.
                                // The date comes from the file's modification time, not from its
                                // name.
                                selectFileCombo.addItem(file.getPath());
                                selectFileCombo.setSelectedItem(file.getPath());
                            }
                        // user defined file from earlier selection
                        } else if (((String)selectFileCombo.getSelectedItem()).contains(File.separator)){
                            currentFileName = selectFileCombo.getSelectedItem().toString();
                            File file = new File(currentFileName);
                            // The date was already set from the modification time when the path
                            // was chosen, so setFileDate is not called for local files.
                            currentFileSize = file.length();
                            readFile();
                        } else {
                            currentFileName = selectFileCombo.getSelectedItem().toString();
                            // Works because fileNames and fileSizes share the combo's indexes; for
                            // example, the third combo entry (index 2) is the first device file
                            // and gets fileSizes[2].
                            currentFileSize = fileSizes[selectFileCombo.getSelectedIndex()];
                            setFileDate();
                            readFile();
                        }
                    }

                }
        );
        gbl.setConstraints(selectFileCombo, gbc);
        getMainPanel().add(selectFileCombo);

        // Field "Date"
        dateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        dateLabel.setText(getContext().getResources().getText("TX_AS_DATE"));
        gbl.setConstraints(dateLabel, gbc);
        getMainPanel().add(dateLabel);

        // date of file
        dateField.setEditable(false);
        gbl.setConstraints(dateField, gbc);
        getMainPanel().add(dateField);

        // Field "Browser version"
        browserVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        browserVersionLabel.setText(getContext().getResources().getText("TX_AS_BROWSER_VERSION"));
        gbl.setConstraints(browserVersionLabel, gbc);
        getMainPanel().add(browserVersionLabel);

        // version of alibi memory browser
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        browserVersionField.setText(version);
        browserVersionField.setEditable(false);
        gbl.setConstraints(browserVersionField, gbc);
        getMainPanel().add(browserVersionField);


        // Second row

        // Button to reload data
        reloadButton.addMouseListener(
            new MouseInputAdapter() {
                // Rebuilds the combo from a fresh device listing. Any local paths added earlier
                // are dropped, and the table is emptied before the new names are added.
                public void mouseClicked(MouseEvent e) {
                    selectFileCombo.removeAllItems();
                    clearTable();
                    getFileList();
                    for (int i = 0; i < fileNames.length; i++) {
                        selectFileCombo.addItem(fileNames[i]);
                    }
                }
            }
        );
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        reloadButton.setText(getContext().getResources().getText("TX_AS_RELOAD"));
        gbl.setConstraints(reloadButton, gbc);
        getMainPanel().add(reloadButton);

        // Button to store data
        storeButton.addMouseListener(
            new MouseInputAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Saves the text of the last read file. A confirm dialog is shown only when
                    // the target exists; selectedOption stays 0, which equals OK_OPTION, so a new
                    // file is written without asking. Yes on the dialog also returns 0.
                    JFileChooser fc = new JFileChooser();
                    int returnVal = fc.showSaveDialog(getMainPanel());
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fc.getSelectedFile();
                        int selectedOption = 0;
                        if (file.exists()){
                            selectedOption =  JOptionPane.showConfirmDialog(getMainPanel(),
                                    getContext().getResources().getText("TX_AS_FILE_EXISTS") + " " +
                                            file.getName() + "\n" +
                                            getContext().getResources().getText("TX_AS_OVERWRITE"));
                        }
                        if (selectedOption == JOptionPane.OK_OPTION){
                            FileOutputStream fos = null;
                            try {
                                // Opening the stream creates or truncates the file, so with no
                                // read task an empty file remains.
                                fos = new FileOutputStream(file.getAbsolutePath());
                                if (readTask != null){
                                    // getBytes uses the platform default charset.
                                    fos.write(readTask.getFilecontent().getBytes());
                                }
                            } catch (FileNotFoundException e1) {
                                showErrorMessage(getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR") +
                                                 " " + file.getAbsolutePath());

                            } catch (IOException e1) {
                                showErrorMessage(getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR") +
                                                 " " + file.getAbsolutePath());
                            } finally {
                                // Closed in finally so the file handle is released even when write
                                // fails; a failing close is reported the same way as the other
                                // errors.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e1) {
                                        showErrorMessage(getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR") +
                                                         " " + file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        );
        // Second row: reload sits in column 1 and store in column 3, leaving columns 0 and 2
        // empty.
        gbc.gridx = 3;
        storeButton.setText(getContext().getResources().getText("TX_AS_STORE"));
        gbl.setConstraints(storeButton, gbc);
        getMainPanel().add(storeButton);

        // Field "Checksum"
        gbc.gridx = 4;
        browserCrcLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        browserCrcLabel.setText(getContext().getResources().getText("TX_AS_BROWSER_CHECKSUM"));
        gbl.setConstraints(browserCrcLabel, gbc);
        getMainPanel().add(browserCrcLabel);

        // crc field
        gbc.gridx = 5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The field shows the CRC16 of the UTF-8 bytes of crcSrcString as upper-case hex. It stays
        // empty only if UTF-8 were unsupported, which the Java platform rules out.
        String crcString = "";
        try {
            String crcSrcString = "";
            CRC16 crcAlgorithm = new CRC16();
            crcAlgorithm.update(crcSrcString.getBytes("UTF-8"));
            crcString = Long.toHexString(crcAlgorithm.getValue()).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            System.err.println(e.getMessage());
        }
        browserCrcField.setText(crcString);
        browserCrcField.setEditable(false);
        gbl.setConstraints(browserCrcField, gbc);
        getMainPanel().add(browserCrcField);

        // Third row

        // Field "Time"
        gbc.insets.top = 20;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        timeLabel.setText(getContext().getResources().getText("TX_AS_TIME"));
        gbl.setConstraints(timeLabel, gbc);
        getMainPanel().add(timeLabel);
        // While any of the three search fields has focus, the search button is the root pane's
        // default button, so Enter starts a search; losing focus removes it again.
        timeField.addFocusListener(
                new FocusListener(){
                    public void focusGained(FocusEvent e){
                        getMainPanel().getRootPane().setDefaultButton(searchButton);
                    }
                    public void focusLost(FocusEvent e){
                        getMainPanel().getRootPane().setDefaultButton(null);
                    }
                }
        );
        gbc.gridx = 1;
        // Stays 0 for the index and identification fields as well, until the table row sets it
        // back to 1.
        gbc.weightx = 0;
        gbl.setConstraints(timeField, gbc);
        getMainPanel().add(timeField);

        // fourth row
        gbc.insets.top = 5;
        gbc.gridwidth = 1;
        // Field "Index"
        gbc.gridx = 0;
        gbc.gridy = 3;
        indexLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        indexLabel.setText(getContext().getResources().getText("TX_AS_INDEX"));
        gbl.setConstraints(indexLabel, gbc);
        getMainPanel().add(indexLabel);
        indexField.addFocusListener(
                new FocusListener(){
                    public void focusGained(FocusEvent e){
                        getMainPanel().getRootPane().setDefaultButton(searchButton);
                    }
                    public void focusLost(FocusEvent e){
                        getMainPanel().getRootPane().setDefaultButton(null);
                    }
                }
        );
        gbc.gridx = 1;
        gbl.setConstraints(indexField, gbc);
        getMainPanel().add(indexField);

        // fifth row
        // Field "Identification"
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 4;
        identLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        identLabel.setText(getContext().getResources().getText("TX_AS_IDENTIFICATION"));
        gbl.setConstraints(identLabel, gbc);
        getMainPanel().add(identLabel);
        identField.addFocusListener(
                new FocusListener(){
                    public void focusGained(FocusEvent e){
                        getMainPanel().getRootPane().setDefaultButton(searchButton);
                    }
                    public void focusLost(FocusEvent e){
                        getMainPanel().getRootPane().setDefaultButton(null);
                    }
                }
        );
        gbc.gridx = 1;
        // The identification field spans columns 1 to 3, wider than the time and index fields.
        gbc.gridwidth = 3;
        gbl.setConstraints(identField, gbc);
        getMainPanel().add(identField);

        searchButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    search();
                }
            }
        );

        // Button to start search
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        searchButton.setText(getContext().getResources().getText("TX_AS_SEARCH"));
        gbl.setConstraints(searchButton, gbc);
        getMainPanel().add(searchButton);

        // 7th row filled by function: ScrollPane with table
        gbc.insets.top = 20;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;

        // create empty table
        String columnNames[] = {
                getContext().getResources().getText("TX_AS_LINE_CNT"),
                getContext().getResources().getText("TX_AS_CHECKSUM"),
                getContext().getResources().getText("TX_AS_VALID"),
                getContext().getResources().getText("TX_AS_ALIBI_RECORD")
        };
        // The table starts with no rows; rows are added later through addTableRow and removed
        // through clearTable.
        Object tableData[][] = {};

        alibiRecordTable = new AlibiRecordTable(tableData, columnNames);

        recordScrollPane = new JScrollPane(alibiRecordTable);
        gbl.setConstraints(recordScrollPane, gbc);
        getMainPanel().add(recordScrollPane);
    }

    /**
     * Fills fileNames and fileSizes from the device directory listing. A handle of 0 from the
     * create step, or a non-zero result from the structure step, shows an error dialog. On the
     * first failure the method returns with only the two fixed entries in fileNames.
     */
    private void getFileList() {
        // prepare file list to show log files from memory
        // first 2 entries: no file and local file
        fileNames = new String[2];
        fileNames[0] = "";
        fileNames[1] = getContext().getResources().getText("TX_AS_LOCAL_FILE");

        FileSystemCreateDirInfo createDirInfoAction = new FileSystemCreateDirInfo(m_device);
        long lHandle = createDirInfoAction.execute("mf2:/alibimem/");
        if (0 == lHandle)
        {
            JOptionPane.showMessageDialog(getMainPanel(), getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR"),
                    getContext().getResources().getText("TX_AS_ALIBI_MEMORY_BROWSER_ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        FileSystemGetStructureAction getStructureAction = new FileSystemGetStructureAction(m_device);
        // Succeeds only when the structure call returns 0; its XML text is then read through
        // getData.
        if (0 != getStructureAction.execute(createDirInfoAction.getHandle(), lHandle))
        {
            JOptionPane.showMessageDialog(getMainPanel(), getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR"),
                    getContext().getResources().getText("TX_AS_ALIBI_MEMORY_BROWSER_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            try {
                // parse directory structure
                SAXBuilder builder = new SAXBuilder();
                StringReader stringReader = new StringReader(getStructureAction.getData());
                org.jdom.Document tempdoc = builder.build(stringReader);
                Element dirNode = tempdoc.getRootElement();

                // Sort file content elements by name (descending)
                List<Element> fileElements = new ArrayList<Element>(dirNode.getChildren("file"));
                // Sorts by the name attribute, descending. The comparator returns 1 when the first
                // name is smaller and -1 otherwise, even for equal names.
                Collections.sort(fileElements, new Comparator<Element>() {
                    public int compare(Element e1, Element e2) {
                        String value1 = e1.getAttributeValue("name");
                        String value2 = e2.getAttributeValue("name");

                        return (value1.compareTo(value2) < 0) ? 1 : -1;
                    }
                });

                ListIterator<Element> fileElIt = fileElements.listIterator ();

                // Copy content and set new content ordered
                List<Object> contentorg = dirNode.getContent();
                List<Object> content = new ArrayList<Object>(contentorg);
                ListIterator<Object> it = content.listIterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof Element) {
                        it.set(fileElIt.next());
                    }
                }
                dirNode.removeContent();
                dirNode.setContent(content);

                // Write new (sorted) file content to file list
                Iterator<?> it2 = dirNode.getChildren("file").iterator();
                // Sized for all child elements plus the two fixed entries. For example, three file
                // children give count 4 and arrays of length 5: indexes 0 and 1 are fixed, and 2
                // to 4 hold the files.
                int count = dirNode.getChildren().size() + 1;
                fileNames = new String[count + 1];
                fileSizes = new long[count + 1];
                fileNames[0] = "";
                fileSizes[0] = 0;
                fileNames[1] = getContext().getResources().getText("TX_AS_LOCAL_FILE");
                fileSizes[1] = 0;
                // Restarts at the first slot after the two fixed entries and advances once per
                // file element.
                count = 2;
                while (it2.hasNext()) {
                    Element file = (Element) it2.next();
                    // Reads the Size and name attributes; a Size that is not a decimal long throws
                    // NumberFormatException, which neither catch block handles.
                    fileSizes[count] = Long.parseLong(file.getAttributeValue("Size"));
                    fileNames[count++] = file.getAttributeValue("name");
                }
            } catch (JDOMException ex) {
                JOptionPane.showMessageDialog(getMainPanel(), getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR"),
                        getContext().getResources().getText("TX_AS_ALIBI_MEMORY_BROWSER_ERROR"), JOptionPane.ERROR_MESSAGE);
                System.err.println("xml document not valid");
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(getMainPanel(), getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR"),
                        getContext().getResources().getText("TX_AS_ALIBI_MEMORY_BROWSER_ERROR"), JOptionPane.ERROR_MESSAGE);
                System.err.println("I/O Error");
            }
        }
    }

    /**
     * Derives the date from the device file name. Character 0 is the last year digit, characters 1
     * to 2 the month (1-based) and 3 to 4 the day. For example, a name starting with 51207 gives
     * 2005, shifted by 10 to 2015 because it is below 2009, then month 11 (December) and day 7. A
     * name starting with 9 gives 2009 unchanged.
     */
    private void setFileDate() {
        if (currentFileName == "") {
            dateField.setText("");
        } else {
            int year = Integer.parseInt(currentFileName.substring(0 , 1));
            year += 2000;
            if (year < 2009) {
                year += 10;
            }
            int month = Integer.parseInt(currentFileName.substring(1 , 3)) - 1; // Java months start at 0 (Jan=0,..,Dec=11),
            // we start at 1
            int day = Integer.parseInt(currentFileName.substring(3 , 5));
            // The calendar starts at the current moment and set changes only year, month and day,
            // so the shown date carries today's time of day.
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            dateField.setValue(cal.getTime());
        }
    }

    /**
     * Takes the three filter texts as typed and the readTask current at this moment. A file chosen
     * later does not change the source of a search already running.
     */
    private void search() {
        // start search in thread and show progress bar
        final ProgressMonitor progressMonitor = new ProgressMonitor(getMainPanel(), null,
                "", 0, 100);
        SearchTask task = new SearchTask(this, alibiRecordTable, readTask, timeField.getText(), indexField.getText(), identField.getText(), progressMonitor);
        task.start();
    }

    /**
     * Replaces readTask with the new task, so store and later searches use this read, not the
     * previous one.
     */
    private void readFile() {
        // start read in thread and show progress bar
        final ProgressMonitor progressMonitor = new ProgressMonitor(getMainPanel(), null,
                "", 0, 100);
        readTask = new ReadFileTask(this, currentFileName, currentFileSize, progressMonitor);
        readTask.start();
    }

    /**
     * Puts the file system error text in front of the given message and shows it in an error
     * dialog titled with the browser error text.
     */
    public void showErrorMessage(String errorMessage) {
        JOptionPane.showMessageDialog(getMainPanel(), getContext().getResources().getText("TX_AS_FILE_SYSTEM_ERROR") +
                " " + errorMessage, getContext().getResources().getText("TX_AS_ALIBI_MEMORY_BROWSER_ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Needs the table from createPanel; before that alibiRecordTable is null.
     */
    public void clearTable() {
        alibiRecordTable.removeRows();
    }

    /**
     * Appends one row built from the data string; the table decides how the string fills the
     * columns.
     */
    public void addTableRow(String data) {
        alibiRecordTable.addRow(data);
    }

    public void setMainPanel(JPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    /**
     * Null until initializeControl runs; the form and all its dialogs use this panel as their
     * parent.
     */
    public JPanel getMainPanel(){
        return mainPanel;
    }
}
