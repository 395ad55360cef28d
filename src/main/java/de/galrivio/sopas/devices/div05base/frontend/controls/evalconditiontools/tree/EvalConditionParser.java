package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

/**
 * This class converts a eval condition string to the eval condition tree.
 * It also generates a compiled eval condition string from the
 * eval condition tree.
 */
public class EvalConditionParser {

    /**
     * Splits the condition string into tokens. Reading only moves forward, and pushBack can undo
     * just the most recent getToken call.
     */
    private static class Lexer {

        /**
         * Returns if the lexer reads combining conditions (eval condition names)
         * instead of boolean expressions
         */
        public boolean isCombiningCond() {
            return _combiningConditions;
        }

        /**
         * A null string is rejected here. Parse catches this exception and returns null.
         */
        public Lexer(String s, boolean combiningConditions) {
            if (s == null) {
                throw new IllegalArgumentException("s cannot be null!");
            }
            _string = s;
            _stringLen = _string.length();
            _combiningConditions = combiningConditions;
        }

        public static class Token {

            private TokenID _id;
            private String _content;

            /**
             * creates a token
             */
            public Token(TokenID id, String content) {
                if (id == null || content == null) {
                    throw new IllegalArgumentException("Parameters cannot be null!");
                }
                _id = id;
                _content = content;
            }

            /**
             * returns the type of the token
             * @return The Tokens id
             */
            public TokenID getID() {
                return _id;
            }

            /**
             * returns the content of a token
             * @return the Tokens content
             */
            public String getContent() {
                return _content;
            }
            //represents an invalid character
            public static final char ENDCHAR = (char) 0x80;

            /**
             * Type-safe enumeration. The private constructor makes these constants the only
             * instances, so token types are compared with ==.
             */
            public static class TokenID {
                //defines that there are no more tokens

                public static final TokenID NULL = new TokenID();
                // "&"
                public static final TokenID AND = new TokenID();
                // "|"
                public static final TokenID OR = new TokenID();
                // "^"
                public static final TokenID XOR = new TokenID();
                // "!"
                public static final TokenID NOT = new TokenID();
                // ","
                public static final TokenID COMMA = new TokenID();
                // A boolean expression like var==5
                public static final TokenID EXPR = new TokenID();
                // A valid eval condition name like eval.1
                public static final TokenID EVCND = new TokenID();
                // "("
                public static final TokenID LPAR = new TokenID();
                // ")"
                public static final TokenID RPAR = new TokenID();

                private TokenID() {
                }
            }
        }
        private String _string;
        private int _stringLen;
        private int _index = 0;
        /**
         * Start of the most recent token, restored by pushBack.
         */
        private int _lastIndex = 0;
        private boolean _combiningConditions = false;

        /**
         * Returns the next token and moves past it. Only ' ' is skipped as whitespace. Past the
         * end of the string, the default branch runs on ENDCHAR and gives a token that is none of
         * the operators, so the parser loops stop there.
         */
        public Token getToken() {
            // Set before the spaces are skipped, so pushBack restores them as well.
            _lastIndex = _index;
            Token token = null;
            //counts the braces
            int braceCount;

            char ch = getChar();
            while (ch == ' ') {
                ch = nextChar();
            }
            switch (ch) {
                // Only an actual NUL character in the string reaches this case, because the end of
                // the string reads as ENDCHAR.
                case '\0':
                    token = new Token(Token.TokenID.NULL, "");
                    break;
                case '(':
                    token = new Token(Token.TokenID.LPAR, "(");
                    _index++;
                    break;
                case ')':
                    token = new Token(Token.TokenID.RPAR, ")");
                    _index++;
                    break;
                case ',':
                    token = new Token(Token.TokenID.COMMA, ",");
                    _index++;
                    break;
                case '|':
                    token = new Token(Token.TokenID.OR, "|");
                    _index++;
                    break;
                case '^':
                    token = new Token(Token.TokenID.XOR, "^");
                    _index++;
                    break;
                case '&':
                    token = new Token(Token.TokenID.AND, "&");
                    _index++;
                    break;
                case '!':
                    token = new Token(Token.TokenID.NOT, "!");
                    _index++;
                    break;
                default:
                    StringBuffer sb = new StringBuffer(64);
                    // Condition names are letters, digits and the characters > < = # %. The first
                    // character is taken whatever it is, unless the end of the string is reached.
                    if (_combiningConditions) {
                        if (ch == Token.ENDCHAR) {
                            token = new Token(Token.TokenID.NULL, "");
                            break;
                        }
                        do {
                            sb.append(ch);
                            ch = nextChar();
                        }
                        while (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || (ch == '>') || (ch == '<') || (ch == '=')  || (ch == '#') || (ch == '%'));
                        token = new Token(Token.TokenID.EVCND, sb.toString());
                    } else {
                        // Expression mode. Text inside {...} may hold any character; the outermost
                        // braces are dropped and inner ones are kept. Inside braces, a brace after
                        // a single backslash is kept as text and is not counted, while after two
                        // backslashes it counts. Example: var=={a\}b} yields var==a\}b.
                        braceCount = 0;
                        char last = '\0';
                        char last2 = '\0';
                        do {
                            if (braceCount == 0 && '{' == ch) {
                                braceCount += 1;
                            } else if (braceCount > 0 && (('{' == ch && last != '\\') || ('{' == ch && last == '\\' && last2 == '\\'))) {
                                braceCount += 1;
                                sb.append(ch);  //special case, append the brace, it is a part of a string
                            } else if (('}' == ch && last != '\\') || ('}' == ch && last == '\\' && last2 == '\\') || (Token.ENDCHAR == ch)) {
                                braceCount -= 1;
                                if (braceCount > 0) {
                                    sb.append(ch);  //for internal braces, append
                                }
                            } else {
                                sb.append(ch);
                            }
                            last2 = last;
                            last = ch;
                            ch = nextChar();
                        }
                        // Continues while inside braces or while the next character can belong to
                        // an expression. A space, an operator or a parenthesis ends the token.
                        while (
                                (braceCount > 0) || //numbers of braces till now
                                (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || // characters (upper and lower)
                                ((ch >= '0') && (ch <= '9')) || ('<' == ch) || ('>' == ch) || // characters (numbers and > <)
                                ('=' == ch) || ('~' == ch) || ('-' == ch) || // characters (=, ~, -)
                                ('.' == ch) || ('%' == ch) || ('#' == ch)));//string format, dot, modulo operator
                        token = new Token(Token.TokenID.EXPR, sb.toString());
                    }
                    break;
            }
            return token;
        }

        /**
         * retuns the char at the actual position of the string
         * @return Gets the character of the string at the specific index
         */
        private char getChar() {
            // Past the end, ENDCHAR is returned instead of an index exception.
            char ch = Token.ENDCHAR;
            if (_index < _stringLen) {
                ch = _string.charAt(_index);
            }
            return ch;
        }

        /**
         * increase the index by 1, if end of string is not reached and returns the current char.
         * @return Next char
         */
        private char nextChar() {
            // The index stops at the string length, so repeated calls at the end keep returning
            // ENDCHAR.
            if (_index < _stringLen) {
                _index++;
            }
            return getChar();
        }

        /**
         * Undoes only the latest getToken. Calling it twice does not step back further.
         */
        private void pushBack() {
            _index = _lastIndex;
        }
    }

    /** Creates a new instance of EvalConditionParser */
    public EvalConditionParser() {
    }

    /**
     * Parses the eval condition string and creates a eval condition tree
     * @return the eval condition tree, or null if the string could not be parsed
     * @param pl
     * @param db
     * @param str The eval condition string
     * @param combiningConditions 
     */
    public static Element Parse(String str, boolean combiningConditions, IPropertiesProvider pl, IDBTagProviderProvider db) {
        Element root = null;
        try {
            // Every parse error is a RuntimeException, including the IllegalArgumentException from
            // GetSubExpr and from a null str. Any invalid input therefore yields null.
            Lexer lexer = new Lexer(str, combiningConditions);
            Element tree = GetDisjunction(lexer, pl, db);
            char ch = lexer.getChar();
            while (ch == ' ') {
                ch = lexer.nextChar();
            }
            if (ch != Lexer.Token.ENDCHAR && ch != '\0') {
                throw new RuntimeException("Illegal trailing input");
            }
            root = tree;
        } catch (RuntimeException rex) {
        }
        return root;
    }

    /**
     * Converts the given Element in a unbalanced tree to a binary tree
     * @param elem
     */
    public static Element Binarize(Element elem, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // Works in place and returns elem itself. An And, Or or Xor with more than two children
        // keeps its first child and moves the rest into a new node of the same type, recursively.
        // Example: a|b|c|d becomes a|(b|(c|d)).
        if (elem == null) {
            return null;
        }
        if (elem.isOr()) {
            //Or branch
            Or or = (Or) elem;
            Element[] children = or.getElements();
            if (children.length <= 2) {
                return elem;
            }
            Or newOr = new Or(pl, db);
            // Starts at 1 so the first child stays in place; the moved children keep their order.
            for (int ii = 1; ii < children.length; ++ii) {
                or.removeElement(children[ii]);
                newOr.addElement(children[ii]);
            }
            // The return value is not needed because the new node is changed in place.
            Binarize(newOr, pl, db);
            or.addElement(newOr);
        } else {
            if (elem.isAnd()) {
                And and = (And) elem;
                Element[] children = and.getElements();
                if (children.length <= 2) {
                    return elem;
                }
                And newAnd = new And(pl, db);
                for (int ii = 1; ii < children.length; ++ii) {
                    and.removeElement(children[ii]);
                    newAnd.addElement(children[ii]);
                }
                Binarize(newAnd, pl, db);
                and.addElement(newAnd);
            } else {
                if (elem.isXor()) {
                    //Xor branch
                    Xor xor = (Xor) elem;
                    Element[] children = xor.getElements();
                    if (children.length <= 2) {
                        return elem;
                    }
                    Xor newXor = new Xor(pl, db);
                    for (int ii = 1; ii < children.length; ++ii) {
                        xor.removeElement(children[ii]);
                        newXor.addElement(children[ii]);
                    }
                    Binarize(newXor, pl, db);
                    xor.addElement(newXor);
                } else if (elem.isNot()) {
                    //Not branch
                    Not not = (Not) elem;
                    Binarize(not._elem, pl, db);
                }
                //else : Leaf
            }
        }
        return elem;

    }

    /**
     * Converts the given Element in a binary tree to an unbalanced tree
     * @param elem
     */
    public static Element DeBinarize(Element elem, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // Works in place and returns elem itself. Each child is flattened before its parent
        // absorbs it, so a whole chain of same-type nodes collapses into one. Grandchildren are
        // appended at the end, so order can change: (a|b)|c becomes c|a|b.
        if (elem == null) {
            return null;
        }
        if (elem.isOr()) {
            Or or = (Or) elem;
            Element[] children = or.getElements();
            for (int ii = 0; ii < children.length; ++ii) {
                DeBinarize(children[ii], pl, db);
                if (children[ii].isOr()) {
                    Or newOr = (Or) children[ii];
                    Element[] grandchildren = newOr.getElements();
                    for (int jj = 0; jj < grandchildren.length; ++jj) {
                        or.addElement(grandchildren[jj]);
                    }
                    or.removeElement(children[ii]);
                }
            }
        } else {
            if (elem.isAnd()) {
                And and = (And) elem;
                Element[] children = and.getElements();
                for (int ii = 0; ii < children.length; ++ii) {
                    DeBinarize(children[ii], pl, db);
                    if (children[ii].isAnd()) {
                        And newAnd = (And) children[ii];
                        Element[] grandchildren = newAnd.getElements();
                        for (int jj = 0; jj < grandchildren.length; ++jj) {
                            and.addElement(grandchildren[jj]);
                        }
                        and.removeElement(children[ii]);
                    }
                }
            } else {
                if (elem.isXor()) {
                    Xor xor = (Xor) elem;
                    Element[] children = xor.getElements();
                    for (int ii = 0; ii < children.length; ++ii) {
                        DeBinarize(children[ii], pl, db);
                        if (children[ii].isXor()) {
                            Xor newXor = (Xor) children[ii];
                            Element[] grandchildren = newXor.getElements();
                            for (int jj = 0; jj < grandchildren.length; ++jj) {
                                xor.addElement(grandchildren[jj]);
                            }
                            xor.removeElement(children[ii]);
                        }
                    }
                } else if (elem.isNot()) {
                    Not not = (Not) elem;
                    DeBinarize(not._elem, pl, db);
                }
            }
        }
        return elem;
    }

    /**
     * creates a compiled eval condition
     * @return A compiled eval condition string
     * @param root The eval condition tree
     */
    public String Compile(Element root) {
        // A null tree compiles to the empty string.
        if (root != null) {
            return root.toEvalCondString();
        }
        return "";
    }

    /**
     * returns the left-associated eval condition tree containing | elements
     *        as siblings of the root node
     * @throws java.lang.RuntimeException Illegal disjunction
     */
    private static Element GetDisjunction(Lexer lexer, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // Precedence comes from the call chain. | is parsed here from ^ operands, ^ from &
        // operands and & from atoms, and ! binds tightest. Example: a|b^c&d is read as
        // a|(b^(c&d)).
        Element result = GetAntivalence(lexer, pl, db);
        Or or = null;
        // Stays true only while every operand so far is a Not. Once it is false, it never becomes
        // true again.
        boolean isNeg = true;
        if (result == null) {
            throw new RuntimeException("Illegal disjunction");
        }
        if (isNeg && result.isNot()) {
            isNeg = true;
        } else {
            isNeg = false;
        }
        // An Or is created only at the first '|', so a single operand is returned without a
        // wrapper.
        for (;;) {
            Lexer.Token token = lexer.getToken();
            if (token.getID() == Lexer.Token.TokenID.OR) {
                if (null == or) {
                    or = new Or(pl, db);
                    or.addElement(result);
                    result = or;
                }
            } else {
                break;
            }
            Element conj = GetAntivalence(lexer, pl, db);
            if (conj == null) {
                throw new RuntimeException("Illegal disjunction");
            }
            if (isNeg && conj.isNot()) {
                isNeg = true;
            } else {
                isNeg = false;
            }
            or.addElement(conj);
        }
        // Returns the token that ended the loop, which is not '|', so the caller can read it.
        // GetSubExpr relies on this for the closing ')'.
        lexer.pushBack();
        if (isNeg && or != null) {
            // all operands negated: !a|!b becomes !(a&b)
            And and = new And(pl, db);
            Element[] children = or.getElements();
            for (int ii = 0; ii < children.length; ++ii) {
                // The cast holds because isNeg is true only when every child is a Not.
                and.addElement(((Not) children[ii])._elem);
            }
            Not neg = new Not(pl, db);
            neg._elem = and;
            return neg;
        }
        return result;
    }

    /**
     * returns the left-associated eval condition tree containing ^ elements
     *         as siblings of the root node
     * @throws java.lang.RuntimeException Illegal disjunction
     */
    private static Element GetAntivalence(Lexer lexer, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // Same scheme as GetDisjunction, one precedence level lower, with ^ as the separator.
        Element result = GetConjunction(lexer, pl, db);
        Xor xor = null;
        boolean isNeg = true;
        if (result == null) {
            throw new RuntimeException("Illegal disjunction");
        }
        if (isNeg && result.isNot()) {
            isNeg = true;
        } else {
            isNeg = false;
        }
        for (;;) {
            Lexer.Token token = lexer.getToken();
            if (token.getID() == Lexer.Token.TokenID.XOR) {
                if (null == xor) {
                    xor = new Xor(pl, db);
                    xor.addElement(result);
                    result = xor;
                }
            } else {
                break;
            }
            Element conj = GetConjunction(lexer, pl, db);
            if (conj == null) {
                throw new RuntimeException("Illegal disjunction");
            }
            if (isNeg && conj.isNot()) {
                isNeg = true;
            } else {
                isNeg = false;
            }
            xor.addElement(conj);
        }
        lexer.pushBack();
        if ((xor != null) && isNeg) {
            // all operands negated: the negations are moved outside the xor, where pairs cancel
            Xor notXor = new Xor(pl, db);
            Element[] children = xor.getElements();
            for (int ii = 0; ii < children.length; ++ii) {
                notXor.addElement(((Not) children[ii])._elem);
            }
            if (children.length % 2 == 0) {
                return notXor;
            }
            Not neg = new Not(pl, db);
            neg._elem = notXor;
            return neg;
        }
        return result;
    }

    /**
     * returns the left-associated eval condition tree containing & elements
     *       as siblings of the root node
     * @throws java.lang.RuntimeException Illegal disjunction
     */
    private static Element GetConjunction(Lexer lexer, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // Operands are atoms, so & binds tighter than ^ and |.
        Element result = GetAtom(lexer,  pl,  db);
        boolean isNeg = true;
        And and = null;
        if (isNeg && result.isNot()) {
            isNeg = true;
        } else {
            isNeg = false;
        }
        if (result == null) {
            throw new RuntimeException("Illegal disjunction");
        }
        for (;;) {
            Lexer.Token token = lexer.getToken();
            if (token.getID() == Lexer.Token.TokenID.AND) {
                if (null == and) {
                    and = new And(pl, db);
                    and.addElement(result);
                    result = and;
                }
            } else {
                break;
            }
            Element atom = GetAtom(lexer,  pl,  db);
            if (atom == null) {
                throw new RuntimeException("Illegal disjunction");
            }
            if (isNeg && atom.isNot()) {
                isNeg = true;
            } else {
                isNeg = false;
            }
            and.addElement(atom);
        }
        lexer.pushBack();
        if (isNeg && and != null) {
            // all operands negated: !a&!b becomes !(a|b)
            Or or = new Or(pl, db);
            Element[] children = and.getElements();
            for (int ii = 0; ii < children.length; ++ii) {
                or.addElement(((Not) children[ii])._elem);
            }
            Not neg = new Not(pl, db);
            neg._elem = or;
            return neg;
        }
        return result;
    }

    /**
     * returns an element corresponding to actual lexer token,
     * or throws a RuntimeException in case of an error in eval condition string
     * @throws java.lang.RuntimeException unknown atom expression
     */
    private static Element GetAtom(Lexer lexer, IPropertiesProvider pl, IDBTagProviderProvider db) {
        Element atom = null;
        Lexer.Token token = lexer.getToken();
        Lexer.Token.TokenID token_id = token.getID();
        // In combining mode only condition-name tokens become leaves; otherwise only expression
        // tokens do. '(' and '!' are accepted in both modes.
        if (lexer.isCombiningCond()) {
            if (token_id == Lexer.Token.TokenID.EVCND) {
                atom = GetEvalCond(token.getContent(), pl, db);
            }
        } else {
            if (token_id == Lexer.Token.TokenID.EXPR) {
                atom = GetBoolExpr(token.getContent(), pl, db);
            }
        }
        if (atom == null) {
            if (token_id == Lexer.Token.TokenID.LPAR) {
                atom = GetSubExpr(lexer, pl, db);
            } else if (token_id == Lexer.Token.TokenID.NOT) {
                atom = GetNegation(lexer, pl, db);
            } else {
                // Any other token here, such as an operator or ')', is a syntax error.
                throw new RuntimeException("unknown atom expression");
            }
        }
        return atom;
    }

    /**
     * returns an element corresponding to actual lexer token,
     *        or throws a IllegalArgumentException in case of an error in eval condition string
     */
    private static Element GetSubExpr(Lexer lexer, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // GetAtom has already read the '('. The inner disjunction pushes back the token that ended
        // it, and that token must be ')'.
        Element conj = GetDisjunction(lexer, pl, db);
        if (conj == null) {
            throw new IllegalArgumentException("Illegal subexpression.");
        }
        Lexer.Token token = lexer.getToken();
        if (token.getID() != Lexer.Token.TokenID.RPAR) {
            throw new IllegalArgumentException("Illegal subexpression.");
        }
        return conj;
    }

    /**
     * returns an element that represents eval condition variable-to-const comparison or throws a RuntimeException
     *       in case of an error in eval condition string
     * @param str
     */
    private static Element GetBoolExpr(String str, IPropertiesProvider pl, IDBTagProviderProvider db) {
        if (str == null || str.length() == 0) {
            throw new RuntimeException("invalid boolexpr");
        }
        String tag = "";
        String operator = "";
        int expLen = str.length();
        int ii;
        // The tag is the leading run of letters and digits, and the operator starts at the first
        // other character. If there is no other character, the tag stays empty and the length
        // check below rejects the string.
        for (ii = 0; ii < expLen; ++ii) {
            boolean bLegalSymbol = ('A' <= str.charAt(ii)) & ('Z' >= str.charAt(ii)) | ('a' <= str.charAt(ii)) & ('z' >= str.charAt(ii)) | ('0' <= str.charAt(ii)) & ('9' >= str.charAt(ii));
            if (!bLegalSymbol) {
                tag = str.substring(0, ii);
                if (tag.equals("")) {
                    throw new RuntimeException("DB variable is empty string!");
                }
                break;
            }
        }
        // At least one character must follow the operator's first character. So a< is rejected,
        // while a<= passes with an empty comparison.
        if (ii + 1 < expLen) {
            char before1 = str.charAt(ii);
            char after1 = str.charAt(ii + 1);
            switch (before1) {
                case '<':
                case '>':
                case '=':
                case '~':
                case '#':
                case '%':
                    operator = new String(new char[]{before1});
                    ii += 1;

                    // A second operator character is taken only if it is '=' or '>'. The pairs ==,
                    // ~= and ~> are rejected. Any other character is left for the comparison: x<-5
                    // gives operator < and comparison -5.
                    switch (after1) {
                        case '=':
                            if (before1 == '=' || before1 == '~') {
                                throw new RuntimeException("illegal operator!");
                            }
                            // fall through
                        case '>':
                            if (before1 == '~') {
                                throw new RuntimeException("illegal operator!");
                            }
                            operator += after1;
                            ii += 1;
                            break;
                    }
                    break;
                default:
                    throw new RuntimeException("illegal operator!");
            }
        } else {
            throw new RuntimeException("Illegal boolExpr.");
        }
        // Example: speed>=10 gives tag speed, operator >= and comparison 10.
        String comparison = str.substring(ii, str.length());
        Element element = new BoolExpr(pl, db);
        ((BoolExpr) element)._tag = tag;
        ((BoolExpr) element)._operator = operator;
        ((BoolExpr) element)._comparison = comparison;
        return element;
    }

    /**
     * returns an element that represents an eval condition or throws a RuntimeException
     *        in case of an error in eval condition string
     * @param evstring
     */
    private static Element GetEvalCond(String evstring, IPropertiesProvider pl, IDBTagProviderProvider db) {
        if (evstring == null || evstring.length() == 0) {
            throw new RuntimeException("illegal evalcond");
        }
        // The token text is stored unchanged as the condition.
        Element element = new EvCnd(pl, db);
        ((EvCnd) element)._cond = evstring;
        return element;
    }

    /**
     * returns an element that represents "!" operator
     */
    private static Element GetNegation(Lexer lexer, IPropertiesProvider pl, IDBTagProviderProvider db) {
        // Called after '!' was read. The operand is a single atom, so ! binds tighter than every
        // binary operator.
        Not not = new Not(pl, db);
        Element elem = GetAtom(lexer, pl, db);
        not._elem = elem;
        // A double negation cancels: !!a returns a itself. Longer chains reduce pairwise, so !!!a
        // gives !a.
        if ( not._elem.isNot()) {
            return ((Not)(not._elem))._elem;
        }
        return not;
    }
}
