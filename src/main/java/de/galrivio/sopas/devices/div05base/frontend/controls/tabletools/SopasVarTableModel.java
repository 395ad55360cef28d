/*
 * Builds a Swing table model whose cells are device parameters, each addressed by a Locator and
 * wrapped in an IParameterGetter created by createValueObjectsFromLocator. Row and column counts
 * come from optional count Locators that are watched for changes, from explicit maxima, or from
 * the shape of the locator array. Each distinct cell variable gets an EVENT refresh instruction
 * and one shared listener, which rereads matching cells on the Swing event thread and fires update
 * events. When row names are given they fill an extra column 0, so table column c maps to
 * rows_[row][c - 1]. terminate undoes the registrations that the constructor made.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SopasVarTableModel implements TableModel
{
    /**
     * One getter per locator, indexed [row][column] in the same shape as the locators array, so
     * rows may differ in length.
     */
    private IParameterGetter [][] rows_;
    private String [] rowNames_;
    private String [] columnNames_;
    private ArrayList listeners_;
    /**
     * Row and column counts reported to the table; the device listener fires cell updates only for
     * cells inside these bounds.
     */
    int rowMax_;
    int columnMax_;

    private IDADevice device_;

    private Locator rowCountLoc_ = null;
    private Locator columnCountLoc_ = null;
    private DAVariableListener rowCountLocChangeListener_ = null;
    private DAVariableListener columnCountLocChangeListener_ = null;
    private DAVariableListener valueChanged_ = null;
    /**
     * Read by the task that the device listener posts to the event thread; while it is true, that
     * task skips rereading the cells.
     */
    private boolean ignoreUpdate_ = false;

    /**
     * Passed to every getter it creates; when true, an edit is written to the device at once,
     * otherwise it waits for saveAllValues.
     */
    private boolean saveImmediate_ = true;

    /**
     * These receive one renderer and one editor per value class, registered by
     * createValueObjectsFromLocator for extension types.
     */
    private EditorTrampolin editorTramp_;
    private RendererTrampolin rendTramp_;

    private IDAControlContext context_;
    /**
     * Only variables whose EVENT refresh instruction was added without error, so terminate removes
     * exactly those.
     */
    private List<IDAVariable> m_EventRegisteredVariables;
    /**
     * Variables whose listener registration failed; terminate also adds each variable after
     * detaching it, so a variable shared by several cells is detached once.
     */
    private Set<IDAVariable> m_NotRegisteredListenerVariables = new HashSet<IDAVariable>();

    public SopasVarTableModel
    (
        IDADevice device,
        Locator rowCountLoc,
        Locator columnCountLoc,
        Integer rowMax,
        Integer columnMax,
        Locator [][] locators,
        String [] rowNames,
        String [] columnNames,
        boolean saveImmediate,
        EditorTrampolin editorTramp,
        RendererTrampolin rendTramp,
        IDAControlContext context
    )
        throws Exception
    {
        m_EventRegisteredVariables = new ArrayList<IDAVariable>();
        context_ = context;

        if (editorTramp == null)
            throw new IllegalArgumentException("classToRendererMap cannot be null!");
        else
            editorTramp_ = editorTramp;
        
        if (rendTramp == null)
            throw new IllegalArgumentException("classToEditorMap cannot be null!");
        else
            rendTramp_ = rendTramp;

        saveImmediate_ = saveImmediate;

        if (device == null)
            throw new IllegalArgumentException("device cannot be null!");
        
        device_ = device;

        listeners_ = new ArrayList();
        // Every locator is converted here, and any exception from createValueObjectsFromLocator
        // aborts construction.
        rows_ = new IParameterGetter [locators.length][];
        for (int y = 0; y < locators.length; y++) {
            rows_[y] = new IParameterGetter [locators[y].length];
            for (int x = 0; x < locators[y].length; x++)
                rows_[y][x] = createValueObjectsFromLocator (locators[y][x]);
        }
        

        rowNames_ = rowNames;
        columnNames_ = columnNames;
        
        
        // A count locator takes priority over rowMax; its listener re-reads the count whenever the
        // device variable changes.
        if (rowCountLoc != null) {
            rowCountLoc_ = rowCountLoc;

            rowCountLocChangeListener_ = new DAVariableListener()
            {
                public void valueChanged(IDAVariable variable, IDANode node)
                {
                    // A device callback from another thread is re-posted to the event thread with
                    // null arguments, so that the count and the event are always handled there;
                    // the null-argument call skips this check.
                    if (variable != null && !SwingUtilities.isEventDispatchThread()) {
                        SwingUtilities.invokeLater (new Runnable() {
                            public void run () {
                                valueChanged(null, null);
                            }
                        });
                        return;
                    }
                    try {
                        Object value;
                        
                        value = rowCountLoc_.getValue();
                        
                        // Only Short, Integer and Long values change rowMax_; any other type, or
                        // an exception while reading, leaves the previous count in place.
                        if (value instanceof Short) {
                            rowMax_ = ((Short)value).intValue();
                            fireRowCountChanged();
                        } else
                        if (value instanceof Integer) {
                            rowMax_ = ((Integer)value).intValue();
                            fireRowCountChanged();
                        } else
                        if (value instanceof Long) {
                            // A Long count is narrowed to int, keeping only its low 32 bits.
                            rowMax_ = (int)((Long)value).longValue();
                            fireRowCountChanged();
                        }
                    } catch (Exception ex) {}
                }
            };

            rowCountLoc.getParameter().addVariableListener(rowCountLocChangeListener_);
            // The first read happens on the constructor's own thread, and it fires to listeners_,
            // which is still empty at this point.
            rowCountLocChangeListener_.valueChanged(null, null);
        } else {
            // Without a count locator, rowMax wins; otherwise the row count is the number of
            // locator rows.
            if (rowMax != null) {
                rowMax_ = rowMax.intValue();
            } else {
                rowMax_ = locators.length;
            }
        }

        if (columnCountLoc != null) {
            columnCountLoc_ = columnCountLoc;

            columnCountLocChangeListener_ = new DAVariableListener()
            {
                public void valueChanged(IDAVariable variable, IDANode node)
                {
                    if (variable != null && !SwingUtilities.isEventDispatchThread()) {
                        SwingUtilities.invokeLater (new Runnable() {
                            public void run () {
                                valueChanged(null, null);
                            }
                        });
                        return;
                    }
                    try {
                        Object value;
                        
                        value = columnCountLoc_.getValue();
                        
                        if (value instanceof Short) {
                            columnMax_ = ((Short)value).intValue();
                            fireColumnCountChanged();
                        } else
                        if (value instanceof Integer) {
                            columnMax_ = ((Integer)value).intValue();
                            fireColumnCountChanged();
                        } else
                        if (value instanceof Long) {
                            columnMax_ = (int)((Long)value).longValue();
                            fireColumnCountChanged();
                        }
                    } catch (Exception ex) {}
                }
            };

            columnCountLoc.getParameter().addVariableListener(columnCountLocChangeListener_);
            columnCountLocChangeListener_.valueChanged(null, null);
        } else {
            // Falls back to the length of the first locator row, or 0 for an empty array.
            if (columnMax != null)
                columnMax_ = columnMax.intValue();
            else
                if (locators.length > 0)
                    columnMax_ = locators[0].length;
                else
                    columnMax_ = 0;
        }
        
        // One listener shared by every cell variable; all its work is posted to the event thread,
        // where the cells and the table listeners are touched.
        valueChanged_ = new DAVariableListener() {
            public void valueChanged (final IDAVariable variable, final IDANode node) {
                SwingUtilities.invokeLater (new Runnable() {
                    public void run () {
                        if (ignoreUpdate_ == false)
                        for (int y = 0; y < rows_.length; y++) {
                            IParameterGetter [] columns = rows_[y];

                            // Only cells bound to the changed variable are reread, and an update
                            // is fired only if the value actually changed and the cell lies inside
                            // rowMax_ × columnMax_. For example, with row names, a change in
                            // rows_[2][0] fires an update for row 2, table column 1.
                            for (int x = 0; x < columns.length; x++)
                                if (columns[x].getParameter() == variable)
                                    if (columns[x].readValueFromParameter()
                                        && y < rowMax_ && x < columnMax_)
                                            if (rowNames_ != null)
                                                fireValueChanged (y, x + 1);
                                            else
                                                fireValueChanged (y, x);
                        }

                        // A HEADER_ROW event announces a structure change, so that listeners such
                        // as JTable reread column count and header names, which include unit
                        // labels.
                        fireEvent(new TableModelEvent (SopasVarTableModel.this, TableModelEvent.HEADER_ROW));
                    }
                });
            }
        };

        // The set removes duplicates, so a variable used by several cells gets one refresh
        // instruction and one listener.
        Set variables = new HashSet();
        for (int y = 0; y < rows_.length; y++) {
            IParameterGetter [] columns = rows_[y];

            for (int x = 0; x < columns.length; x++) {
                IDAVariable var = columns[x].getParameter();

                if (variables.add (var)) {
                    try {
                        // A failure here is ignored and the variable is not recorded, so terminate
                        // will not try to remove an instruction that was never added.
                        var.addRefreshInstruction (DARefreshInstruction.EVENT);
                        m_EventRegisteredVariables.add(var);
                    }
                    catch (Exception e) {}

                    try {
                        // A failure is recorded so that terminate skips removing a listener from
                        // this variable.
                        var.addVariableListener (valueChanged_);
                    } catch (Exception e) {
                        m_NotRegisteredListenerVariables.add(var);
                    }
                }
            }
        }
    }

    public void addTableModelListener (TableModelListener l) {
        listeners_.add (l);
    }

    public Class getColumnClass (int columnIndex) {
        return Object.class;
    }

    /**
     * With row names the label column is added, e.g. columnMax_ 3 gives 4 table columns.
     */
    public int getColumnCount() {
        if (rowNames_ != null)
            return columnMax_ + 1;
        else
            return columnMax_;
    }

    public String getColumnName (int columnIndex) {
        if (rowNames_ != null) {
            // The row-name column has an empty header; other indexes are shifted back by one to
            // address columnNames_.
            if (columnIndex == 0)
                return ""; 
            
            columnIndex--;
        }

        String result;

        try {
            result = columnNames_[columnIndex];

            // The unit label is taken from the first row's cell in that column, e.g. name "Speed"
            // with unit "mm/s" gives "Speed [mm/s]"; an index beyond columnNames_ yields "".
            if ((rows_ != null) && (rows_.length > 0))
                if (rows_[0].length > columnIndex) {
                    String postfix = rows_[0][columnIndex].getUnitLabel();
                    
                    if (postfix != null)
                        result += " [" + postfix + "]";
                }

            return result;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

    public int getRowCount() {
        return rowMax_;
    }

    public Object getValueAt (int rowIndex, int columnIndex) {
        if (rowNames_ != null) {
            // A missing row name gives an empty label instead of an exception.
            if (columnIndex == 0) {
                try {
                    return rowNames_[rowIndex];
                } catch (ArrayIndexOutOfBoundsException ex) {}
                return "";
            }

            columnIndex--;
        }

        // Returns the getter object itself rather than a plain value; the renderers and editors
        // registered per value class read and edit it.
        return (rows_[rowIndex][columnIndex]);
    }

    /**
     * Only the row-name column is read-only here; the value cells' own editability is checked by
     * their editors.
     */
    public boolean isCellEditable (int rowIndex, int columnIndex) {
        if (rowNames_ != null) {
            if (columnIndex == 0)
                return false;
            columnIndex--;
        }
        return true;
    }

    public void removeTableModelListener (TableModelListener l) {
        listeners_.remove (l);
    }

    /**
     * aValue must be an IParameterGetter, such as the object returned by an editor's
     * getCellEditorValue; the target getter copies the value from it via setTo.
     */
    public void setValueAt (Object aValue, int rowIndex, int columnIndex) {
        if ((rowIndex >= 0) && (columnIndex >= 0)) {

            if (rowNames_ != null) {
                if (columnIndex != 0)
                    columnIndex--;
            }

            IParameterGetter variableGetter = rows_[rowIndex][columnIndex];
            
            if (variableGetter != null)
                variableGetter.setTo ((IParameterGetter)aValue);
        }
    }

    /**
     * An event built only from the source tells listeners that all rows changed, so they query the
     * row count again.
     */
    private void fireRowCountChanged() {
        fireEvent(new TableModelEvent(this));
    }

    private void fireColumnCountChanged() {
        fireEvent(new TableModelEvent(this));
    }

    private void fireValueChanged (int rowIndex, int columnIndex) {
        fireEvent (new TableModelEvent(this,
            rowIndex, rowIndex, columnIndex, TableModelEvent.UPDATE));
    }
    
    /**
     * Events are delivered synchronously on the caller's thread, in the order listeners were
     * added.
     */
    private void fireEvent (TableModelEvent ev) {
        int maxListeners = listeners_.size();

        for (int i = 0; i < maxListeners; i++) {
            TableModelListener listener =
                (TableModelListener)listeners_.get (i);

            listener.tableChanged (ev);
        }
    }

    /**
     * Detaches the count listeners, removes the recorded refresh instructions and the shared cell
     * listener, then calls cleanup on every getter.
     */
    public void terminate() {
        if (rowCountLoc_ != null) {
            rowCountLoc_.getParameter().removeVariableListener(rowCountLocChangeListener_);
        }

        if (columnCountLoc_ != null) {
            columnCountLoc_.getParameter().removeVariableListener(columnCountLocChangeListener_);
        }

        for  ( IDAVariable var : m_EventRegisteredVariables )
            try {
                var.removeRefreshInstruction (DARefreshInstruction.EVENT);
            }
            catch (Exception e) {}

        for (int y = 0; y < rows_.length; y++) {
            IParameterGetter [] columns = rows_[y];

            for (int x = 0; x < columns.length; x++) {
                IParameterGetter col = columns[x];
                // Once a variable's listener is removed, it is added to the set so later cells
                // with the same variable skip the removal.
                if (!m_NotRegisteredListenerVariables.contains(col.getParameter())) {
                    col.getParameter().removeVariableListener(valueChanged_);
                    m_NotRegisteredListenerVariables.add(col.getParameter());
                }

                col.cleanup();
            }
        }

        m_NotRegisteredListenerVariables.clear();
    }

    /**
     * Chooses the getter class for one cell. A locator with an extension path names its own Value,
     * Editor and Renderer classes; otherwise the runtime type of the current value decides.
     */
    public IParameterGetter createValueObjectsFromLocator (Locator loc)
        throws Exception
    {
        IParameterGetter result;
        Object value = loc.getValue();
        IDANode parameterNode = null;

        String ext = loc.getExtraEditorRendererAndLocationPath();
        // Class names are formed by appending suffixes, e.g. "Foo" gives FooValue, FooEditor and
        // FooRenderer.
        if (ext != null) {
            String classValue    = ext + "Value";
            String classEditor   = ext + "Editor";
            String classRenderer = ext + "Renderer";

            Class clValue    = null;
            Class clEditor   = null;
            Class clRenderer = null;

            try {
                clValue    = Class.forName (classValue);
                clEditor   = Class.forName (classEditor);
                clRenderer = Class.forName (classRenderer);
            } catch (Exception ex) {
                ext = this.getClass().getPackage().getName();
                classValue    = ext + "." + loc.getExtraEditorRendererAndLocationPath() + "Value";
                classEditor   = ext + "." + loc.getExtraEditorRendererAndLocationPath() + "Editor";
                classRenderer = ext + "." + loc.getExtraEditorRendererAndLocationPath() + "Renderer";

                clValue    = Class.forName (classValue);
                clEditor   = Class.forName (classEditor);
                clRenderer = Class.forName (classRenderer);
            }

            // Editor and renderer are created only once per value class; the check looks only at
            // the renderer trampoline.
            if (!rendTramp_.hasRendererFor (clValue)) {
                rendTramp_.setRendererForValueClass ((TableCellRenderer)clRenderer.newInstance(), clValue);
                editorTramp_.setCellEditorForValueClass ((TableCellEditor)clEditor.newInstance(), clValue);
            }

            // An extension Value class needs a public constructor taking (Locator, boolean,
            // IDADevice, IDAControlContext) in that order.
            Constructor cl = clValue.getConstructor
            (
                new Class[] {
                    Locator.class,
                    boolean.class,
                    IDADevice.class,
                    IDAControlContext.class
                }
            );

            result = (IParameterGetter)cl.newInstance
            (
                new Object[] {
                    loc,
                    new Boolean (saveImmediate_),
                    device_,
                    context_
                }
            );
        } else
        if (value instanceof Boolean)
            result = new BooleanValue (
                loc, saveImmediate_, device_, context_);
        else
        if (value instanceof String)
            result = new StringValue (loc, saveImmediate_, device_, context_);
        else {
            // is this an enum item?
            parameterNode = VariableReadWriteConverter.GetChild(loc.getParameter ().read (), loc.getLocation ());
            // A numeric value whose node is a choice becomes an EnumValue, e.g. an Integer on a
            // choice node; the same Integer on a plain node becomes an IntValue.
            if (value instanceof Number && parameterNode.isChoice()) {
                result = new EnumValue (loc, device_, saveImmediate_, context_);
            } else {
                if ((value instanceof Float) || (value instanceof Double))
                    result = new FloatValue (loc, saveImmediate_, device_, context_);
                else {
                    // Byte, Short, Integer and Long values share IntValue; any other type, such as
                    // an array, is rejected with an exception.
                    if
                    (
                        (value instanceof Short) ||
                        (value instanceof Integer) ||
                        (value instanceof Long) ||
                        (value instanceof Byte)
                    )
                        result = new IntValue (loc, saveImmediate_, device_, context_);
                    else
                        throw new IllegalArgumentException
                            ("This SOPAS type cannot be put into ETEditTable!");
                }
            }
        }

        return result;
    }

    /**
     * Writes every cached value to its parameter. ignoreUpdate_ is set only while the loop runs.
     * A failed write does not stop the others; the first failure is thrown after the loop.
     */
    public void saveAllValues() {
        if (rows_ != null) {
            RuntimeException failure = null;
            ignoreUpdate_ = true;
            for (int row = 0; row < rows_.length; row++)
                for (int col = 0; col < rows_[row].length; col++) {
                    IParameterGetter getter = rows_[row][col];

                    if (getter != null)
                        try {
                            getter.saveValueToParameter();
                        } catch (RuntimeException e) {
                            if (failure == null)
                                failure = e;
                        }
                }
            ignoreUpdate_ = false;
            if (failure != null)
                throw failure;
        }
    }

    /**
     * Unlike the device listener, this rereads every cell regardless of which variable changed and
     * fires an update for every changed cell, even outside the row and column counts.
     */
    public void readAllValues() {
        if (rows_ != null) {
            for (int row = 0; row < rows_.length; row++)
                for (int col = 0; col < rows_[row].length; col++) {
                    IParameterGetter getter = rows_[row][col];

                    if (getter != null)
                        if (getter.readValueFromParameter())
                        {
                            if (rowNames_ != null)
                                fireValueChanged (row, col + 1);
                            else
                                fireValueChanged (row, col);
                        }
                }
        }
    }

    /**
     * The set removes duplicates across the count variables and the cell variables; the returned
     * list follows the HashSet's iteration order.
     */
    public Collection<IDAVariable> getRelatedVariables() {
        Set result = new HashSet();
        IDAVariable var = null;
        
        if (columnCountLoc_ != null) {
            var = columnCountLoc_.getParameter();
            if (var != null)
                result.add(var);
        }

        if (rowCountLoc_ != null) {
            var = rowCountLoc_.getParameter();
            if (var != null)
                result.add(var);
        }
        
        for (int row = 0; row < rows_.length; row++) {
            for (int col = 0; col < rows_[row].length; col++) {
                IParameterGetter getter = rows_[row][col];
                var = getter.getParameter();

                if (var != null)
                    result.add(var);
            }
        }

        return new ArrayList(result);
    }
}
