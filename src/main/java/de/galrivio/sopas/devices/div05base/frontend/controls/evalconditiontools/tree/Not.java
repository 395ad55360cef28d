package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

/**
 * Represents a tree element that represents the "!" operator
 */
public class Not extends Element {

    /**
     * The negated operand. It is null until set, since the constructor does not set it.
     */
    public Element _elem;

    /**
     * Creates new instance of Not
     */
    public Not(IPropertiesProvider pl, IDBTagProviderProvider db) {
        super(pl, db);
    }

    /**
     * Check the eval condition string if the eval condition is negated
     * @return if is not
     */
    public final boolean isNot() {
        return true;
    }

    /**
     * returns a compiled eval condition string
     * @return a compiled eval condition string or NULL
     */
    public String toEvalCondString() {
        StringBuffer sb = new StringBuffer(64);
        sb.append('!');
        // With no operand the result is null, not "!".
        if (_elem == null) {
            return null;
        }
        boolean bPar = false;
        // ! binds tighter than &, ^ and |, so a combined operand needs parentheses, as in !(a&b).
        if (_elem.isAnd() || _elem.isOr() || _elem.isXor()) {
            bPar = true;
            sb.append('(');
        }
        sb.append(_elem.toEvalCondString());
        if (bPar) {
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * returns a pretty print value
     * @return  a pretty print eval condition string
     */
    public String toPrettyPrintEvalCondString() {
        // Unlike toEvalCondString, a missing operand gives the empty string here.
        if (_elem == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(64);
        sb.append(_props.getText("TX_SF_EVCND_NOT"));
        sb.append(' ');
        boolean bPar = false;
        if (_elem.isAnd() || _elem.isOr() || _elem.isXor()) {
            bPar = true;
            sb.append("(");
        }
        sb.append(_elem.toPrettyPrintEvalCondString());
        if (bPar) {
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Returns if the node is code related
     * @return True if the node is code related
     */
    public boolean isCodeRelated() {
        // Without an operand the node counts as code related.
        if (_elem != null) {
            return _elem.isCodeRelated();
        } else {
            return true;
        }

    }

    /**
     * Replaces a condition name.
     */
    public void replaceConditionName(String oldName, String newName) {
       if (_elem != null) {
            _elem.replaceConditionName(oldName, newName);
       }
    }
}
