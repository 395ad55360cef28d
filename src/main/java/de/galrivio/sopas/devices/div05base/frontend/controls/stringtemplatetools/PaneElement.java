/*
 * Abstract Swing panel for one node in a tree of nested template editors, where each node owns one
 * or more styled text panes and child nodes sit inside those panes as embedded components that
 * each take up one character of the document. Links to the parent lead upward, and children are
 * found by scanning the character attributes of each pane's document, so highlight, focus, enable
 * and selection changes move through the tree by recursion. Each node shows either a minimized
 * bordered panel or a vertical stack of bordered text panes. Subclasses supply the titles, type
 * and label, and add panes afterwards through addTextPane. Until a pane is added, getFirstTextPane
 * throws. Key listeners send arrow keys across node boundaries, send Ctrl+Z and Ctrl+R to one undo
 * manager per node, and turn Enter and Space into special-character components.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;

/**
 * <B>DER</B> Basis-Stringtemplate-Verwaltungs und Container-Typ, der hier alles !zusammenklammert!.
 * Es erstellt Captions, hält Kinder usw.
 */

@SuppressWarnings("serial")
public abstract class PaneElement extends JPanel implements SelectableComponent
{
    /**
     * Enumeration-Type für alle bekannten PaneElement-Typen
     */
    public static final class Elementtype
    {
        /**
         * Wurzel-Element eines jeden Stringtemplates
         */
        public static final int 
        ROOT = 0;
        /**
         * Loop-Element eines Stringtemplates
         */
        public static final int 
        LOOP = 1;
        /**
         * IF-Element eines Stringtemplates
         */
        public static final int 
        IF = 2;
    }

    /**
     * Button shown in the minimized panel; its listener switches the element to the maximized
     * view. Its icon comes from _props under a fixed key.
     */
    private JButton _minimizedButton = null;

    /**
     * Button placed in the first pane's button row; its listener switches the element to the
     * minimized view.
     */
    private JButton _maximizedButton = null;

    /**
     * Opaque content panel that holds either _minimizedPanel or _maximizedPanel; setMinimized
     * swaps one for the other.
     */
    private JPanel _thePanel;

    // alle _unsere_ Textpanes
    private ArrayList< JExtTextPane > _textpanes = new ArrayList< JExtTextPane >();

    // alle _unsere_ Panels
    protected ArrayList< BorderedJPanel > _borderedPanels = new ArrayList< BorderedJPanel >();

    /**
     * Vertical BoxLayout stack; each addTextPane call appends one BorderedJPanel wrapping a pane,
     * in call order.
     */
    private JPanel _maximizedPanel;

    /**
     * Created only when the element is not always maximized and stays null otherwise. setMinimized
     * returns early in that case, so this null is never added or removed.
     */
    private JPanel _minimizedPanel;

    // unser Parent, für Root natürlich keiner
    private PaneElement _parent;

    // unser UndoManager, den alle Textpanes dieses Elements benutzen
    private UndoManager _undoman = new UndoManager();

    // zuletzt per Tastatur benutzte Textpane dieses Elements
    private JExtTextPane _theSelectedTextPane = null;

    /**
     * Taken from the constructor and only handed out through getHeartBeatMode in this class.
     */
    protected HeartBeatMode _heartBeatMode = HeartBeatMode.NO_HEARTBEAT;

    /**
     * When true, no minimized panel is built, the minimize button is not placed, and setMinimized
     * does nothing.
     */
    protected boolean _alwaysMaximizedPreset = false;

    /**
     * Counts addTextPane calls. Only the call that sees 0, the first pane, builds the button row.
     */
    int _textPaneAddIndex = 0;

    /**
     * Suffix last applied to the first border title by enhanceFirstTitle.
     */
    private String _enhancedTitle = "";

    /**
     * Must be non-null at construction, because the constructor loads both button images from it.
     */
    protected IEnhancedPropertiesProvider _props;

    /**
     * Passed in by the constructor and returned unchanged by getTags.
     */
    protected IDBTagProviderProvider _tags;

    /**
     * Passed in by the constructor and returned unchanged by getConds.
     */
    protected IEvalConditionsProvider _conds;

    // wenn eine extra komponente benötigt wird, fürs ExtraMenu, etc, kommt die hier rein
    private JComponent _extraMenuComponent = null;

    /**
     * Only delegates to JPanel. Because this outer panel is set non-opaque in the constructor, the
     * color a user sees is normally the one painted by _thePanel.
     */
    @Override
    public void setBackground( Color bg )
    {
        super.setBackground( bg );
    }

    /**
     * Reports the flag fixed by the constructor, which decides whether minimizing is possible at
     * all.
     */
    public boolean isAlwaysMaximizedPreset()
    {
        return _alwaysMaximizedPreset;
    }

    /**
     * Popup menus are built in addTextPane with the component resolved at that moment, so a value
     * set here only reaches panes added afterwards.
     */
    public void setExtraMenuComponent( JComponent comp )
    {
        _extraMenuComponent = comp;
    }

    // lässt alles darunter min/max
    public void setAllMinimized( boolean min )
    {
        // Forwards the state to every pane first, then switches this element's own view.
        // setMinimized is a no-op for always-maximized elements, but the panes still get the call.
        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            _textpanes.get( i ).setAllMinimized( min );
        }

        setMinimized( min );

        // Layout is refreshed directly here, on top of the deferred refresh that setMinimized
        // schedules for the whole parent chain.
        revalidate();
        repaint();
    }

    /**
     * Resolves the nearest extra component up the tree: this element's own one, or else the first
     * ancestor that has one, or null when none up to the top has one.
     */
    public JComponent getParentExtraPopupComponent()
    {
        if ( _extraMenuComponent != null )
        {
            return _extraMenuComponent;
        }

        if ( _parent != null )
        {
            return _parent.getParentExtraPopupComponent();
        }
        return null;
    }

    public IEnhancedPropertiesProvider getProps()
    {
        return _props;
    }

    public IDBTagProviderProvider getTags()
    {
        return _tags;
    }

    public IEvalConditionsProvider getConds()
    {
        return _conds;
    }

    // setzt den Inhalt aller Textpanes auf ungültig
    public void setTextPanesInvalid()
    {
        // Overwrites the whole content of each pane with the placeholder text, so any components
        // embedded in those documents are dropped as well.
        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            _textpanes.get( i ).setText( "{Invalid string}" );
        }
    }

    /**
     * @return das Haupt-Panel, das wahlweise das minimierte oder das maximierte Panel enthält
     */
    protected JPanel getContentPanel()
    {
        // Holds whichever of the two views is active at the moment.
        return _thePanel;
    }

    /**
     * @param parent der Vater, für Root mithin null
     */
    public PaneElement( PaneElement parent, ExtFocusListener focuslistener, IEnhancedPropertiesProvider props,
                        IDBTagProviderProvider tags, IEvalConditionsProvider conds, HeartBeatMode heartBeatMode,
                        JComponent extraComponent, boolean alwaysMaximized )
    {
        // The outer panel stays transparent and wraps _thePanel, which carries the color and the
        // hand cursor for the whole element.
        super();
        BorderLayout bl = new BorderLayout();
        _thePanel = new JPanel( bl );
        Cursor hc = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
        _thePanel.setCursor( hc );

        _alwaysMaximizedPreset = alwaysMaximized;

        _extraMenuComponent = extraComponent;

        _heartBeatMode = heartBeatMode;

        // The providers are assigned before the icons are created, because image loading reads
        // _props.
        _props = props;
        _tags = tags;
        _conds = conds;

        _minimizedButton = new JButton( new ImageIcon( _props.getImage( "IMG_SF_ZOOM_IN_SMALL" ) ) );
        _maximizedButton = new JButton( new ImageIcon( _props.getImage( "IMG_SF_ZOOM_OUT_SMALL" ) ) );
        // Fixed 20 by 20 size, so the buttons do not stretch in the BoxLayout row or the
        // BorderLayout west slot.
        _minimizedButton.setPreferredSize( new Dimension( 20, 20 ) );
        _maximizedButton.setPreferredSize( new Dimension( 20, 20 ) );
        _minimizedButton.setMaximumSize( new Dimension( 20, 20 ) );
        _maximizedButton.setMaximumSize( new Dimension( 20, 20 ) );
        // Without an explicit cursor the buttons would inherit the hand cursor set on _thePanel.
        _minimizedButton.setCursor( Cursor.getDefaultCursor() );
        _maximizedButton.setCursor( Cursor.getDefaultCursor() );

        // A null parent is what the upward recursions treat as the top. Non-ROOT types still need
        // a real parent, because several methods call _parent whenever getType() is not ROOT.
        _parent = parent; // kann noch null sein
        setLayout( new BorderLayout() );

        // Transparent, so only _thePanel paints a background.
        setOpaque( false ); // erst _ab_ dem Haupt-Panel ist es opaque/hat ne Farbe!

        _thePanel.setOpaque( true );
        this.add( _thePanel, BorderLayout.CENTER );

        // The listener is attached to every pane that addTextPane adds later.
        _focuslistener = focuslistener;

        // getDisabledTitle is called here, while the subclass constructor has not run yet, so its
        // result must not depend on subclass fields.
        if ( !alwaysMaximized )
        {
            _minimizedPanel = new BorderedJPanel( getDisabledTitle() );
            _minimizedPanel.add( _minimizedButton, BorderLayout.WEST );

            // Both toggle listeners are registered only when minimizing is allowed, which matches
            // the maximize button being left out of the row in that case.
            _minimizedButton.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    setMinimized( false );
                }
            } );

            _maximizedButton.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    setMinimized( true );
                }
            } );

        }

        // Always built, because addTextPane appends to it whether or not the element can be
        // minimized.
        _maximizedPanel = new JPanel();
        _maximizedPanel.setLayout( new BoxLayout( _maximizedPanel, BoxLayout.Y_AXIS ) );

        // Initial view: minimized, unless the element is always maximized.
        if ( !alwaysMaximized )
        {
            _thePanel.add( _minimizedPanel );
        }
        else
        {
            _thePanel.add( _maximizedPanel );
        }
    }

    /**
     * Jedes Typ-spezifische PaneElement holt sich seine Caption von hier
     * 
     * @return der Caption-Text für _seine_ erste JTextPane
     */
    public abstract String getFirstTitle();

    /**
     * Jedes Typ-spezifische PaneElement holt sich seine Caption von hier
     * 
     * @return der Caption-Text, wird für das minimierte Panel gebraucht
     */
    public abstract String getDisabledTitle();

    public PaneElement( PaneElement parent, ExtFocusListener focuslistener, IEnhancedPropertiesProvider props,
                        IDBTagProviderProvider tags, IEvalConditionsProvider conds, HeartBeatMode heartBeatMode,
                        boolean alwaysMaximized )
    {
        this( parent, focuslistener, props, tags, conds, heartBeatMode, null, alwaysMaximized );
    }

    /**
     * Null is ignored. Before the first pane exists there is no border to retitle, so the call is
     * dropped, not stored. An empty string restores the plain title. For example, if getFirstTitle
     * returned "Loop" and the enhancement were "3", the first border would read "Loop 3".
     */
    public void enhanceFirstTitle( String enhancement )
    {
        if ( enhancement == null )
        {
            return;
        }

        // noch kein Title gesetzt
        if ( _borderedPanels.size() <= 0 )
        {
            return;
        }

        _enhancedTitle = enhancement;
        if ( _enhancedTitle.length() > 0 )
        {
            _borderedPanels.get( 0 ).setBorderTitle( getFirstTitle() + " " + _enhancedTitle );
        }
        else
        {
            _borderedPanels.get( 0 ).setBorderTitle( getFirstTitle() );
        }
    }

    /**
     * Markiert über die Dicke der Panel-Ränder, ob dieses Element selektiert ist oder nicht
     * 
     * @param highlighted true/false nach gewünschtem Highlight-Status
     */
    public void setHighlighted( boolean highlighted )
    {
        // Applies the thick or thin border to every border of this element, but not to nested
        // children.
        int sz = _borderedPanels.size();
        for ( int i = 0; i < sz; i++ )
        {
            _borderedPanels.get( i ).setThickBorder( highlighted );
        }
    }

    /**
     * Nimmt das Highlight von sich selbst und allen Parents bis zum Root
     */
    public void setParentsDeHighlighted()
    {
        // Walks upward until getType() reports ROOT, clearing the highlight at each level.
        setHighlighted( false );
        if ( getType() != Elementtype.ROOT )
        {
            _parent.setParentsDeHighlighted();
        }
    }

    /**
     * Sucht rekursiv das Root-Element
     */
    public PaneElement getRootElement()
    {
        // Recursion ends at the first element whose type is ROOT. It returns the same node as
        // getRootPaneElement.
        if ( getType() != Elementtype.ROOT )
        {
            return _parent.getRootElement();
        }
        return this;
    }

    /**
     * Lässt rekursiv alle Parents und danach sich selbst im UI-Thread neu layouten und zeichnen
     */
    public void repaintSelfAndParents()
    {
        // The parent chain is scheduled first, and invokeLater runs tasks in order. For a child of
        // a loop under the root, the root therefore revalidates first, then the loop, then the
        // child.
        if ( getType() != Elementtype.ROOT )
        {
            _parent.repaintSelfAndParents();
        }

        // den UIT anschmeissen
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                PaneElement.this.revalidate();
                PaneElement.this.repaint();
            }
        } );
    }

    /**
     * Nimmt das Highlight von sich selbst und rekursiv von allen enthaltenen PaneElements
     */
    public void unHighlightAllChildsAndSelf()
    {
        // Clears this element, then scans every character of every pane and recurses into each
        // embedded PaneElement. Non-PaneElement components are skipped.
        setHighlighted( false );

        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {

            JExtTextPane tp = _textpanes.get( i );
            StyledDocument sdoc = (StyledDocument) tp.getDocument();
            // The length is re-read on each pass. Each offset is checked by itself, so the cost
            // grows with document length.
            for ( int x = 0; x < sdoc.getLength(); x++ )
            {
                AttributeSet as = sdoc.getCharacterElement( x ).getAttributes();
                Component foundElement = StyleConstants.getComponent( as );
                if ( foundElement != null )
                {
                    if ( foundElement instanceof PaneElement )
                    {
                        ( (PaneElement) foundElement ).unHighlightAllChildsAndSelf();
                    }
                }
            }
        }
    }

    /**
     * Rekursive Methode, die zum Root geht und dort den Focus anfordert
     */
    public void parentRequestFocus()
    {
        // Focus goes to the top element's panel itself, not to one of its text panes.
        if ( getType() != Elementtype.ROOT )
        {
            _parent.parentRequestFocus();
        }
        else
        {
            requestFocusInWindow();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // für die Maximierung, Minimierung beim STT

    public void setMinimized( boolean minimized )
    {
        // bei alwaysMax wirken Versuche, ihn minimiert darzustellen, nicht
        if ( _alwaysMaximizedPreset )
        {
            return;
        }

        // Minimizing moves focus to the parent's first pane at offset 0 and leaves only the parent
        // highlighted. Maximizing focuses this element's first pane and highlights it. Both
        // branches first clear every highlight from the top down.
        if ( minimized )
        {
            // removed dieses Panel
            _thePanel.remove( _maximizedPanel );

            //added dafür anderes
            _thePanel.add( _minimizedPanel );

            // The parent is asked for focus only below the top. The null check further down also
            // covers a top element that can be minimized, which then ends with nothing
            // highlighted.
            if ( getType() != Elementtype.ROOT )
            {
                _parent.requestFocusAndSetCaret();
            }

            getRootElement().unHighlightAllChildsAndSelf();
            if ( _parent != null )
            {
                _parent.setHighlighted( true );
            }

        }
        else
        {
            // removed anderes Panel
            _thePanel.remove( _minimizedPanel );

            // added dafür dieses
            _thePanel.add( _maximizedPanel );

            requestFocusAndSetCaret();

            getRootElement().unHighlightAllChildsAndSelf();
            setHighlighted( true );

        }

        // Swapping the view changes this element's size and, with it, the size of every ancestor,
        // so the whole chain is relaid out.
        repaintSelfAndParents();
    }

    /**
     * Setzt den Focus auf die erste Textpane und den Caret an deren Anfang
     */
    public void requestFocusAndSetCaret()
    {
        // Does nothing when no pane has been added yet.
        if ( _textpanes.size() > 0 )
        {
            JExtTextPane thePane = _textpanes.get( 0 );
            thePane.requestFocusInWindow();
            thePane.setCaretPosition( 0 );
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Fügt eine Textpane mit umgebendem Rahmen hinzu
     * 
     * @param pane die Textpane
     * @param title der Titel des Rahmens
     */
    public void addTextPane( final JExtTextPane pane, String title )
    {
        // Each pane gets its own border. The mouse listener below selects the element on a single
        // left click: through the parent, which selects the one character that stands for it, or,
        // at the top, by selecting all text of the first pane, whichever border was clicked.
        BorderedJPanel border = new BorderedJPanel( title );

        // den Clicker, für die Anwahl 
        border.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                int button = e.getButton();
                int clickcount = e.getClickCount();
                if ( button == MouseEvent.BUTTON1 && clickcount == 1 )
                {
                    if ( _parent != null )
                    {
                        _parent.selectSubComponent( PaneElement.this );
                    }
                    else
                    {
                        JExtTextPane pane = PaneElement.this.getTextPaneNr( 0 );
                        PaneElement.this.getTextPaneNr( 0 ).select( 0, pane.getDocument().getLength() );
                    }
                }
            }
        } );

        // Only the first pane's border gets the row with the minimize button and the optional
        // label. The row is attached only when getLabel returns a component, so with the default
        // null neither the label nor the button appears.
        if ( _textPaneAddIndex == 0 )
        {
            // Container für den max/min-Button und das Label
            JPanel buttonRow = new JPanel();

            buttonRow.setLayout( new BoxLayout( buttonRow, BoxLayout.X_AXIS ) );
            buttonRow.setBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2 ) );

            // die Buttons
            if ( !_alwaysMaximizedPreset )
            {
                buttonRow.add( _maximizedButton );
            }

            JComponent label = getLabel();

            if ( label != null )
            {
                buttonRow.add( label );
                border.add( buttonRow, BorderLayout.WEST );
            }
        }

        // The editor kit is bound to this element, so content read or edited in the pane is
        // interpreted in its context.
        pane.setEditorKit( new StringTemplateEditorKit( this ) );
        pane.setFont( ColorHelper.getEditFont() );
        pane.setDragEnabled( true );

        pane.setSelectionColor( ColorHelper.getSelectionColor() );

        // All panes of this element share one UndoManager, so Ctrl+Z in any of them undoes the
        // most recent edit made in any pane of the element.
        pane.getDocument().addUndoableEditListener( _undoman );

        // A click on the border is also forwarded to the pane, so clicking the frame acts like
        // clicking into the text.
        border.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                pane.requestFocusInWindow();
                // den Klick an die Textpane weiterreichen
                pane.sendMouseEvent( e );
            }
        } );

        // The extra popup component is resolved now, through the ancestors if needed, and not
        // re-read later for this pane.
        StringTemplateSelector edits = new StringTemplateSelector( this, getParentExtraPopupComponent(),
                                                                     allowSpecialChars() );

        makeKeyHandling( edits, pane );

        pane.setPopupMenu( edits );

        pane.addFocusListener( _focuslistener );

        // The panes, the entries of _maximizedPanel and _borderedPanels are appended in the same
        // call, so index i means the same pane in all three. enhanceFirstTitle relies on this when
        // it uses entry 0.
        _textpanes.add( pane );

        JPanel paneRow = new JPanel( new BorderLayout() );
        paneRow.add( pane, BorderLayout.CENTER );
        border.add( paneRow, BorderLayout.CENTER );

        _maximizedPanel.add( border );

        _textPaneAddIndex++;

        // für ALLE Title speichern - für eventuelle explizite enables z.B. 
        _borderedPanels.add( border );

    }

    /**
     * Gives package code the listener that is attached to every pane.
     */
    ExtFocusListener getFocusListener()
    {
        return _focuslistener;
    }

    /**
     * Sends the state to every border, every pane and every SelectableComponent embedded in the
     * panes. Embedded PaneElements recurse through this same override.
     */
    @Override
    public void setEnabled( boolean enable )
    {
        // für alle Title
        int bsz = _borderedPanels.size();
        for ( int i = 0; i < bsz; i++ )
        {
            ( (JPanel) _borderedPanels.get( i ) ).setEnabled( enable );
        }

        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            JExtTextPane pane = _textpanes.get( i );
            pane.setEnabled( enable );
            StyledDocument doc = (StyledDocument) pane.getDocument();
            for ( int x = 0; x < doc.getLength(); x++ )
            {
                AttributeSet as = doc.getCharacterElement( x ).getAttributes();
                Component foundElement = StyleConstants.getComponent( as );
                if ( foundElement != null )
                {
                    if ( foundElement instanceof SelectableComponent )
                    {
                        ( (SelectableComponent) foundElement ).setEnabled( enable );
                    }
                }
            }
        }
    }

    /**
     * Kann von Unterklassen überschrieben werden, um ein Label neben den Buttons anzuzeigen
     * 
     * @return die passende JComponent zu _diesem_ Element bzw. null für keine
     */
    protected JComponent getLabel()
    {
        // The default has no label. Because the button row is attached only alongside a label,
        // subclasses that keep this default show no minimize button.
        return null;
    }

    /**
     * The default answer is true. Subclasses may override it.
     */
    protected boolean isTranslucent()
    {
        return true;
    }

    /*
     * Selektiert alle eingebetteten Komponenten, die innerhalb der aktuellen Caret-Selektion liegen, und deselektiert die übrigen
     */
    private void selectComponents()
    {
        // For each pane the selection range is [min(dot, mark), max(dot, mark)), and each embedded
        // component is selected exactly when its offset lies in that range. For example, dot 5 and
        // mark 2 give the range 2 to 5, so components at 2, 3 and 4 are selected and one at 5 is
        // not. With no selection, none is selected.
        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            JExtTextPane pane = _textpanes.get( i );
            int dot = pane.getCaret().getDot();
            int mark = pane.getCaret().getMark();

            int start = Math.min( dot, mark );
            int end = Math.max( dot, mark );
            StyledDocument doc = (StyledDocument) pane.getDocument();
            for ( int x = 0; x < doc.getLength(); x++ )
            {
                AttributeSet as = doc.getCharacterElement( x ).getAttributes();
                Component foundElement = StyleConstants.getComponent( as );
                if ( foundElement != null )
                {
                    if ( foundElement instanceof SelectableComponent )
                    {
                        ( (SelectableComponent) foundElement ).select( start <= x && x < end );
                    }
                }
            }
        }
    }

    /**
     * Selecting marks all text and tints the panes. Deselecting restores the background and
     * collapses the selection at the caret. The following selectComponents call then selects every
     * embedded component or none, and each of them recurses through its own select.
     */
    @Override
    public void select( boolean select )
    {
        // alle Textpanes selektieren bzw. deselektieren
        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            JExtTextPane pane = _textpanes.get( i );
            if ( select )
            {
                pane.selectAll();
                pane.setBackground( ColorHelper.getSelectionColor() );
            }
            else
            {
                pane.setBackground( ColorHelper.getNormalTextBackgroundColor() );
                int caretPos = pane.getCaretPosition();
                pane.select( caretPos, caretPos ); // caret verschwindet wieder
            }
        }

        selectComponents();

    }

    /**
     * Verkabeln aller wichtigen Tasten
     * 
     * @param edits das Popup-Menü der Textpane
     * @param which die Textpane
     */
    private void makeKeyHandling( final StringTemplateSelector edits, final JExtTextPane which )
    {
        // wir selektieren aufgrund des caret-modells alles, was auf dem Dokument drauflliegt!
        which.addCaretListener( new CaretListener()
        {
            @Override
            public void caretUpdate( CaretEvent e )
            {
                // Every caret move, typed or programmatic, re-syncs the selected state of embedded
                // components with the text selection.
                selectComponents();
            }
        } );

        // The listener runs before the pane's own key handling. Apart from undo and redo, which
        // consume the event, the pane still does its usual work afterwards.
        which.addKeyListener( new KeyListener()
        {
            @Override
            public void keyReleased( KeyEvent e )
            {
            }

            @Override
            public void keyPressed( final KeyEvent e )
            {
                // Records the pane as the last one used from the keyboard, which
                // getSelectedTextPane and pasteExtern read.
                _theSelectedTextPane = which;
                switch ( e.getKeyCode() )
                {
                    // Ctrl+Insert and Ctrl+M both minimize. The event is not consumed.
                    case KeyEvent.VK_INSERT:
                    case KeyEvent.VK_M:
                        if ( e.isControlDown() )
                        {
                            setMinimized( true );
                        }
                        break;

                    // Redo and undo are consumed only when an edit is available. Otherwise the key
                    // falls through to the pane's default handling.
                    case KeyEvent.VK_R:
                        if ( e.isControlDown() )
                        {
                            if ( _undoman.canRedo() )
                            {
                                _undoman.redo();
                                e.consume();
                            }
                        }
                        break;

                    case KeyEvent.VK_Z:
                        if ( e.isControlDown() )
                        {
                            if ( _undoman.canUndo() )
                            {
                                _undoman.undo();
                                e.consume();
                            }
                        }
                        break;
                    // The task takes out the character just before the caret, assumed to be the
                    // line break the pane inserted, and puts in two special components, code 13
                    // and then code 10. The caret advances after each insertComponent, so they end
                    // up in that order. Any exception, such as a caret at offset 0, is swallowed
                    // and the text stays as it is.
                    case KeyEvent.VK_ENTER:
                        if ( allowSpecialChars() )
                        {
                            // das eingefügte Zeichen wird später im UI-Thread durch Sonderzeichen-Komponenten ersetzt
                            SwingUtilities.invokeLater( new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        int pos = which.getCaretPosition();
                                        which.getDocument().remove( pos - 1, 1 );

                                        // CR und LF als Sonderzeichen einfügen
                                        StringTemplateSpecial CR = new StringTemplateSpecial( (char) 13,
                                            PaneElement.this );
                                        StringTemplateSpecial LF = new StringTemplateSpecial( (char) 10,
                                            PaneElement.this );

                                        which.insertComponent( CR );
                                        which.insertComponent( LF );
                                    }
                                    catch ( Exception e )
                                    {
                                    }
                                }
                            } );
                        }
                        break;
                    // Same replacement as for Enter, with one special component of code 32 in
                    // place of the typed character. Failures are swallowed as well.
                    case KeyEvent.VK_SPACE:
                        if ( allowSpecialChars() )
                        {
                            // das eingefügte Zeichen wird später im UI-Thread durch eine Sonderzeichen-Komponente ersetzt
                            SwingUtilities.invokeLater( new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        int pos = which.getCaretPosition();
                                        which.getDocument().remove( pos - 1, 1 );

                                        StringTemplateSpecial SPACE = new StringTemplateSpecial( (char) 32,
                                            PaneElement.this );

                                        which.insertComponent( SPACE );
                                    }
                                    catch ( Exception e )
                                    {
                                    }
                                }
                            } );
                        }
                        break;
                    // Shift+Left and Shift+Right are left alone so that selection extension works.
                    // Plain arrows first run handleCaretmove, which reads the caret position from
                    // before the pane's own step.
                    case KeyEvent.VK_LEFT:// Links ...
                        if ( !e.isShiftDown() )
                        {
                            handleCaretmove( true );
                        }
                        break;
                    // Up and Down always jump between panes of this element, with or without
                    // Shift.
                    case KeyEvent.VK_UP:// hoch ...
                        handleCaretMoveUpDown( true );
                        break;
                    case KeyEvent.VK_RIGHT:// rechts
                        if ( !e.isShiftDown() )
                        {
                            handleCaretmove( false );
                        }
                        break;
                    case KeyEvent.VK_DOWN:// runter ...
                        handleCaretMoveUpDown( false );
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void keyTyped( KeyEvent e )
            {
                _theSelectedTextPane = which;
                // The key char is compared against the code of space, so Ctrl+Space rebuilds the
                // popup and opens it at the caret's screen position.
                if ( e.isControlDown() && e.getKeyChar() == KeyEvent.VK_SPACE )
                {
                    try
                    {
                        Rectangle r = which.modelToView( which.getCaretPosition() );
                        edits.rebuildMenu();
                        edits.show( which, r.x, r.y );
                    }
                    catch ( BadLocationException e1 )
                    {
                        e1.printStackTrace();
                    }
                }
            }
        } );

    }

    /**
     * Behandelt die Links/Rechts-Events der fokussierten Textpane: verlässt der Caret die Textpane, geht es
     * im Parent weiter, trifft er auf ein eingebettetes PaneElement, geht es in dieses hinein
     */
    private void handleCaretmove( boolean left )
    {
        // erstmal wer hat eigentlich den Focus?
        int sz = _textpanes.size();
        // Only the pane that owns focus is handled. Without one, the key is ignored here.
        JExtTextPane thePane = null;
        for ( int i = 0; i < sz; i++ )
        {
            JExtTextPane testPane = _textpanes.get( i );
            if ( testPane.hasFocus() )
            {
                thePane = testPane;
                break;
            }
        }
        if ( thePane == null )
        {
            return;
        }

        // pos becomes the offset of the character the caret is about to pass: caret 3 moving left
        // inspects offset 2, and moving right inspects offset 3.
        int pos = thePane.getCaretPosition();
        if ( left )
        {
            pos--;
        }

        // zuerst für links
        if ( pos < 0 && _parent != null )
        {
            // vor dieses Element im Parent springen
            JExtTextPane[] targetTextPane = new JExtTextPane[ 1 ];
            int offsetInParent = _parent.findElement( this, targetTextPane );
            if ( offsetInParent >= 0 )
            {
                targetTextPane[ 0 ].requestFocus();
                // Each embedded element takes one character in the parent's document. Caret at
                // offsetInParent puts it just before this element.
                targetTextPane[ 0 ].setCaretPosition( offsetInParent );

                _parent.setHighlighted( true );
                setHighlighted( false );
            }

            return;
        }

        // ist diese nun an meinem Ende?
        if ( ( pos == thePane.getDocument().getLength() ) && _parent != null )
        {
            // hinter dieses Element im Parent springen
            JExtTextPane[] targetTextPane = new JExtTextPane[ 1 ];
            int offsetInParent = _parent.findElement( this, targetTextPane );
            if ( offsetInParent >= 0 )
            {
                targetTextPane[ 0 ].requestFocus();
                // Caret at offsetInParent + 1 puts it just after this element in the parent.
                targetTextPane[ 0 ].setCaretPosition( offsetInParent + 1 );

                _parent.setHighlighted( true );
                setHighlighted( false );
            }

            return;
        }

        // wir sind noch irgendwo im Document
        if ( ( pos != thePane.getDocument().getLength() && pos >= 0 ) || ( _parent != null ) )
        {
            StyledDocument sdoc = (StyledDocument) thePane.getDocument();
            // If the passed character is an embedded PaneElement, the caret enters it. The child
            // is maximized and focused, with the caret at its end when coming from the right and
            // at 0 when coming from the left, and the highlight moves from this element to the
            // child.
            Element caret = sdoc.getCharacterElement( pos );
            AttributeSet as = caret.getAttributes();
            Component foundElement = StyleConstants.getComponent( as );
            if ( foundElement != null )
            {
                if ( foundElement instanceof PaneElement )
                {
                    if ( foundElement instanceof PaneElement )
                    {
                        ( (PaneElement) foundElement ).setMinimized( false );
                    }
                    ( (PaneElement) foundElement ).getFirstTextPane().requestFocus();

                    int position = 0;
                    if ( left )
                    {
                        // von rechts kommend beginnt man im Kind ganz rechts
                        position = ( (PaneElement) foundElement ).getFirstTextPane().getDocument().getLength();
                    }

                    ( (PaneElement) foundElement ).getFirstTextPane().setCaretPosition( position );
                    // das alte in der Hierarchie wird entmarkiert!
                    setHighlighted( false );
                    // das _neue_ aber wird markiert!
                    ( (PaneElement) foundElement ).setHighlighted( true );
                }
            }
        }
    }

    /**
     * Moves to the neighboring pane inside this element only, with the caret at 0. For example,
     * with three panes and focus on index 2, Down gives 3, which is out of range, so nothing
     * happens. Leaving the element this way is not handled.
     */
    private void handleCaretMoveUpDown( boolean up )
    {
        // erstmal wer hat eigentlich den Focus?
        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            JExtTextPane testPane = _textpanes.get( i );
            if ( testPane.hasFocus() )
            {
                int newIndex = up ? i - 1 : i + 1;
                // inside?
                if ( newIndex >= 0 && newIndex < sz )
                {
                    JExtTextPane newPane = _textpanes.get( newIndex );
                    newPane.requestFocusInWindow();
                    newPane.setCaretPosition( 0 );
                }
            }
        }
    }

    /**
     * Durchsucht die Textpanes nach dem Element el
     * 
     * @param el das PaneElement, das gesucht wird
     * @param targetTextPane in diesem Array kriegst Du die Textpane, in der das Element gefunden wurde
     * 
     * @return Index der gefundenen Position, -1 für nicht gefunden
     */
    private int findElement( PaneElement el, JExtTextPane[] /* Ich kann hier nur über ne Array-Referenz einen Rückgabewert losbekommen*/targetTextPane )
    {
        // Returns the offset of the first match, scanning panes in order, and stores its pane in
        // slot 0 of the given array, which needs at least one slot. When nothing matches it
        // returns -1 and leaves the array as it was.
        int theIndex = -1;
        boolean found = false;
        int sz = _textpanes.size();
        for ( int i = 0; i < sz; i++ )
        {
            JExtTextPane testPane = _textpanes.get( i );
            StyledDocument sdoc = (StyledDocument) testPane.getDocument();

            // The inner loop stops once found is set, so later panes are checked only up to that
            // condition and the first match wins.
            for ( int x = 0; x < sdoc.getLength() && !found; x++ )
            {
                AttributeSet as = sdoc.getCharacterElement( x ).getAttributes();
                Component foundElement = StyleConstants.getComponent( as );
                if ( el == foundElement )
                {
                    found = true;
                    theIndex = x;
                    targetTextPane[ 0 ] = testPane;
                    break;
                }
            }
        }
        return theIndex;
    }

    /**
     * Rückgabe des Elementtyps, für Root z.B. Elementtype.ROOT
     */
    public abstract int getType();

    /**
     * True when this element or any ancestor is a LOOP. For example, an IF inside a LOOP is
     * inside, and the top element alone is not.
     */
    public boolean isInCodesegment()
    {
        return ( getType() == Elementtype.LOOP || ( ( _parent != null ) && _parent.isInCodesegment() ) );
    }

    /**
     * @return die erste Textpane dieses Elements
     */
    public JExtTextPane getFirstTextPane()
    {
        // An element without panes is treated as an error, so callers need at least one
        // addTextPane call first.
        if ( _textpanes.size() == 0 )
        {
            throw new RuntimeException( "A paneelement is having no internal JExtTextPane!" );
        }

        return _textpanes.get( 0 );
    }

    /**
     * @param index der 0-basierte Index der gewünschten Pane innerhalb _dieses_ PaneElements
     * 
     * @return die Textpane
     */
    public JExtTextPane getTextPaneNr( int index )
    {
        // Indexes follow the order of addTextPane calls. An index out of range makes ArrayList
        // throw.
        return _textpanes.get( index );
    }

    /**
     * @return die Anzahl der JExtTextPanes bei dem Element
     */
    public int getNumOfTextPanes()
    {
        return _textpanes.size();
    }

    /**
     * @return die zuletzt benutzte Textpane, sonst die erste, oder null, wenn es keine gibt
     */
    public JExtTextPane getSelectedTextPane()
    {
        // Falls back to the first pane until a key press, key typed event or setSelectedTextPane
        // has recorded a pane.
        if ( _theSelectedTextPane == null )
        {
            if ( _textpanes.size() == 0 )
            {
                return null;
            }
            return _textpanes.get( 0 );
        }
        else
        {
            return _theSelectedTextPane;
        }
    }

    /**
     * Overrides the pane recorded by the key listeners. pasteExtern targets it from then on.
     */
    public void setSelectedTextPane( JExtTextPane theSelectedTextPane )
    {
        _theSelectedTextPane = theSelectedTextPane;
    }

    /**
     * @return den _root_ der Hierarchie
     */
    public PaneElement getRootPaneElement()
    {
        // Same walk as getRootElement: up through parents until getType() reports ROOT.
        if ( getType() == Elementtype.ROOT )
        {
            return this;
        }
        return _parent.getRootPaneElement();
    }

    /**
     * Needs at least one pane. Otherwise getSelectedTextPane returns null and the document lookup
     * fails before the try block.
     */
    public void pasteExtern()
    {
        JExtTextPane targetTextPane = getSelectedTextPane();
        Document document = targetTextPane.getDocument();
        try
        {
            // The clipboard text replaces the whole document and is parsed by the pane's editor
            // kit, which addTextPane set, from offset 0.
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            String sttString = (String) clipboard.getData( DataFlavor.stringFlavor );
            RewindableStringReader reader = new RewindableStringReader( sttString );
            document.remove( 0, document.getLength() );
            targetTextPane.getEditorKit().read( reader, document, 0 );
        }
        catch ( Exception e )
        {
            // bei Fehlern den Inhalt als ungültig markieren
            try
            {
                // Any failure, such as clipboard data that is not a string or a parse error,
                // leaves only the placeholder text. Errors in this fallback are ignored.
                document.remove( 0, document.getLength() );
                document.insertString( 0, "{Invalid string}", null );
            }
            catch ( Throwable t )
            {
            }
        }
    }

    /**
     * Returns the mode fixed at construction.
     */
    public HeartBeatMode getHeartBeatMode()
    {
        return _heartBeatMode;
    }

    // Platzhalter für die Unterklassen
    public void fireContentChange()
    {
    }

    /**
     * Here it only forwards the notice upward. It ends at the element without a parent unless a
     * subclass overrides it.
     */
    public void notifyStringTemplateChanged()
    {
        if ( _parent != null )
        {
            _parent.notifyStringTemplateChanged();
        }
    }

    // Platzhalter für die Unterklassen
    public void setIllegalBackground( boolean status )
    {
    }

    /**
     * The base class supplies no listener. Callers must expect null.
     */
    public DocumentListener getDocumentListener()
    {
        return null;
    }

    /**
     * Set in the constructor and shared by every pane of this element.
     */
    private ExtFocusListener _focuslistener;

    /**
     * Finds the first character, in pane order, that holds the component. It focuses that pane,
     * puts the caret after the character and selects just that character. For example, a component
     * at offset 4 gives caret 5 and selection 4 to 5, so the caret listener's selectComponents
     * marks only that component. If nothing matches, nothing changes.
     */
    public void selectSubComponent( SelectableComponent subc )
    {
        boolean foundElement = false;
        int sz = _textpanes.size();

        for ( int i = 0; i < sz && !foundElement; i++ )
        {
            JExtTextPane foundInThisTextpane = _textpanes.get( i );
            StyledDocument sdoc = (StyledDocument) foundInThisTextpane.getDocument();
            int docSize = sdoc.getLength();
            for ( int x = 0; x < docSize && !foundElement; x++ )
            {
                AttributeSet as = sdoc.getCharacterElement( x ).getAttributes();
                Component foundCompElement = StyleConstants.getComponent( as );
                if ( subc == foundCompElement )
                {
                    foundElement = true;
                    int position = x;
                    foundInThisTextpane.requestFocus();
                    foundInThisTextpane.setCaretPosition( position + 1 );
                    foundInThisTextpane.select( position, position + 1 );

                    foundInThisTextpane.select( position, position + 1 );
                    return;
                }
            }
        }
    }

    /**
     * Decided at the top, true by default. An override at any level takes effect for every
     * descendant that does not override it again, because each one asks its parent.
     */
    protected boolean allowSpecialChars()
    {
        if ( _parent != null )
        {
            return _parent.allowSpecialChars();
        }
        return true;
    }

}
