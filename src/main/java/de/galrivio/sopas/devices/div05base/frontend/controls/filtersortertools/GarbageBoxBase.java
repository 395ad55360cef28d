package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

/**
 * Abstrakte Basisklasse für die Mülleimerbox
 */
public abstract class GarbageBoxBase extends SetupBox
{
   //Konstruktion und Initialisierung
   public GarbageBoxBase(BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter)
   {
      // Null parent: the garbage box never belongs to the data-flow tree, so its parent-based
      // searches find nothing.
      super(null, theBuildingBlockPane, true, theMouseListenerGetter);
   }
   
   //not parallel
   public final boolean hasParallelCapability() 
   {
      return false;
   }
   
   //Ziehen verboten   
   protected final boolean isDraggable()
   {
      return false;
   }
   
   //Muell
   public final boolean isErasingElement()
   {
      // These final methods fix the rules for every garbage box: never parallel, never draggable,
      // always erasing, never copyable.
      return true;
   }

   //Mülleimer hat keine Kopie
   protected final SetupBox getCopy()
   {
      throw new RuntimeException("can't copy GarbageBox");
   }   
   
   //Abspeichern des in den Mülleimer gezogenen Elements
   public abstract void save(DataFlowElement theMainDataFlowComponent);

}
