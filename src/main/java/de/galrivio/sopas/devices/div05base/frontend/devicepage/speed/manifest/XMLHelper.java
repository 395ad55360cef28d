package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** to get child nodes by name fast and readable */
public class XMLHelper
{
    /* iterate over all nodes of a node list */
    public static Iterable<Node> iterOver(final NodeList nodeList)
    {
        // The returned object is its own iterator, so it can be walked only once. A second
        // for-each over it yields nothing.
        return new IterableNodeList(nodeList);
    }

    /**
     * iterate over the available child nodes of a given parent node
     */
    public static Iterable<Node> getChildsByName(final Node parent, String name)
    {
        // Only direct children are visited, and only elements whose node name equals the name
        // exactly. Text and comment nodes are skipped. A node without children gives an empty
        // iteration.
        return new IterableSiblings(parent.getFirstChild(), name);
    }


    /** Helper class for XML structured tree node lists */
    static public class IterableSiblings implements  Iterable<Node>, Iterator<Node>
    {

        private Node _nextNode;
        private String _tag;

        /** construct a sibling iterator starting at the given node */
        public IterableSiblings(final Node parent, String tagName)
        {
            // The starting node is checked before advancing, so a matching first child is not
            // skipped.
            _nextNode = parent;
            _tag = tagName;
            if (!isRight(_nextNode, _tag))
                findNext();
        }

        private boolean isRight(final Node node, String tagName)
        {
            // getNodeName is the qualified name, so a namespace prefix must be part of tagName.
            return node != null && (node instanceof Element) && ((Element)node).getNodeName().equals(tagName);
        }

        /** (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
          @Override
          public boolean hasNext()
          {
              return (null != _nextNode);
          }

          private void findNext() {
            // Once the end is reached, further calls keep the iterator at the end.
            if (_nextNode != null) {
              do {
                _nextNode = _nextNode.getNextSibling();
              } while (_nextNode != null && !isRight(_nextNode, _tag));
            }
          }

          /** (non-Javadoc)
         * @see java.lang.Iterable#iterator()
         */
        @Override
        public Iterator<Node> iterator()
          {
              return this;
          }


          /** (non-Javadoc)
         * @see java.util.Iterator#next()
         */
          @Override
          public Node next() throws NoSuchElementException
          {
              if(!hasNext())
                  throw new NoSuchElementException();
              else
              {
                // The following match is looked up before returning, so hasNext only needs a null
                // check.
                Node n = _nextNode;
                findNext();
                return n;
              }
          }


          /** (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
          @Override
          public void remove() throws IllegalStateException,
            UnsupportedOperationException
          {
              throw new UnsupportedOperationException();
          }

    }

    /** Helper class for XML structured lists */
    static public class IterableNodeList implements Iterable<Node>, Iterator<Node>
    {

        private NodeList _nodeList;
        private int _index;

        /** construct a node list iterator */
        public IterableNodeList(final NodeList nodeList)
        {
            _index = 0;
            _nodeList = nodeList;
        }

        /** (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        @Override
        public boolean hasNext()
        {
            // Unlike IterableSiblings, every node in the list is returned, whatever its type.
            return (_index < _nodeList.getLength());
        }

        /** (non-Javadoc)
         * @see java.lang.Iterable#iterator()
         */
        @Override
        public Iterator<Node> iterator()
        {
            return this;
        }


        /** (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        @Override
        public Node next() throws NoSuchElementException
        {
            if(!hasNext())
                throw new NoSuchElementException();
            else
               return _nodeList.item(_index++);
        }


        /** (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        @Override
        public void remove() throws IllegalStateException,
          UnsupportedOperationException
        {
            throw new UnsupportedOperationException();
        }

    }
}
