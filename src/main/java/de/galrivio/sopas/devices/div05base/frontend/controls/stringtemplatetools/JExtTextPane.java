package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * JTextPane with some special functions
 */
public class JExtTextPane extends JTextPane
{
    private static final long serialVersionUID = 6115643299110637383L;

    private PaneElement _PaneElement;

    private StringTemplateSelector _setupselector = null;

    /**
     * constructor
     * 
     * @param document JTextPaneDocument
     * @param paneelement root template pane element
     */
    public JExtTextPane(StyledDocument document, PaneElement paneelement)
    {
        super(document);

        _PaneElement = paneelement;
        setMouseHandling();
        setKeyboardHandling();
        setFocusHandling();
    }

    /**
     * constructor
     * 
     * @param paneelement
     */
    public JExtTextPane(PaneElement paneelement)
    {
        super();

        // Lowered bevel border with a small empty inner margin
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        _PaneElement = paneelement;
        setMouseHandling();
        setKeyboardHandling();
        setFocusHandling();
    }

    /**
     * This opens or closes and enables or disables all sub containers
     * 
     * @param minimized passed on to all contained pane elements
     */
    public void setAllMinimized(boolean minimized)
    {
        StyledDocument doc = (StyledDocument) getDocument();

        // An embedded component takes up one character position, so every position is scanned, and
        // nested PaneElements recurse into their own panes.
        for (int i = 0; i < doc.getLength(); i++)
        {
            AttributeSet attributes = doc.getCharacterElement(i).getAttributes();
            Component comp = StyleConstants.getComponent(attributes);

            if (comp != null)
            {
                if (comp instanceof PaneElement)
                {
                    ((PaneElement) comp).setAllMinimized(minimized);// Recursive call if a PaneElement is
                                                                    // found.
                }
            }
        }

        // This is that the elements are shown and hidden.
        this.revalidate();

        this.repaint();
    }

    /**
     * Inserts the component and refreshes the pane, keeping the caret position.
     */
    public void insertComponent(Component comp)
    {
        super.insertComponent(comp);

        // This is deferred until the insertion has been processed. The caret position is kept
        // across the UI reinstall.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {

                int caret = getCaretPosition();
                updateUI();
                revalidate();
                repaint();
                setCaretPosition(caret);

            }
        });
    }

    /**
     * This handles keyboard input
     */
    private void setKeyboardHandling()
    {
        addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                // This is deferred so the refresh runs after the typed character has reached the
                // document. The caret is saved and restored around updateUI.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        int caret = getCaretPosition();
                        updateUI();
                        revalidate();
                        repaint();
                        setCaretPosition(caret);
                    }
                });
            }
        });
    }

    /**
     * This is a rather elegant workaround for the problem that JTextPane often can place the Caret while very special
     * layouts, right where you clicked, but not always.
     * Note: Whenever the content of JTextPane is modifed, this code forces the caret position
     * to be reevaluated.
     */
    private void caretWorkaround(MouseEvent e)
    {
        DefaultCaret caret = (DefaultCaret) this.getCaret();
        Point caretPoint;
        int caretPos = this.getCaretPosition();
        int distance, minDistance = -1, minDistanceCaretPos = -1;

        int noChars = this.getDocument().getLength();

        if (noChars < 2)
        {
            return;
        }

        // Always test all possible caret positions. It is not easy to do a clever binary search here.
        for (int tmp = 0; tmp < noChars + 1; tmp++)
        {
            // Set not only the caret position but also its location as needed:
            this.setCaretPosition(tmp);
            // Hiding and showing the caret again makes getLocation report the position that was
            // just set.
            caret.setVisible(false); // Force the location value to be updated:
            caret.setVisible(true);
            caretPoint = caret.getLocation();

            if (caretPoint != null)
            {
                distance = calcDistance(caretPoint.x, caretPoint.y, e.getX(), e.getY());

                // The strict less-than keeps the earliest position when two are equally near.
                if (minDistance == -1 || (distance >= 0 && distance < minDistance))
                {
                    minDistance = distance;
                    minDistanceCaretPos = tmp;
                }
            }
        }

        // Inserting and removing a trailing space changes the document, which makes the pane work
        // out the caret location again at the new position. It is done later so that it runs after
        // the default click handling.
        if (minDistanceCaretPos >= 0 && minDistanceCaretPos != caretPos)
        {
            final int minDistanceCaretPosFin = minDistanceCaretPos;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        setCaretPosition(minDistanceCaretPosFin);
                        Document doc = getDocument();
                        doc.insertString(doc.getLength(), " ", null);
                        doc.remove(doc.getLength() - 1, 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        {
            // The trial loop has moved the caret, so the original position has to be put back.
            this.setCaretPosition(caretPos);
        }
    }

    /**
     * Auxiliary calculation of a distance:
     */
    private static int calcDistance(int x1, int y1, int x2, int y2)
    {
        // The result is truncated to int. For example, dx 3 and dy 4 give 5, and dx 1 and dy 1
        // give 1.
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * This handles the mouse input
     */
    private void setMouseHandling()
    {
        addMouseListener(new MouseAdapter()
        {

            public void mousePressed(MouseEvent e)
            {
                // we set only when needed
                if (e.getButton() == MouseEvent.BUTTON1 && hasFocus())
                {
                    select(0, 0);
                    caretWorkaround(e);
                }

                // Now set the current selected text pane in the pane element for later removal and later adding:
                if (_PaneElement != null)
                {
                    // unhighlight all first:
                    _PaneElement.getRootElement().unHighlightAllChildsAndSelf();

                    // Now we highlight this selected!
                    _PaneElement.setHighlighted(true);

                    _PaneElement.setSelectedTextPane(JExtTextPane.this);
                }

                // Now show the popum menu after the text pane is set
                if (e.getButton() == MouseEvent.BUTTON3 && _setupselector != null && JExtTextPane.this.isEnabled())
                {
                    _setupselector.rebuildMenu();
                    JPopupMenu popupmenu = new JPopupMenu();

                    // A Swing component has only one parent, so adding these to the popup takes
                    // them out of the selector. rebuildMenu above refills it before every use.
                    Component[] items = _setupselector.getComponents();

                    for (Component component : items)
                    {
                        popupmenu.add(component);
                    }

                    popupmenu.show(JExtTextPane.this, e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * get the PaneElement
     * 
     * @return PaneElement
     */
    public PaneElement getPaneElement()
    {
        return _PaneElement;
    }

    /**
     * pane popup menu
     * 
     * @param setupselector
     */
    public void setPopupMenu(StringTemplateSelector setupselector)
    {
        _setupselector = setupselector;
    }

    /**
     * simulate a Mouse event
     */
    public void sendMouseEvent(MouseEvent e)
    {
        // Going through processMouseEvent means the listeners registered here, such as
        // mousePressed, run just as they would for a real event.
        this.processMouseEvent(e);
    }

    /**
     * indicate a not validated text pane
     * 
     * @param illegal
     */
    public void setIllegalBackground(boolean illegal)
    {
        Color theColor;
        if (illegal)
        {
            theColor = ColorHelper.getErrorColor();
        }
        else
        {
            theColor = ColorHelper.getNormalTextBackgroundColor();
        }
        setBackground(theColor);

        StyledDocument doc = (StyledDocument) getDocument();
        for (int i = 0; i < doc.getLength(); i++)
        {
            AttributeSet attributes = doc.getCharacterElement(i).getAttributes();
            Component comp = StyleConstants.getComponent(attributes);

            if (comp != null)
            {
                // Only StringTemplateSpecial components take the pane color, so they blend in with
                // it. Other embedded components keep their own background.
                if (comp instanceof StringTemplateSpecial)
                {
                    ((StringTemplateSpecial) comp).setBackground(theColor);
                }
            }
        }
        this.revalidate();
        this.repaint();
    }

    /**
     * set the document and add the document listener of the pane element
     */
    public void setDocument(Document doc)
    {
        // The listener is attached before the document is installed. While the superclass
        // constructor runs, _PaneElement is still null, so any document set at that point gets no
        // listener.
        if (_PaneElement != null)
        {
            DocumentListener listener = _PaneElement.getDocumentListener();
            if (listener != null)
            {
                doc.addDocumentListener(listener);
            }
        }
        super.setDocument(doc);
    }

    /**
     * set the document and add the document listener of the pane element
     */
    public void setStyledDocument(StyledDocument doc)
    {
        if (_PaneElement != null)
        {
            DocumentListener listener = _PaneElement.getDocumentListener();
            if (listener != null)
            {
                doc.addDocumentListener(listener);
            }
        }
        super.setStyledDocument(doc);
    }

    /**
     * handle focus events
     */
    private void setFocusHandling()
    {
        this.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // The toolbar is set up when focus arrives and cleared when focus leaves, so it
                // only shows for the focused pane.
                if (_setupselector != null)
                {
                    _setupselector.rebuildMenu();
                    _setupselector.setupToolBarInMainPane();
                }
            }

            public void focusLost(FocusEvent e)
            {
                if (_setupselector != null)
                {
                    _setupselector.clearToolBarInMainPane();
                }
            }
        });
    }

    public Dimension getPreferredSize()
    {
        Dimension sz = super.getPreferredSize();

        // This adds two pixels to the width. For example, a width of 120 becomes 122.
        return new Dimension(sz.width + 2, sz.height);
    }
}
