package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

/** Bereitstellen der gebraeuchlichen Konstanten im Umfeld Filter und Sorter */
public class Constants
{
    /** Typ: unbenutzt */
    public static final int TYPE_UNUSED = 0;

    /** Typ: Filter */
    public static final int TYPE_FILTER = 1;

    /** Typ: Sorter */
    public static final int TYPE_SORTER = 2;

    /** Sortierrichtung: aufsteigend */
    public static final int SORT_ASCENDING = 0;

    /** Sortierrichtung: absteigend */
    public static final int SORT_DESCENDING = 1;
}


// END OF FILE Constants.java----------------
