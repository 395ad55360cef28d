package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

/**
 * Interface, welches eine Implementation zur Regelung der Kapazität des Inhaltes
 * eines BuildingBlockpanels erzwingt und nutzt.
 * Enthält Symbolzuordnungen für Struktur mit all deren
 * Begrenzungszeichen.
 */
public interface IContentPolicy
{
   boolean moreBlocksAllowed();
   
   void incNumOfBlocks();
   
   void decNumOfBlocks();

   int createBlockNumber();
   
   void giveBlockNumberBack(int n);
   
   void structureChanged();

   void attemptToAddTooManyBlocks();
   
   /**
    * The symbols are the integers written by getStructure(): split/join around a parallel pane,
    * and subblock start/end around each branch.
    */
   int getStructureTerminalSymbol();
   
   int getStructureSplitSymbol();
   
   int getStructureJoinSymbol();

   int getStructureSubblockStartSymbol();
   
   int getStructureSubblockEndSymbol();
   
}
