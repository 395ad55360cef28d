/*
 * Xor is the tree node for "^": a Comb whose children are joined in order into either the compact
 * compiled string or a readable string built with localized operator text from _props. Only Or
 * children are put in parentheses, because the parser binds "^" tighter than "|" and looser than
 * "&" and "!".
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

/**
 * Represents a tree element that represents the "^" operator
 */
public class Xor extends Comb {

    /**
     * Creates new instance of Xor
     */
    public Xor(IPropertiesProvider pl, IDBTagProviderProvider db) {
        super(pl, db);
    }

    /**
     * Check the eval condition string if the node is a Xor -item
     * @return Is xor
     */
    public final boolean isXor() {
        // Returning true lets EvalConditionParser cast this node to Xor in Binarize and DeBinarize
        // to split or merge its children.
        return true;
    }

    /**
     * returns a compiled eval condition string
     * @return the compiled eval condition string
     */
    public String toEvalCondString() {
        Element[] children = getElements();
        if (children.length > 0) {
            boolean bPar;
            StringBuffer sb = new StringBuffer(64);
            // Children a|b and c compile to "(a|b)^c"; without the parentheses "a|b^c" would parse
            // back as a|(b^c).
            if (children[0].isOr()) {
                bPar = true;
                sb.append('(');
            } else {
                bPar = false;
            }
            sb.append(children[0].toEvalCondString());
            if (bPar) {
                sb.append(')');
            }
            for (int ii = 1; ii < children.length; ++ii) {
                sb.append('^');
                if (children[ii].isOr()) {
                    bPar = true;
                    sb.append('(');
                } else {
                    bPar = false;
                }
                sb.append(children[ii].toEvalCondString());
                if (bPar) {
                    sb.append(')');
                }
            }
            return sb.toString();
        } else {
            // An Xor with no children compiles to "", the same result Compile gives for a null
            // root.
            return "";
        }
    }

    /**
     * returns a pretty print value
     * @return Pretty print value of the eval condition
     */
    public String toPrettyPrintEvalCondString() {
        Element[] children = getElements();
        if (children.length > 0) {
            Element elem = children[0];
            boolean bPar = false;
            StringBuffer sb = new StringBuffer(64);
            if (elem.isOr()) {
                bPar = true;
                sb.append('(');
            }
            sb.append(children[0].toPrettyPrintEvalCondString());
            if (elem.isOr()) {
                bPar = false;
                sb.append(')');
            }
            for (int ii = 1; ii < children.length; ++ii) {
                // bPar is reset for each child, so the closing parenthesis follows only a child
                // that got an opening one.
                bPar = false;
                elem = children[ii];
                sb.append(' ');
                // The operator word comes from the "TX_SF_EVCND_XOR" text with a space on each
                // side, so each child after the first reads as " <text> child".
                sb.append(_props.getText("TX_SF_EVCND_XOR"));
                sb.append(' ');
                if (elem.isOr()) {
                    bPar = true;
                    sb.append('(');
                }
                sb.append(children[ii].toPrettyPrintEvalCondString());
                if (bPar) {
                    sb.append(')');
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
