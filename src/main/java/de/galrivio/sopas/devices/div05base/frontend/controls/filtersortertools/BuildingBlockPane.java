package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 *
 * Die BuildingBlockPane ist eine Pane, ueber die in der Applikation die Steuerung
 * der Filter-Sortierfunktion erfolgt.
 */

public class BuildingBlockPane extends JRootPane implements IMouseListenerGetter
{
    private SerialDataFlowPane _middlePane;
    private BlockTypeBar _blockTypeBar;
    // Spezielle "Drag-Properties" fuer die Kommunikation zwischen verschiedenen Drag-und-Drop-Elementen
    private DragDropProperties _dragDropProperties;
    /** Paint-Panel fuer die grafische Darstellung von Drag-und-Drop.
        Liegt transparent uber dem Haupt-Panel. Darauf wird <b>direkt gemalt</b> */
    private JPanel _glassPane;
    private JPanel _contentPane;
    // Ueber diese Policy werden die gewuenschten Inhalte gesteuert
    private IContentPolicy _policy;
    // Spezielle Drag-Komponente fuer Drag-und-Drop von bereits platzierten Elementen
    private DragLabel _dragLabel;

    // Hintergrundfarbe
    private Color _backgroundColor;
    // Hintergrundfarbe im diasbled-Modus
    private Color _disabledBackGroundColor;

    /** Generelle Properties */
    protected IPropertiesProvider _props;
    /** Informationen ueber die Datenbank */
    protected IDBTagProviderProvider _tags;
    // geh. ob enabled
    protected boolean _enabled = true;
    private JLabel _dbIconLabel;
    private JLabel _targetLabel;

    // mittlere Box
    private JPanel _theCenteredPanel;
    // Panel fuer verschiedene andere
    private JPanel _subP;
    private IMouseListenerGetter _mlGetter;


    /**
     * Convenience constructor. It uses the system window colour as the background and the
     * look-and-feel's disabled text-field background for the disabled state.
     */
    public BuildingBlockPane(IContentPolicy policy, IPropertiesProvider props, IDBTagProviderProvider tags, java.awt.Image dbImage, java.awt.Image targetImage, IMouseListenerGetter mlGetter)
    {
        this(policy, SystemColor.window, UIManager.getColor("TextField.disabledBackground"), props, tags, dbImage, targetImage, mlGetter);
    }

    public BuildingBlockPane(IContentPolicy policy, Color backgroundColor, Color disabledBackgroundColor, IPropertiesProvider props, IDBTagProviderProvider tags, java.awt.Image dbImage, java.awt.Image targetImage, IMouseListenerGetter mlGetter)
    {
        super();

        _props = props;
        _tags = tags;
        _mlGetter = mlGetter;

        _backgroundColor = backgroundColor;
        _disabledBackGroundColor = disabledBackgroundColor;

        // Erzeuge LabelDrag-Komponente
        _dragLabel = new DragLabel();

        // The policy is required because getStructure, fireStructureChanged and the content policy
        // accessor call it without a null check. This check runs before the policy is stored or
        // used.
        if (policy == null)
        {
            throw new IllegalArgumentException("policy can't be null!");
        }
        _policy = policy;

        // setze Hintergrundfarbe
        setBackground(_backgroundColor);

        // erzeuge DragDrop-Properties
        _dragDropProperties = new DragDropProperties();

        // erzeuge Glas-Pane
        _glassPane = (JPanel)super.getGlassPane();
        // The drag label lives on the glass pane, so it is painted above all other content while
        // it is dragged.
        _glassPane.add(_dragLabel);
        // A null layout means the glass pane never repositions the drag label. The label keeps
        // whatever bounds are set on it.
        _glassPane.setLayout(null);

        // erzeuge Content-Pane
        _contentPane = (JPanel)getContentPane();
        _contentPane.setLayout(new BorderLayout());
        _contentPane.setBackground(_backgroundColor);

        // erzeuge 2. Ebene = Panel, das SerialDataFlowPane und Label enthaelt
        _subP = new JPanel(new BorderLayout());
        _subP.setBackground(_backgroundColor);
        // umgebendes Panel mit Rahmen
        JPanel subPane = new JPanel(new BorderLayout());
        subPane.add(_subP, BorderLayout.CENTER);
        subPane.setBorder(BorderFactory.createLineBorder(Color.BLUE));

        // erzeuge SerialDataFlowPane
        _middlePane = new SerialDataFlowPane(null, this, _mlGetter);

        //Label
        _dbIconLabel = new JLabel(new javax.swing.ImageIcon(dbImage));
        _dbIconLabel.addMouseListener(new DBLabelMouseListener());
        // Each label gets two listeners. One makes the label a drop target. The other is the
        // external listener from mlGetter, so mlGetter must be non-null by this point.
        _dbIconLabel.addMouseListener(getMouseListener());
        _subP.add(_dbIconLabel, BorderLayout.WEST);

        // Ziel-Label
        _targetLabel = new JLabel(new javax.swing.ImageIcon(targetImage));
        _targetLabel.addMouseListener(new TargetLabelMouseListener());
        _targetLabel.addMouseListener(getMouseListener());
        _subP.add(_targetLabel, BorderLayout.EAST);

        // DataFlowPane in der Mitte
        _subP.add(_middlePane);

        // generell fuege EmptyBox ein
        EmptyBox anEmptyBox = new EmptyBox(_middlePane, this, this);
        // EmptyBox an erster Stelle einfuegen
        _middlePane.addElement(anEmptyBox, 0);

        // erzeuge Item-Leiste
        _blockTypeBar = new BlockTypeBar(this, _mlGetter);

        // fuege die beiden Komponenten hinzu
        _contentPane.add(_blockTypeBar, BorderLayout.NORTH);
        _contentPane.add(subPane, BorderLayout.CENTER);

        // mittleres Panel merken
        _theCenteredPanel = _subP;
    }


    /**
     * The flag is stored so that getBackgroundColor and a later setMiddlePane follow the current
     * state. Both colours must already be set.
     */
    public void setEnabled(boolean enabled)
    {
        Color col;
        if (enabled)
        {
            col = _backgroundColor;
        }
        else
        {
            col = _disabledBackGroundColor;
        }
        this.setBackground(col);
        _enabled = enabled;

        _blockTypeBar.setEnabled(enabled);
        _middlePane.setEnabled(enabled);

        _dbIconLabel.setBackground(col);
        _targetLabel.setBackground(col);
        _subP.setBackground(col);
        _theCenteredPanel.setBackground(col);
    }

    /**
     * This swaps in a new data-flow pane. An empty pane gets an EmptyBox so the path is not left
     * blank. The new pane takes on the current enabled state. The pane must be non-null.
     */
    public void setMiddlePane(SerialDataFlowPane pane)
    {
        // alte entfernen
        _theCenteredPanel.remove(_middlePane);

        _middlePane = pane;

        if (_middlePane.getNumOfComponents() == 0)
        {
            EmptyBox anEmptyBox = new EmptyBox(_middlePane, this, this);
            // EmptyBox an erster Stelle einfuegen
            _middlePane.addElement(anEmptyBox, 0);
        }

        // No constraint is given, so BorderLayout places the pane in CENTER, between the two icon
        // labels.
        _theCenteredPanel.add(_middlePane);

        _middlePane.setEnabled(_enabled);
        _theCenteredPanel.repaint();
    }


    /**
     * The constructor reaches the real glass pane through super.getGlassPane(). Any call to this
     * override throws. Drag painting goes through getPaintGlassPane instead.
     */
    public Component getGlassPane()
    {
        // erzeuge Exception, damit keiner getGlassPane() benutzt..
        throw new UnsupportedOperationException("Please use getPaintGlassPane() instead!");
    }

    public JPanel getPaintGlassPane()
    {
        return _glassPane;
    }

    public DragDropProperties getDragDropProperties()
    {
        return _dragDropProperties;
    }

    public IContentPolicy getContentPolicy()
    {
        return _policy;
    }

    // Operationen, um auf intere Komponenten zuzugreifen

    /** Liste der Struktur-Items abfragen */
    public int[] getStructure()
    {
        List structure = new ArrayList(64);
        structure.addAll(_middlePane.getStructure());
        // fuege Terminal-Symbol hinzu
        structure.add(new Integer(_policy.getStructureTerminalSymbol()));
        // wandle Liste in int[]
        int len = structure.size();
        int[] res = new int[len];
        for (int i = 0; i < len; i++)
        {
            res[i] = ((Integer)structure.get(i)).intValue();
        }

        return res;
    }

    public IPropertiesProvider getProps()
    {
        return _props;
    }

    public IDBTagProviderProvider getTags()
    {
        return _tags;
    }

    public DragLabel getDragLabel()
    {
        return _dragLabel;
    }


    /**
    * Prueft, ob die uebergebene Komponente das erste Element im Datenpfad ist
    *
    * @param component zu pruefende Komponente
    * @return TRUE, wenn die uebergebene Komponente die erste im Datenpfad ist
    */
    public boolean isFirstElement(final Component component)
    {
        boolean result = false;

        // This compares by identity against the first Swing child. An empty pane always gives
        // false.
        if (_middlePane.getComponentCount() > 0 && _middlePane.getComponent(0) == component)
        {
            result = true;
        }
        return result;
    }

    /**
     * Prueft, ob die uebergebene Komponente das letzte Element im Datenpfad ist
     *
     * @param component zu pruefende Komponente
     */
    public boolean isLastElement(Component component)
    {
        boolean result = false;
        // Pruefe, ob das uebergebene Element das letzte im Pfad ist
        int numOfComps = _middlePane.getComponentCount();
        if (numOfComps > 0 && _middlePane.getComponent(numOfComps-1) == component)
        {
            result = true;
        }
        return result;
    }


    /** meldet eine Strukturaenderung an die Policy */
    public void fireStructureChanged()
    {
        _policy.structureChanged();
    }


    /** returnt Map mit den Parameter-Results der Bloecke */
    public java.util.Map getBlockParameterResults()
    {
        return _middlePane.getBlockParameterResults();
    }


    /** retourniert alle verwendeter BlockNumbern, deren Reihenfolge wird nach Ascending
       *  verwendeter BlockNumber geordnet der Index im returnten Array XY entspricht somit
       * im Regelfall nicht mehr dem auf MiddelPane verwendeten! */
    public int[] getAllBlockNumbersSortedAscending()
    {
        // Sorting breaks the link to pane positions. For example, numbers collected as [5, 2, 9]
        // come back as [2, 5, 9].
        ArrayList allNumbers = _middlePane.getAllBlockNumbers();

        int[] resultNumbers = new int[allNumbers.size()];
        for (int i=0; i<allNumbers.size(); i++)
        {
            resultNumbers[i] = ((Integer)allNumbers.get(i)).intValue();
        }

        java.util.Arrays.sort(resultNumbers);

        return resultNumbers;
    }

    /** @returns den Hintergrund passend zum Enabled-Zustand */
    public Color getBackgroundColor()
    {
        return _enabled ? _backgroundColor : _disabledBackGroundColor;
    }

    public MouseListener getMouseListener()
    {
        // The listener is fetched from the getter on every call, not cached.
        return _mlGetter.getMouseListener();
    }

    /** MouseAdapter fuer Targetlabel-Komponente. Das ist notwendig, damit die Komponente
     * Drop-Ziel fuer Drag-Elemente sein kann.
     */
    private class TargetLabelMouseListener extends MouseAdapter
    {
        /**
         * While the pointer is over the target label, the drop target is the last element with
         * direction EAST, so a drop appends at the end. If the pane is empty or the last child is
         * not a DataFlowElement, the previous drop settings are left unchanged.
         */
        public void mouseEntered(MouseEvent e)
        {
            // Drop-Ziel ist das letzte Element, Richtung Osten
            int numOfComponents = _middlePane.getComponentCount();
            if (numOfComponents > 0)
            {
                Component lastPanel = _middlePane.getComponent(numOfComponents - 1);
                if (lastPanel instanceof DataFlowElement)
                {
                    DataFlowElement dataPanel = (DataFlowElement)lastPanel;
                    _dragDropProperties.setDropObject(dataPanel);
                    _dragDropProperties.setDirection(DragDropProperties.DropDirection.EAST);
                }
            }
        }

        /**
         * Leaving the label clears the drop target. A drop is only aimed at the label while the
         * pointer is over it.
         */
        public void mouseExited(MouseEvent e)
        {
            _dragDropProperties.setDropObject(null);
            _dragDropProperties.setDirection(DragDropProperties.DropDirection.NO);
        }

    } // Inner-Class TargetLabelMouseListener


    /** MouseAdapter fuer Target-DBLLabel. Das ist notwendig, damit die Komponente Drop-Ziel
     * fuer Drag-Elemente sein kann.
     */
    private class DBLabelMouseListener extends MouseAdapter
    {
        /**
         * This mirrors the target label: the drop target is the first element with direction WEST,
         * so a drop inserts at the front.
         */
        public void mouseEntered(MouseEvent e)
        {
            if (_middlePane.getComponentCount() > 0)
            {
                Component firstElement = _middlePane.getComponent(0);
                if (firstElement instanceof DataFlowElement)
                {
                    DataFlowElement firstPanel = (DataFlowElement)firstElement;

                    _dragDropProperties.setDropObject(firstPanel);
                    _dragDropProperties.setDirection(DragDropProperties.DropDirection.WEST);
                }
            }
        }

        public void mouseExited(MouseEvent e)
        {
            _dragDropProperties.setDropObject(null);
            _dragDropProperties.setDirection(DragDropProperties.DropDirection.NO);
        }

    } // Inner-Class DBLabelMouseListener

}

// END OF FILE BuildingBlockPane.java----------------
