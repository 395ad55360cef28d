/*
 * Turns a token stream of recorded event data into calls on the event manager: a list of selected
 * events, captions, one SETEMEvent per data line, and an end-of-loading signal. The caller reads
 * each token with the tokenizer and passes its type to parse, which also reads the tokenizer's
 * current sval, nval and ttype, so parse must run before the next token is fetched. The current
 * state lives in STATE and carries over between calls, while fields such as source, timestamp and
 * captionText hold the record being built. Any unexpected token leads to QError, which only reset
 * leaves.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.io.StreamTokenizer;
import java.util.LinkedList;

/** State machine that parses recorded event data delivered by a StreamTokenizer.
 * Commands start with '$':
 * $REGISTERED = name; name ...                        (list of selected events)
 * $CAPTION = owner; text                              (captions, one per line)
 * $BEGIN source; timestamp; increment; showtime; value (events, one per line)
 * $END                                                (end of data)
 * @see SETEMEventProperties
 * @see SETEMEventManager
 *
 */

public class SETEMParser
{
  /**
   * Parser states: Q0 expects '$', Q1 the command word, Q2 and Q3 the registered list, Q4 to Q13
   * an event record, and Q14 to Q16 a caption line.
   */
  private final int Q0 = 0;
  private final int Q1 = 1;
  private final int Q2 = 2;
  private final int Q3 = 3;
  private final int Q4 = 4;
  private final int Q5 = 5;
  private final int Q6 = 6;
  private final int Q7 = 7;
  private final int Q8 = 8;
  private final int Q9 = 9;
  private final int Q10 = 10;
  private final int Q11 = 11;
  private final int Q12 = 12;
  private final int Q13 = 13;
  private final int Q14 = 14;
  private final int Q15 = 15;
  private final int Q16 = 16;
  private final int Q17 = 17;
  private final int Q18 = 18;
  /**
   * This error state is entered on any token that the current state does not expect.
   */
  private final int QError = 19;
  /**
   * Reached after $END; later tokens fall through the default case of parse and are ignored.
   */
  private final int QAccept = 20;
  //Cmds:
  private final String END_CMD = "END";
  private final String BEGIN_CMD = "BEGIN";
  private final String REGISTERED_CMD = "REGISTERED";
  private final String BOOKMARK_CMD = "BOOKMARK";
  private final String CAPTION_CMD = "CAPTION";
  /**
   * Holds the current state as one of the Q constants; only parse and reset change it.
   */
  private int STATE;
  private StreamTokenizer st;
  /**
   * Names are only ever added here; neither reset nor a new REGISTERED command clears the list.
   */
  private LinkedList selEvents;
  private String source;
  /**
   * Numeric fields of the event line being parsed, taken from the tokenizer's double nval without
   * rounding.
   */
  private double timestamp, increment, showtime;
  /**
   * Value of the current event line: a Boolean for true or false, an Integer for a number,
   * otherwise a String; Q13 can turn it into a longer String.
   */
  private Object value;
  private String captionOwner, captionText;
  private SETEMEventProperties ep;
  private SETEMEventManager eventManager;

  /**
   *
   * @param st StreamTokenizer associated with reader thread
   * @param ep SETEMEventProperties associated with event creation
   * @param eventManager SETEMEventManager responsible for all available events
   */
  SETEMParser(StreamTokenizer st, SETEMEventProperties ep, SETEMEventManager eventManager)
  {
    this.eventManager = eventManager;
    // Parsing starts out expecting the '$' of the first command.
    STATE = Q0;
    this.ep = ep;
    this.st = st;
    selEvents = new LinkedList();
  }

  /**
   * Returns one space when the caption built so far ends in a letter or digit, else nothing; the
   * tokens Hello, comma, world give "Hello,world", while Hello then world gives "Hello world".
   */
  private String captionSeparator()
  {
    return captionText.length() > 0 && Character.isLetterOrDigit(captionText.charAt(captionText.length() - 1)) ? " " : "";
  }

  /**
   * reset statemachine
   */
  void reset()
  {
    // Only the state returns to Q0; the selected-event list and the last record's fields keep
    // their values.
    STATE = Q0;
  }

  /**
   * Feeds the current token of the StreamTokenizer into the state machine.
   *
   * @param b the token type as returned by the StreamTokenizer
   */
  void parse(int b)
  {
    // Each call handles exactly one token: the outer switch picks the current state, the inner one
    // the token type, and the chosen branch sets the next state.
    switch (STATE)
    {
      case Q0:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            // A line end before the first '$', such as a leading blank line, is already an error.
            STATE = QError;
            break;
          }
          default:
          {
            // Single characters arrive as their own ttype, so the cast recovers the character.
            if ((char) st.ttype == '$')
              STATE = Q1;
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q1:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            // Command words are compared case-sensitively, so "end" leads to QError.
            if (st.sval.equals(END_CMD))
            {
              STATE = QAccept;
              // Loading finishes here, and the machine then stays in QAccept for any remaining
              // tokens.
              eventManager.endLoading();
              System.out.println("Accept");
            }
            else if (st.sval.equals(BEGIN_CMD))
            {
              STATE = Q4; //keine Verzweigung nötig
            }
            else if (st.sval.equals(REGISTERED_CMD))
            {
              STATE = Q2;
            }
            else if (st.sval.equals(CAPTION_CMD))
            {
              /*
               * initialize/reset variables for saving caption
               */
              captionOwner = null;
              captionText = null;
              STATE = Q14;
            }
            else if (st.sval.equals(BOOKMARK_CMD))
            {
              // BOOKMARK is recognised but handled like an unknown command.
              STATE = QError;
            } /* not implemented */
            else
              STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            STATE = QError;
            break;
          }
        }
        break;
      }
      case Q2:      //Registered Event
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = Q3;
            // A name is stored as soon as it is read; Q3 then waits for ';' or a line end before
            // the next name.
            selEvents.add(st.sval);
            System.out.println("Added Event: " + st.sval);
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          // Blank lines inside the list are skipped.
          case StreamTokenizer.TT_EOL:
          {
            break;
          }

          default:
          {
            // The list is handed to the event manager only when the next '$' command begins, and
            // an '=' is skipped, so "$REGISTERED = a; b" adds a and b.
            if ((char) st.ttype == '$')
            {
              STATE = Q1;
              eventManager.setSelectedEvents(selEvents);
            }
            else if ((char) st.ttype == '=')
            {
            }
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q3:      //separator after event name
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;

            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            // A line end also ends a name, so one name per line works without semicolons.
            STATE = Q2;
            break;
          }
          default:
          {
            if ((char) st.ttype == ';')
              STATE = Q2;
            else
              STATE = QError;
            break;
          }


        }
        break;
      }
      case Q4:     //BEGIN
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            // A word here starts an event line; after a completed line the parser returns to Q4,
            // so further lines need no new $BEGIN.
            STATE = Q5;
            source = (st.sval);
            System.out.println("Wort: " + st.sval);
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            break;
          }
          default:
          {
            // A '$' ends the event block and starts the next command; blank lines are skipped by
            // the branch above.
            if ((char) st.ttype == '$')
              STATE = Q1;
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q5:      //source
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;

            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            // Each field must be followed directly by ';' on the same line; a line end anywhere
            // before the value is an error.
            STATE = QError;
            break;
          }
          default:
          {
            if ((char) st.ttype == ';')
              STATE = Q6;
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q6:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = Q7;
            timestamp = st.nval;
            System.out.println("Nummer: " + st.nval);
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            STATE = QError;
            break;
          }
        }
        break;
      }
      case Q7:      //timestamp
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            if ((char) st.ttype == ';')
              STATE = Q8;
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q8:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = Q9;
            increment = st.nval;
            System.out.println("Nummer: " + st.nval);
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            STATE = QError;
            break;
          }
        }
        break;
      }
      case Q9:      //increment
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            if ((char) st.ttype == ';')
              STATE = Q10;
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q10:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = Q11;
            showtime = st.nval;
            System.out.println("Nummer: " + st.nval);

            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            STATE = QError;
            break;
          }
        }
        break;
      }
      case Q11:      //showtime
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            if ((char) st.ttype == ';')
              STATE = Q12;
            else
              STATE = QError;
            break;
          }
        }
        break;
      }
      case Q12:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = Q13;
            // Only the exact lowercase words true and false become Boolean values.
            if (st.sval.equals("true"))
              value = new Boolean(true);
            else if (st.sval.equals("false"))
              value = new Boolean(false);
            else
              value = new String(st.sval);
            System.out.println("Wort: " + st.sval);
            break;
          }

          case StreamTokenizer.TT_NUMBER:
          {
            STATE = Q13;
            // The number is truncated toward zero, so 3.7 is stored as 3 and -2.5 as -2.
            value = new Integer((int) (st.nval));
            System.out.println("Nummer: " + st.nval);

            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            STATE = QError;
            break;
          }
        }
        break;
      }
      case Q13:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            // Extra words are appended to the value with one space, which turns an Integer into a
            // String: value 5 followed by the word mm gives "5 mm"; a Boolean followed by a word
            // is an error.
            if (this.value instanceof Integer)
            {

              String s = ((Integer) value).toString();
              this.value = s.concat(" " + st.sval);
            }
            else if (this.value instanceof String)
            {

              String s = (String) value;
              s = s.concat(" " + st.sval);
              this.value = s;
            }
            else
              STATE = QError;
            break;
          }

          case StreamTokenizer.TT_NUMBER:
          {
            // A number after an Integer value is an error, while after a String it is appended as
            // a truncated int, so "speed" followed by 2.5 gives "speed 2".
            if (this.value instanceof Integer)
              STATE = QError;
            else if (this.value instanceof String)
            {
              String s = (String) this.value;
              s = s.concat(" " + (int) st.nval);
              this.value = s;
            }
            else
              STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            // The line end completes the record; a new SETEMEvent is built from the stored fields,
            // and the parser then waits for the next event line or command.
            STATE = Q4;
            //Forward the event information to the processing instance!!
            eventManager.receiveData(new SETEMEvent(ep, source, timestamp, increment, showtime, value));

            break;
          }
          default:
            // Any other character, including a ';' after the value, is an error.
            STATE = QError;
            break;
        }
        break;
      }


      case Q14:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = Q15;
            // The owner is a single word; the caption text follows after ';'.
            captionOwner = st.sval;
            System.out.println("Caption for: " + st.sval);
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            // Unlike Q2 and Q4, this state treats a blank line in a caption block as an error.
            STATE = QError;
            break;
          }
          default:
          {
            // A '$' ends the caption block, and an '=' is skipped, as in "$CAPTION = owner; text".
            if ((char) st.ttype == '$')
              STATE = Q1;
            else if ((char) st.ttype == '=')
            {
            }
            else
              STATE = QError;
            break;
          }
        }
        break;

      }

      case Q15:      //separator after caption owner
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            STATE = QError;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            STATE = QError;
            break;
          }
          default:
          {
            // Only ';' may follow the owner; captionText starts out empty so that the separator
            // check finds no previous character.
            if ((char) st.ttype == ';')
            {
              // Words and numbers that follow a word or number are joined with a single space.
              captionText = "";
              STATE = Q16;
            }
            else
              STATE = QError;
            break;
          }
        }
        break;
      }

      case Q16:
      {
        switch (b)
        {
          case StreamTokenizer.TT_WORD:
          {
            captionText += captionSeparator() + st.sval;
            break;
          }
          case StreamTokenizer.TT_NUMBER:
          {
            // Numbers are truncated to int before joining, so 2.5 appears as 2.
            captionText += captionSeparator() + (int) st.nval;
            break;
          }
          case StreamTokenizer.TT_EOL:
          {
            /*
             * finished parsing caption
             */
            eventManager.setCaption(captionOwner, captionText);
            // Each caption ends at its line end and is passed on at once; the parser returns to
            // Q14 for another owner or a '$'.
            STATE = Q14;
            break;
          }
          default:
          {
            // Any other single character, such as punctuation, is appended directly with no space
            // before it.
            captionText += (char) st.ttype;
            break;
          }
        }
        break;
      }

      case QError:
        // QError has no way out: each further token prints this message until reset is called.
        System.out.println("Parse error");
        break;

      default:
        // QAccept and any unknown state ignore the token.
        break;

    }
  }
}
