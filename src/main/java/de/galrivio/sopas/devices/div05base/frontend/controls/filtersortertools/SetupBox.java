/*
 * Implements a draggable data flow element that the user moves or copies inside the building-block
 * pane with the mouse or the keyboard. The constructor wraps the visible content in a draw panel.
 * A non-master box also gets a grid with dummy boxes above and below and arrow boxes left and
 * right. Mouse and focus events record the box under the pointer as drop target in the pane's
 * shared DragDropProperties. Dragging shows a half-transparent image of the box on the paint glass
 * pane, and release or Enter calls handleDrop. handleDrop inserts a copy at the target with a
 * fresh block number and, on a move, removes the original and returns its number. Keyboard
 * dragging moves that image in 10-pixel steps and moves the real pointer along with it through
 * Robot.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ImageMaker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

/**
 * A SetupBox is a de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.DataFlowElement
 * with drag'n'drop capability.
 *
 */
public abstract class SetupBox extends DataFlowElement implements MouseInputListener, FocusListener, KeyListener,IMouseListenerGetter
{
  /**
   * Holds the visible content; the box's own mouse listeners are attached to this panel, not to
   * the surrounding grid.
   */
  private JPanel _drawPanel;
  private boolean _isMasterBox;
  /**
   * Replaced by setBlockNumber when a dropped copy is numbered; getStructure,
   * getBlockParameterResults and getAllBlockNumbers report it.
   */
  private int _blocknumber = 42;
  /**
   * When false, every mouse, focus and key handler below returns without doing anything.
   */
  protected boolean _enabled = true;
  /**
   * Supplies an extra mouse listener for the draw panel and is handed on to the dummy and arrow
   * boxes built in createDropFields.
   */
  private IMouseListenerGetter _mlGetter;

  /**
   * sets the Box enabled/disabld.
   * @param enable true or false
   */
  public void setEnabled(boolean enable)
  {
    // The background is reset to the pane's background whichever value is passed.
    this.setBackground(getBuildingBlockPane().getBackground());
    _enabled = enable;
  }

  /**
   * Constructor for a SetupBox.
   * @param dummy the preceeding dummy element. Must _not_ be null!
   * @param theBuildingBlockPane the parent BuildingBlockPane
   */
  public SetupBox(DataFlowElement dummy,
                  BuildingBlockPane theBuildingBlockPane,IMouseListenerGetter mlGetter)
  {
    // Delegates with isMasterBox false, so the box gets the surrounding drop fields.
    this(dummy,theBuildingBlockPane, false,mlGetter);

  }

  /**
   * sets the block number of the SetupBox.
   * @param i int the blocknumber
   */
  public void setBlockNr(int i)
  {
    // Unlike setBlockNumber, this setter accepts negative values.
    _blocknumber = i;
  }

  public IMouseListenerGetter getML()
  {
    return _mlGetter;
  }

  /**
   * Constructor for a SetupBox.
   * @param dummy the preceeding dummy element. Must _not_ be null!
   * @param theBuildingBlockPane the parent BuildingBlockPane
   * @param isMasterBox the root of a position table (like the Position Table Palette)
   */
  public SetupBox(DataFlowElement dummy,
                  BuildingBlockPane theBuildingBlockPane,
                  boolean isMasterBox,
                  IMouseListenerGetter mlGetter)
  {
    // mlGetter must not be null: the constructor calls getMouseListener on it and would throw a
    // NullPointerException.
    super(dummy, theBuildingBlockPane);
    _mlGetter=mlGetter;
    _drawPanel = new JPanel(new BorderLayout());

    _isMasterBox = isMasterBox;

    setNormalBorder();

    _drawPanel.setOpaque(true);

    // A master box holds only the draw panel in the default layout; other boxes first get the
    // GridBagLayout from createDropFields, so the constraint gridx 1, gridy 1 puts the panel in
    // the centre cell.
    if (isMasterBox)
      add(_drawPanel);
    else
    {
      createDropFields();
      GridBagConstraints gc;
      gc = new GridBagConstraints();
      gc.gridx = 1;
      gc.gridy = 1;
      add(_drawPanel,gc);
    }
    _drawPanel.addMouseMotionListener(this);
    _drawPanel.addMouseListener(this);
    _drawPanel.addMouseListener(mlGetter.getMouseListener());

  }

  // visual stuff + drag controlling stuff

  public void setSelectedBorder()
  {
    // Same 1-pixel line plus 2-pixel padding as the normal border, so selecting changes only the
    // colour, not the box size.
    _drawPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createLineBorder(Color.RED, 1), BorderFactory.createEmptyBorder(2, 2, 2,
        2)));
  }

  public void setNormalBorder()
  {
    _drawPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createLineBorder(Color.BLACK, 1), BorderFactory.createEmptyBorder(2, 2, 2,
        2)));
  }

  /**
   * Returns the drawing panel. use this Panel to set a special background to the SetupBox.
   * @return JPanel
   */
  public JPanel getDrawPanel()
  {
    return _drawPanel;
  }

  protected DragDropProperties getBuildingBlockPaneDDProp()
  {
    return getBuildingBlockPane().getDragDropProperties();
  }

  protected JPanel getBuildingBlockPaneGlassPane()
  {
    return getBuildingBlockPane().getPaintGlassPane();
  }

  /**
   * Returns if this is the master box of a position table.
   * @return true or false
   */
  public boolean isMasterBox()
  {
    return _isMasterBox;
  }

  protected Color getColor()
  {
    return new Color(255, 200, 0);
  }

  /**
   * Builds a 3x3 grid: row 0 and row 2 each span all three columns with a DummyBox (false on top,
   * true below), row 1 has the west ArrowBox in column 0 and the east one in column 2, and column
   * 1 of row 1 is left for the draw panel. The dummies carry weighty 1 and the arrows weightx 1,
   * so extra space goes to those rims.
   */
  private void createDropFields()
  {
    this.setLayout(new GridBagLayout());

    BuildingBlockPane theBuildingBlockPane = getBuildingBlockPane();

    ArrowBox westArrow = new ArrowBox(false, theBuildingBlockPane,this.getML());
    ArrowBox eastArrow = new ArrowBox(true, theBuildingBlockPane,this.getML());

    GridBagConstraints gc;
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 3;
    gc.fill = GridBagConstraints.BOTH;
    gc.weighty = 1;
    gc.weightx = 1;
    add(new DummyBox(false, theBuildingBlockPane,this.getML()), gc);

    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 2;
    gc.gridwidth = 3;
    gc.fill = GridBagConstraints.BOTH;
    gc.weighty = 1;
    gc.weightx = 1;
    add(new DummyBox(true, theBuildingBlockPane,this.getML()), gc);

    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 1;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.BOTH;
    add(westArrow, gc);

    gc = new GridBagConstraints();
    gc.gridx = 2;
    gc.gridy = 1;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.BOTH;
    add(eastArrow, gc);
  }

  /**
   * The drag image is the draw panel rendered at 50% opacity onto the pane's shared drag label.
   */
  private void makeCopyLabel()
  {
    DragLabel dragLabel = getBuildingBlockPane().getDragLabel();
    dragLabel.setIcon(ImageMaker.MakeTransparentImageOfJComponent(_drawPanel,
        0.5f));
    dragLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    dragLabel.setOpaque(false);
  }

  /**
   * Direction NO marks the box body itself as target, with no side chosen.
   */
  public void mouseEntered(MouseEvent e)
  {
    if (_enabled)
    {
      DragDropProperties dp = getBuildingBlockPaneDDProp();
      dp.setDropObject(this);
      dp.setDirection(DragDropProperties.DropDirection.NO);
    }
  }

  /**
   * Clearing the drop object means a release outside any box finds no target.
   */
  public void mouseExited(MouseEvent e)
  {
    if (_enabled)
    {
      DragDropProperties dp = getBuildingBlockPaneDDProp();
      dp.setDropObject(null);
      dp.setDirection(DragDropProperties.DropDirection.NO);
    }
  }
  public void mouseClicked(MouseEvent e)
  {
  }

  /**
   * Stores the press point in draw-panel coordinates; mouseDragged subtracts it so the image keeps
   * the grab offset.
   */
  public void mousePressed(MouseEvent e)
  {
    if (_enabled)
    {
      _firstmousex = e.getX();
      _firstmousey = e.getY();
    }
  }
  /**
   * Focus mirrors mouseEntered, so a keyboard drag targets the focused box.
   */
  public void focusGained(FocusEvent e)
  {
    if (_enabled)
    {
      DragDropProperties dp = getBuildingBlockPaneDDProp();
      dp.setDropObject(this);
      dp.setDirection(DragDropProperties.DropDirection.NO);
    }
  }

  /**
   * Mirrors mouseExited for the box losing focus.
   */
  public void focusLost(FocusEvent e)
  {
    if (_enabled)
    {
      DragDropProperties dp = getBuildingBlockPaneDDProp();
      dp.setDropObject(null);
      dp.setDirection(DragDropProperties.DropDirection.NO);
    }
  }
  /**
   * Swing delivers the release to the component where the press began, so this runs on the dragged
   * box; the target is read from the shared DragDropProperties. The drag object is cleared only
   * after handleDrop, which still needs it.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (_enabled)
    {
      DragLabel dragLabel = getBuildingBlockPane().getDragLabel();
      getBuildingBlockPaneGlassPane().setVisible(false);
      _onGlassPane = false;
      dragLabel.setCopyDrag(false);
      handleDrop();

      getBuildingBlockPaneDDProp().setDragObject(null);
    }
  }

  /**
   * Tries handleControlDrop first (eraser or dummy target). Otherwise, if the properties are
   * valid, it inserts a numbered copy: NORTH and SOUTH go into a parallel pane, WEST and EAST
   * before or after the target in its serial pane. Example: moving box 3 east of box 5 without
   * Ctrl inserts a copy after 5 with a new number such as 7, then removes box 3 and gives number 3
   * back.
   */
  private void handleDrop()
  {
    DragDropProperties dp = getBuildingBlockPaneDDProp();
    if (this.handleControlDrop())
    {
    }
    else if (dp.isValid())
    {
      DataFlowElement dropO = null;

      DataFlowElement dragO = dp.getDragObject();
      dropO = dp.getDropObject();

      // Hitting the block limit returns here, which also skips fireStructureChanged at the end.
      if (!getBuildingBlockPane().getContentPolicy().moreBlocksAllowed())
      {
        // inform the user, that he attempted to add too many elements
        getBuildingBlockPane().getContentPolicy().attemptToAddTooManyBlocks();
        return;
      }
      else
      {
        // copy the setup box object
        DragDropProperties.DropDirection dir = dp.getDirection();
        SetupBox newElement = dragO.getCopy();
        // The copy gets its own number; the original keeps its number until the move branch below
        // removes it.
        newElement.setBlockNumber(getBuildingBlockPane().getContentPolicy().createBlockNumber());

        if (dir == DragDropProperties.DropDirection.NORTH)
          handleParallelDrop(newElement, dropO, true);
        else if (dir == DragDropProperties.DropDirection.SOUTH)
          handleParallelDrop(newElement, dropO, false);
        else if (dir == DragDropProperties.DropDirection.WEST)
        {
          SerialDataFlowPane sPane = dropO.searchSerialHost();
          sPane.insertBefore(newElement, dropO);
        }
        else if (dir == DragDropProperties.DropDirection.EAST)
        {
          SerialDataFlowPane sPane = dropO.searchSerialHost();
          sPane.insertAfter(newElement, dropO);
        }
        else
          throw new RuntimeException("Unknown DropDirection.");
      }

      // Runs after insertion, so the copy is in place before the original leaves; a copy drag
      // (Ctrl) keeps both.
      if (!dp.isCopyDrag())
      {
        boolean isSetupBox = dragO instanceof SetupBox;
        SerialDataFlowPane parent = dragO.searchSerialHost();
        if (parent != null)
        {
          if (isSetupBox)
          {
            // give back the belonging Block number
            int blockNumber = ( (SetupBox) dragO).getBlockNr();
            getBuildingBlockPane().getContentPolicy().
                giveBlockNumberBack(blockNumber);
          }
          parent.removeElement(dragO);
        }
      }
    }
 // Fired after every drop handled here, including ones where nothing was valid.
 getBuildingBlockPane().fireStructureChanged();
  }

  /**
   * Returns true when the target was an eraser or a dummy, so handleDrop skips its general branch.
   * It returns false when either object is missing, the target is neither kind, or the block limit
   * is reached, and handleDrop then falls through to its general branch.
   */
  private boolean handleControlDrop()
  {
    DragDropProperties dp = getBuildingBlockPaneDDProp();
    DataFlowElement dragO = dp.getDragObject();
    DataFlowElement dropO = dp.getDropObject();

    if (dropO != null && dragO != null)
    {
      if (dropO.isErasingElement())
      {
        boolean isSetupBox = dragO instanceof SetupBox;
        SerialDataFlowPane parent = dragO.searchSerialHost();
        if (parent != null)
        {
          if (isSetupBox)
          {
            // give back the belonging Block number
            int blockNumber = ( (SetupBox) dragO).getBlockNr();
            getBuildingBlockPane().getContentPolicy().
                giveBlockNumberBack(blockNumber);
          }
          parent.removeElement(dragO);
        }

        // Returns true even when the dragged element has no serial host, as for a palette item, in
        // which case nothing is removed.
        return true;
      }
      else if (dropO.isDummyElement())
      {
        SerialDataFlowPane parent = dropO.searchSerialHost();

        if (parent != null)
        {

          if (!getBuildingBlockPane().getContentPolicy().moreBlocksAllowed())
          {
            // inform the user, that he attempted to add too many elements
            getBuildingBlockPane().getContentPolicy().
                attemptToAddTooManyBlocks();
            return false;
          }
          else
          {
            // copy the setup box object
            SetupBox newElement = dragO.getCopy();
            newElement.
                setBlockNumber(getBuildingBlockPane().getContentPolicy().
                               createBlockNumber());

            // insert it to the serial Data Flow pane
            parent.insertBefore(newElement, dropO);
            // remove the dummy  box
            parent.removeElement(dropO);
            // on a move, remove the original and give back its block number
            SerialDataFlowPane dragParent = dragO.searchSerialHost();
            // A copy drag, or an original with no serial host, is left in place.
            if (!dp.isCopyDrag() && dragParent != null)
            {
              if (dragO instanceof SetupBox)
                getBuildingBlockPane().getContentPolicy().
                    giveBlockNumberBack(( (SetupBox) dragO).getBlockNr());
              dragParent.removeElement(dragO);
            }
          }

        }

        // Also true when the dummy has no serial host and nothing was inserted.
        return true;
      }
    }
    return false;
  }

  /**
   * If the receiver is not yet in a parallel pane, a new one is inserted before it while the
   * receiver still marks the position. The receiver goes to index 0 and the new element to index 0
   * (above) or 1 (below), then the receiver is removed from the serial pane. Example: above=true
   * yields [new, receiver].
   */
  private void handleParallelDrop(DataFlowElement newElement,
                                  DataFlowElement receiver, boolean above)
  {
    ParallelDataFlowPane pPane = receiver.searchParallelHost();

    if (pPane == null)
    {
      SerialDataFlowPane sPane = receiver.searchSerialHost();

      // create the ParallelDataFlowPane

      pPane = new ParallelDataFlowPane(sPane, getBuildingBlockPane(), this);

      // exchange the receiver with the newly created JPanel
      sPane.insertBefore(pPane, receiver);
      pPane.addElement(receiver, 0);
      if (above)
        pPane.addElement(newElement, 0);
      else
        pPane.addElement(newElement, 1);
      sPane.removeElement(receiver);
    }
    else
    {
      // insert in a parallel pane
      if (above)
        pPane.insertBefore(newElement, receiver);
      else
        pPane.insertAfter(newElement, receiver);
    }
  }

  /**
   * Each subclass returns a fresh box; the drop code then gives it a block number.
   */
  protected abstract SetupBox getCopy();

  /**
   * The label follows the pointer: current point minus press point plus the draw panel's offset on
   * the glass pane, shifted 10 pixels left. Example: panel at (100,50) on the glass pane, pressed
   * at (5,5), now at (25,15) gives _mousex 120, _mousey 60, label at (110,60).
   */
  public void mouseDragged(MouseEvent e)
  {
    if (_enabled)
    {
      DragDropProperties dp = getBuildingBlockPaneDDProp();
      if (this.isDraggable())
      {
        DragLabel dragLabel = getBuildingBlockPane().getDragLabel();
        JPanel glassPane = getBuildingBlockPane().getPaintGlassPane();


        makeCopyLabel();
        glassPane.setVisible(true);
        _onGlassPane = true;

        int deltax = this._drawPanel.getLocationOnScreen().x -
            glassPane.getLocationOnScreen().x;
        int deltay = this._drawPanel.getLocationOnScreen().y -
            glassPane.getLocationOnScreen().y;
        _mousex = e.getX() - _firstmousex + deltax;
        _mousey = e.getY() - _firstmousey + deltay;
        dragLabel.setBounds(_mousex - 10, _mousey, _drawPanel.getWidth(),
                            _drawPanel.getHeight());
        // The copy mode is re-read from the Ctrl modifier on every drag event, so pressing or
        // releasing Ctrl mid-drag switches between copy and move.
        this.setCopyDrag( (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) > 0);
        dp.setDragObject(this);
      }
      else
      {
        // A box that is not draggable clears the drag object, so a later release drops nothing.
        dp.setDragObject(null);
      }
    }
  }

  /**
   * Handles Delete, Ctrl and the keyboard drag. Enter on an idle box starts the drag, arrows then
   * move the label, and a second Enter drops while Escape cancels.
   */
  public void keyPressed(KeyEvent e)
  {
    if (_enabled)
    {
      int code = e.getKeyCode();
      Robot r;
      DragLabel dragLabel = getBuildingBlockPane().getDragLabel();
      JPanel glassPane = getBuildingBlockPane().getPaintGlassPane();
      DragDropProperties dp = getBuildingBlockPaneDDProp();

      // A master box ignores Delete; other boxes are removed only when they sit in a serial pane.
      if(code==KeyEvent.VK_DELETE && !isMasterBox())
      {
        SerialDataFlowPane parent = searchSerialHost();

        if (parent != null)
        {
          int blockNumber = this.getBlockNr();
          getBuildingBlockPane().getContentPolicy().giveBlockNumberBack(blockNumber);
          parent.removeElement(this);
          // Hides and reshows the pane after the removal, then tells the content policy that the
          // structure changed.
          getBuildingBlockPane().setVisible(false);
          getBuildingBlockPane().setVisible(true);
          this._theBuildingBlockPane.getContentPolicy().structureChanged();
        }
        return;
      }

      // The flag is kept for the arrow keys, which apply it as copy mode on each step.
      if (code == KeyEvent.VK_CONTROL)
      {
        _ctrlPressed = true;
        if (_onGlassPane)
        {
          setCopyDrag(true);
          dragLabel.repaint();
        }
      }

      // Starts a keyboard drag: the label is placed 10 pixels right of and below the draw panel in
      // move mode, and the pointer is moved to the label's centre. If Robot cannot be created, for
      // example when the platform refuses low-level input control, the drag is abandoned.
      if (code == KeyEvent.VK_ENTER && !_onGlassPane)
      {

        if (this.isDraggable())
        {
          try
          {
            r = new Robot();
          }
          catch (Exception exc)
          {
            glassPane.setVisible(false);
            _onGlassPane = false;
            return;
          }
          makeCopyLabel();
          glassPane.setVisible(true);
          _onGlassPane = true;

          int deltax = this._drawPanel.getLocationOnScreen().x -
              glassPane.getLocationOnScreen().x;
          int deltay = this._drawPanel.getLocationOnScreen().y -
              glassPane.getLocationOnScreen().y;
          dragLabel.setBounds(deltax + 10, deltay + 10, _drawPanel.getWidth(),
                              _drawPanel.getHeight());
          this.setCopyDrag(false);
          dp.setDragObject(this);

          r.mouseMove(dragLabel.getLocationOnScreen().x +
                      dragLabel.getWidth() / 2,
                      dragLabel.getLocationOnScreen().y +
                      dragLabel.getHeight() / 2);
          // Without this return the block below would see _onGlassPane true and treat the same
          // Enter as an immediate drop.
          return;
        }
        else
        {
          dp.setDragObject(null);
        }
      }

      // Active only between the start of a drag and its drop or cancel.
      if (_onGlassPane)
      {
        try
        {
          r = new Robot();
        }
        catch (Exception exc)
        {
          glassPane.setVisible(false);
          _onGlassPane = false;
          return;
        }

        // Each arrow key moves the label 10 pixels, reapplies the Ctrl copy mode and moves the
        // pointer to the label's new centre.
        if (code == KeyEvent.VK_RIGHT)
        {
          this.setCopyDrag(_ctrlPressed);
          Rectangle oldRect = dragLabel.getBounds();
          dragLabel.setBounds(oldRect.x + 10, oldRect.y, _drawPanel.getWidth(),
                              _drawPanel.getHeight());
          r.mouseMove(dragLabel.getLocationOnScreen().x +
                      dragLabel.getWidth() / 2,
                      dragLabel.getLocationOnScreen().y +
                      dragLabel.getHeight() / 2);
          dragLabel.repaint();
        }
        if (code == KeyEvent.VK_LEFT)
        {
          this.setCopyDrag(_ctrlPressed);
          Rectangle oldRect = dragLabel.getBounds();
          dragLabel.setBounds(oldRect.x - 10, oldRect.y, _drawPanel.getWidth(),
                              _drawPanel.getHeight());
          r.mouseMove(dragLabel.getLocationOnScreen().x +
                      dragLabel.getWidth() / 2,
                      dragLabel.getLocationOnScreen().y +
                      dragLabel.getHeight() / 2);
          dragLabel.repaint();
        }
        if (code == KeyEvent.VK_UP)
        {
          this.setCopyDrag(_ctrlPressed);
          Rectangle oldRect = dragLabel.getBounds();
          dragLabel.setBounds(oldRect.x, oldRect.y - 10, _drawPanel.getWidth(),
                              _drawPanel.getHeight());
          r.mouseMove(dragLabel.getLocationOnScreen().x +
                      dragLabel.getWidth() / 2,
                      dragLabel.getLocationOnScreen().y +
                      dragLabel.getHeight() / 2);
          dragLabel.repaint();
        }
        if (code == KeyEvent.VK_DOWN)
        {
          this.setCopyDrag(_ctrlPressed);
          Rectangle oldRect = dragLabel.getBounds();
          dragLabel.setBounds(oldRect.x, oldRect.y + 10, _drawPanel.getWidth(),
                              _drawPanel.getHeight());
          r.mouseMove(dragLabel.getLocationOnScreen().x +
                      dragLabel.getWidth() / 2,
                      dragLabel.getLocationOnScreen().y +
                      dragLabel.getHeight() / 2);
          dragLabel.repaint();
        }
        // Same order as mouseReleased: hide the glass pane, drop, then clear the drag object.
        if (code == KeyEvent.VK_ENTER)
        {
          glassPane.setVisible(false);
          _onGlassPane = false;
          dragLabel.setCopyDrag(false);
          handleDrop();
          dp.setDragObject(null);
        }
        // Cancels without calling handleDrop, so the structure stays unchanged.
        if (code == KeyEvent.VK_ESCAPE)
        {
          dp.setDragObject(null);
          glassPane.setVisible(false);
          _onGlassPane = false;
        }
      }
    }
  }
  public void mouseMoved(MouseEvent e)
  {
  }
  /**
   * Press point recorded by mousePressed.
   */
  private int _firstmousex = 0;
  private int _firstmousey = 0;
  /**
   * Last label position computed by mouseDragged.
   */
  private int _mousex = 0;
  private int _mousey = 0;
  /**
   * Set by Ctrl key press and cleared by Ctrl key release.
   */
  private boolean _ctrlPressed = false;
  /**
   * True from the start of a mouse or keyboard drag until drop or Escape; it decides whether
   * arrows and Enter act on the label.
   */
  private boolean _onGlassPane = false;

  /**
   * Keeps the label's copy look and the shared copy flag in step; handleDrop reads the flag to
   * decide whether the original is removed.
   */
  private void setCopyDrag(boolean onCopy)
  {
    DragDropProperties dp = getBuildingBlockPaneDDProp();
    DragLabel dragLabel = getBuildingBlockPane().getDragLabel();

    if (onCopy)
    {
      dragLabel.setCopyDrag(true);
    }
    else
    {
      dragLabel.setCopyDrag(false);
    }
    dp.setCopyDrag(onCopy);
  }

  /**
   * If this Box should have a parallel panel attached.
   * @return true or false
   */
  public abstract boolean hasParallelCapability();



  /**
    * Returns whether this box can be dragged.
    * @return true by default
    */
  protected boolean isDraggable()
  {
    // Subclasses returning false make both mouse and keyboard drags clear the drag object instead
    // of starting.
    return true;
  }

  /**
   * Returns some kind of structure representation of the box.
   * This is something like a serialized form.
   * @return List containing the block number of this box.
   */
  public List getStructure()
  {
    // A one-element list holding this box's block number.
    List ret = new ArrayList(1);
    ret.add(new Integer(_blocknumber));
    return ret;
  }

  /**
    Searches for a parallel host in the parents.
    @return The parent ParallelDataFlowPane or null if the object found it no parallel pane.
    */
  public ParallelDataFlowPane searchParallelHost()
  {
    // Returns null when the box has no parent, otherwise asks the parent.
    return (_parent != null) ? _parent.searchParallelHost() : null;
  }

  /**
     Searches for a serial host in the parents.
     @return The parent SerialDataFlowPane or null if the object found it no seial pane.
     */
  public SerialDataFlowPane searchSerialHost()
  {
    return (_parent != null) ? _parent.searchSerialHost() : null;
  }

  /**
   * Returns an object which represents the result of the
   * structure of the parameters of this SetupBox.
   * @return the parameter result of this box.
   */
  public abstract Object getParameterResult();

  /**
   * Sets the parent block number. The number you give to this method is stored
   * and used for result mapping.
   * @param num int 0 or bigger.
   */
  public void setBlockNumber(int num)
  {
    // Rejects negative numbers; 0 is accepted.
    if (num<0) throw new IllegalArgumentException("num is illegal!");
    _blocknumber = num;
  }

  /**
   * Returns the block number of the SetupBox.
   * @return int the block number of the BuildingBlock
   */
  public int getBlockNr()
  {
    return _blocknumber;
  }

  /**
   * Returns the <b>block's parameter results</b>.
   * @return Map with the (key,value) - pairs (BlockRef, Data).
   */
  public final Map getBlockParameterResults()
  {
    // Exactly one entry, keyed by this box's block number.
    HashMap ret = new HashMap();
    ret.put(new Integer(this.getBlockNr()), getParameterResult());
    return ret;
  }

  /**
   * Returns List of all numbers (<b>and non - negative</b>)
   * which identify this subtree.
   * @return List(Integer) of all block numbers
   */
  public final ArrayList getAllBlockNumbers()
  {
    ArrayList ret = new ArrayList(1);
    ret.add(new Integer(getBlockNr()));
    return ret;
  }
  /**
   * Releasing Ctrl during an active drag switches back to move mode.
   */
  public void keyReleased(KeyEvent e)
  {
    if (_enabled)
    {
      int code = e.getKeyCode();
      if (code == KeyEvent.VK_CONTROL)
      {
        _ctrlPressed = false;
        if (_onGlassPane)
        {
          DragLabel dragLabel = getBuildingBlockPane().getDragLabel();
          this.setCopyDrag(false);
          dragLabel.repaint();
        }
      }
    }
  }
  public void keyTyped(KeyEvent e)
  {
  }
  public MouseListener getMouseListener()
  {
    // Passes through the getter given to the constructor.
    return _mlGetter.getMouseListener();
  }
}
