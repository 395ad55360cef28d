package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

/**
 * Represents a tree element that represents the "|" operator
 */
public class Or extends Comb {

    /** Creates a new instance of Or */
    public Or(IPropertiesProvider pl, IDBTagProviderProvider db) {
        super(pl, db);
    }

    /**
     * Check the eval condition string if the tree is a or node
     * @return Is node kind or
     */
    public boolean isOr() {
        return true;
    }

    /**
     * returns a compiled eval condition string
     * @return The compiled string
     */
    public String toEvalCondString() {
        // Children get no parentheses because | binds loosest, so &, ^ and ! children keep their
        // meaning, and nested | is associative. With no children the result is the empty string.
        Element[] children = getElements();
        if (children.length > 0) {
            StringBuffer sb = new StringBuffer(64);
            sb.append(children[0].toEvalCondString());
            for (int ii = 1; ii < children.length; ++ii) {
                sb.append('|');
                sb.append(children[ii].toEvalCondString());
            }
            return sb.toString();
        } else {
            return "";
        }

    }

    /**
     * returns a pretty print value
     * @return Pretty printed eval condition string
     */
    public String toPrettyPrintEvalCondString() {
        Element[] children = getElements();
        if (children.length > 0) {
            Element elem = children[0];
            StringBuffer sb = new StringBuffer(64);
            sb.append(elem.toPrettyPrintEvalCondString());
            for (int ii = 1; ii < children.length; ++ii) {
                elem = children[ii];
                sb.append(' ');
                // The operator word comes from the TX_SF_EVCND_OR text, with one space on each
                // side.
                sb.append(_props.getText("TX_SF_EVCND_OR"));
                sb.append(' ');
                sb.append(elem.toPrettyPrintEvalCondString());
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
