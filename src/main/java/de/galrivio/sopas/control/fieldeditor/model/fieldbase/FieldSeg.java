/*
 * Holds one field segment as a sorted set of FieldPointRad points, each at an angle index with a
 * start distance and an end distance, where Integer.MAX_VALUE marks a missing distance. Add, move,
 * replace and remove edits change that set in place and, when committing, call commitModification,
 * which stores a deep-copied snapshot in a bounded undo/redo list and notifies listeners. The
 * isAddFieldPointAllowed, isRemovingFieldPointsAllowed and move checks replay the edit on a clone
 * with committing off, then judge the clone with isFieldValid. The first and last points of the
 * set act as outer points that must carry start distances whenever any start distance exists.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Triangular;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDANode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The validation methods replay trial edits on clone(), which rebuilds the set from copies of each
 * point, so those edits change copies rather than this segment's point objects.
 */
public class FieldSeg implements IFieldModelInterest, Cloneable {
   /**
    * Each instance gets its own listener support; only commitModification notifies it, so undo,
    * redo and setFieldPoints change the points without a notification.
    */
   private final FieldListenerSupport m_listenerSupport    = new FieldListenerSupport();
   /**
    * Checked only when a point is added at an angle index that has no point yet; adding to an
    * existing index never counts against it.
    */
   private static final int           MAX_POINT_COUNT      = 540;
   /**
    * Largest allowed gap, in getAngleAsDouble units, between two consecutive start points or two
    * consecutive end points in isFieldValid.
    */
   private static final int           MAX_ANGLE_DIFFERENCE = 170;
   /**
    * Ordered by FieldPointRad's natural order; the first and last elements are treated as the
    * outer points. setFieldPoints replaces this instance, so references to the old set go stale.
    */
   private Set<FieldPointRad>         m_fieldPoints;
   /**
    * Snapshots of copied point arrays; the entry at m_index matches the current state, older
    * entries are undo steps and newer ones redo steps.
    */
   private List<FieldPointRad[]>      m_backup;

   /**
    * Index of the current snapshot in m_backup; it is -1 only between creating a new list and the
    * first commitModification, which raises it to 0.
    */
   private int                        m_index;
   private FieldData                  m_fieldData;
   /**
    * Cap on stored snapshots: the current state plus at most 10 undo steps.
    */
   public static final int            BACKUP_SIZE          = 11;
   public static final String         FIELD_POINT_NAME     = "aPoints";

   /**
    * Loads the segment from the device node tree, reading the points array below child "0", and
    * starts a history holding only the loaded state.
    */
   public FieldSeg(final IDANode node, FieldData fieldData) throws DAException {
      m_fieldData = fieldData;
      // The array is sized from getArrayLength, and the loop fills it in the order getChildren
      // returns the nodes.
      IDANode startPoints = node.getChild("0").getChild(FIELD_POINT_NAME);
      Iterator<IDANode> it = startPoints.getChildren().iterator();
      FieldPointRad[] fieldPointRad = new FieldPointRad[startPoints.getArrayLength()];
      int c = 0;
      while (it.hasNext()) {
         // Each point is built with m_fieldData, so the field assignment above must come before
         // this loop.
         fieldPointRad[c++] = new FieldPointRad(it.next(), m_fieldData);
      }
      setFieldPoints(fieldPointRad);
      // Makes the loaded points snapshot 0, so undo is not possible right after loading.
      resetUndoStack();
   }

   /**
    * Used by clone: the given points become the set as they are, without copying, and the copy
    * starts its own history with one snapshot.
    */
   FieldSeg(FieldPointRad[] fieldPointsRad, FieldData fieldData) {
      setFieldPoints(fieldPointsRad);
      m_fieldData = fieldData;
      // Besides storing fieldData, this binds every point in the new set to it.
      setFieldData(fieldData);
      m_backup = new ArrayList<FieldPointRad[]>(BACKUP_SIZE + 1);
      m_index = -1;
      commitModification();
   }

   /**
    * Discards all undo and redo steps; commitModification then records the current points as
    * snapshot 0 and notifies listeners, leaving isUndoPossible and isRedoPossible false.
    */
   public void resetUndoStack() {
      m_backup = new ArrayList<FieldPointRad[]>(BACKUP_SIZE + 1);
      m_index = -1;
      commitModification();
   }

   public FieldPointRad[] getFieldPoints() {
      // The array follows the set order and holds the same point instances, so changing an element
      // changes the segment.
      return m_fieldPoints.toArray(new FieldPointRad[m_fieldPoints.size()]);
   }

   public Set<FieldPointRad> getFieldPointsAsSet() {
      // Only the set is new: adding or removing elements leaves the segment untouched, but the
      // elements are shared.
      return new TreeSet<FieldPointRad>(Arrays.asList(getFieldPoints()));
   }

   /**
    * Returns the field start points as a new {@link TreeSet}.
    * 
    * @return The set containing all the field start points.
    */
   public Set<FieldPointRad> getFieldStartPointsAsSet() {
      return new TreeSet<FieldPointRad>(Arrays.asList(getFieldStartPoints()));
   }

   /**
    * Returns the field start points as a sorted array. <br>
    * <br>
    * A field start point is a field point that either has a zero start point or
    * one that is greater than zero.
    * 
    * @return The array containing all the field start points.
    */
   public FieldPointRad[] getFieldStartPoints() {
      // Filtering keeps the set's order; the returned points are the segment's own instances.
      Set<FieldPointRad> fieldPoints = new TreeSet<FieldPointRad>();
      for (FieldPointRad fieldPointRad : m_fieldPoints) {
         if (fieldPointRad.hasStartPoint()) {
            fieldPoints.add(fieldPointRad);
         }
      }
      return fieldPoints.toArray(new FieldPointRad[fieldPoints.size()]);
   }

   /**
    * Returns the field end points as a new {@link TreeSet}.
    * 
    * @return The set containing all the field end points.
    */
   public Set<FieldPointRad> getFieldEndPointsAsSet() {
      return new TreeSet<FieldPointRad>(Arrays.asList(getFieldEndPoints()));
   }

   /**
    * Returns the field end points as a sorted array. <br>
    * <br>
    * A field end point is a field point that either has a zero end point or
    * one that is greater than zero.
    * 
    * @return The array containing all the field end points.
    */
   public FieldPointRad[] getFieldEndPoints() {
      Set<FieldPointRad> fieldPoints = new TreeSet<FieldPointRad>();
      for (FieldPointRad fieldPointRad : m_fieldPoints) {
         if (fieldPointRad.hasEndPoint()) {
            fieldPoints.add(fieldPointRad);
         }
      }
      return fieldPoints.toArray(new FieldPointRad[fieldPoints.size()]);
   }

   public void setFieldPoints(FieldPointRad[] fieldPoints) {
      // Elements that compare equal collapse to one entry; the array's objects go into the set
      // without copying.
      m_fieldPoints = new TreeSet<FieldPointRad>(Arrays.asList(fieldPoints));
   }

   /**
    * Public entry point: commits a snapshot, and with create set a new point past the last one
    * also takes over the last point's start distance.
    */
   public void addFieldPoint(FieldPointRad fieldPointRad, FieldEvalConfig fec) throws IllegalArgumentException {
      addFieldPoint(fieldPointRad, fec, true, true);
   }

   private void addFieldPoint(FieldPointRad fieldPointRad, FieldEvalConfig fec, boolean commit) throws IllegalArgumentException {
      addFieldPoint(fieldPointRad, fec, commit, false);
   }

   /**
    * Adds a new point or merges distances into the point already at the same angle index; commit
    * decides whether a snapshot is taken, and create allows the start distance to be inherited at
    * the high end. Any IllegalArgumentException, such as from the point cap or a rejected
    * distance, is rethrown with a prefixed message.
    */
   private void addFieldPoint(FieldPointRad fieldPointRad, FieldEvalConfig fec, boolean commit, boolean create) throws IllegalArgumentException {
      // Linear scan; an existing point at this index switches to the merge branch below.
      FieldPointRad fp = getFieldPointOnAngleIndex(fieldPointRad.getAngleIndex());
      try {
         if (fp == null) {
            if (getPointCount() == MAX_POINT_COUNT) {
               throw new IllegalArgumentException("Maximum number of field points already in use.");
            }
            if (fieldPointRad.hasEndPoint()) {
               // A new end-carrying point outside the current range inherits the outer start
               // distance, so the outer points keep carrying a start distance. Example: first
               // point at index 10 with start 200, new point at index 4 gets start 200.
               FieldPointRad firstRad = getFirstFieldPointRad();
               FieldPointRad lastRad = getLastFieldPointRad();
               if ((firstRad != null) && (fieldPointRad.getAngleIndex() < firstRad.getAngleIndex())) {
                  fieldPointRad.setStartDist(firstRad.getStartDist(), fec);
               } else if ((lastRad != null) && (fieldPointRad.getAngleIndex() > lastRad.getAngleIndex()) && (create)) {
                  fieldPointRad.setStartDist(lastRad.getStartDist(), fec);
               }
            } else if (fieldPointRad.hasStartPoint()) {
               // With no start distance in the segment yet, the first start point also sets the
               // start distance of both outer points, which the outer-point rule in isFieldValid
               // needs.
               if (getFieldStartPoints().length == 0) {
                  setDefaultOuterStartPoints(fieldPointRad, fec);
               }

            }
            m_fieldPoints.add(fieldPointRad);
            if (commit) {
               commitModification();
            }
         } else {
            // Only one distance is merged: a real incoming start distance (above 0 and not
            // MAX_VALUE) is examined first, and then the end distance is not looked at, even when
            // fp already has a start point.
            if ((fieldPointRad.getStartDist() > 0) && (fieldPointRad.getStartDist() != Integer.MAX_VALUE)) {
               if (!fp.hasStartPoint()) {
                  if (getFieldStartPoints().length == 0) {
                     setDefaultOuterStartPoints(fieldPointRad, fec);
                  }
                  fp.setStartDist(fieldPointRad.getStartDist(), fec);
                  if (commit) {
                     commitModification();
                  }
               }
            } else if ((fieldPointRad.getEndDist() > 0) && !fp.hasEndPoint() && (fieldPointRad.getEndDist() != Integer.MAX_VALUE)) {
               // Fills a missing end distance only; an existing end distance is never overwritten
               // here.
               fp.setEndDist(fieldPointRad.getEndDist(), fec);
               if (commit) {
                  commitModification();
               }
            }
         }
      } catch (IllegalArgumentException e) {
         // Keeps the original stack trace so the failing setter stays visible while the message
         // gains context.
         IllegalArgumentException exc
         = new IllegalArgumentException("During adding the field point the following error occured:\r\n" + e.getMessage());
         exc.setStackTrace(e.getStackTrace());
         throw exc;
      }
   }
   
   /**
    * Copies the given start distance to both outer points; on an empty set there are no outer
    * points to update.
    */
   private void setDefaultOuterStartPoints(final FieldPointRad pnt, FieldEvalConfig fec) {
      if (m_fieldPoints.isEmpty()) { return; }
      getFirstFieldPointRad().setStartDist(pnt.getStartDist(), fec);
      getLastFieldPointRad().setStartDist(pnt.getStartDist(), fec);
   }

   /**
    * Answers whether adding pnt would leave a valid field, without changing this segment.
    */
   public boolean isAddFieldPointAllowed(FieldPointRad pnt, FieldEvalConfig fec) {
      FieldSeg fs = null;
      try {
         // The trial add runs on this copy so this segment's set is not changed.
         fs = (FieldSeg) this.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e.getMessage());
      }

      // Only the distances the point actually carries are range-checked.
      if ((pnt.hasStartPoint()) && (!isStartPointGeneralValid(pnt, fec))) { return false; }
      if ((pnt.hasEndPoint()) && (!isEndPointGeneralValid(pnt, fec))) { return false; }

      // Commit off avoids a snapshot, and create on mirrors the public addFieldPoint so the check
      // matches the real add.
      fs.addFieldPoint(pnt, fec, false, true);

      // fec is passed where isFieldValid expects a ScannerConfig, so FieldEvalConfig is assignable
      // to ScannerConfig.
      return isFieldValid(fs, fec);
   }

   /**
    * Returns the first point with exactly this angle index, or null when none exists.
    */
   private FieldPointRad getFieldPointOnAngleIndex(int angleIndex) {
      for (FieldPointRad fieldPointRad : m_fieldPoints) {
         if (fieldPointRad.getAngleIndex() == angleIndex) { return fieldPointRad; }
      }
      return null;
   }

   public int getPointCount() {
      return m_fieldPoints.size();
   }

   /**
    * Swaps all points whose angle index lies in the inclusive range [startIndex, endIndex] for
    * fpsRad, then trims and repairs the outer points; commit decides whether a snapshot is taken.
    */
   public void replaceFieldPoints(FieldPointRad[] fpsRad, double startIndex, double endIndex, FieldEvalConfig fec, boolean commit) {
      if (getPointCount() == 0) {
         // On an empty segment the new points are installed first; the loop below then removes
         // those in range and adds them again.
         setFieldPoints(fpsRad);
      }

      // Locks the current set instance; setFieldPoints swaps in a new instance, so the lock only
      // covers callers using the same set.
      synchronized (m_fieldPoints) {
         for (Iterator<FieldPointRad> it = m_fieldPoints.iterator(); it.hasNext();) {
            FieldPointRad fieldPointRad = it.next();
            if ((fieldPointRad.getAngleIndex() >= startIndex) && (fieldPointRad.getAngleIndex() <= endIndex)) {
               it.remove();
            }
         }
         // New points that compare equal to a kept point outside the range are dropped by the
         // TreeSet.
         m_fieldPoints.addAll(Arrays.asList(fpsRad));
         // End points are trimmed first, so the start-point repair works on the trimmed outer
         // points.
         verifyFieldEndPoints();
         verifyFieldStartPoints(fec);
      }
      if (commit) {
         commitModification();
      }
   }

   /**
    * Removes leading and trailing points without an end distance, from each side until the first
    * one that has one. Example: end distances [MAX, MAX, 300, 400, MAX] leave the points with 300
    * and 400. If none has an end distance, all points are removed.
    */
   private void verifyFieldEndPoints() {
      FieldPointRad[] fps = m_fieldPoints.toArray(new FieldPointRad[m_fieldPoints.size()]);
      for (int i = 0; i < fps.length; i++) {
         if (fps[i].getEndDist() != Integer.MAX_VALUE) {
            break;
         }
         m_fieldPoints.remove(fps[i]);
      }
      for (int i = fps.length - 1; i >= 0; i--) {
         if (fps[i].getEndDist() != Integer.MAX_VALUE) {
            break;
         }
         m_fieldPoints.remove(fps[i]);
      }
   }

   /**
    * When some points lack a start distance but at least one has one, the outer points get the
    * start distances of the lowest and highest start points. Example: start points with 150 and
    * 220 give the first point 150 and the last 220.
    */
   private void verifyFieldStartPoints(FieldEvalConfig fec) {
      FieldPointRad[] fps = getFieldStartPoints();
      if ((getPointCount() > fps.length) && (fps.length > 0)) {
         getFirstFieldPointRad().setStartDist(fps[0].getStartDist(), fec);
         getLastFieldPointRad().setStartDist(fps[fps.length - 1].getStartDist(), fec);
      }
   }

   public FieldPointRad[] moveFieldStartPoint(FieldPointRad oldPnt, FieldPointRad newPnt, FieldData fieldData, FieldEvalConfig fec) {
      return moveFieldStartPoints(new FieldPointRad[] {oldPnt}, new FieldPointRad[] {newPnt}, fieldData, fec);
   }

   public FieldPointRad[] moveFieldStartPoints(FieldPointRad[] oldPnts, FieldPointRad[] newPnt, FieldData fieldData, FieldEvalConfig fec) {
      return moveFieldStartPoints(oldPnts, newPnt, fieldData, fec, true);
   }

   /**
    * Moves start distances from oldPnts to newPnts, pairing the arrays by index. With commit, the
    * move is first checked by isFAPMoveValid and rejected moves return oldPnts unchanged; without
    * commit, no check is made, but a snapshot is still recorded at the end.
    */
   public FieldPointRad[] moveFieldStartPoints(FieldPointRad[] oldPnts, FieldPointRad[] newPnts, FieldData fieldData, FieldEvalConfig fec,
         boolean commit) {
      // Null or empty input is a no-op that returns oldPnts.
      if (oldPnts == null || newPnts == null) { return oldPnts; }
      if (oldPnts.length == 0 || newPnts.length == 0) { return oldPnts; }
      
      // The validation itself calls this method with commit false on a clone, which is why the
      // check is skipped in that case.
      if(commit) {
         if(!isFAPMoveValid(oldPnts, newPnts, fieldData, fec)) {
            return oldPnts;
         }
      }
      
      // A move needs existing points to find the old positions in.
      if(getFieldPoints().length == 0) {
         throw new NullPointerException("Moving points is not allowed without existing points.");
      }
      
      // First clears every old start distance, so the second pass cannot hit a point that is still
      // waiting to be moved away.
      for (int i = 0; i < newPnts.length; i++) {
         FieldPointRad frad = getFieldPointOnAngleIndex(oldPnts[i].getAngleIndex());
         // A point that still has an end distance stays, losing only its start distance; a
         // start-only point is removed completely.
         if (frad.hasEndPoint()) {
            frad.setStartDist(Integer.MAX_VALUE, fec);
         } else {
            m_fieldPoints.remove(frad);
         }
      }

      for (int i = 0; i < newPnts.length; i++) {
         FieldPointRad frad = getFieldPointOnAngleIndex(newPnts[i].getAngleIndex());
         if (frad != null) {
            // An existing point at the target index only gets its start distance set, skipping the
            // distance rule that setStartDist applies.
            frad.setStartDistWithoutDistanceRule(newPnts[i].getStartDist(), fec);
         } else {
            // A fresh point is built for the target, so the caller's newPnts objects are not put
            // into the set; create is false, so it inherits no start distance at the high end.
            addFieldPoint(new FieldPointRad(newPnts[i].getAngleIndex(), newPnts[i].getStartDist(), newPnts[i].getEndDist(), m_fieldData), fec,
                  false);
         }
      }
      commitModification();
      return newPnts;
   }

   public FieldPointRad[] moveFieldEndPoint(FieldPointRad oldPnt, FieldPointRad newPnt, FieldData fieldData, FieldEvalConfig fec) {
      return moveFieldEndPoints(new FieldPointRad[] {oldPnt}, new FieldPointRad[] {newPnt}, fieldData, fec);
   }

   public FieldPointRad[] moveFieldEndPoints(FieldPointRad[] oldPnts, FieldPointRad[] newPnts, FieldData fieldData, FieldEvalConfig fec) {
      return moveFieldEndPoints(oldPnts, newPnts, fieldData, fec, true);
   }

   /**
    * Moves end distances from oldPnts to newPnts, pairing by index, with the same commit and
    * validation rules as moveFieldStartPoints, but here commit also controls the snapshot.
    */
   public FieldPointRad[] moveFieldEndPoints(FieldPointRad[] oldPnts, FieldPointRad[] newPnts, FieldData fieldData, FieldEvalConfig fec,
         boolean commit) {
      if (oldPnts == null || newPnts == null) { return oldPnts; }
      if (oldPnts.length == 0 || newPnts.length == 0) { return oldPnts; }
      
      if(commit) {
         if(!isFEPMoveValid(oldPnts, newPnts, fieldData, fec)) {
            return oldPnts;
         }
      }
      
      if(getFieldPoints().length == 0) {
         throw new NullPointerException("Moving points is not allowed without existing points.");
      }
      
      // The outer start distances are saved now because removing and re-adding outer points can
      // change which points are first and last.
      int fs = getFirstFieldPointRad().getStartDist();
      int ls = getLastFieldPointRad().getStartDist();
      
      // angle indices of the outer field points
      int firstRadIndx = getFirstFieldPointRad().getAngleIndex();
      int lastRadIndx = getLastFieldPointRad().getAngleIndex();
         
      for (int i = 0; i < newPnts.length; i++) {
         FieldPointRad frad = getFieldPointOnAngleIndex(oldPnts[i].getAngleIndex());
         // An inner point with a start distance keeps it and only loses its end distance; outer
         // points and end-only points are removed completely.
         if (frad.hasStartPoint() && frad.getAngleIndex() != firstRadIndx && frad.getAngleIndex() != lastRadIndx) {
            frad.setEndDist(Integer.MAX_VALUE, fec);
         } else {
            m_fieldPoints.remove(frad);
         }
      }

      for (int i = 0; i < newPnts.length; i++) {
         // Raises a too-close end distance to the sensor minimum, changing the caller's object.
         // Example: minimum 50, requested 30, stored 50.
         if(newPnts[i].getEndDist() < fec.getMinFieldPntSensorDistance()) {
            newPnts[i].setEndDist(fec.getMinFieldPntSensorDistance(), fec);
         }
         FieldPointRad frad = getFieldPointOnAngleIndex(newPnts[i].getAngleIndex());
         if (frad != null) {
            frad.setEndDist(newPnts[i].getEndDist(), fec);
         } else {
            // Only the last new point is added with create on, so only it may inherit the last
            // start distance.
            addFieldPoint(new FieldPointRad(newPnts[i].getAngleIndex(), newPnts[i].getStartDist(), newPnts[i].getEndDist(), m_fieldData), fec,
                  false, i == newPnts.length-1);
         }
      }
      
      //... if moving points is the first or last because of that the line is extended in height (f.e. contraction)
      //the start-line has to be set to the old value.
      FieldPointRad fr = getFirstFieldPointRad();
      // Writes the saved start distances back onto whatever points are now first and last, so the
      // outer start line does not move with the end points.
      FieldPointRad lr = getLastFieldPointRad();
      fr.setStartDist(fs, fec);
      lr.setStartDist(ls, fec);

      if (commit) {
         commitModification();
      }

      return newPnts;
   }

   /**
    * True when any of newPnts sits at this angle index; a null array matches nothing.
    */
   private final boolean isMovingPoint(int angle, FieldPointRad[] newPnts) {
      if (newPnts == null) { return false; }
      for (int k = 0; k < newPnts.length; k++) {
         if (newPnts[k].getAngleIndex() == angle) { return true; }
      }
      return false;
   }
   
   public boolean isFAPMoveValid(FieldPointRad fp, FieldPointRad newpnt, FieldData oldfd, FieldEvalConfig fec) {
      return isFAPMoveValid(new FieldPointRad[] {fp}, new FieldPointRad[] {newpnt}, oldfd, fec);
   }
   
   /**
    * Checks a start-point move before it is made: equal array lengths, each new point in range,
    * inner points kept strictly between their neighbouring start points, and outer points kept at
    * their index and below their end distance; it then replays the move on a clone and validates
    * the result.
    */
   public boolean isFAPMoveValid(FieldPointRad oldPnts[], FieldPointRad[] newPnts, FieldData oldfd, FieldEvalConfig fec) {
      if (oldPnts.length != newPnts.length) { return false; }
      
      // angle indices of the outer field points
      int firstRadIndx = getFirstFieldPointRad().getAngleIndex();
      int lastRadIndx = getLastFieldPointRad().getAngleIndex();
      
      for (int i = 0; i < oldPnts.length; i++) {

         // Verify if it moves into next FieldPoint
         int last = Integer.MIN_VALUE;
         // MIN_VALUE and MAX_VALUE stand for no neighbouring start point below or above the old
         // position.
         int next = Integer.MAX_VALUE;

         for (FieldPointRad frad : getFieldStartPointsAsSet()) {
            // Other inner points that move are skipped as neighbours, since they will leave their
            // positions; outer points always count.
            if(isMovingPoint(frad.getAngleIndex(), oldPnts) && (frad.getAngleIndex() != firstRadIndx && frad.getAngleIndex() != lastRadIndx)) continue;
            if (frad.getAngleIndex() < oldPnts[i].getAngleIndex()) {
               last = frad.getAngleIndex();
               continue;
            } else if (frad.getAngleIndex() > oldPnts[i].getAngleIndex()) {
               next = frad.getAngleIndex();
               break;
            }
         }

         // Check if it is inside an angle and distance range
         if(!isStartPointGeneralValid(newPnts[i], fec)) { 
            return false; 
         }

         // Is it one of the outer points?
         if(oldPnts[i].getAngleIndex() != firstRadIndx && oldPnts[i].getAngleIndex() != lastRadIndx) {
            // if it crosses other points in index dimension, it'll have to be a return false
            if (newPnts[i].getAngleIndex() >= next || newPnts[i].getAngleIndex() <= last){ 
               // Example: start points at 10, 20 and 30 with 10 and 30 outer; moving 20 allows
               // indices 11 to 29, and 30 is rejected.
               return false;
            }
         } else {
            //Keep angle index
            if (oldPnts[i].getAngleIndex() != newPnts[i].getAngleIndex()) {
               // Outer points may only change their start distance, never their angle index.
               return false;
            }
            
            //Check distances
            FieldPointRad fr = getFieldPointOnAngleIndex(newPnts[i].getAngleIndex());
            // The start distance must stay strictly below the outer point's end distance.
            if (newPnts[i].getStartDist() >= fr.getEndDist()) {
               return false;
            }
         }
      }

      // check the resulting field on a copy
      FieldSeg fs = null;
      try {
         fs = (FieldSeg) this.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e.getMessage());
      }
      // Commit false skips the recursive check; the clone is validated afterwards as a whole.
      fs.moveFieldStartPoints(oldPnts, newPnts, oldfd, fec, false);
      return isFieldValid(fs, fec);
   }

   /**
    * Validates a segment by walking its points in order: outer points must carry start distances
    * when any exist, consecutive start or end points may be at most MAX_ANGLE_DIFFERENCE apart,
    * and lone start or end points must lie on the right side of the line between the neighbouring
    * opposite points.
    */
   public boolean isFieldValid(FieldSeg fs, ScannerConfig sc) {
      FieldPointRad[] fpr = fs.getFieldPoints();

      FieldPointRad previousStart = null;
      FieldPointRad nextStart = null;
      FieldPointRad previousEnd = null;
      FieldPointRad nextEnd = null;

      // the outer points must carry a start point if there are any start points
      if (fs.hasStartPoints()) {
         FieldPointRad first = fs.getFirstFieldPointRad();
         FieldPointRad last = fs.getLastFieldPointRad();
         if(!first.hasStartPoint() || !last.hasStartPoint()) return false;
      }

      double startAngle = sc.getScannerRangeStartAngle();
      // The absolute scanner start angle is passed to the line tests as an offset added to both
      // angles of each difference.
      startAngle = Math.abs(startAngle);

      for (int j = 0; j < fpr.length; j++) {

         FieldPointRad current = fpr[j];

         //check if angle too far from foregoing start point
         if (current.hasStartPoint() && previousStart != null
               && current.getAngleAsDouble() - previousStart.getAngleAsDouble() > MAX_ANGLE_DIFFERENCE) {
            // Example: previous start point at angle 10.0 and current at 185.0 differ by 175, more
            // than 170, so the field is invalid.
            return false;
         }
         //check if angle too far from foregoing end point
         if (current.hasEndPoint() && previousEnd != null
               && current.getAngleAsDouble() - previousEnd.getAngleAsDouble() > MAX_ANGLE_DIFFERENCE) {
            return false;
         }

         // Points with both distances are only used as neighbours; only points lacking one
         // distance are tested against a line.
         if (!current.hasStartPoint() || !current.hasEndPoint()) {
            if (current.hasStartPoint()) {
               // a single start point must stay below the end line
               if (previousEnd != null) {
                  // nextEnd is reused across iterations and searched again only when it is missing
                  // or no longer ahead of the current point.
                  if (nextEnd == null
                        || nextEnd.getAngleIndex()
                              <= current.getAngleIndex()) {
                     nextEnd = null;
                     for (int i = j + 1; i < fpr.length; i++) {
                        if (fpr[i].hasEndPoint()) {
                           nextEnd = fpr[i];
                           break;
                        }
                     }
                  }

                  // Without a later end point the lone start point is not tested.
                  if (nextEnd != null
                        && !isFAPoverFEP(previousEnd.getAngleAsDouble(),
                              previousEnd.getEndDistAsDouble(), nextEnd
                                    .getAngleAsDouble(), nextEnd
                                    .getEndDistAsDouble(), current
                                    .getAngleAsDouble(), current
                                    .getStartDistAsDouble(), startAngle)) {
                     return false;
                  }
               }
            }
            // a single end point must stay above the start line
            else if (previousStart != null) {
               // Same caching as nextEnd, applied to the start line.
               if (nextStart == null
                     || nextStart.getAngleIndex()
                           <= current.getAngleIndex()) {
                  nextStart = null;
                  for (int i = j + 1; i < fpr.length; i++) {
                     if (fpr[i].hasStartPoint()) {
                        nextStart = fpr[i];
                        break;
                     }
                  }
               }

               if (nextStart != null
                     && !isFEPoverFAP(previousStart.getAngleAsDouble(),
                           previousStart.getStartDistAsDouble(), nextStart
                                 .getAngleAsDouble(), nextStart
                                 .getStartDistAsDouble(), current
                                 .getAngleAsDouble(), current
                                 .getEndDistAsDouble(), startAngle)) {
                  return false;
               }
            }
         }
         // Updated after the tests so each point is compared with earlier points only.
         if (current.hasStartPoint()) {
            previousStart = current;
         }
         if (current.hasEndPoint()) {
            previousEnd = current;
         }
      }

      return true;
   }

   /**
    * Range-checks the end distance at the angle that AngleUtil derives from this segment's
    * m_fieldData.
    */
   private boolean isEndPointGeneralValid(FieldPointRad oldPnt, FieldEvalConfig fec) {
      return isPointGeneralValid(oldPnt.getEndDistAsDouble(), 
            AngleUtil.calculateAngleFromIndex(m_fieldData, oldPnt.getAngleIndex()), fec);
   }
   
   private boolean isStartPointGeneralValid(FieldPointRad oldPnt, FieldEvalConfig fec) {
      return isPointGeneralValid(oldPnt.getStartDistAsDouble(), 
            AngleUtil.calculateAngleFromIndex(m_fieldData, oldPnt.getAngleIndex()), fec);
   }
   
   /**
    * A point is accepted when its distance lies within [getMinDistance, getMaxFieldPntDistance]
    * and its angle is no less than getStopBlindZone and no more than getStartBlindZone; negative
    * distances are rejected first.
    */
   private boolean isPointGeneralValid(double distance, double angle, FieldEvalConfig fec) {
      if(distance < 0) return false;
      if ((distance < fec.getMinDistance()) 
            || (distance > fec.getMaxFieldPntDistance())) { return false; }
      if ((angle < (fec.getStopBlindZone())) || (angle > (fec.getStartBlindZone()))) { return false; }
      return true;
   }
   
   public boolean isFEPMoveValid(FieldPointRad fe, FieldPointRad newpnt, FieldData oldfd, FieldEvalConfig fec) {
      return isFEPMoveValid(new FieldPointRad[] {fe}, new FieldPointRad[] {newpnt}, oldfd, fec);
   }
   
   /**
    * Checks an end-point move before it is made; it may also change the start distance of newPnts
    * entries that replace the lowest or highest point, before replaying the move on a clone and
    * validating it.
    */
   public boolean isFEPMoveValid(FieldPointRad oldPnts[], FieldPointRad[] newPnts, FieldData oldfd, FieldEvalConfig fec) {
      if (oldPnts.length != newPnts.length) { return false; }

      // angle indices of the outer field points
      int firstRadIndx = getFirstFieldPointRad().getAngleIndex();
      int lastRadIndx = getLastFieldPointRad().getAngleIndex();
      
      for (int i = 0; i < oldPnts.length; i++) {
         
         // Verify if it moves into next FieldPoint
         int beforeAngle = Integer.MIN_VALUE;
         // Sentinel values mark that no point was found below or above the old angle index.
         int nextAngle = Integer.MAX_VALUE;
         int beforeEndAngle = Integer.MIN_VALUE;
         int nextEndAngle = Integer.MAX_VALUE;
         int startDistAtBefore = 0;
         // Both default to 0 when no start point lies on that side of the new angle index.
         int startDistAtNext = 0;
         
         // beforeAngle and nextAngle look at all points, so they show whether the old point is the
         // lowest or highest in the set.
         for (FieldPointRad frad : getFieldPointsAsSet()) {
            if (frad.getAngleIndex() < oldPnts[i].getAngleIndex()) {
               beforeAngle = frad.getAngleIndex();
               continue;
            } else if (frad.getAngleIndex() > oldPnts[i].getAngleIndex()) {
               nextAngle = frad.getAngleIndex();
               break;
            }
         }

         // start distances of the start points around the new position
         for (FieldPointRad frad : getFieldStartPointsAsSet()) {
            if (frad.getAngleIndex() < newPnts[i].getAngleIndex()) {
               startDistAtBefore = frad.getStartDist();
               continue;
            } else if (frad.getAngleIndex() > newPnts[i].getAngleIndex()) {
               startDistAtNext = frad.getStartDist();
               break;
            }
         }
         
         //Search the next/before end point (exclude the points which were moved beeing they have already 
         //the right angle index)
         for (FieldPointRad frad : getFieldEndPointsAsSet()) {
            // Points that are also moving are ignored as neighbours, since they will leave their
            // positions.
            if(isMovingPoint(frad.getAngleIndex(), oldPnts)) continue;
            if (frad.getAngleIndex() < oldPnts[i].getAngleIndex()) {
               beforeEndAngle = frad.getAngleIndex();
               continue;
            } else if (frad.getAngleIndex() > oldPnts[i].getAngleIndex()) {
               nextEndAngle = frad.getAngleIndex();
               break;
            }
         }

         // Check if it is inside an angle and distance range
         if(!isEndPointGeneralValid(newPnts[i], fec)) { 
            return false; 
         }

         // Is it one of the outer points?
         if(oldPnts[i].getAngleIndex() != firstRadIndx && oldPnts[i].getAngleIndex() != lastRadIndx) {
            // if it crosses other points in index dimension, it'll have to be a return false
            if (newPnts[i].getAngleIndex() >= nextEndAngle || newPnts[i].getAngleIndex() <= beforeEndAngle){ 
               return false;
            }
         } else {
            // Outer and inner points follow the same rule: the new index must lie strictly between
            // the neighbouring fixed end points.
            if (newPnts[i].getAngleIndex() >= nextEndAngle || newPnts[i].getAngleIndex() <= beforeEndAngle){ 
               return false;
            }
         }

         
         // an outer end point gets the start distance of a neighbouring start point

         if(beforeAngle==Integer.MIN_VALUE && nextAngle!=Integer.MAX_VALUE) {
            newPnts[i].setStartDist(startDistAtBefore, fec);
         } 
         else if(nextAngle==Integer.MAX_VALUE && beforeAngle!=Integer.MIN_VALUE) {
            newPnts[i].setStartDist(startDistAtNext, fec);
         }
         
      }
      
      
      // check the resulting field on a copy
      FieldSeg fs = null;
      try {
         fs = (FieldSeg) this.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e.getMessage());
      }
      // Commit false runs the move on the clone without recursing into this check.
      fs.moveFieldEndPoints(oldPnts, newPnts, oldfd, fec, false);
      return isFieldValid(fs, fec);
   }

   /**
    * Returns true only when the tested point lies strictly on the far side of the line through the
    * two given points. Both angles come from the Triangular helper with the line's start point as
    * the shared corner, and giveAngle is added to both terms of each difference.
    */
   private boolean isFEPoverFAP(double startAngle, double startRange,
         double endAngle, double endRange, double overFieldAngle,
         double overFieldRange, double giveAngle) {
      double tmp1 = (endAngle + giveAngle) - (startAngle + giveAngle);
      double tmp2 = Triangular.calculateTriangleAngleBFromSideBCAngleA(endRange,
            startRange, tmp1);
      double tmp3 = (overFieldAngle + giveAngle) - (startAngle + giveAngle);
      tmp3 = Triangular.calculateTriangleAngleBFromSideBCAngleA(
            overFieldRange, startRange, tmp3);
      // Equal angles count as lying on the line and fail the test.
      if (tmp3 <= tmp2) { return false; }
      return true;
   }

   /**
    * Mirror of isFEPoverFAP: true only when the tested angle is strictly smaller than the line's
    * angle; equality fails.
    */
   private boolean isFAPoverFEP(double startAngle, double startRange,
         double endAngle, double endRange, double overFieldAngle,
         double overFieldRange, double giveAngle) {
      double tmp1 = (endAngle + giveAngle) - (startAngle + giveAngle);
      double tmp2 = Triangular.calculateTriangleAngleBFromSideBCAngleA(endRange,
            startRange, tmp1);
      double tmp3 = (overFieldAngle + giveAngle) - (startAngle + giveAngle);
      tmp3 = Triangular.calculateTriangleAngleBFromSideBCAngleA(
            overFieldRange, startRange, tmp3);
      if (tmp3 >= tmp2) { return false; }
      return true;
   }

   /**
    * Records the current points as a new snapshot after m_index, drops all redo entries and keeps
    * at most BACKUP_SIZE entries. Example: 5 entries at index 2 after two undos, so the index
    * becomes 3, the insert makes 6 entries and the clear leaves 4. At 11 entries and index 10, the
    * insert makes 12, the oldest is dropped and the index returns to 10.
    */
   private void commitModification() {
      m_index++;
      FieldPointRad[] fps = getFieldPoints();
      for (int i = 0; i < fps.length; i++) {
         try {
            // Snapshots hold copies, so later edits of the live points do not change stored
            // history.
            fps[i] = (FieldPointRad) fps[i].clone();
         } catch (CloneNotSupportedException e) {
            // cannot happen: must implements Cloneable
         }
      }
      m_backup.add(m_index, fps);
      if (m_backup.size() > m_index + 1) {
         // Removes the redo entries that the insert shifted behind the new snapshot.
         m_backup.subList(m_index + 1, m_backup.size()).clear();
      }
      if (m_backup.size() > BACKUP_SIZE) {
         m_backup.remove(0);
         m_index--;
      }
      // Listeners hear about every recorded modification, including the initial one in the
      // constructors and resetUndoStack.
      m_listenerSupport.dataChanged(this);
   }

   /**
    * Tests the raw start distance against MAX_VALUE and stops at the first match.
    */
   public boolean hasStartPoints() {
      for (FieldPointRad fieldPointRad : m_fieldPoints) {
         if (fieldPointRad.getStartDist() != Integer.MAX_VALUE) { return true; }
      }
      return false;
   }

   public FieldPointRad getFirstFieldPointRad() {
      Iterator<FieldPointRad> iterator = m_fieldPoints.iterator();
      if (iterator.hasNext()) { return iterator.next(); }
      return null;
   }

   /**
    * Walks the whole set to reach the last element; null when empty.
    */
   public FieldPointRad getLastFieldPointRad() {
      Iterator<FieldPointRad> iterator = m_fieldPoints.iterator();
      FieldPointRad result = null;
      while (iterator.hasNext()) {
         result = iterator.next();
      }
      return result;
   }

   /**
    * Index 0 is the oldest kept snapshot, so nothing older is left to restore.
    */
   public boolean isUndoPossible() {
      return (m_index != 0);
   }

   public void undo() {
      if (!isUndoPossible()) { return; }
      m_index--;
      // The stored snapshot is copied again before use, so editing after undo leaves the history
      // intact.
      FieldPointRad[] old = m_backup.get(m_index);
      FieldPointRad[] backup = new FieldPointRad[old.length];
      for (int i = 0; i < backup.length; i++) {
         try {
            backup[i] = (FieldPointRad) old[i].clone();
         } catch (CloneNotSupportedException e) {
            // cannot happen, must implement Cloneable
         }
      }
      setFieldPoints(backup);
   }

   /**
    * True when at least one snapshot exists after the current one.
    */
   public boolean isRedoPossible() {
      return (m_index + 2 <= m_backup.size());
   }

   public void redo() {
      if (!isRedoPossible()) { return; }
      m_index++;
      FieldPointRad[] old = m_backup.get(m_index);
      FieldPointRad[] backup = new FieldPointRad[old.length];
      for (int i = 0; i < backup.length; i++) {
         try {
            backup[i] = (FieldPointRad) old[i].clone();
         } catch (CloneNotSupportedException e) {
            // cannot happen, must implement Cloneable
         }
      }
      setFieldPoints(backup);
   }

   /**
    * Inclusive test against the outer indices; an empty segment contains no index.
    */
   public boolean isAngleIndexWithinField(int angleIndex) {
      if (m_fieldPoints.isEmpty()) { return false; }
      return (angleIndex <= getLastFieldPointRad().getAngleIndex())
            && (angleIndex >= getFirstFieldPointRad().getAngleIndex());
   }

   /**
    * Exclusive test used to tell inner points from outer ones; it needs a non-empty set.
    */
   private boolean isAngleIndexWithinFieldLimits(int angleIndex) {
      return (angleIndex < getLastFieldPointRad().getAngleIndex())
            && (angleIndex > getFirstFieldPointRad().getAngleIndex());
   }

   /**
    * Replays the removal on a clone and validates the result; rp is sorted in place, and an
    * IllegalArgumentException from removing on the copy reaches the caller.
    */
   public boolean isRemovingFieldPointsAllowed(FieldPointRad[] rp, int deletemode, FieldEvalConfig fec) {
      FieldSeg fs = null;
      try {
         fs = (FieldSeg) this.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e.getMessage());
      }

      Arrays.sort(rp);

      // Removing from the highest index down matches removeFieldPoints.
      for (int i = rp.length - 1; i >= 0; i--) {
         fs.removeFieldPoint(rp[i].getAngleIndex(), deletemode, fec);
      }
      
      if(!isFieldValid(fs, fec)) return false;

      return true;
   }

   /**
    * Removes the points in rp, sorted in place, from highest to lowest index, then removes a
    * single remaining point too, and records one snapshot for the whole operation.
    */
   public void removeFieldPoints(FieldPointRad[] rp, int deletemode, FieldEvalConfig fec) throws IllegalArgumentException {
      Arrays.sort(rp);
      for (int i = rp.length - 1; i >= 0; i--) {
         removeFieldPoint(rp[i].getAngleIndex(), deletemode, fec);
      }
      if (getPointCount() == 1)
         removeFieldPoint(getFieldPoints()[0].getAngleIndex(), deletemode, fec);
      commitModification();
   }

   /**
    * Inner points may lose only one distance, chosen by deletemode (0 keeps the start distance, 1
    * keeps the end distance); outer points are removed, and if one had a start distance the new
    * outer point is completed from the nearest inner point.
    */
   private void removeFieldPoint(int angleIndex, int deletemode, FieldEvalConfig fec) throws IllegalArgumentException {
      FieldPointRad frad = getFieldPointOnAngleIndex(angleIndex);
      if (isAngleIndexWithinFieldLimits(angleIndex)) {
         // deletemode 0 keeps a point that has a start distance and clears only its end distance.
         if (deletemode == 0 && frad.hasStartPoint()) {
            frad.setEndDist(Integer.MAX_VALUE, fec);
         }
         else if(deletemode == 1 && frad.hasEndPoint()) {
            // deletemode 1 keeps a point that has an end distance and clears only its start
            // distance.
            frad.setStartDist(Integer.MAX_VALUE, fec);
         }
         else {
            m_fieldPoints.remove(frad);
         }
      } else {
         // Must be decided before the removal, since afterwards another point is first.
         boolean first = frad.getAngleIndex() == getFirstFieldPointRad().getAngleIndex();
         m_fieldPoints.remove(frad);
         // An outer point without a start distance needs no replacement.
         if (!frad.hasStartPoint()) { return; }
         FieldPointRad[] fp = getFieldPoints();
         if (fp.length == 0) { return; }
         FieldPointRad neighbour = first ? fp[0] : fp[fp.length - 1];
         // The new outer point already carries both distances, so nothing needs to be filled in.
         if (neighbour.hasEndPoint() && neighbour.hasStartPoint()) { return; }
         // A completion source needs at least one point besides the new outer one.
         if(fp.length < 2) {
            System.err.println("Field Seg contains only " + fp.length + " points.");
            return;
         }
         FieldPointRad cnfp = null;
         if (first) {
            // Searches inward from the new outer point for the first point that has the distance
            // the neighbour lacks. Example: removing the first point, neighbour at index 5 is
            // end-only, next start point at index 8 with start 200 sets the neighbour's start to
            // 200.
            for (int i = 1; i < fp.length; i++) {
               if (((fp[i].hasStartPoint()) && !neighbour.hasStartPoint())
                     || ((fp[i].hasEndPoint()) && !neighbour.hasEndPoint())) {
                  cnfp = fp[i];
                  break;
               }
            }
         } else {
            for (int i = fp.length - 2; i >= 0; i--) {
               if (((fp[i].hasStartPoint()) && !neighbour.hasStartPoint())
                     || ((fp[i].hasEndPoint()) && !neighbour.hasEndPoint())) {
                  cnfp = fp[i];
                  break;
               }
            }
         }

         // Puts the removed point back before throwing, so the set is unchanged for the caller.
         if (cnfp == null) {
            m_fieldPoints.add(frad);
            throw new IllegalArgumentException("No neighbour found to create new limiting field point");
         }
         try {
            if ((neighbour.hasStartPoint()) && (!neighbour.hasEndPoint())) {
               neighbour.setEndDist(cnfp.getEndDist(), fec);
            }
            else if ((!neighbour.hasStartPoint()) && (neighbour.hasEndPoint())) {
               neighbour.setStartDist(cnfp.getStartDist(), fec);
            }
         }
         catch(IllegalArgumentException e) {
            // On a rejected distance, the removed point is restored before the wrapped exception
            // is thrown.
            m_fieldPoints.add(frad);
            IllegalArgumentException exc
            = new IllegalArgumentException("During removing the field point the following error occured:\r\n" + e.getMessage());
            exc.setStackTrace(e.getStackTrace());
            throw exc;
         }
      }
   }

   /**
    * Rebinds the segment and every current point to fd; points added later get m_fieldData when
    * created here.
    */
   @Override
   public void setFieldData(FieldData fd) {
      m_fieldData = fd;
      for (FieldPointRad fieldPointRad : m_fieldPoints) {
         fieldPointRad.setFieldData(m_fieldData);
      }
   }

   public void addFieldDataListener(IFieldDataListener fieldDataListener) {
      m_listenerSupport.addListener(fieldDataListener);
   }

   public void removeFieldDataListener(IFieldDataListener fieldDataListener) {
      m_listenerSupport.removeListener(fieldDataListener);
   }

   /**
    * Copies each point and builds the copy through the package constructor, so the copy has its
    * own one-entry history and its own listener support instead of this segment's listeners.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      FieldPointRad[] fp = new FieldPointRad[m_fieldPoints.size()];
      int c = 0;
      for (FieldPointRad rad : m_fieldPoints) {
         fp[c++] = (FieldPointRad) rad.clone();
      }
      FieldSeg fs = new FieldSeg(fp, m_fieldData);
      return fs;
   }
}
